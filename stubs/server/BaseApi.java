// Stand-in for the store back-end: the V1/V2 form calls POST /baseapi/<Method> of the local store server (see StoreServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.Model.Address;
import server.Model.CartLine;
import server.Model.Category;
import server.Model.Code;
import server.Model.Favourite;
import server.Model.Order;
import server.Model.OrderItem;
import server.Model.Product;
import server.Model.Region;
import server.Model.Session;
import server.Model.Sku;
import server.Model.User;
import server.StoreServer.Fail;
import server.StoreServer.Req;
import server.StoreServer.Res;

import static server.StoreServer.fail;
import static server.StoreServer.money;
import static server.StoreServer.obj;
import static server.StoreServer.round;

/**
 * The "baseapi" calls. Each handler returns the envelope {IsSuccess, Info, ResultObj, ...top-level extras}; a Fail
 * thrown anywhere becomes {IsSuccess:false, Info:<message>, ResultObj:null}. UploadFile and AppFeedback answer in the
 * {head:{code}, body} form instead.
 */
final class BaseApi {
    static final String ALL_AREAS = "00000000-0000-0000-0000-000000000000";
    static final List<String> DEPOSIT_TYPES = Arrays.asList("1", "2", "8", "11", "12", "13", "14");
    static final int PAGE = 10, MORE_PAGE = 6;

    private final StoreServer server;

    BaseApi(StoreServer server) {
        this.server = server;
    }

    Res call(Req r, String method) {
        String m = method.toLowerCase(Locale.ROOT);
        boolean headBody = m.equals("uploadfile") || m.equals("appfeedback");
        JsonObject reply;
        try {
            reply = dispatch(r, m);
            if (reply == null) {
                Res res = Res.json(obj("IsSuccess", false, "Info", "未知的接口：" + method, "ResultObj", null));
                res.status = 404;
                return res;
            }
        } catch (Fail f) {
            reply = headBody ? obj("head", obj("code", "400", "message", f.getMessage()))
                    : obj("IsSuccess", false, "Info", f.getMessage(), "ResultObj", null);
        }
        return Res.json(reply);
    }

    private JsonObject dispatch(Req r, String m) {
        // A certificate that is sent must be valid; none (or "") is anonymous. The forgotten-password calls name
        // their user and are made logged out, so a stale certificate they carry is not held against them.
        if (!r.get("certificate").isEmpty() && !m.startsWith("findpassword")) user(r);
        switch (m) {
            // home, categories, search, detail
            case "getindex": return ok("获取成功", home());
            case "getmore": return ok("获取成功", items(page(byStatus(sorted(new ArrayList<Product>(server.products.values()), 11)), pageNo(r, "P"), MORE_PAGE)));
            case "getfirstcommoditylist": return firstCategories();
            case "getcommoditylistbyparentid": return secondCategories(r);
            case "product": return productList(r);
            case "getcommoditynamebyid": return categoryName(r);
            case "searchproductlist": return search(r);
            case "gethotsearchkey": return ok("获取成功", server.hotKeys);
            case "productdetail": return productDetail(r);
            case "getcommoditydetail": return skuMatrix(r);
            case "getdeliveryareaforsingleproduct": return deliveryAreas(r);
            // favourites
            case "addtosc": return addFavourite(r);
            case "mycollection": return favourites(r);
            case "delcollection": return deleteFavourites(r);
            case "addfavtocart": return favouritesToCart(r);
            // cart
            case "shopcart": return cart(user(r));
            case "addtocart": return addToCart(r, true);
            case "shopcartadd": return addToCart(r, false);
            case "shopcartdecrease": return decrease(r);
            case "shopcartdelete": return deleteLine(r);
            case "getcartcount": return cartCount(r);
            case "getmailtotal": return mailTotal(r);
            case "updatemailpayment": return updateMailPayment(r);
            // orders and payment
            case "createorder": return createOrder(r);
            case "createorderbycommoditydetail": return buyNow(r);
            case "checkdeliveryarea": return checkDeliveryArea(r);
            case "getuserprepay": return ok("获取成功", money(user(r).deposit));
            case "checkordercommoditynums": return checkOrder(r);
            case "ychkpayorder": return payByDeposit(r);
            case "zfbpayorder": return alipay(r);
            case "wxpayorder": return wechatPay(r);
            case "searchorder": return searchOrders(r);
            case "stoporder": return stopOrder(r);
            case "getorderdetail": return orderDetail(r);
            // addresses
            case "getaddresslist": return addressList(user(r));
            case "modifymemberaddress": return saveAddress(r);
            case "setdefaultaddress": return setDefault(r);
            case "deladdress": return deleteAddress(r);
            case "getarea": return area(r);
            // login, register, forgotten password
            case "login": return login(r);
            case "sendregistermessage": return sendRegisterCode(r);
            case "appregister": return register(r);
            case "getuserprotocolurl": return ok("获取成功", server.url() + "/Home/Protocol", "Url", server.url() + "/Home/Protocol");
            case "findpasswordgetcheckmethodbyapp": return ok("获取成功", ways(namedUser(r)));
            case "findpasswordsendchangepasswordmessage": return sendWayCode(namedUser(r), "findpwd", r);
            case "findpasswordcheckchangepasswordmessage": return checkWayCode(namedUser(r), "findpwd", r);
            case "findpasswordchangepassword": return changePassword(namedUser(r), "findpwd", r, false);
            // security centre
            case "getcheckmethod": return ok("获取成功", ways(user(r)));
            case "sendchangepasswordmessage": return sendWayCode(user(r), "pwd", r);
            case "checkchangepasswordmessage": return checkWayCode(user(r), "pwd", r);
            case "changepassword": return changePassword(user(r), "pwd", r, false);
            case "sendchangepaypasswordmessage": return sendWayCode(user(r), "paypwd", r);
            case "checkpaychangepasswordmessage": return checkWayCode(user(r), "paypwd", r);
            case "changepaypassword": return changePassword(user(r), "paypwd", r, true);
            case "sendmobilemessage": return sendMobileCode(r);
            case "checkmobilemessage": return checkMobileCode(r);
            case "changemobile": return changeMobile(r);
            case "sencondaccount": return bindSecondary(r);
            // V1 feedback
            case "uploadfile": return uploadFile(r);
            case "appfeedback": return appFeedback(r);
            default: return null;
        }
    }

    // =========================================================================================== helpers

