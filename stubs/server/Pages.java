// Stand-in for the store back-end: version checks, V3 /AppService/* calls, uploads, the update file and the plain pages of the local store server (see StoreServer).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Model.Category;
import server.Model.CartLine;
import server.Model.Product;
import server.Model.Region;
import server.Model.Session;
import server.Model.User;
import server.StoreServer.Req;
import server.StoreServer.Res;

import static server.StoreServer.obj;

final class Pages {
    /** A 1x1 PNG served for every /img/ address. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
    static final String SESSION_COOKIE = "StoreSession";

    private final StoreServer server;
    private final BaseApi api;

    Pages(StoreServer server, BaseApi api) {
        this.server = server;
        this.api = api;
    }

    // =========================================================================================== version checks

    /** /myapi/CheckVersion (V1 and V2; body p={"a":2}): {z:{a:200}, a:versionName, b:apk address, d:notes}. */
    Res checkVersion(Req r) {
        Model.Version v = server.version;
        return Res.json(obj("z", obj("a", 200, "b", "ok"), "a", v.name, "b", server.url() + v.file, "d", v.notes));
    }

    // =========================================================================================== V3 /AppService/*

    Res appService(Req r, String m) {
        switch (m) {
            case "getgroupstate":
                return Res.json(obj("IsSuccess", true, "ResultObj", obj("isShowGroup", server.groupState)));
            case "getandroidversionnumber":
                Model.Version v = server.version;
                return Res.json(obj("IsSuccess", true, "ResultObj", obj("Version", v.name, "IsMust", v.isMust,
                        "DownloadUrl", server.url() + v.file, "UpdateInfo", v.notes, "VersionCode", v.code)));
            case "homeindex":
                return Res.json(homeIndex());
            case "likecommodity":
                return Res.json(likes());
            case "citylocation":
                return Res.json(city(r.get("cityname")));
            case "upateimages":
                return Res.json(upload(r, "/upload/images/"));
            case "upaterefundimages":
                return Res.json(upload(r, "/upload/refund/"));
            default:
                Res res = Res.json(obj("IsSuccess", false, "Info", "未知的接口：" + m, "ResultObj", null));
                res.status = 404;
                return res;
        }
    }

    private JsonObject city(String name) {
        if (name.isEmpty()) return obj("state", false, "cityname", "定位失败，请手动选择城市");
        for (Region p : server.regions)
            for (Region c : p.children)
                if (c.name.startsWith(name) || name.startsWith(c.name) || p.name.equals(name)) {
                    server.lastCity = name;
                    return obj("state", true, "cityname", name);
                }
        return obj("state", false, "cityname", name + "暂未开通服务");
    }

    /** UpateImages / UpateRefundImages: file1..file3, multipart; Paths = the stored paths joined by ",". */
    private JsonObject upload(Req r, String dir) {
        List<String> paths = new ArrayList<String>();
        for (StoreServer.Upload f : r.files.values()) {
            if (f.data.length == 0) continue;
            String ext = f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')) : ".jpg";
            String path = dir + server.nextId("") + ext;
            server.uploads.put(path, f.data);
            paths.add(path);
        }
        if (paths.isEmpty()) return obj("IsSuccess", false, "Info", "请选择图片", "ResultObj", null);
        StringBuilder sb = new StringBuilder();
        for (String p : paths) sb.append(sb.length() == 0 ? "" : ",").append(p);
        return obj("IsSuccess", true, "Info", "上传成功", "ResultObj", obj("Paths", sb.toString()));
    }

