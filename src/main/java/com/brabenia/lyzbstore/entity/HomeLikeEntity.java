/*
 * Holds a list of commodity records, each a flat set of product, price, sales, category, stock,
 * group-buy and cart values plus one nested price entry. The outer class only wraps the list. Each
 * record and its price entry are plain getter/setter pairs with no checks, conversions or derived
 * values. Numbers default to 0, booleans to false and reference fields to null until a setter
 * runs. Nothing here orders or validates the calls, so values leave exactly as they were set.
 */
package com.brabenia.lyzbstore.entity;

import java.util.List;

public class HomeLikeEntity {

    /**
     * Null until setLikeCommodityList is called; the outer class neither creates a list of its own
     * nor replaces a null one with an empty list.
     */
    private List<LikeCommodityListBean> LikeCommodityList;

    /**
     * Returns the stored list reference itself, so a caller that adds or removes items changes the
     * list this object holds; the result may be null or empty.
     */
    public List<LikeCommodityListBean> getLikeCommodityList() {
        return LikeCommodityList;
    }

    /**
     * Keeps the caller's list by reference instead of copying it, so later edits to that list by
     * the caller show through the getter; passing null clears the field.
     */
    public void setLikeCommodityList(List<LikeCommodityListBean> LikeCommodityList) {
        this.LikeCommodityList = LikeCommodityList;
    }

    /**
     * Static nested class, so records can be created without an outer HomeLikeEntity instance. No
     * field is required: a record built with the no-argument constructor and no setter calls has
     * zero prices and counts, false flags, and null strings and objects.
     */
    public static class LikeCommodityListBean {

        /**
         * Prices here are double and keep fractions, while GroupPrice and PriceInfoBean.Price are
         * int, so a value such as 12.5 cannot go into those two without the caller converting it
         * first.
         */
        private double AllianceDistributorPrice;
        /**
         * BaseSales, CurrentSales and TotalSales are stored separately; TotalSales is not computed
         * from the other two here, so a caller that changes one must update the others itself.
         */
        private int BaseSales;
        /**
         * Object-typed fields such as this one accept any value, including null; the getter
         * returns Object, so readers must check the runtime type before using the value.
         */
        private Object Brand;
        private double BuyBackPrice;
        private int Class;
        private String Code;
        private int CollectAndFootPrintID;
        private int Count;
        /**
         * CreaterTime, LastUpDateTime and SaleStartTime are kept as plain strings; nothing here
         * parses or checks their format, so ordering or comparing them as times needs parsing by
         * the caller.
         */
        private String CreaterTime;
        private int CurrentSales;
        private int CurrentState;
        /**
         * Stock level is held as double, like TotalView, while the other counters are int.
         */
        private double CurrentStorage;
        private int EnabledState;
        private int FirstCateId;
        private Object GroupCode;
        private int GroupCommodityId;
        private int GroupPrice;
        /**
         * Boolean flags default to false, so a record whose setters never ran reads as not
         * pre-sale, not supporting group buy and without group info set.
         */
        private boolean HasSetGroupInfo;
        /**
         * Id, ProductId, ProductObjectId and SkuItemID are strings, while StorageObjectId,
         * TicketObjectID and the category ids are int; nothing here links them or checks them
         * against each other.
         */
        private String Id;
        private boolean IsPreSale;
        private boolean IsSupportGroupBuy;
        /**
         * FirstCateId, SecondCateId and LastCateId are independent ints; nothing keeps them
         * consistent, and a value of 0 cannot be told apart from one that was never set.
         */
        private int LastCateId;
        private String LastUpDateTime;
        private double Li63Price;
        private double LowestGroupPurchPrice;
        private double MarketPrice;
        private Object MemberCode;
        private String Name;
        private int Nums;
        private String Pic;
        private Object PreSaleCount;
        private Object PresentationAttributeID;
        private Object PresentationAttributeValueID;
        private int ProductClass;
        private Object ProductConnection;
        private String ProductId;
        private String ProductObjectId;
        private String SaleStartTime;
        private int SecondCateId;
        private double SettlementPrice;
        private int ShopCarType;
        private int ShoppingCarID;
        private int ShoppingProductClass;
        private Object SkuAttrValueIdSeries;
        private String SkuItemID;
        private Object Specifications;
        private int StorageObjectId;
        private int TicketObjectID;
        private String Title;
        private int TotalComment;
        private int TotalSales;
        private int TotalScore;
        private double TotalView;
        private int Type;
        private Object Url;
        private int UserID;
        /**
         * The only field with a structured type of its own; it stays null until setPriceInfo runs,
         * so callers must check it before reading its price or title.
         */
        private PriceInfoBean priceInfo;


        /**
         * Each accessor reads or writes exactly one field directly, with no side effect on any
         * other field.
         */
        public String getProductObjectId() {
            return ProductObjectId;
        }

        public void setProductObjectId(String ProductObjectId) {
            this.ProductObjectId = ProductObjectId;
        }

        public String getProductId() {
            return ProductId;
        }