    static JsonObject ok(String info, Object result, Object... extra) {
        JsonObject o = obj("IsSuccess", true, "Info", info, "ResultObj", result);
        for (int i = 0; i + 1 < extra.length; i += 2) o.add((String) extra[i], StoreServer.tree(extra[i + 1]));
        return o;
    }

    /** The user of the call's certificate; fails when it is missing, unknown or expired. */
    User user(Req r) {
        String c = r.get("certificate");
        if (c.isEmpty()) throw fail("请先登录");
        Session ss = server.sessions.get(c);
        if (ss == null) throw fail("登录凭证无效，请重新登录");
        if (ss.expires < server.now()) {
            server.sessions.remove(c);
            throw fail("登录已过期，请重新登录");
        }
        User u = server.users.get(ss.login);
        if (u == null) throw fail("登录凭证无效，请重新登录");
        return u;
    }

    /** The user of the certificate, or null (anonymous) when none is sent. */
    User userOrNull(Req r) {
        return r.get("certificate").isEmpty() ? null : user(r);
    }

    static String need(Req r, String name) {
        String v = r.get(name);
        if (v.isEmpty() || v.equals("null")) throw fail("缺少参数：" + name);
        return v;
    }

    static int num(Req r, String name, int def) {
        String v = r.get(name);
        if (v.isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw fail("参数格式不正确：" + name);
        }
    }

