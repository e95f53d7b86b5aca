// Stand-in for the store back-end: the records the local store server keeps in memory (see StoreServer).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server's records. Seed records are read from seed.json with Gson, so field names match its keys. */
public final class Model {
    private Model() {
    }

    public static class User {
        public String login, phone = "", email = "", password, payPassword = "", image = "";
        public String accountType = "0", inviteCode = "";
        public boolean supplier, secondary;
        public String parent = "";            // login of the account this one is bound to (SencondAccount)
        public double deposit;
        public List<Address> addresses = new ArrayList<Address>();
        public List<CartLine> cart = new ArrayList<CartLine>();
        public List<Favourite> favourites = new ArrayList<Favourite>();
    }

    /** A certificate (session token) handed out by Login / AppRegister. */
    public static class Session {
        public String certificate, login;
        public long expires;
    }

    /** A verification code sent to a phone or e-mail for one purpose. */
    public static class Code {
        public String purpose, target, code, login;
        public long expires;
        public boolean checked;
    }

    /** A text "sent" to a phone or e-mail (what a person would read). */
    public static class Message {
        public String target, text, code;
        public long time;
    }

    public static class Category {
        public String id, name, pic = "";
        public List<Category> children = new ArrayList<Category>();
    }

    public static class Attr {
        public String id, name;
        public Map<String, String> values = new LinkedHashMap<String, String>(); // valueId -> valueName
    }

    public static class Sku {
        public String id, code;                // CommodityId, SKU product code
        public double price;
        public int stock;
        public Map<String, String> values = new LinkedHashMap<String, String>(); // attrId -> valueId
    }

    public static class Product {
        public String id, code, name, cid, pic = "", sellingPoint = "";
        public int cls = 1;                    // ProductClasss: 1 goods, 2 voucher, 4 goods always charged postage
        public double marketPrice, ticketPrice; // ticketPrice > 0: can be bought at the voucher ("兑换券") price
        public boolean onSale = true;
        public int sales, order;               // order: arrival order (higher = newer)
        public List<String> areas = new ArrayList<String>(); // province ids it is delivered to; empty = everywhere
        public List<Attr> attrs = new ArrayList<Attr>();
        public List<Sku> skus = new ArrayList<Sku>();

        public Sku sku() {
            return skus.get(0);
        }

        public int stock() {
            int n = 0;
            for (Sku s : skus) n += s.stock;
            return n;
        }
    }

    public static class Region {
        public String id, name;
        public List<Region> children = new ArrayList<Region>();
    }

    public static class Address {
        public String id, name, mobile, regionId, address;
        public boolean isDefault;
    }

    public static class Favourite {
        public String id, commodityId;
        public long time;
    }

    public static class CartLine {
        public String commodityId, productId;
        public int qty;
        public boolean ticket;                 // bought at the voucher price
    }

    public static class OrderItem {
        public String commodityId, productId, code, skuCode, name, pic;
        public double price;
        public int qty, cls;
    }

    public static class Order {
        public static final String UNPAID = "unpaid", CANCELLED = "cancelled", PAID = "paid",
                SHIPPED = "shipped", DONE = "done";
        public String id, orderNo, login, remark = "", status = UNPAID, addressName, addressMobile, addressRegion;
        public String waybillCompany = "", waybillNo = "";
        public int content, source = 1;        // content: 1 goods, 2 vouchers
        public double goods, postage, total;
        public long created, paid;
        public List<OrderItem> items = new ArrayList<OrderItem>();
    }

    public static class Feedback {
        public String login, text, mobile;
        public List<String> images = new ArrayList<String>();
        public long time;
    }

    public static class Version {
        public String name, notes, isMust = "0", file;
        public int code;
    }
}
