/*
 * Stand-in for the store back-end (the real one can't be had here): a small working store server for tests and runs.
 * It answers every call the app makes: the V1/V2 form calls POST /baseapi/<Method> (BaseApi), the version
 * checks /myapi/CheckVersion and /AppService/GetAndroidVersionNumber, the other V3 /AppService/* calls and uploads,
 * the update download and the plain pages loaded in WebViews (Pages). Every reply is computed from the request and
 * the server's in-memory state, seeded from seed.json (class-path resource /server/seed.json, else the file named by
 * the system property store.seed, default stubs/server/seed.json). Seed users: zhangsan / phone 13800000001 /
 * password 123456 (deposit 2000), lisi / 13900000002 / abcdef (deposit 5), wangwu (e-mail only) / wangwu123.
 * Paths are matched case-insensitively with "//" collapsed, so one server serves every host of the app; point the
 * app at it with the system property store.server=http://127.0.0.1:8089. It binds to 127.0.0.1 only.
 *
 * Start it alone:  java -cp target/classes:<gson jar> server.StoreServer 8089   (or -Dstore.port=8089; default 8089)
 * In a test:       StoreServer s = StoreServer.start(0); s.url(); ... s.lastCode("13800000001"); s.stop();
 * Verification codes travel as SMS/e-mail, never in a reply: tests read them with lastCode(phoneOrEmail); when run
 * alone, the server prints each text it "sends" on the console.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import server.Model.Category;
import server.Model.Code;
import server.Model.Message;
import server.Model.Order;
import server.Model.Product;
import server.Model.Region;
import server.Model.Session;
import server.Model.Sku;
import server.Model.User;

public final class StoreServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final long CODE_TTL = 5 * 60 * 1000L;               // a verification code is valid 5 minutes
    static final long CERTIFICATE_TTL = 14 * 24 * 3600 * 1000L; // a certificate 14 days
    static final long ORDER_TTL = 24 * 3600 * 1000L;           // an unpaid order expires after 24 hours

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final SecureRandom random = new SecureRandom();

    // ---- state (guarded by this) ----
    final Map<String, User> users = new LinkedHashMap<String, User>();          // by login
    final Map<String, Session> sessions = new LinkedHashMap<String, Session>(); // by certificate
    final Map<String, Code> codes = new LinkedHashMap<String, Code>();          // by purpose|target
    final List<Message> outbox = new ArrayList<Message>();
    final Map<String, Product> products = new LinkedHashMap<String, Product>(); // by product id
    final List<Order> orders = new ArrayList<Order>();
    final List<Model.Feedback> feedback = new ArrayList<Model.Feedback>();
    final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();    // by path
    final List<String> calls = new ArrayList<String>();
    List<Category> categories;
    List<Region> regions;
    List<String> hotKeys;
    Seed.Home home;
    Model.Version version;
    Seed.Postage postage;
    String groupState;
    long flashEnd;                                   // end of the home flash sale (epoch millis)
    String lastCity = "";
    long clockOffset;
    boolean printMessages;                           // standalone: show each text "sent" on the console
    int seq = 1000;

    private HttpServer http;
    private ExecutorService executor;
    private final BaseApi baseApi = new BaseApi(this);
    private final Pages pages = new Pages(this, baseApi);

    /** The layout of seed.json. */
    static final class Seed {
        List<User> users;
        List<Category> categories;
        List<Product> products;
        List<Region> regions;
        List<String> hotKeys;
        Home home;
        Model.Version version;
        Postage postage;
        String groupState = "1";

        static final class Postage {
            double first, next, max;
        }

        static final class Ad {
            String name, pic, nums;
            int type;
        }

        static final class Floor {
            String category, pic;
            List<String> products;
        }

        static final class Home {
            List<Ad> ads;
            Ad banner;
            List<String> bestSellers, hotCategories, flashSale;
            List<Floor> floors;
            int flashSaleHours;
            List<String> notices;
        }
    }

    // =========================================================================================== public API

    /** Starts a server on 127.0.0.1 with a fresh state from the seed; port 0 picks a free port. */
    public static StoreServer start(int port) throws IOException {
        StoreServer s = new StoreServer();
        s.load(readSeed());
        s.listen(port);
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("store.port", 8089);
        StoreServer s = start(port);
        s.printMessages = true;
        System.out.println("Store stand-in server at " + s.url());
    }

    /** "http://127.0.0.1:PORT". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // State for tests to read (the records are live: read them, or change them to set up a case, e.g. an order's status).

    public synchronized List<User> users() { return new ArrayList<User>(users.values()); }

    /** A user by login name, phone or e-mail; null if none. */
    public synchronized User user(String name) { return findUser(name); }

    /** The user a certificate belongs to; null if unknown or expired. */
    public synchronized User userByCertificate(String certificate) {
        Session s = certificate == null ? null : sessions.get(certificate);
        return s == null || s.expires < now() ? null : users.get(s.login);
    }

    /** Hands out a certificate for a user, as Login does. */
    public synchronized String certificateFor(String name) { return issueCertificate(findUser(name)); }

    public synchronized List<Model.Address> addresses(String name) { return new ArrayList<Model.Address>(known(name).addresses); }

    public synchronized List<Model.CartLine> cart(String name) { return new ArrayList<Model.CartLine>(known(name).cart); }

    public synchronized List<Model.Favourite> favourites(String name) { return new ArrayList<Model.Favourite>(known(name).favourites); }

    public synchronized List<Order> orders() { return new ArrayList<Order>(orders); }

    public synchronized List<Order> orders(String name) {
        List<Order> l = new ArrayList<Order>();
        for (Order o : orders) if (o.login.equals(known(name).login)) l.add(o);
        return l;
    }

    public synchronized Order order(String orderNo) {
        for (Order o : orders) if (o.orderNo.equalsIgnoreCase(orderNo)) return o;
        return null;
    }

    /** An order's state as the app shows it ("待付款", "已过期", "取消支付", "待发货", "待收货", "已收货"). */
    public synchronized String orderState(Order o) { return stateText(o); }

    /** A product by id, product code or SKU id/code; null if none. */
    public synchronized Product product(String key) { return findSku(key) == null ? null : (Product) findSku(key)[0]; }

    /** A SKU by SKU id/code (or the default SKU of a product id/code); null if none. */
    public synchronized Sku sku(String key) { return findSku(key) == null ? null : (Sku) findSku(key)[1]; }

    /** The last verification code sent to a phone number or e-mail address (the SMS / mail a person reads); null if none. */
    public synchronized String lastCode(String phoneOrEmail) {
        for (int i = outbox.size() - 1; i >= 0; i--)
            if (outbox.get(i).target.equalsIgnoreCase(phoneOrEmail)) return outbox.get(i).code;
        return null;
    }

    /** Every text sent to phones and e-mail addresses, oldest first. */
    public synchronized List<Message> messages() { return new ArrayList<Message>(outbox); }

    public synchronized List<Model.Feedback> feedback() { return new ArrayList<Model.Feedback>(feedback); }
    public synchronized Model.Version version() { return version; }

    /** Uploaded files by the path the upload returned. */
    public synchronized Map<String, byte[]> uploads() { return new LinkedHashMap<String, byte[]>(uploads); }

    /** The calls received so far, as "METHOD /path", oldest first. */
    public synchronized List<String> calls() { return new ArrayList<String>(calls); }

    /** The city last reported by CityLocation. */
    public synchronized String lastCity() { return lastCity; }

    /** Moves the server's clock forward (to let codes, certificates and unpaid orders expire). */
    public synchronized void advanceClock(long millis) { clockOffset += millis; }

    private User known(String name) {
        User u = findUser(name);
        if (u == null) throw new IllegalArgumentException("no user " + name);
        return u;
    }

    // =========================================================================================== seed

    static String readSeed() throws IOException {
        InputStream in = StoreServer.class.getResourceAsStream("/server/seed.json");
        if (in == null) {
            String f = System.getProperty("store.seed", "stubs/server/seed.json");
            if (!new File(f).exists()) throw new IOException("seed.json not found (class path /server/seed.json or " + f + ")");
            in = new FileInputStream(f);
        }
        try {
            return new String(readAll(in), UTF8);
        } finally {
            in.close();
        }
    }

    void load(String json) {
        Seed seed = gson.fromJson(json, Seed.class);
        for (User u : seed.users) users.put(u.login, u);
        for (Product p : seed.products) products.put(p.id, p);
        categories = seed.categories;
        regions = seed.regions;
        hotKeys = seed.hotKeys;
        home = seed.home;
        version = seed.version;
        postage = seed.postage;
        groupState = seed.groupState;
        flashEnd = now() + home.flashSaleHours * 3600 * 1000L;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "store-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    // =========================================================================================== HTTP

    /** A parsed request: form fields (query, url-encoded or multipart body), looked up case-insensitively. */
    static final class Req {
        String method, path, lpath, body = "";
        final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        final Map<String, String> cookies = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    static final class Upload {
        String name, filename, type;
        byte[] data;
    }

    /** A reply. */
    static final class Res {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        static Res json(JsonElement e) {
            Res r = new Res();
            r.body = e.toString().getBytes(UTF8);
            return r;
        }

        static Res html(int status, String html) {
            Res r = new Res();
            r.status = status;
            r.type = "text/html; charset=utf-8";
            r.body = html.getBytes(UTF8);
            return r;
        }
    }

    /** A failed call: the message goes to the app in the failure form of the call's envelope. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String info) {
            super(info);
        }
    }

    static Fail fail(String info) {
        return new Fail(info);
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = parse(ex);
            synchronized (this) {
                calls.add(req.method + " " + req.path);
                res = route(req);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            res = Res.html(500, "<html><body>server error: " + Pages.esc(String.valueOf(t)) + "</body></html>");
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
        OutputStream out = ex.getResponseBody();
        if (!head) out.write(res.body);
        out.close();
    }

    private Res route(Req r) {
        String p = r.lpath;
        if (p.startsWith("/baseapi/")) return baseApi.call(r, r.path.substring("/baseapi/".length()));
        if (p.equals("/myapi/checkversion")) return pages.checkVersion(r);
        if (p.startsWith("/appservice/")) return pages.appService(r, p.substring("/appservice/".length()));
        return pages.page(r);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String raw = ex.getRequestURI().toString(), q = null;  // raw: a path "//x/y" must not be read as a host
        if (raw.indexOf('?') >= 0) {
            q = raw.substring(raw.indexOf('?') + 1);
            raw = raw.substring(0, raw.indexOf('?'));
        }
        if (raw.matches("(?i)https?://.*")) { // an absolute request target (as a proxy would send it)
            int i = raw.indexOf('/', raw.indexOf("//") + 2);
            raw = i < 0 ? "/" : raw.substring(i);
        }
        String path = raw.isEmpty() ? "/" : raw;
        while (path.contains("//")) path = path.replace("//", "/");
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        r.path = path;
        r.lpath = path.toLowerCase(Locale.ROOT);
        if (q != null) parseForm(q, r.params);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                int i = c.indexOf('=');
                if (i > 0) r.cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(body, type, r);
        } else if (body.length > 0) {
            r.body = new String(body, UTF8);
            if (r.body.contains("=")) parseForm(r.body, r.params);
        }
        return r;
    }

    static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    /** multipart/form-data as android-async-http sends it: text fields become params, file fields uploads. */
    static void parseMultipart(byte[] body, String type, Req r) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            if (start + 1 < body.length && body[start] == '\r') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) next = cutDelimiter(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF8);
            int dataStart = headEnd + 4, dataEnd = next - 2; // the CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerParam(head, "name"), filename = headerParam(head, "filename");
            if (name != null) {
                if (filename != null) {
                    Upload u = new Upload();
                    u.name = name;
                    u.filename = filename;
                    u.data = data;
                    for (String line : head.split("\r\n"))
                        if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) u.type = line.substring(13).trim();
                    r.files.put(name, u);
                } else {
                    r.params.put(name, new String(data, UTF8));
                }
            }
            pos = next;
        }
    }

    /**
     * android-async-http 1.4.4 counts each file part 2 bytes short in Content-Length, so a body with several files
     * ends inside its closing delimiter: where the body ends in CRLF and a cut delimiter, the last part ends there.
     */
    private static int cutDelimiter(byte[] body, byte[] delim, int from) {
        byte[] closing = (new String(delim, UTF8) + "--\r\n").getBytes(UTF8);
        outer:
        for (int i = Math.max(from, body.length - closing.length - 2); i + 4 <= body.length; i++) {
            if (body[i] != '\r' || body[i + 1] != '\n') continue;
            for (int j = i + 2; j < body.length; j++) if (body[j] != closing[j - i - 2]) continue outer;
            return i + 2;
        }
        return -1;
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // =========================================================================================== shared helpers

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(t));
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** A JSON object from key/value pairs; values are converted with tree(). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object o : (Collection<?>) v) a.add(tree(o));
            return a;
        }
        throw new IllegalArgumentException("no JSON form for " + v.getClass());
    }

    User findUser(String name) {
        if (name == null || name.trim().isEmpty()) return null;
        name = name.trim();
        for (User u : users.values())
            if (u.login.equalsIgnoreCase(name) || u.phone.equals(name) || (!u.email.isEmpty() && u.email.equalsIgnoreCase(name)))
                return u;
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    String issueCertificate(User u) {
        if (u == null) throw fail("用户不存在");
        Session s = new Session();
        s.certificate = hex(16);
        s.login = u.login;
        s.expires = now() + CERTIFICATE_TTL;
        sessions.put(s.certificate, s);
        return s.certificate;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Finds {Product, Sku} by SKU id, SKU code, product code or product id. */
    Object[] findSku(String key) {
        if (key == null || key.trim().isEmpty()) return null;
        key = key.trim();
        for (Product p : products.values())
            for (Sku s : p.skus)
                if (s.id.equalsIgnoreCase(key) || s.code.equalsIgnoreCase(key)) return new Object[] {p, s};
        for (Product p : products.values())
            if (p.code.equalsIgnoreCase(key) || p.id.equalsIgnoreCase(key)) return new Object[] {p, defaultSku(p)};
        return null;
    }

    static Sku defaultSku(Product p) {
        for (Sku s : p.skus) if (s.stock > 0) return s;
        return p.sku();
    }

    Category findCategory(List<Category> list, String id) {
        if (list == null || id == null) return null;
        for (Category c : list) {
            if (c.id.equalsIgnoreCase(id)) return c;
            Category d = findCategory(c.children, id);
            if (d != null) return d;
        }
        return null;
    }

    /** The ids of a category and everything under it. */
    void categoryIds(Category c, List<String> into) {
        into.add(c.id);
        for (Category d : c.children) categoryIds(d, into);
    }

    /** The path of regions from the province down to the region with this id, or null. */
    List<Region> regionPath(List<Region> list, String id) {
        for (Region r : list) {
            if (r.id.equals(id)) return new ArrayList<Region>(Collections.singletonList(r));
            List<Region> p = regionPath(r.children, id);
            if (p != null) {
                p.add(0, r);
                return p;
            }
        }
        return null;
    }

    double postageFor(int qty) {
        if (qty <= 0) return 0;
        return round(Math.min(postage.max, postage.first + postage.next * (qty - 1)));
    }

    /** Postage counts the units of every line that is not plain goods (ProductClass 1). */
    static int mailQty(int cls, int qty) {
        return cls == 1 ? 0 : qty;
    }

    boolean expired(Order o) {
        return Order.UNPAID.equals(o.status) && now() > o.created + ORDER_TTL;
    }

    boolean canPay(Order o) {
        return Order.UNPAID.equals(o.status) && !expired(o);
    }

    String stateText(Order o) {
        if (Order.CANCELLED.equals(o.status)) return "取消支付";
        if (Order.PAID.equals(o.status)) return "待发货";
        if (Order.SHIPPED.equals(o.status)) return "待收货";
        if (Order.DONE.equals(o.status)) return "已收货";
        return expired(o) ? "已过期" : "待付款";
    }
}