    static int pageNo(Req r, String name) {
        return Math.max(1, num(r, name, 1));
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<String> ids(String csv) {
        List<String> l = new ArrayList<String>();
        for (String x : csv.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    String abs(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : server.url() + path;
    }

    String pic(Product p) {
        return abs(p.pic.isEmpty() ? "/img/" + p.code + ".png" : p.pic);
    }

    String detailUrl(Product p) {
        return server.url() + "/Product/Detail?code=" + p.code;
    }

    Object[] skuOf(String key) {
        Object[] ps = server.findSku(key);
        if (ps == null) throw fail("商品不存在");
        return ps;
    }

    static String skuText(Product p, Sku k) {
        StringBuilder sb = new StringBuilder();
        for (Model.Attr a : p.attrs) {
            String v = a.values.get(k.values.get(a.id));
            if (v != null) sb.append(sb.length() == 0 ? "" : " ").append(a.name).append(":").append(v);
        }
        return sb.toString();
    }

    // =========================================================================================== home, lists, detail

    JsonObject listItem(Product p) {
        Sku k = StoreServer.defaultSku(p);
        return obj("Code", p.code, "Id", k.id, "ProductID", p.id, "Name", p.name, "Pic", pic(p),
                "Price", k.price, "Sale", p.sales, "OnSale", p.onSale);
    }

    private List<JsonObject> items(List<Product> l) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Product p : l) out.add(listItem(p));
        return out;
    }

    /** A home cell that opens a product (Type 2, Nums = product code). */
    private JsonObject homeProduct(String code, int order, String categoryId) {
        Product p = (Product) skuOf(code)[0];
        JsonObject o = obj("Id", p.id, "Name", p.name, "Nums", p.code, "AdCode", "", "Order", order, "PicPath", pic(p),
                "Price", StoreServer.defaultSku(p).price, "SellingPoint", p.sellingPoint, "Type", 2, "Url", detailUrl(p));
        if (categoryId != null) o.addProperty("MobileHomePageCommodityCategoryId", categoryId);
        return o;
    }

    private JsonObject homeAd(StoreServer.Seed.Ad a, int order) {
        String nums = a.type == 3 ? abs(a.nums) : a.nums;
        return obj("Id", "ad" + order, "Name", a.name, "Nums", nums, "AdCode", "", "AdUrl", a.type == 3 ? nums : "",
                "Order", order, "PicPath", abs(a.pic), "Type", a.type);
    }

    JsonObject home() {
        StoreServer.Seed.Home h = server.home;
        List<JsonObject> ads = new ArrayList<JsonObject>(), best = new ArrayList<JsonObject>(),
                floors = new ArrayList<JsonObject>(), flash = new ArrayList<JsonObject>(), hot = new ArrayList<JsonObject>();
        for (int i = 0; i < h.ads.size(); i++) ads.add(homeAd(h.ads.get(i), i + 1));
        for (int i = 0; i < h.bestSellers.size(); i++) best.add(homeProduct(h.bestSellers.get(i), i + 1, null));
        for (int i = 0; i < h.flashSale.size(); i++) flash.add(homeProduct(h.flashSale.get(i), i + 1, null));
        for (int i = 0; i < h.floors.size(); i++) {
            StoreServer.Seed.Floor f = h.floors.get(i);
            Category c = server.findCategory(server.categories, f.category);
            List<JsonObject> cells = new ArrayList<JsonObject>();
            for (int j = 0; j < f.products.size(); j++) cells.add(homeProduct(f.products.get(j), j + 1, c.id));
            floors.add(obj("Id", c.id, "Name", c.name, "Nums", c.id, "AdCode", "", "AdPicPath", abs(f.pic), "AdUrl", "",
                    "MoreAdCode", "", "MoreUrl", "", "FloorNo", i + 1, "Type", 1, "CommodityList", cells));
        }
        for (int i = 0; i < h.hotCategories.size(); i++) {
            Category c = server.findCategory(server.categories, h.hotCategories.get(i));
            hot.add(obj("Id", c.id, "Name", c.name, "Nums", c.id, "AdCode", "", "Order", i + 1, "PicChangeFlag", "0",
                    "PicPath", abs(c.pic), "Type", 1, "Url", ""));
        }
        return obj("RotatedAdList", ads, "BannerAd", homeAd(h.banner, 0), "BestSellerList", best,
                "CommodityCategoryList", floors,
                "FlashSaleModel", obj("Display", server.now() < server.flashEnd, "EndTime", server.flashEnd / 1000, "CommodityList", flash),
                "HotCategory", obj("MoreAdCode", "", "MoreUrl", "", "HotCategoryList", hot));
    }

    JsonObject firstCategories() {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (Category c : server.categories) l.add(obj("Id", c.id, "Name", c.name));
        StoreServer.Seed.Ad a = server.home.banner;
        Object[] ps = a.type == 2 ? server.findSku(a.nums) : null;
        JsonObject adv = obj("Type", a.type, "Pic", abs(a.pic), "Id", a.type == 1 ? a.nums : "",
                "ProductID", ps == null ? "" : ((Product) ps[0]).id, "Nums", a.nums);
        return ok("获取成功", l, "AdvObj", adv);
    }

    JsonObject secondCategories(Req r) {
        Category c = server.findCategory(server.categories, need(r, "id"));
        if (c == null) throw fail("分类不存在");
        List<JsonObject> groups = new ArrayList<JsonObject>();
        for (Category g : c.children) {
            List<JsonObject> datas = new ArrayList<JsonObject>();
            for (Category d : g.children) datas.add(obj("Id", d.id, "Title", d.name, "Pic", abs(d.pic), "Url", ""));
            groups.add(obj("Title", g.name, "Pic", abs(g.pic), "Url", "", "datas", datas));
        }
        return ok("获取成功", groups);
    }

    JsonObject categoryName(Req r) {
        Category c = server.findCategory(server.categories, need(r, "id"));
        if (c == null) throw fail("分类不存在");
        return ok("获取成功", c.name, "Name", c.name);
    }

    /** Sort codes the app sends: 13 default, 1/2 newest/oldest first, 11/10 most/least sold, 5/4 cheapest/dearest. */
    static List<Product> sorted(List<Product> l, final int o) {
        Collections.sort(l, new Comparator<Product>() {
            public int compare(Product a, Product b) {
                double pa = StoreServer.defaultSku(a).price, pb = StoreServer.defaultSku(b).price;
                switch (o) {
                    case 1: return b.order - a.order;
                    case 2: return a.order - b.order;
                    case 10: return a.sales - b.sales;
                    case 11: return b.sales - a.sales;
                    case 4: return Double.compare(pb, pa);
                    case 5: return Double.compare(pa, pb);
                    default: return a.order - b.order;
                }
            }
        });
        return l;
    }

    /** Only the products on sale. */
    static List<Product> byStatus(List<Product> l) {
        List<Product> out = new ArrayList<Product>();
        for (Product p : l) if (p.onSale) out.add(p);
        return out;
    }

    JsonObject productList(Req r) {
        String cid = r.get("CID");
        List<String> cats = null;
        if (!cid.isEmpty() && !cid.equals("0")) {
            Category c = server.findCategory(server.categories, cid);
            if (c == null) throw fail("分类不存在");
            cats = new ArrayList<String>();
            server.categoryIds(c, cats);
        }
        int cls = num(r, "C", 0), promo = num(r, "S", 0), hp = num(r, "HP", 0), lp = num(r, "LP", 0);
        List<Product> l = new ArrayList<Product>();
        for (Product p : server.products.values()) {
            double price = StoreServer.defaultSku(p).price;
            if (cats != null && !cats.contains(p.cid)) continue;
            if ((cls == 2 || cls == 4) && p.ticketPrice <= 0) continue;   // the voucher ("兑换券") list
            if (promo == 1 && p.marketPrice <= price) continue;
            if ((hp > 0 || lp > 0) && (price < lp || (hp > 0 && price > hp))) continue;
            l.add(p);
        }
        return ok("获取成功", items(page(sorted(l, num(r, "O", 13)), pageNo(r, "P"), PAGE)));
    }

    JsonObject search(Req r) {
        String t = need(r, "t").toLowerCase(Locale.ROOT);
        List<Product> l = new ArrayList<Product>();
        for (Product p : server.products.values()) {
            Category c = server.findCategory(server.categories, p.cid);
            if (p.name.toLowerCase(Locale.ROOT).contains(t) || p.code.equalsIgnoreCase(t) || (c != null && c.name.contains(t)))
                l.add(p);
        }
        return ok("获取成功", items(page(sorted(l, 11), pageNo(r, "P"), PAGE)));
    }

    JsonObject productDetail(Req r) {
        Object[] ps = skuOf(need(r, "Code"));
        Product p = (Product) ps[0];
        Sku k = (Sku) ps[1];
        User u = userOrNull(r);
        boolean collected = false;
        if (u != null) for (Favourite f : u.favourites) for (Sku x : p.skus) collected |= x.id.equals(f.commodityId);
        List<JsonObject> images = new ArrayList<JsonObject>();
        for (int i = 0; i < 3; i++)
            images.add(obj("Id", i + 1, "Image", server.url() + "/img/" + p.code + "-" + (i + 1) + ".png", "ImageType", 1,
                    "EnabledState", 1, "Sort", i + 1, "Type", "", "NoUpdateList", "", "Resource", obj("Id", p.id, "Type", "Product")));
        String base = server.url() + "/Product/Intro?code=" + k.code + "&part=";
        return ok("获取成功", obj("ProductId", p.id, "ProductCode", k.code, "CommodityId", k.id, "ProductName", p.name,
                "ProductPrice", k.price, "ProductPriceTitle", "商城价", "ProductMarketPrice", p.marketPrice, "ProductNum", p.code,
                "ProductClasss", p.cls, "CurrentStorage", k.stock, "SaleCounts", p.sales, "OnSale", p.onSale,
                "onSale", p.onSale, "IsCollection", collected, "DetailURL", base + "detail", "PayURL", base + "pay",
                "SaleURL", base + "sale", "Images", images,
                "Ticket", obj("HasTicket", p.ticketPrice > 0, "CurrentMemPrice", p.ticketPrice, "CurrentMemPriceTitle", "兑换券价",
                        "MarketPrice", p.marketPrice),
                "ProductDetailWapURL", detailUrl(p), "IsHaveSkuAttrs", !p.attrs.isEmpty(), "ChoosedSkuValues", skuText(p, k)));
    }

    JsonObject skuMatrix(Req r) {
        String cid = r.get("CommodityId");
        Object[] ps = skuOf(cid.isEmpty() ? need(r, "ProductId") : cid);
        Product p = (Product) ps[0];
        Sku chosen = (Sku) ps[1];
        List<JsonObject> attrs = new ArrayList<JsonObject>(), infos = new ArrayList<JsonObject>();
        for (Model.Attr a : p.attrs) {
            List<JsonObject> vals = new ArrayList<JsonObject>();
            for (Map.Entry<String, String> v : a.values.entrySet()) vals.add(obj("valueId", v.getKey(), "valueName", v.getValue()));
            attrs.add(obj("AttrId", a.id, "AttrName", a.name, "attrValueList", vals));
        }
        for (Sku k : p.skus) {
            JsonObject o = obj("Id", k.id, "Code", k.code, "Name", p.name + " " + skuText(p, k), "Pic", pic(p),
                    "Stock", k.stock, "IsChoosed", k == chosen, "onSale", p.onSale);
            for (Map.Entry<String, String> v : k.values.entrySet()) o.addProperty(v.getKey(), v.getValue());
            infos.add(o);
        }
        return ok("获取成功", obj("AttrInfos", attrs, "ProductInfos", infos));
    }

    JsonObject deliveryAreas(Req r) {
        Product p = (Product) skuOf(need(r, "productId"))[0];
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (Region g : server.regions) l.add(obj("Id", g.id, "Name", g.name, "IsCan", p.areas.isEmpty() || p.areas.contains(g.id)));
        return ok("获取成功", l);
    }

    // =========================================================================================== favourites

    JsonObject addFavourite(Req r) {
        User u = user(r);
        Sku k = (Sku) skuOf(need(r, "id"))[1];
        for (Favourite f : u.favourites) if (f.commodityId.equals(k.id)) throw fail("您已经收藏过该商品！");
        Favourite f = new Favourite();
        f.id = server.nextId("F");
        f.commodityId = k.id;
        f.time = server.now();
        u.favourites.add(f);
        return ok("收藏成功", f.id);
    }

    JsonObject favourites(Req r) {
        User u = user(r);
        List<Favourite> l = new ArrayList<Favourite>(u.favourites);
        Collections.reverse(l); // newest first
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Favourite f : page(l, pageNo(r, "Page"), PAGE)) {
            Object[] ps = skuOf(f.commodityId);
            Product p = (Product) ps[0];
            Sku k = (Sku) ps[1];
            out.add(obj("Id", f.id, "Cid", k.id, "Code", k.code, "Name", p.name, "OnSale", p.onSale, "Pic", pic(p),
                    "Price", k.price, "Sale", p.sales));
        }
        return ok("获取成功", out);
    }