    /** HomeIndex has no envelope: its lists sit at the top level; every link is relative. */
    private JsonObject homeIndex() {
        StoreServer.Seed.Home h = server.home;
        List<JsonObject> ads = new ArrayList<JsonObject>(), notices = new ArrayList<JsonObject>(),
                best = new ArrayList<JsonObject>(), markets = new ArrayList<JsonObject>();
        for (int i = 0; i < h.ads.size(); i++) {
            StoreServer.Seed.Ad a = h.ads.get(i);
            ads.add(obj("Id", i + 1, "Order", i + 1, "PicPath", api.abs(a.pic), "AdUrl", link(a), "AdCode", null,
                    "Name", a.name, "PicChangeFlag", 0));
        }
        for (int i = 0; i < h.notices.size(); i++)
            notices.add(obj("NoticeName", h.notices.get(i), "NoticeLink", "/Home/Notice?id=" + (i + 1), "OrderNo", i + 1));
        for (int i = 0; i < h.bestSellers.size(); i++) {
            Product p = server.product(h.bestSellers.get(i));
            best.add(obj("Id", i + 1, "CommodityId", i + 1, "Order", i + 1, "PicPath", api.pic(p),
                    "Url", "/Product/Detail?id=" + p.id, "AdCode", null, "Name", p.name, "SellingPoint", p.sellingPoint,
                    "Price", StoreServer.defaultSku(p).price, "PicChangeFlag", 0, "LikeState", 0));
        }
        for (int i = 0; i < h.floors.size(); i++) {
            StoreServer.Seed.Floor f = h.floors.get(i);
            Category c = server.findCategory(server.categories, f.category);
            List<JsonObject> prods = new ArrayList<JsonObject>();
            for (int j = 0; j < f.products.size(); j++) {
                Product p = server.product(f.products.get(j));
                prods.add(obj("ID", String.valueOf(j + 1), "MarketID", i + 1, "ProductID", p.id, "Code", p.code,
                        "Brand", "", "Name", p.name, "SellingPoint", p.sellingPoint, "Link", "/Product/Detail?id=" + p.id,
                        "APPSkipCode", null, "Picture", api.pic(p), "Price", StoreServer.money(StoreServer.defaultSku(p).price),
                        "Unit", "件", "OrderNo", j + 1, "eType", 1));
            }
            List<JsonObject> marketNotices = new ArrayList<JsonObject>();
            marketNotices.add(obj("Id", i + 1, "Pic", api.abs(f.pic), "APPSkipCode", null, "Link", "/Product/List?cid=" + c.id,
                    "Area", "一", "RightArea", "上", "OrderNo", "1", "MarketID", i + 1));
            markets.add(obj("Id", i + 1, "Name", c.name, "ModelSerial", i % 2 == 0 ? "一" : "二", "CreateTime", server.time(server.now()),
                    "NoticeList", marketNotices, "ProductList", prods));
        }
        Product first = server.product(h.flashSale.get(0));
        long start = server.flashEnd - h.flashSaleHours * 3600 * 1000L;
        JsonObject flash = obj("ID", 1, "Status", server.now() < server.flashEnd ? 1 : 0, "Picture", api.pic(first), "APPSkipCode", null,
                "Link", "/Product/Detail?id=" + first.id, "Name", first.name, "buyingBeginTime", server.time(start),
                "buyingEndTime", server.time(server.flashEnd), "OrderNo", 1, "eType", 1);
        List<JsonObject> buying = new ArrayList<JsonObject>(), interludes = new ArrayList<JsonObject>();
        buying.add(obj("Picture", api.abs(h.banner.pic), "Link", link(h.banner), "Area", "上", "OrderNo", 1));
        interludes.add(obj("Picture", api.abs(h.banner.pic), "Link", link(h.banner), "Area", 1, "OrderNo", 1));
        return obj("NowTime", server.time(server.now()), "RotatedAdList", ads, "AppNotice", notices, "FlashSale", flash,
                "AppBuyingNotice", buying, "AppInterlude", interludes, "BestSellerList", best, "Markets", markets);
    }

    /** The relative page a home ad leads to. */
    private String link(StoreServer.Seed.Ad a) {
        switch (a.type) {
            case 1: return "/Product/List?cid=" + a.nums;
            case 2: return "/Product/Detail?id=" + server.product(a.nums).id;
            case 3: return a.nums;
            default: return "/Home/Search?t=" + a.nums;
        }
    }

    private JsonObject likes() {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (Product p : BaseApi.sorted(BaseApi.byStatus(new ArrayList<Product>(server.products.values())), 11))
            l.add(obj("Id", p.id, "Name", p.name, "Pic", api.pic(p), "TotalSales", p.sales,
                    "priceInfo", obj("PriceTitle", "商城价", "Price", (int) Math.round(StoreServer.defaultSku(p).price))));
        return obj("LikeCommodityList", l);
    }

    // =========================================================================================== GET pages and files

