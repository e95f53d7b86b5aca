/*
 * Holds the home screen's data as plain beans: a flash sale entry, and lists of rotating ads, best
 * sellers, notices, interlude pictures and buying-notice pictures. It also holds markets, each
 * with its own notice and product lists. Every class has private fields with a matching getter and
 * setter and nothing else. Values come from whoever builds the object, and each setter keeps the
 * exact reference it is given. The whole tree can be passed as one serialized object.
 */
package com.brabenia.lyzbstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Every field keeps its default until set: lists and beans are null and numbers are 0, so callers
 * must check before iterating. The class and its nested bean classes implement Serializable.
 */
public class HomeDataEntity implements Serializable {

    /**
     * No serialVersionUID is declared in any of these classes, so the runtime derives one from
     * each class's structure. Adding, removing or renaming a field changes it and makes earlier
     * serialized instances unreadable.
     */
    private FlashSaleBean FlashSale;
    /**
     * Getters return the stored list itself and setters keep the caller's list, so later changes
     * made through either reference show up in the entity.
     */
    private List<RotatedAdListBean> RotatedAdList;
    private List<BestSellerListBean> BestSellerList;
    private List<AppNoticeBean> AppNotice;
    private List<AppInterludeBean> AppInterlude;
    private List<AppBuyingNoticeBean> AppBuyingNotice;
    /**
     * Each market nests its own NoticeList and ProductList, so this is a two-level structure that
     * callers walk market by market.
     */
    private List<MarketsBean> Markets;

    public FlashSaleBean getFlashSale() {
        return FlashSale;
    }

    public void setFlashSale(FlashSaleBean FlashSale) {
        this.FlashSale = FlashSale;
    }

    public List<RotatedAdListBean> getRotatedAdList() {
        return RotatedAdList;
    }

    public void setRotatedAdList(List<RotatedAdListBean> RotatedAdList) {
        this.RotatedAdList = RotatedAdList;
    }

    public List<BestSellerListBean> getBestSellerList() {
        return BestSellerList;
    }

    public void setBestSellerList(List<BestSellerListBean> BestSellerList) {
        this.BestSellerList = BestSellerList;
    }

    public List<AppNoticeBean> getAppNotice() {
        return AppNotice;
    }

    public void setAppNotice(List<AppNoticeBean> AppNotice) {
        this.AppNotice = AppNotice;
    }

    public List<AppInterludeBean> getAppInterlude() {
        return AppInterlude;
    }

    public void setAppInterlude(List<AppInterludeBean> AppInterlude) {
        this.AppInterlude = AppInterlude;
    }

    public List<AppBuyingNoticeBean> getAppBuyingNotice() {
        return AppBuyingNotice;
    }

    public void setAppBuyingNotice(List<AppBuyingNoticeBean> AppBuyingNotice) {
        this.AppBuyingNotice = AppBuyingNotice;
    }

    public List<MarketsBean> getMarkets() {
        return Markets;
    }

    public void setMarkets(List<MarketsBean> Markets) {
        this.Markets = Markets;
    }


    /**
     * Single flash sale entry; buyingBeginTime and buyingEndTime are kept as strings, so any time
     * comparison needs the caller to parse them first.
     */
    public static class FlashSaleBean implements Serializable {

        /**
         * ID is an int here but a String in ProductListBean, so ids from the two cannot be
         * compared directly.
         */
        private int ID;
        private int Status;
        private String Picture;
        /**
         * Typed Object, so it accepts any value; readers must check its type before casting.
         * Serializing the enclosing tree throws NotSerializableException if it holds a value that
         * is not Serializable.
         */
        private Object APPSkipCode;
        private String Link;
        private String Name;
        private String buyingBeginTime;
        private String buyingEndTime;
        /**
         * Stored as given; no class here sorts by it.
         */
        private int OrderNo;
        /**
         * Exposed through getEType and setEType, with a capital E unlike the field.
         */
        private int eType;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }

        public Object getAPPSkipCode() {
            return APPSkipCode;
        }

        public void setAPPSkipCode(Object APPSkipCode) {
            this.APPSkipCode = APPSkipCode;
        }

        public String getLink() {
            return Link;
        }

        public void setLink(String Link) {
            this.Link = Link;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getBuyingBeginTime() {
            return buyingBeginTime;
        }

        public void setBuyingBeginTime(String buyingBeginTime) {
            this.buyingBeginTime = buyingBeginTime;
        }

        public String getBuyingEndTime() {
            return buyingEndTime;
        }

        public void setBuyingEndTime(String buyingEndTime) {
            this.buyingEndTime = buyingEndTime;
        }

        public int getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(int OrderNo) {
            this.OrderNo = OrderNo;
        }

        public int getEType() {
            return eType;
        }

        public void setEType(int eType) {
            this.eType = eType;
        }
    }