        public void setProductId(String ProductId) {
            this.ProductId = ProductId;
        }

        public int getProductClass() {
            return ProductClass;
        }

        public void setProductClass(int ProductClass) {
            this.ProductClass = ProductClass;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public int getEnabledState() {
            return EnabledState;
        }

        public void setEnabledState(int EnabledState) {
            this.EnabledState = EnabledState;
        }

        public String getCreaterTime() {
            return CreaterTime;
        }

        public void setCreaterTime(String CreaterTime) {
            this.CreaterTime = CreaterTime;
        }

        public String getSaleStartTime() {
            return SaleStartTime;
        }

        public void setSaleStartTime(String SaleStartTime) {
            this.SaleStartTime = SaleStartTime;
        }

        public double getAllianceDistributorPrice() {
            return AllianceDistributorPrice;
        }

        public void setAllianceDistributorPrice(double AllianceDistributorPrice) {
            this.AllianceDistributorPrice = AllianceDistributorPrice;
        }

        public int getCurrentState() {
            return CurrentState;
        }

        public void setCurrentState(int CurrentState) {
            this.CurrentState = CurrentState;
        }

        public double getLowestGroupPurchPrice() {
            return LowestGroupPurchPrice;
        }

        public void setLowestGroupPurchPrice(double LowestGroupPurchPrice) {
            this.LowestGroupPurchPrice = LowestGroupPurchPrice;
        }

        public double getLi63Price() {
            return Li63Price;
        }

        public void setLi63Price(double Li63Price) {
            this.Li63Price = Li63Price;
        }

        public double getMarketPrice() {
            return MarketPrice;
        }

        public void setMarketPrice(double MarketPrice) {
            this.MarketPrice = MarketPrice;
        }

        public double getSettlementPrice() {
            return SettlementPrice;
        }

        public void setSettlementPrice(double SettlementPrice) {
            this.SettlementPrice = SettlementPrice;
        }

        public int getGroupPrice() {
            return GroupPrice;
        }

        public void setGroupPrice(int GroupPrice) {
            this.GroupPrice = GroupPrice;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        /**
         * The getter is named isIsPreSale because the boolean is-prefix is added to the field name
         * IsPreSale; isIsSupportGroupBuy and isHasSetGroupInfo follow the same pattern.
         */
        public boolean isIsPreSale() {
            return IsPreSale;
        }

        public void setIsPreSale(boolean IsPreSale) {
            this.IsPreSale = IsPreSale;
        }

        public int getTicketObjectID() {
            return TicketObjectID;
        }

        public void setTicketObjectID(int TicketObjectID) {
            this.TicketObjectID = TicketObjectID;
        }

        public String getPic() {
            return Pic;
        }

        public void setPic(String Pic) {
            this.Pic = Pic;
        }

        public int getTotalSales() {
            return TotalSales;
        }

        public void setTotalSales(int TotalSales) {
            this.TotalSales = TotalSales;
        }

        public int getTotalComment() {
            return TotalComment;
        }

        public void setTotalComment(int TotalComment) {
            this.TotalComment = TotalComment;
        }

        public int getTotalScore() {
            return TotalScore;
        }

        public void setTotalScore(int TotalScore) {
            this.TotalScore = TotalScore;
        }

        /**
         * Returns the view total as double; a caller that wants a whole count must round or cast
         * it itself.
         */
        public double getTotalView() {
            return TotalView;
        }

        public void setTotalView(double TotalView) {
            this.TotalView = TotalView;
        }

        public double getCurrentStorage() {
            return CurrentStorage;
        }

        public void setCurrentStorage(double CurrentStorage) {
            this.CurrentStorage = CurrentStorage;
        }

        public String getSkuItemID() {
            return SkuItemID;
        }

        public void setSkuItemID(String SkuItemID) {
            this.SkuItemID = SkuItemID;
        }

        public int getFirstCateId() {
            return FirstCateId;
        }

        public void setFirstCateId(int FirstCateId) {
            this.FirstCateId = FirstCateId;
        }

        public int getSecondCateId() {
            return SecondCateId;
        }

        public void setSecondCateId(int SecondCateId) {
            this.SecondCateId = SecondCateId;
        }

        public int getLastCateId() {
            return LastCateId;
        }

        public void setLastCateId(int LastCateId) {
            this.LastCateId = LastCateId;
        }

        public int getNums() {
            return Nums;
        }

        public void setNums(int Nums) {
            this.Nums = Nums;
        }

        public int getCurrentSales() {
            return CurrentSales;
        }

        public void setCurrentSales(int CurrentSales) {
            this.CurrentSales = CurrentSales;
        }

        /**
         * Returns the nested entry itself, not a copy, so setting its price or title through this
         * reference changes this record.
         */
        public PriceInfoBean getPriceInfo() {
            return priceInfo;
        }

        /**
         * Stores the given entry by reference; if two records are given the same PriceInfoBean,
         * they share it, so a price change made through one shows in both.
         */
        public void setPriceInfo(PriceInfoBean priceInfo) {
            this.priceInfo = priceInfo;
        }

        public int getStorageObjectId() {
            return StorageObjectId;
        }

        public void setStorageObjectId(int StorageObjectId) {
            this.StorageObjectId = StorageObjectId;
        }

        public Object getBrand() {
            return Brand;
        }

        public void setBrand(Object Brand) {
            this.Brand = Brand;
        }

        public double getBuyBackPrice() {
            return BuyBackPrice;
        }

        public void setBuyBackPrice(double BuyBackPrice) {
            this.BuyBackPrice = BuyBackPrice;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        /**
         * Returns Object, so a caller expecting a string link must check or cast the value, and a
         * cast to String fails if a non-string value was stored.
         */
        public Object getUrl() {
            return Url;
        }

        public void setUrl(Object Url) {
            this.Url = Url;
        }

        public Object getPresentationAttributeID() {
            return PresentationAttributeID;
        }

        public void setPresentationAttributeID(Object PresentationAttributeID) {
            this.PresentationAttributeID = PresentationAttributeID;
        }

        public Object getPresentationAttributeValueID() {
            return PresentationAttributeValueID;
        }

        public void setPresentationAttributeValueID(Object PresentationAttributeValueID) {
            this.PresentationAttributeValueID = PresentationAttributeValueID;
        }

        public Object getSkuAttrValueIdSeries() {
            return SkuAttrValueIdSeries;
        }

        public void setSkuAttrValueIdSeries(Object SkuAttrValueIdSeries) {
            this.SkuAttrValueIdSeries = SkuAttrValueIdSeries;
        }

        public Object getSpecifications() {
            return Specifications;
        }

        public void setSpecifications(Object Specifications) {
            this.Specifications = Specifications;
        }

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public boolean isIsSupportGroupBuy() {
            return IsSupportGroupBuy;
        }

        public void setIsSupportGroupBuy(boolean IsSupportGroupBuy) {
            this.IsSupportGroupBuy = IsSupportGroupBuy;
        }

        public boolean isHasSetGroupInfo() {
            return HasSetGroupInfo;
        }

        public void setHasSetGroupInfo(boolean HasSetGroupInfo) {
            this.HasSetGroupInfo = HasSetGroupInfo;
        }

        public int getGroupCommodityId() {
            return GroupCommodityId;
        }

        public void setGroupCommodityId(int GroupCommodityId) {
            this.GroupCommodityId = GroupCommodityId;
        }

        public int getCollectAndFootPrintID() {
            return CollectAndFootPrintID;
        }

        public void setCollectAndFootPrintID(int CollectAndFootPrintID) {
            this.CollectAndFootPrintID = CollectAndFootPrintID;
        }

        public String getLastUpDateTime() {
            return LastUpDateTime;
        }

        public void setLastUpDateTime(String LastUpDateTime) {
            this.LastUpDateTime = LastUpDateTime;
        }

        public int getShoppingCarID() {
            return ShoppingCarID;
        }

        public void setShoppingCarID(int ShoppingCarID) {
            this.ShoppingCarID = ShoppingCarID;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        public int getUserID() {
            return UserID;
        }

        public void setUserID(int UserID) {
            this.UserID = UserID;
        }

        public Object getMemberCode() {
            return MemberCode;
        }

        public void setMemberCode(Object MemberCode) {
            this.MemberCode = MemberCode;
        }

        public int getShoppingProductClass() {
            return ShoppingProductClass;
        }

        public void setShoppingProductClass(int ShoppingProductClass) {
            this.ShoppingProductClass = ShoppingProductClass;
        }

        public int getShopCarType() {
            return ShopCarType;
        }

        public void setShopCarType(int ShopCarType) {
            this.ShopCarType = ShopCarType;
        }

        public Object getPreSaleCount() {
            return PreSaleCount;
        }

        public void setPreSaleCount(Object PreSaleCount) {
            this.PreSaleCount = PreSaleCount;
        }

        public int getBaseSales() {
            return BaseSales;
        }

        public void setBaseSales(int BaseSales) {
            this.BaseSales = BaseSales;
        }

        public Object getProductConnection() {
            return ProductConnection;
        }

        public void setProductConnection(Object ProductConnection) {
            this.ProductConnection = ProductConnection;
        }

        public Object getGroupCode() {
            return GroupCode;
        }

        public void setGroupCode(Object GroupCode) {
            this.GroupCode = GroupCode;
        }

        /**
         * Static nested class holding a title string and an int price; it keeps no link back to
         * the record that holds it, so one instance can be shared by several records.
         */
        public static class PriceInfoBean {

            private String PriceTitle;
            /**
             * Held as int, so a fractional amount must be converted before setPrice; for example,
             * casting 9.9 to int gives 9.
             */
            private int Price;

            public String getPriceTitle() {
                return PriceTitle;
            }

            public void setPriceTitle(String PriceTitle) {
                this.PriceTitle = PriceTitle;
            }

            public int getPrice() {
                return Price;
            }

            public void setPrice(int Price) {
                this.Price = Price;
            }
        }
    }
}