    Res page(Req r) {
        String p = r.lpath;
        if (p.startsWith("/img/")) {
            Res res = new Res();
            res.type = "image/png";
            res.body = PNG;
            return res;
        }
        if (p.startsWith("/upload/")) {
            for (Map.Entry<String, byte[]> e : server.uploads.entrySet())
                if (e.getKey().equalsIgnoreCase(r.path)) {
                    Res res = new Res();
                    res.type = "image/jpeg";
                    res.body = e.getValue();
                    return res;
                }
            return Res.html(404, html("找不到文件", "<p>" + esc(r.path) + "</p>"));
        }
        if (p.equalsIgnoreCase(server.version.file)) {
            Res res = new Res();
            res.type = "application/vnd.android.package-archive";
            // The body is a short UTF-8 text line, not an Android package, even though it is sent
            // with the APK content type and an .apk file name, so an Android installer cannot open
            // what it downloads.
            res.body = ("stand-in update package, version " + server.version.name + " (" + server.version.code + ")\n").getBytes(StoreServer.UTF8);
            res.headers.put("Content-Disposition", "attachment; filename=\"store-" + server.version.name + ".apk\"");
            return res;
        }
        if (p.equals("/notify/alipay")) {
            Res res = Res.html(200, "success");
            res.type = "text/plain; charset=utf-8";
            return res;
        }
        if (p.equals("/product/intro")) return intro(r);
        if (p.equals("/event/page")) return event(r);
        if (p.equals("/home/protocol"))
            return Res.html(200, html("用户协议", "<h1>用户注册协议</h1><p>欢迎注册成为商城会员。注册即表示您同意遵守本协议，"
                    + "妥善保管账号和密码，并对账号下的一切行为负责。</p><p>商城将依法保护您的个人信息。</p>"));
        if (p.equals("/member/login") && r.method.equals("POST")) return webLogin(r);
        return webPage(r);
    }

    /** The DetailURL / PayURL / SaleURL pages of a product. */
    private Res intro(Req r) {
        Product p = server.product(r.get("code"));
        if (p == null) return Res.html(404, html("商品不存在", "<p>商品不存在</p>"));
        String part = r.get("part");
        String title = part.equals("pay") ? "购买须知" : part.equals("sale") ? "售后服务" : "商品详情";
        String body = part.equals("pay") ? "<p>下单后请在24小时内付款，逾期订单自动失效。</p>"
                : part.equals("sale") ? "<p>商品签收后7天内可申请无理由退换货。</p>"
                : "<p>" + esc(p.name) + "</p><p>" + esc(p.sellingPoint) + "</p><img src=\"" + api.pic(p) + "\"/>";
        return Res.html(200, html(title, "<h1>" + esc(title) + "</h1>" + body));
    }

    /** A home "event" page: each link ends in code=<product code>, which the app opens as a product detail. */
    private Res event(Req r) {
        StringBuilder sb = new StringBuilder("<h1>活动专区</h1><ul>");
        for (Product p : server.products.values())
            if (p.onSale && p.marketPrice > StoreServer.defaultSku(p).price)
                sb.append("<li><a href=\"").append(server.url()).append("/Product/Detail?code=").append(p.code).append("\">")
                        .append(esc(p.name)).append(" ￥").append(StoreServer.money(StoreServer.defaultSku(p).price)).append("</a></li>");
        return Res.html(200, html("活动专区", sb.append("</ul>").toString()));
    }

    // =========================================================================================== V3 web pages

    private User webUser(Req r) {
        Session ss = server.sessions.get(r.cookies.containsKey(SESSION_COOKIE) ? r.cookies.get(SESSION_COOKIE) : "");
        return ss == null || ss.expires < server.now() ? null : server.users.get(ss.login);
    }

    /** The login form of the V3 pages: sets the session cookie and goes to the personal centre. */
    private Res webLogin(Req r) {
        User u = server.findUser(r.get("UserName"));
        if (u == null || !u.password.equals(r.get("Password")))
            return Res.html(200, html("登录", "<p class=\"error\">" + (u == null ? "用户不存在" : "密码错误") + "</p>" + loginForm()));
        Res res = Res.html(302, "");
        res.headers.put("Set-Cookie", SESSION_COOKIE + "=" + server.issueCertificate(u) + "; Path=/; HttpOnly");
        res.headers.put("Location", "/Member/PersonalCenter");
        return res;
    }

    private static String loginForm() {
        return "<form method=\"post\" action=\"/Member/Login\"><input name=\"UserName\" placeholder=\"用户名/手机号\"/>"
                + "<input name=\"Password\" type=\"password\"/><button type=\"submit\">登录</button></form>"
                + "<a href=\"/Member/Register\">注册</a> <a href=\"/Member/ForgetPwd\">忘记密码</a>";
    }