    private Favourite favourite(User u, String id) {
        for (Favourite f : u.favourites) if (f.id.equals(id) || f.commodityId.equals(id)) return f;
        throw fail("收藏不存在");
    }

    JsonObject deleteFavourites(Req r) {
        User u = user(r);
        List<Favourite> gone = new ArrayList<Favourite>();
        for (String id : ids(need(r, "Ids"))) gone.add(favourite(u, id));
        u.favourites.removeAll(gone);
        return ok("删除成功", gone.size());
    }

    JsonObject favouritesToCart(Req r) {
        User u = user(r);
        List<Sku> skus = new ArrayList<Sku>();
        for (String id : ids(need(r, "cids"))) {
            Object[] ps = skuOf(favourite(u, id).commodityId);
            Product p = (Product) ps[0];
            Sku k = (Sku) ps[1];
            CartLine l = line(u, k.id);
            if (!p.onSale) throw fail(p.name + "已下架");
            if (k.stock < (l == null ? 0 : l.qty) + 1) throw fail(p.name + "库存不足");
            skus.add(k);
        }
        for (Sku k : skus) addLine(u, k.id, 1, false);
        return ok("已加入购物车", skus.size());
    }

    // =========================================================================================== cart

    static CartLine line(User u, String commodityId) {
        for (CartLine l : u.cart) if (l.commodityId.equals(commodityId)) return l;
        return null;
    }

    private void addLine(User u, String commodityId, int qty, boolean ticket) {
        CartLine l = line(u, commodityId);
        if (l == null) {
            Object[] ps = skuOf(commodityId);
            l = new CartLine();
            l.commodityId = ((Sku) ps[1]).id;
            l.productId = ((Product) ps[0]).id;
            l.ticket = ticket;
            u.cart.add(l);
        }
        l.qty += qty;
    }

    static double linePrice(Product p, Sku k, boolean ticket) {
        return ticket ? p.ticketPrice : k.price;
    }

    JsonObject cartLine(CartLine l) {
        Object[] ps = skuOf(l.commodityId);
        Product p = (Product) ps[0];
        Sku k = (Sku) ps[1];
        int cls = l.ticket ? 2 : p.cls, mq = StoreServer.mailQty(cls, l.qty);
        double price = linePrice(p, k, l.ticket);
        String name = p.attrs.isEmpty() ? p.name : p.name + " " + skuText(p, k);
        return obj("Id", k.id, "PID", p.id, "Nums", p.code, "Code", k.code, "Name", name, "Pic", pic(p), "Qty", l.qty,
                "Price", price, "CanBuy", p.onSale && k.stock >= l.qty, "hasBuyTicket", l.ticket,
                "hasTicket", String.valueOf(p.ticketPrice > 0), "ProductClass", cls, "MailQty", mq,
                "MailPaymentTotal", money(server.postageFor(mq)), "MailPaymentTotal2", money(server.postageFor(mq)),
                "PaymentTotal", money(price * l.qty), "Url", detailUrl(p));
    }

