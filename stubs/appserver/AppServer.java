/*
 * Stand-in for the app's REST backend and Qiniu's upload cloud, which can't be had here.
 * AppServer: a small working server on the JDK's com.sun.net.httpserver, data in memory. It serves
 * the API under /Api/v1.1, takes Qiniu uploads at / (form) and /mkblk, /bput, /mkfile (chunks), and
 * serves stored files back at /<key>. Runs on its own (main) or in-process (start).
 */
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {

    static final String PREFIX = "/api/v1.1";
    static final String COOKIE = "auth";

    /** An error answer: HTTP status plus {"Message": text}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean anonymous;
        final Handler handler;

        Route(String method, String pattern, boolean anonymous, Handler handler) {
            this.method = method;
            this.segments = pattern.toLowerCase(Locale.ROOT).split("/");
            this.anonymous = anonymous;
            this.handler = handler;
        }
    }

    final Store store = new Store();
    final Qiniu qiniu = new Qiniu(this);
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor;
    volatile boolean printCodes;

    private AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "appserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        AccountRoutes.register(this);
        CompanyRoutes.register(this);
        ContactRoutes.register(this);
        TalkRoutes.register(this);
    }

    /** Starts on 127.0.0.1 at the given port (0 = a free one). */
    public static AppServer start(int port) {
        try {
            AppServer s = new AppServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the app server on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL, e.g. http://127.0.0.1:8080; the API domain, upload host and file host all in one. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The last verify code made for a phone (any purpose), or null. There is no SMS here. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(digits(phone));
        }
    }

    /** The server's own version setting, which /Apps/Android/CheckUpdate answers from. */
    public void setVersion(String latest, String minSupported, String downloadUri, String description) {
        synchronized (store) {
            store.latestVersion = latest;
            store.minVersion = minSupported;
            store.downloadUri = downloadUri;
            store.versionDescription = description;
        }
    }

    /** The operator's verification of a company (no app endpoint does this): pass gives 1, else -1. */
    public void verifyCompany(String companyId, boolean pass) {
        synchronized (store) {
            Store.Company c = Store.get(store.companies, companyId);
            if (c != null) {
                c.VerifyStatus = pass ? 1 : -1;
                c.LastVerifyTime = Store.now();
                c.VerifyPassTime = pass ? c.LastVerifyTime : null;
            }
        }
    }

    /** The company's join code setting (no app endpoint writes it): with a code, joining asks for it. */
    public void setJoinVerifyCode(String companyId, String code) {
        synchronized (store) {
            Store.Company c = Store.get(store.companies, companyId);
            if (c != null) {
                c.NeedJoinVerifyCode = code != null;
                c.joinVerifyCode = code;
            }
        }
    }

    /** Lists a company that nobody has claimed yet (no owner, no staff), as the directory holds them; returns its id. */
    public String listCompany(String brandName, String name, String province) {
        synchronized (store) {
            Store.Company c = new Store.Company();
            c.Id = Store.newId();
            c.CreatedTime = Store.now();
            c.BrandName = brandName;
            c.Name = name;
            c.ResidentProvince = province;
            store.companies.put(c.Id, c);
            return c.Id;
        }
    }

    /** Adds an identity to a company's customer group (created by name if missing); no app endpoint writes these. */
    public String addCustomer(String companyId, String groupName, String employeeId) {
        synchronized (store) {
            return CompanyRoutes.addCustomer(store, companyId.toLowerCase(), groupName, employeeId.toLowerCase());
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AppServer s = start(port);
        s.printCodes = true;
        System.out.println("App server stand-in at " + s.url() + " (API " + s.url() + "/Api/v1.1, uploads and files at "
                + s.url() + "/)");
    }

    // ---- routing ----

    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
    }

    void anon(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (lower.equals(PREFIX) || lower.startsWith(PREFIX + "/")) {
                api(ex, path.substring(PREFIX.length()), body);
            } else {
                synchronized (store) {
                    qiniu.handle(ex, path, body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, error("服务器错误"));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, byte[] bodyBytes) throws IOException {
        String p = path;
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        String[] segments = p.split("/");
        Req r = new Req(this, ex.getRequestMethod().toUpperCase(Locale.ROOT), segments,
                parseQuery(ex.getRequestURI().getRawQuery()), new String(bodyBytes, StandardCharsets.UTF_8),
                ex.getRequestHeaders().get("Cookie"));
        Object result;
        int status = 200;
        synchronized (store) {
            try {
                Route route = match(r.method, segments);
                if (route == null) {
                    throw new ApiError(404, "请求的资源不存在");
                }
                r.token = tokenFromCookies(r.cookies);
                r.member = r.token == null ? null : store.members.get(store.sessions.get(r.token));
                if (r.member == null && !route.anonymous) {
                    throw new ApiError(401, "未授权请求");
                }
                result = route.handler.handle(r);
            } catch (ApiError e) {
                status = e.status;
                result = error(e.getMessage());
            }
        }
        String cookie = r.newToken != null ? r.newToken : status == 200 && r.member != null ? r.token : null;
        send(ex, status, cookie, result);
    }

    private Route match(String method, String[] segments) {
        for (Route route : routes) {
            if (!route.method.equals(method) || route.segments.length != segments.length) {
                continue;
            }
            boolean ok = true;
            for (int i = 0; i < segments.length && ok; i++) {
                ok = route.segments[i].equals("*") || route.segments[i].equalsIgnoreCase(segments[i]);
            }
            if (ok) {
                return route;
            }
        }
        return null;
    }

    /** The first known auth=<token> found in any Cookie header; other parts are ignored. */
    private String tokenFromCookies(List<String> headers) {
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split("[;,]")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(COOKIE)) {
                    String token = kv[1].trim().replace("\"", "");
                    String memberId = store.sessions.get(token);
                    if (memberId != null && store.members.containsKey(memberId)) {
                        return token;
                    }
                }
            }
        }
        return null;
    }

    String login(Store.Member m) {
        String token = Store.newId().replace("-", "");
        store.sessions.put(token, m.Id);
        return token;
    }

    static JSONObject error(String message) {
        JSONObject o = new JSONObject();
        o.put("Message", message);
        return o;
    }

    static void send(HttpExchange ex, int status, String token, Object result) throws IOException {
        byte[] out = JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (token != null) {
            ex.getResponseHeaders().set("Set-Cookie", COOKIE + "=" + token + "; Path=/; Max-Age=31536000");
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- request parsing ----

    /** Query parameters with lower-cased names; %xx decoded as UTF-8, '+' kept as is. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            query.putIfAbsent(percentDecode(kv[0]).trim().toLowerCase(Locale.ROOT),
                    kv.length > 1 ? percentDecode(kv[1]) : "");
        }
        return query;
    }

    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        byte[] buf = new byte[s.length() * 3];
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                buf[n++] = (byte) Integer.parseInt(s.substring(i + 1, i + 3), 16);
                i += 2;
            } else {
                for (byte b : String.valueOf(c).getBytes(StandardCharsets.UTF_8)) {
                    buf[n++] = b;
                }
            }
        }
        return new String(buf, 0, n, StandardCharsets.UTF_8);
    }

    /** A phone number as the store keeps it: digits only, a leading 86 country code dropped. */
    static String digits(String phone) {
        String d = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
    }

    /** Lenient body parse: JSON when it looks like JSON, else the raw text. */
    static Object parseBody(String body) {
        String t = body == null ? "" : body.trim();
        if (t.isEmpty()) {
            return null;
        }
        char c = t.charAt(0);
        if (c == '{' || c == '[' || c == '"' || t.equals("true") || t.equals("false")) {
            try {
                return JSON.parse(t);
            } catch (RuntimeException ignored) {
                // not JSON after all: fall through to the text
            }
        }
        return t;
    }

    static JSONArray array(Object o) {
        if (o instanceof JSONArray) {
            return (JSONArray) o;
        }
        JSONArray a = new JSONArray();
        if (o instanceof String && !((String) o).isEmpty()) {
            for (String s : ((String) o).split(",")) {
                a.add(s.trim());
            }
        } else if (o != null && !(o instanceof String)) {
            a.add(o);
        }
        return a;
    }
}