    /**
     * Notice entry pairing a display name with a link and an int OrderNo.
     */
    public static class AppNoticeBean implements Serializable {

        private String NoticeName;
        private String NoticeLink;
        private int OrderNo;

        public String getNoticeName() {
            return NoticeName;
        }

        public void setNoticeName(String NoticeName) {
            this.NoticeName = NoticeName;
        }

        public String getNoticeLink() {
            return NoticeLink;
        }

        public void setNoticeLink(String NoticeLink) {
            this.NoticeLink = NoticeLink;
        }

        public int getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(int OrderNo) {
            this.OrderNo = OrderNo;
        }
    }


    /**
     * Buying-notice picture with its link. Area is a String here, while AppInterludeBean keeps
     * Area as an int, so values from the two need conversion before comparing.
     */
    public static class AppBuyingNoticeBean implements Serializable {

        private String Picture;
        private String Link;
        private String Area;
        private int OrderNo;

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }

        public String getLink() {
            return Link;
        }

        public void setLink(String Link) {
            this.Link = Link;
        }

        public String getArea() {
            return Area;
        }

        public void setArea(String Area) {
            this.Area = Area;
        }

        public int getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(int OrderNo) {
            this.OrderNo = OrderNo;
        }
    }


    /**
     * Market section; its two lists start null like the top-level ones and are separate from them.
     */
    public static class MarketsBean implements Serializable {

        private int Id;
        private String Name;
        private String ModelSerial;
        private String CreateTime;
        /**
         * Nested lists are written along with the market when the tree is serialized.
         */
        private List<NoticeListBean> NoticeList;
        private List<ProductListBean> ProductList;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getModelSerial() {
            return ModelSerial;
        }

        public void setModelSerial(String ModelSerial) {
            this.ModelSerial = ModelSerial;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public List<NoticeListBean> getNoticeList() {
            return NoticeList;
        }

        public void setNoticeList(List<NoticeListBean> NoticeList) {
            this.NoticeList = NoticeList;
        }

        public List<ProductListBean> getProductList() {
            return ProductList;
        }

        public void setProductList(List<ProductListBean> ProductList) {
            this.ProductList = ProductList;
        }

        /**
         * OrderNo here is a String, unlike the int OrderNo elsewhere. Ordering by it as text gives
         * wrong numeric order, e.g. "10" sorts before "9", so parse it first.
         */
        public static class NoticeListBean implements Serializable {

            private int Id;
            private String Pic;
            /**
             * Same Object typing and serialization rule as FlashSaleBean's APPSkipCode.
             */
            private Object APPSkipCode;
            private String Link;
            private String Area;
            private String RightArea;
            private String OrderNo;
            /**
             * Only stored; nothing here checks it against the enclosing market's Id.
             */
            private int MarketID;

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public String getPic() {
                return Pic;
            }

            public void setPic(String pic) {
                Pic = pic;
            }

            public Object getAPPSkipCode() {
                return APPSkipCode;
            }

            public void setAPPSkipCode(Object APPSkipCode) {
                this.APPSkipCode = APPSkipCode;
            }

            public String getLink() {
                return Link;
            }

            public void setLink(String link) {
                Link = link;
            }

            public String getArea() {
                return Area;
            }

            public void setArea(String area) {
                Area = area;
            }

            public String getRightArea() {
                return RightArea;
            }

            public void setRightArea(String rightArea) {
                RightArea = rightArea;
            }

            public String getOrderNo() {
                return OrderNo;
            }

            public void setOrderNo(String orderNo) {
                OrderNo = orderNo;
            }

            public int getMarketID() {
                return MarketID;
            }

            public void setMarketID(int marketID) {
                MarketID = marketID;
            }
        }

        /**
         * Product inside a market. ID and ProductID are strings, and Price is a String here while
         * BestSellerListBean.Price is a double. Numeric work on prices needs parsing, e.g. "12.50"
         * to 12.5.
         */
        public static class ProductListBean implements Serializable {

            private String ID;
            private int MarketID;
            private String ProductID;
            private String Code;
            private String Brand;
            private String Name;
            private String SellingPoint;
            /**
             * Link is an Object here but a String in the other beans, so readers must check its
             * type; the same serialization rule as APPSkipCode applies.
             */
            private Object Link;
            private Object APPSkipCode;
            private String Picture;
            private String Price;
            private String Unit;
            /**
             * Int, unlike NoticeListBean's String OrderNo.
             */
            private int OrderNo;
            private int eType;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public int getMarketID() {
                return MarketID;
            }

            public void setMarketID(int MarketID) {
                this.MarketID = MarketID;
            }

            public String getProductID() {
                return ProductID;
            }

            public void setProductID(String ProductID) {
                this.ProductID = ProductID;
            }

            public String getCode() {
                return Code;
            }

            public void setCode(String Code) {
                this.Code = Code;
            }

            public String getBrand() {
                return Brand;
            }

            public void setBrand(String Brand) {
                this.Brand = Brand;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getSellingPoint() {
                return SellingPoint;
            }

            public void setSellingPoint(String SellingPoint) {
                this.SellingPoint = SellingPoint;
            }

            public Object getLink() {
                return Link;
            }

            public void setLink(Object Link) {
                this.Link = Link;
            }

            public Object getAPPSkipCode() {
                return APPSkipCode;
            }

            public void setAPPSkipCode(Object APPSkipCode) {
                this.APPSkipCode = APPSkipCode;
            }

            public String getPicture() {
                return Picture;
            }

            public void setPicture(String Picture) {
                this.Picture = Picture;
            }

            public String getPrice() {
                return Price;
            }

            public void setPrice(String Price) {
                this.Price = Price;
            }

            public String getUnit() {
                return Unit;
            }

            public void setUnit(String Unit) {
                this.Unit = Unit;
            }

            public int getOrderNo() {
                return OrderNo;
            }

            public void setOrderNo(int OrderNo) {
                this.OrderNo = OrderNo;
            }

            public int getEType() {
                return eType;
            }

            public void setEType(int eType) {
                this.eType = eType;
            }
        }
    }

    /**
     * Interlude picture with its link; Area is an int here.
     */
    public static class AppInterludeBean implements Serializable {

        private String Picture;
        private String Link;
        private int Area;
        private int  OrderNo;

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }

        public String getLink() {
            return Link;
        }

        public void setLink(String Link) {
            this.Link = Link;
        }

        public int getArea() {
            return Area;
        }

        public void setArea(int Area) {
            this.Area = Area;
        }

        public int getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(int OrderNo) {
            this.OrderNo = OrderNo;
        }
    }

    /**
     * Best-selling item. Price is a double, so it carries binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; formatting for display is left to the reader.
     */
    public static class BestSellerListBean implements Serializable {

        private int Id;
        private int CommodityId;
        /**
         * Named Order rather than OrderNo; RotatedAdListBean uses the same name.
         */
        private int Order;
        private String PicPath;
        private String Url;
        private Object AdCode;
        private String Name;
        /**
         * Object here but String in ProductListBean, so readers must check its type before use.
         */
        private Object SellingPoint;
        private double Price;
        private int PicChangeFlag;
        private int LikeState;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getCommodityId() {
            return CommodityId;
        }

        public void setCommodityId(int CommodityId) {
            this.CommodityId = CommodityId;
        }

        public int getOrder() {
            return Order;
        }

        public void setOrder(int Order) {
            this.Order = Order;
        }

        public String getPicPath() {
            return PicPath;
        }

        public void setPicPath(String PicPath) {
            this.PicPath = PicPath;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public Object getAdCode() {
            return AdCode;
        }

        public void setAdCode(Object AdCode) {
            this.AdCode = AdCode;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public Object getSellingPoint() {
            return SellingPoint;
        }

        public void setSellingPoint(Object SellingPoint) {
            this.SellingPoint = SellingPoint;
        }

        public double getPrice() {
            return Price;
        }

        /**
         * Stored exactly as passed, with no rounding.
         */
        public void setPrice(double Price) {
            this.Price = Price;
        }

        public int getPicChangeFlag() {
            return PicChangeFlag;
        }

        public void setPicChangeFlag(int PicChangeFlag) {
            this.PicChangeFlag = PicChangeFlag;
        }

        public int getLikeState() {
            return LikeState;
        }

        public void setLikeState(int LikeState) {
            this.LikeState = LikeState;
        }
    }

    /**
     * Rotating ad entry; its target is in AdUrl rather than Url as in BestSellerListBean. AdCode
     * is an Object with the same serialization rule as APPSkipCode.
     */
    public static class RotatedAdListBean implements Serializable {

        private int Id;
        private int Order;
        private String PicPath;
        private String AdUrl;
        private Object AdCode;
        private String Name;
        private int PicChangeFlag;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getOrder() {
            return Order;
        }

        public void setOrder(int Order) {
            this.Order = Order;
        }

        public String getPicPath() {
            return PicPath;
        }

        public void setPicPath(String PicPath) {
            this.PicPath = PicPath;
        }

        public String getAdUrl() {
            return AdUrl;
        }

        public void setAdUrl(String AdUrl) {
            this.AdUrl = AdUrl;
        }

        public Object getAdCode() {
            return AdCode;
        }

        public void setAdCode(Object AdCode) {
            this.AdCode = AdCode;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getPicChangeFlag() {
            return PicChangeFlag;
        }

        public void setPicChangeFlag(int PicChangeFlag) {
            this.PicChangeFlag = PicChangeFlag;
        }
    }
}