    JsonObject cart(User u) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        double total = 0;
        for (CartLine l : u.cart) {
            JsonObject o = cartLine(l);
            items.add(o);
            if (o.get("CanBuy").getAsBoolean()) total += o.get("Price").getAsDouble() * l.qty;
        }
        return ok("获取成功", obj("items", items, "PaymentTotal", u.cart.isEmpty() ? "0" : money(total)));
    }

    /** AddToCart (new lines take Ticket) and ShopCartAdd (Total is a delta; Ticket is ignored on an existing line). */
    JsonObject addToCart(Req r, boolean add) {
        User u = user(r);
        Object[] ps = skuOf(need(r, "CommodityId"));
        Product p = (Product) ps[0];
        Sku k = (Sku) ps[1];
        int qty = num(r, "Total", 1);
        boolean ticket = r.get("Ticket").equals("1");
        CartLine l = line(u, k.id);
        if (qty < 1) throw fail("购买数量至少为1件");
        if (!p.onSale) throw fail("商品已下架");
        if (k.stock <= 0) throw fail("商品库存不足");
        if (k.stock < (l == null ? 0 : l.qty) + qty) throw fail("库存不足，最多可购买" + k.stock + "件");
        if (l == null && ticket && p.ticketPrice <= 0) throw fail("该商品不能使用兑换券购买");
        addLine(u, k.id, qty, ticket);
        return ok(add ? "加入购物车成功" : "修改成功", line(u, k.id).qty);
    }

    JsonObject decrease(Req r) {
        User u = user(r);
        CartLine l = line(u, ((Sku) skuOf(need(r, "CommodityId"))[1]).id);
        if (l == null) throw fail("购物车中没有该商品");
        int qty = num(r, "Total", 1);
        if (l.qty - qty < 1) throw fail("商品数量不能少于1件");
        l.qty -= qty;
        return ok("修改成功", l.qty);
    }

    JsonObject deleteLine(Req r) {
        User u = user(r);
        List<CartLine> gone = new ArrayList<CartLine>();
        for (String id : ids(need(r, "CommodityId"))) {
            CartLine l = line(u, id);
            if (l == null) throw fail("购物车中没有该商品");
            gone.add(l);
        }
        u.cart.removeAll(gone);
        return ok("删除成功", gone.size());
    }

    JsonObject cartCount(Req r) {
        int n = 0;
        for (CartLine l : user(r).cart) n += l.qty;
        return ok("获取成功", n, "Total", n);
    }

    JsonObject mailTotal(Req r) {
        int q = num(r, "MailQty", -1);
        if (q < 0) throw fail("缺少参数：MailQty");
        double m = server.postageFor(q);
        return ok("获取成功", m, "MailPaymentTotal", m);
    }

    private Address address(User u, String id) {
        for (Address a : u.addresses) if (a.id.equals(id)) return a;
        throw fail("收货地址不存在");
    }

    /** The cart lines named by a comma-joined list of CommodityIds. */
    private List<CartLine> lines(User u, String csv) {
        if (u.cart.isEmpty()) throw fail("购物车为空");
        List<CartLine> l = new ArrayList<CartLine>();
        for (String id : ids(csv)) {
            CartLine c = line(u, id);
            if (c == null) throw fail("购物车中没有该商品");
            l.add(c);
        }
        if (l.isEmpty()) throw fail("请选择商品");
        return l;
    }

    private OrderItem orderItem(String commodityId, int qty, boolean ticket) {
        Object[] ps = skuOf(commodityId);
        Product p = (Product) ps[0];
        Sku k = (Sku) ps[1];
        if (!p.onSale) throw fail(p.name + "已下架");
        if (k.stock < qty) throw fail(p.name + "库存不足");
        OrderItem i = new OrderItem();
        i.commodityId = k.id;
        i.productId = p.id;
        i.code = p.code;
        i.skuCode = k.code;
        i.name = p.attrs.isEmpty() ? p.name : p.name + " " + skuText(p, k);
        i.pic = pic(p);
        i.price = linePrice(p, k, ticket);
        i.qty = qty;
        i.cls = ticket ? 2 : p.cls;
        return i;
    }

    private static int orderMailQty(List<OrderItem> items) {
        int q = 0;
        for (OrderItem i : items) q += StoreServer.mailQty(i.cls, i.qty);
        return q;
    }

    JsonObject updateMailPayment(Req r) {
        User u = user(r);
        List<CartLine> l = lines(u, need(r, "CommodityIds"));
        address(u, need(r, "strAddressId"));
        List<OrderItem> items = new ArrayList<OrderItem>();
        for (CartLine c : l) items.add(orderItem(c.commodityId, c.qty, c.ticket));
        double sub = 0;
        for (OrderItem i : items) sub += i.price * i.qty;
        double mail = server.postageFor(orderMailQty(items));
        return ok("获取成功", obj("MailPayment", mail, "SubTotal", round(sub), "ActualPay", round(sub + mail)));
    }

    // =========================================================================================== orders

    private Order newOrder(User u, Address a, List<OrderItem> items, String remark) {
        Order o = new Order();
        o.id = server.nextId("O");
        o.orderNo = new java.text.SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new java.util.Date(server.now())) + server.seq;
        o.login = u.login;
        o.remark = remark.equals("null") ? "" : remark;
        o.addressName = a.name;
        o.addressMobile = a.mobile;
        o.addressRegion = regionName(a.regionId).replace(">>", " ") + " " + a.address;
        o.items.addAll(items);
        boolean vouchers = true;
        for (OrderItem i : items) {
            o.goods += i.price * i.qty;
            vouchers &= i.cls == 2;
        }
        o.goods = round(o.goods);
        o.content = vouchers ? 2 : 1;
        o.postage = server.postageFor(orderMailQty(items));
        o.total = round(o.goods + o.postage);
        o.created = server.now();
        server.orders.add(o);
        return o;
    }

    JsonObject createOrder(Req r) {
        User u = user(r);
        if (u.cart.isEmpty()) throw fail("购物车为空");
        List<CartLine> l = lines(u, need(r, "ids"));
        Address a = address(u, need(r, "strAddressId"));
        List<OrderItem> items = new ArrayList<OrderItem>();
        for (CartLine c : l) items.add(orderItem(c.commodityId, c.qty, c.ticket));
        Order o = newOrder(u, a, items, r.get("strRemark"));
        u.cart.removeAll(l);
        return ok("下单成功", o.orderNo, "OrderNo", o.orderNo);
    }

    /** "Buy now": one SKU straight from the detail page; V1 has put it in the cart first, so that line shrinks. */
    JsonObject buyNow(Req r) {
        User u = user(r);
        String cid = need(r, "CommodityId");
        int qty = num(r, "Total", 1);
        if (qty < 1) throw fail("购买数量至少为1件");
        Address a = address(u, need(r, "strAddressId"));
        boolean ticket = r.get("Ticket").equals("1");
        Product p = (Product) skuOf(cid)[0];
        if (ticket && p.ticketPrice <= 0) throw fail("该商品不能使用兑换券购买");
        Order o = newOrder(u, a, Collections.singletonList(orderItem(cid, qty, ticket)), r.get("strRemark"));
        CartLine l = line(u, o.items.get(0).commodityId);
        if (l != null && (l.qty -= qty) <= 0) u.cart.remove(l);
        return ok("下单成功", o.orderNo, "OrderNo", o.orderNo);
    }

    JsonObject checkDeliveryArea(Req r) {
        String county = need(r, "recvCountyId");
        List<Region> path = county.equals(ALL_AREAS) ? null : server.regionPath(server.regions, county);
        if (path == null && !county.equals(ALL_AREAS)) throw fail("收货地区不存在");
        for (String id : ids(need(r, "productIds"))) {
            Product p = (Product) skuOf(id)[0];
            if (path != null && !p.areas.isEmpty() && !p.areas.contains(path.get(0).id))
                throw fail(p.name + "不在" + path.get(0).name + "的配送范围内");
        }
        return ok("可以配送", true);
    }

    private Order order(User u, String orderNo) {
        for (Order o : server.orders) if (o.login.equals(u.login) && (o.orderNo.equals(orderNo) || o.id.equals(orderNo))) return o;
        throw fail("订单不存在");
    }

    private Order payable(User u, Req r) {
        Order o = order(u, need(r, "OrderNo"));
        if (!server.canPay(o)) throw fail("该订单" + server.stateText(o) + "，不能支付");
        for (OrderItem i : o.items) {
            Object[] ps = skuOf(i.commodityId);
            if (!((Product) ps[0]).onSale) throw fail(i.name + "已下架");
            if (((Sku) ps[1]).stock < i.qty) throw fail(i.name + "库存不足");
        }
        return o;
    }

    static boolean depositAllowed(User u) {
        return !u.supplier && DEPOSIT_TYPES.contains(u.accountType);
    }

    JsonObject checkOrder(Req r) {
        User u = user(r);
        Order o = payable(u, r);
        double online = depositAllowed(u) && u.deposit >= o.total ? 0 : o.total;
        return ok("库存充足", o.orderNo, "OnlinePay", online);
    }

    JsonObject payByDeposit(Req r) {
        User u = user(r);
        Order o = payable(u, r);
        if (!depositAllowed(u)) throw fail("该账户不能使用预存款支付");
        if (u.deposit < o.total) throw fail("预存款余额不足");
        for (OrderItem i : o.items) {
            Object[] ps = skuOf(i.commodityId);
            ((Sku) ps[1]).stock -= i.qty;
            ((Product) ps[0]).sales += i.qty;
        }
        u.deposit = round(u.deposit - o.total);
        o.status = Order.PAID;
        o.paid = server.now();
        return ok("支付成功", money(u.deposit));
    }

    JsonObject alipay(Req r) {
        Order o = payable(user(r), r);
        String notify = server.url() + "/notify/alipay";
        return ok("获取成功", obj("TradeNO", o.orderNo, "TotalMoney", money(o.total)), "TradeNO", o.orderNo,
                "OrderNoName", "订单" + o.orderNo, "TotalMoney", money(o.total), "NotifyUrl", notify);
    }

    JsonObject wechatPay(Req r) {
        Order o = payable(user(r), r);
        String nonce = server.hex(8), stamp = String.valueOf(server.now() / 1000), prepay = "wx" + o.orderNo + server.hex(4);
        String sign;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(("appid=wx0000000000000000&noncestr=" + nonce
                    + "&package=Sign=WXPay&partnerid=1900000000&prepayid=" + prepay + "&timestamp=" + stamp).getBytes(StoreServer.UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02X", b));
            sign = sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return ok("获取成功", obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", prepay,
                "package", "Sign=WXPay", "noncestr", nonce, "timestamp", stamp, "sign", sign));
    }

    JsonObject orderItemJson(OrderItem i) {
        Object[] ps = server.findSku(i.commodityId);
        Product p = ps == null ? null : (Product) ps[0];
        return obj("Id", i.commodityId, "Code", i.skuCode, "Nums", i.code, "Name", i.name, "OnSale", p != null && p.onSale,
                "Pic", i.pic, "Price", i.price, "ProductClass", i.cls, "Qty", i.qty, "Sale", p == null ? 0 : p.sales);
    }

    JsonObject orderJson(Order o) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        int qty = 0;
        for (OrderItem i : o.items) {
            items.add(orderItemJson(i));
            qty += i.qty;
        }
        return obj("Id", o.id, "OrderNo", o.orderNo, "CreateTime", server.time(o.created), "State", server.stateText(o),
                "CanPay", server.canPay(o), "Qty", qty, "PaymentTotal", money(o.total), "Content", o.content, "Source", o.source,
                "Items", items);
    }

    /** Content 0: unpaid list (State 1 payable, 5 expired/cancelled); 1 goods / 2 vouchers (State 2 paid, 3 shipped, 4 received). */
    JsonObject searchOrders(Req r) {
        User u = user(r);
        int content = num(r, "Content", 0), state = num(r, "State", 0);
        List<Order> l = new ArrayList<Order>();
        for (Order o : server.orders) {
            if (!o.login.equals(u.login)) continue;
            boolean unpaid = Order.UNPAID.equals(o.status) || Order.CANCELLED.equals(o.status);
            boolean keep;
            if (content == 0) {
                keep = unpaid && (state == 1 ? server.canPay(o) : state == 5 ? !server.canPay(o) : true);
            } else if (content == 1 || content == 2) {
                keep = !unpaid && o.content == content && (state == 2 ? Order.PAID.equals(o.status)
                        : state == 3 ? Order.SHIPPED.equals(o.status) : state == 4 ? Order.DONE.equals(o.status) : true);
            } else {
                keep = true;
            }
            if (keep) l.add(o);
        }
        Collections.reverse(l); // newest first
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Order o : page(l, pageNo(r, "Page"), PAGE)) out.add(orderJson(o));
        return ok("获取成功", out);
    }

    JsonObject stopOrder(Req r) {
        Order o = order(user(r), need(r, "OrderNo"));
        if (!Order.UNPAID.equals(o.status)) throw fail("该订单" + server.stateText(o) + "，不能取消");
        o.status = Order.CANCELLED;
        return ok("订单已取消", o.orderNo);
    }

    JsonObject orderDetail(Req r) {
        User u = user(r);
        String id = r.get("Id");
        Order o = order(u, id.isEmpty() ? need(r, "OrderNo") : id);
        JsonObject j = orderJson(o);
        j.add("Address", obj("Region", o.addressRegion, "Name", o.addressName, "Mobile", o.addressMobile));
        JsonArray w = new JsonArray();
        if (!o.waybillNo.isEmpty()) w.add(obj("ExpressCompanyName", o.waybillCompany, "WaybillNo", o.waybillNo));
        j.add("Waybill", w);
        j.addProperty("Remark", o.remark);
        j.addProperty("MailPayment", o.postage);
        return ok("获取成功", j);
    }

    // =========================================================================================== addresses

    String regionName(String id) {
        if (id.equals(ALL_AREAS)) return "中国>>全部地区";
        StringBuilder sb = new StringBuilder("中国");
        List<Region> path = server.regionPath(server.regions, id);
        if (path != null) for (Region g : path) sb.append(">>").append(g.name);
        return sb.toString();
    }

    JsonObject addressJson(Address a) {
        List<Region> path = server.regionPath(server.regions, a.regionId);
        String[] ids = new String[3], names = new String[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = path != null && i < path.size() ? path.get(i).id : "";
            names[i] = path != null && i < path.size() ? path.get(i).name : "";
        }
        return obj("Id", a.id, "Name", a.name, "Mobile", a.mobile, "RegionId", a.regionId, "RegionName", regionName(a.regionId),
                "Address", a.address, "MemberAddressState", a.isDefault ? 1 : 0, "AddressProvince", ids[0],
                "AddressProvinceName", names[0], "AddressCity", ids[1], "AddressCityName", names[1], "AddressDistrict", ids[2],
                "AddressDistrictName", names[2], "Email", "", "RegionLevel", String.valueOf(path == null ? 0 : path.size() + 1),
                "Type", "", "NoUpdateList", "");
    }

    JsonObject addressList(User u) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (Address a : u.addresses) l.add(addressJson(a));
        return ok("获取成功", l);
    }

    JsonObject saveAddress(Req r) {
        User u = user(r);
        String id = r.get("Id"), name = need(r, "Name"), mobile = need(r, "Mobile"), region = need(r, "RegionId"),
                street = need(r, "Address");
        if (!mobile.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) throw fail("手机号码格式不正确");
        List<Region> path = server.regionPath(server.regions, region);
        if (!region.equals(ALL_AREAS) && (path == null || !path.get(path.size() - 1).children.isEmpty()))
            throw fail("请选择完整的省市区");
        Address a;
        if (id.isEmpty() || id.equals("-1") || id.equals(ALL_AREAS)) {
            a = new Address();
            a.id = server.nextId("A");
            a.isDefault = u.addresses.isEmpty();
            u.addresses.add(a);
        } else {
            a = address(u, id);
        }
        a.name = name;
        a.mobile = mobile;
        a.regionId = region;
        a.address = street;
        return ok("保存成功", addressJson(a));
    }

    JsonObject setDefault(Req r) {
        User u = user(r);
        Address a = address(u, need(r, "Id"));
        for (Address x : u.addresses) x.isDefault = x == a;
        return ok("设置成功", a.id);
    }

    JsonObject deleteAddress(Req r) {
        User u = user(r);
        Address a = address(u, need(r, "Id"));
        u.addresses.remove(a);
        if (a.isDefault && !u.addresses.isEmpty()) u.addresses.get(0).isDefault = true;
        return ok("删除成功", a.id);
    }

    /** Levels as the callers send them: 2 provinces (RegionId "0"), 3 cities of a province, 4 counties of a city. */
    JsonObject area(Req r) {
        String parent = r.get("RegionId");
        int level = num(r, "RegionLevel", 2);
        List<Region> l;
        if (level <= 2 || parent.isEmpty() || parent.equals("0")) {
            l = server.regions;
            parent = "0";
        } else {
            List<Region> path = server.regionPath(server.regions, parent);
            if (path == null) throw fail("地区不存在");
            l = path.get(path.size() - 1).children;
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (Region g : l) out.add(obj("ParentId", parent, "RegionId", g.id, "RegionName", g.name));
        return ok("获取成功", out);
    }

    // =========================================================================================== login, register, codes

    JsonObject userJson(User u) {
        return obj("LoginName", u.login, "UserImage", abs(u.image), "AccountType", u.accountType,
                "IsSecondaryAccount", String.valueOf(u.secondary), "Moblie", u.phone, "Email", u.email,
                "IsSupplier", u.supplier, "InviteCode", u.inviteCode);
    }

    JsonObject login(Req r) {
        String name = need(r, "strUserName"), pw = need(r, "strPassword");
        User u = server.findUser(name);
        if (u == null) throw fail("用户不存在");
        if (!u.password.equals(pw)) throw fail("密码错误");
        return ok("登录成功", userJson(u), "Certificate", server.issueCertificate(u));
    }

    static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw fail("手机号码格式不正确");
    }

    /** "Sends" a code by SMS or e-mail: it is kept for the check and final calls and put in the outbox, never in the reply. */
    void sendCode(String purpose, String target, User u) {
        Code c = new Code();
        c.purpose = purpose;
        c.target = target;
        c.login = u == null ? "" : u.login;
        c.code = String.format(Locale.ROOT, "%06d", server.random.nextInt(1000000));
        c.expires = server.now() + StoreServer.CODE_TTL;
        server.codes.put(purpose + "|" + target.toLowerCase(Locale.ROOT), c);
        Model.Message m = new Model.Message();
        m.target = target;
        m.code = c.code;
        m.time = server.now();
        m.text = "您的验证码是" + c.code + "，" + StoreServer.CODE_TTL / 60000 + "分钟内有效，请勿泄露。";
        server.outbox.add(m);
        if (server.printMessages) System.out.println("text to " + target + ": " + m.text);
    }

    /** Checks a code; it stays valid (a code is sent again to the final call) until consume(). */
    Code checkCode(String purpose, String target, String code) {
        if (code.isEmpty()) throw fail("请输入验证码");
        Code c = server.codes.get(purpose + "|" + target.toLowerCase(Locale.ROOT));
        if (c == null || !c.code.equals(code)) throw fail("验证码错误");
        if (c.expires < server.now()) throw fail("验证码已过期，请重新获取");
        return c;
    }

    void consume(Code c) {
        server.codes.remove(c.purpose + "|" + c.target.toLowerCase(Locale.ROOT));
    }

    JsonObject sendRegisterCode(Req r) {
        String phone = need(r, "RegistCode");
        checkPhone(phone);
        if (server.userByPhone(phone) != null) throw fail("该手机号已注册");
        sendCode("register", phone, null);
        return ok("验证码已发送", null);
    }

    static void checkNewPassword(String p1, String p2) {
        if (p1.length() < 6) throw fail("密码长度不能少于6位");
        if (!p1.equals(p2)) throw fail("两次输入的密码不一致");
    }

    JsonObject register(Req r) {
        String phone = need(r, "Mobile"), code = need(r, "Nums"), pw = need(r, "Password"), pw2 = need(r, "RpPassword");
        String name = r.get("UserName").isEmpty() ? phone : r.get("UserName");
        checkPhone(phone);
        if (server.userByPhone(phone) != null) throw fail("该手机号已注册");
        if (server.findUser(name) != null) throw fail("用户名已存在");
        checkNewPassword(pw, pw2);
        Code c = checkCode("register", phone, code);
        consume(c);
        User u = new User();
        u.login = name;
        u.phone = phone;
        u.password = pw;
        u.accountType = "1";
        do u.inviteCode = "INV" + server.hex(3).toUpperCase(Locale.ROOT); while (inviter(u.inviteCode) != null);
        server.users.put(u.login, u);
        String cert = server.issueCertificate(u);
        JsonObject j = userJson(u);
        j.addProperty("Certificate", cert);
        return ok("注册成功", j, "Certificate", cert);
    }

    User namedUser(Req r) {
        User u = server.findUser(need(r, "UserName"));
        if (u == null) throw fail("用户不存在");
        return u;
    }

    static List<String> wayValues(User u) {
        List<String> l = new ArrayList<String>();
        if (!u.phone.isEmpty()) l.add(u.phone);
        if (!u.email.isEmpty()) l.add(u.email);
        return l;
    }

    static String mask(String v) {
        int at = v.indexOf('@');
        if (at > 0) return v.substring(0, Math.min(2, at)) + "****" + v.substring(at);
        return v.length() > 7 ? v.substring(0, 3) + "****" + v.substring(v.length() - 4) : v;
    }

    List<JsonObject> ways(User u) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        if (!u.phone.isEmpty()) l.add(obj("Id", "1", "Title", "手机", "Code", mask(u.phone), "Value", u.phone));
        if (!u.email.isEmpty()) l.add(obj("Id", "2", "Title", "邮箱", "Code", mask(u.email), "Value", u.email));
        return l;
    }

    static String way(User u, String value) {
        for (String v : wayValues(u)) if (v.equalsIgnoreCase(value)) return v;
        throw fail("该手机号或邮箱未绑定此账号");
    }

    JsonObject sendWayCode(User u, String purpose, Req r) {
        sendCode(purpose, way(u, need(r, "PhoneEMail")), u);
        return ok("验证码已发送", null);
    }

    JsonObject checkWayCode(User u, String purpose, Req r) {
        checkCode(purpose, way(u, need(r, "PhoneEMail")), need(r, "Nums")).checked = true;
        return ok("验证成功", null);
    }

    JsonObject changePassword(User u, String purpose, Req r, boolean pay) {
        Code c = checkCode(purpose, way(u, need(r, "PhoneEMail")), need(r, "Nums"));
        String p1 = need(r, "Rp1"), p2 = need(r, "Rp2");
        checkNewPassword(p1, p2);
        consume(c);
        if (pay) u.payPassword = p1;
        else u.password = p1;
        return ok("修改成功", null);
    }

    JsonObject sendMobileCode(Req r) {
        User u = user(r);
        String target = need(r, "VerifyCode");
        boolean own = false;
        for (String v : wayValues(u)) own |= v.equalsIgnoreCase(target);
        if (!own) {
            checkPhone(target);
            if (server.userByPhone(target) != null) throw fail("该手机号已被其他账号绑定");
        }
        sendCode("mobile", target, u);
        return ok("验证码已发送", null);
    }

    JsonObject checkMobileCode(Req r) {
        User u = user(r);
        checkCode("mobile", way(u, need(r, "VerifyCode")), need(r, "Nums2")).checked = true;
        return ok("验证成功", null);
    }

    JsonObject changeMobile(Req r) {
        User u = user(r);
        String phone = need(r, "VerifyCode"), code = need(r, "Nums"), old = r.get("Nums2");
        checkPhone(phone);
        if (phone.equals(u.phone)) throw fail("新手机号不能与原手机号相同");
        User other = server.userByPhone(phone);
        if (other != null && other != u) throw fail("该手机号已被其他账号绑定");
        Code oldCode = null;
        if (!u.phone.isEmpty() || !old.isEmpty()) {
            if (old.isEmpty()) throw fail("请先验证原手机号或邮箱");
            for (String v : wayValues(u)) {
                Code c = server.codes.get("mobile|" + v.toLowerCase(Locale.ROOT));
                if (c != null && c.code.equals(old) && c.expires >= server.now()) oldCode = c;
            }
            if (oldCode == null) throw fail("原手机号或邮箱的验证码错误或已过期");
        }
        Code c = checkCode("mobile", phone, code);
        consume(c);
        if (oldCode != null) consume(oldCode);
        u.phone = phone;
        return ok("修改成功", phone);
    }

    private User inviter(String code) {
        for (User x : server.users.values()) if (x.inviteCode.equalsIgnoreCase(code)) return x;
        return null;
    }

    JsonObject bindSecondary(Req r) {
        User u = user(r);
        String code = need(r, "InvitedCode");
        if (u.secondary) throw fail("该账号已绑定");
        User main = inviter(code);
        if (main == null) main = server.findUser(code);
        if (main == null) throw fail("邀请码或会员账号不存在");
        if (main == u) throw fail("不能绑定自己的账号");
        u.secondary = true;
        u.parent = main.login;
        return ok("绑定成功", main.login);
    }

    // =========================================================================================== V1 feedback

    JsonObject uploadFile(Req r) {
        User u = userOrNull(r);
        StoreServer.Upload f = r.files.get("file");
        if (f == null && !r.files.isEmpty()) f = r.files.values().iterator().next();
        if (f == null || f.data.length == 0) throw fail("请选择要上传的文件");
        String ext = f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')) : ".jpg";
        String path = "/upload/feedback/" + (u == null ? "guest" : u.login) + "-" + server.nextId("") + ext;
        server.uploads.put(path, f.data);
        return obj("head", obj("code", "200", "message", "上传成功"), "body", path);
    }

    JsonObject appFeedback(Req r) {
        User u = userOrNull(r);
        JsonObject j;
        try {
            j = new JsonParser().parse(need(r, "jsonData")).getAsJsonObject();
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            throw fail("反馈内容格式不正确");
        }
        Model.Feedback fb = new Model.Feedback();
        fb.login = u == null ? "" : u.login;
        fb.text = j.has("DContext") ? j.get("DContext").getAsString().trim() : "";
        if (fb.text.isEmpty()) throw fail("请输入反馈内容");
        for (Map.Entry<String, JsonElement> e : j.entrySet()) {
            String k = e.getKey().trim();
            if (k.equals("Mobile")) fb.mobile = e.getValue().getAsString();
            if (k.startsWith("Img") && !e.getValue().getAsString().isEmpty()) {
                if (!server.uploads.containsKey(e.getValue().getAsString())) throw fail("图片不存在：" + e.getValue().getAsString());
                fb.images.add(e.getValue().getAsString());
            }
        }
        fb.time = server.now();
        server.feedback.add(fb);
        return obj("head", obj("code", "200", "message", "提交成功"));
    }
}