    /** The V3 pages: a small page per path, with the JavaScript functions the app calls in every page. */
    private Res webPage(Req r) {
        User u = webUser(r);
        String p = r.lpath;
        StringBuilder b = new StringBuilder();
        String title;
        if (p.equals("/") || p.equals("/home/index")) {
            title = "首页";
            b.append("<p><a href=\"/Home/SetLocation\">选择城市</a> <a href=\"/Product/ProCategory\">分类</a></p><ul>");
            for (Product x : BaseApi.byStatus(new ArrayList<Product>(server.products.values()))) b.append(productLink(x));
            b.append("</ul>");
        } else if (p.equals("/product/procategory")) {
            title = "分类";
            for (Category c : server.categories) {
                b.append("<h2>").append(esc(c.name)).append("</h2><ul>");
                List<String> ids = new ArrayList<String>();
                server.categoryIds(c, ids);
                for (Product x : server.products.values()) if (ids.contains(x.cid)) b.append(productLink(x));
                b.append("</ul>");
            }
        } else if (p.equals("/product/detail")) {
            Product x = server.product(r.get("id").isEmpty() ? r.get("code") : r.get("id"));
            if (x == null) return Res.html(404, html("商品不存在", "<p>商品不存在</p>"));
            title = x.name;
            b.append("<h1>").append(esc(x.name)).append("</h1><p>￥").append(StoreServer.money(StoreServer.defaultSku(x).price))
                    .append("</p><p>库存 ").append(x.stock()).append("</p>")
                    .append(u == null ? "<a href=\"/Member/Login\">登录后购买</a>" : "<a href=\"/Order/EnsureOrder?id=" + x.id + "\">立即购买</a>");
        } else if (p.equals("/shopingcar")) {
            title = "购物车";
            if (u == null) b.append("<a href=\"/Member/Login\">请先登录</a>");
            else {
                b.append("<ul>");
                for (CartLine l : u.cart) {
                    Product x = server.products.get(l.productId);
                    b.append("<li><a href=\"/Product/Detail?id=").append(x.id).append("\">").append(esc(x.name))
                            .append("</a> × ").append(l.qty).append("</li>");
                }
                b.append("</ul>").append(u.cart.isEmpty() ? "<p>购物车是空的</p>" : "<a href=\"/Order/EnsureOrder\">去结算</a>");
            }
        } else if (p.equals("/member/personalcenter")) {
            title = "个人中心";
            if (u == null) b.append("<a href=\"/Member/Login\">登录</a> <a href=\"/Member/Register\">注册</a>");
            else b.append("<p>").append(esc(u.login)).append("</p><p>预存款 ￥").append(StoreServer.money(u.deposit))
                    .append("</p><a href=\"/Order/WaitPaymentOrder\">待付款</a> <a href=\"/Order/WaitDeliverOrder?Status=all\">全部订单</a> ")
                    .append("<a href=\"/Member/Setting\">设置</a> <a href=\"javascript:htmlApi.Logout()\">退出</a>");
        } else if (p.equals("/member/login")) {
            title = "登录";
            b.append(loginForm());
        } else {
            title = r.path.substring(r.path.lastIndexOf('/') + 1);
            b.append("<p>").append(esc(r.path)).append("</p><a href=\"/Home/Index\">返回首页</a>");
        }
        return Res.html(200, html(title, b.toString() + script(u)));
    }

    private static String productLink(Product x) {
        return "<li><a href=\"/Product/Detail?id=" + x.id + "\">" + esc(x.name) + " ￥"
                + StoreServer.money(StoreServer.defaultSku(x).price) + "</a></li>";
    }

    /** The functions the app calls in a page (GetShopItemCount, SetLocation, SetPhoneInfo, ShowImg, ...). */
    private static String script(User u) {
        int n = 0;
        if (u != null) for (CartLine l : u.cart) n += l.qty;
        return "<p id=\"msg\"></p><script>function show(t){document.getElementById('msg').innerText=t;}"
                + "function GetShopItemCount(){if(window.htmlApi)htmlApi.UpdateShopItemCount('" + n + "');}"
                + "function SetLocation(c){show('城市：'+c);}function SetPhoneInfo(a,b,c,d){show(a+' '+c+' '+d);}"
                + "function ShowImg(p){show('图片：'+p);}function setVersion(v){show('版本：'+v);}"
                + "function SetMessage(m){show(m=='1'?'推送已开启':'推送已关闭');}function ShowWxAppPay(x){show('未安装微信');}</script>";
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body
                + "</body></html>";
    }

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
