// Stand-in for the app's backend and the outside services it calls: one HTTP (80) and HTTPS (443)
// server for every host name in stubs/backend/hosts. Accounts, devices and weights live here;
// History (watch data), Sport (workouts) and Content (store, pages, files) hold the rest.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers in the app's envelope {code, msg, data}: code 0 is success, -3 an unknown token, and
 * the other negative codes below (ErrorCode.java names -112, -113, -115).
 */
public class BackendServer {
    static final int BAD_PARAM = -1, TOKEN = -3, ACCOUNT_EXISTS = -101, NO_ACCOUNT = -102,
            WRONG_PASSWORD = -103, WRONG_CODE = -104, NOT_FOUND = -105,
            DEVICE_IS_ALREADY_BOUND = -112, INVALID_DEVICE_ID = -113, DEVICE_NOT_BOUND = -115;
    /** Every host name the code calls; also the certificate's SAN entries. */
    static final List<String> HOSTS = Arrays.asList("localhost", "watch2.vendor.example", "watch2.example",
            "watch.api.example", "api.vendor.example", "api.example", "app.api.example", "news.example",
            "files.example", "files.vendor.example", "watch.vendor.example", "watch-api.example",
            "service.example", "static.example", "feeds.example", "portal.example", "updates.example",
            "m.baidu.com", "api.map.baidu.com", "api.weixin.qq.com", "graph.facebook.com");
    static final String FILES = "http://files.vendor.example";
    static final Gson GSON = new Gson();
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Object LOCK = new Object();
    static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, Handler> ROUTES = new HashMap<>();

    static final Map<Integer, Account> ACCOUNTS = new LinkedHashMap<>();
    static final Map<String, Integer> TOKENS = new HashMap<>();
    /** Issued codes by purpose:address -> {code, issue time}; LAST_CODE by address, for tests. */
    static final Map<String, Object[]> CODES = new HashMap<>();
    static final Map<String, String> LAST_CODE = new HashMap<>();
    static final Map<Integer, Device> DEVICES = new LinkedHashMap<>();
    static final Map<Long, Object[]> WEIGHTS = new LinkedHashMap<>(); // id -> {userId, time, weight}
    static final Map<String, JsonObject> WX_TOKENS = new HashMap<>(), FB_TOKENS = new HashMap<>();
    static int nextId = 1;

    private static HttpServer http;
    private static HttpsServer https;
    private static boolean runningElsewhere;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A failed request: answered as {code, msg}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A non-JSON answer. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>"
                    + esc(title) + "</h1>" + body + "</body></html>";
            return new Raw(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Parameters from the query string and the body (urlencoded or multipart). */
    static final class Req {
        final String method, path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String k) {
            String v = s(k);
            if (v == null) throw new Fail(BAD_PARAM, "missing " + k);
            return v;
        }

        double d(String k, double def) {
            try {
                return s(k) == null ? def : Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                throw new Fail(BAD_PARAM, "bad " + k);
            }
        }

        int i(String k, int def) {
            return (int) d(k, def);
        }

        LocalDate date(String k) {
            try {
                return LocalDate.parse(need(k));
            } catch (RuntimeException e) {
                throw new Fail(BAD_PARAM, "bad " + k);
            }
        }
    }

    /** An account; the fields are the app's User fields, so Gson writes the User JSON. */
    static final class Account {
        int id;
        String nickname, avatarUrl, birthday, email, phone, weightUpdateTime, targetBedtime;
        int sex, target = 8000, unit;
        float height, weight, targetWeight;
        Float targetSleepDuration;
        boolean initInfo;
        transient String password, thirdParty, timeZone, country, province, city;
    }

    /** A bound watch; the JSON is the app's DeviceViewModel (deviceId too, for BindDeviceModel). */
    static final class Device {
        int id, deviceId, type;
        String address, name, imgUrl, version;
        boolean enable;
        transient int userId;
    }

    static {
        accounts();
        devices();
        History.routes();
        Sport.routes();
        Content.routes();
        thirdParties();
        ROUTES.put("/debug/ping", r -> new Raw(200, "text/plain", "backend".getBytes(StandardCharsets.UTF_8)));
        ROUTES.put("/debug/lastCode", r -> ok(LAST_CODE.get(r.need("to"))));
    }

    // ---------------------------------------------------------------- server

    /** Starts the server once per process; a port already held by this server counts as started. */
    public static synchronized void start() throws IOException {
        if (http != null || runningElsewhere) return;
        SSLContext tls = tls();
        try {
            http = HttpServer.create(new InetSocketAddress(80), 64);
            https = HttpsServer.create(new InetSocketAddress(443), 64);
        } catch (BindException e) {
            if (http != null) http.stop(0);
            http = null;
            if (!"backend".equals(fetch("/debug/ping"))) throw e;
            runningElsewhere = true;
            return;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", BackendServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
        }
        http = null;
        https = null;
        runningElsewhere = false;
    }

    /** The last verification code sent to a phone number or an email address, or null. */
    public static String lastCode(String to) throws IOException {
        if (http != null) {
            synchronized (LOCK) {
                return LAST_CODE.get(to);
            }
        }
        JsonObject o = GSON.fromJson(fetch("/debug/lastCode?to=" + URLEncoder.encode(to, "UTF-8")), JsonObject.class);
        return o.has("data") ? o.get("data").getAsString() : null;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        start();
        System.out.println("Backend stand-in on ports 80 and 443 for: " + String.join(" ", HOSTS));
        System.out.println("Trust store: target/backend/truststore.p12 (password changeit)");
        // The server threads are daemons: keep the JVM alive.
        Thread.currentThread().join();
    }

    private static String fetch(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), 80, path).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The server key (made once by keytool, with every host as a SAN entry) and the trust store
     * holding its certificate, both in target/backend/.
     */
    private static SSLContext tls() throws IOException {
        try {
            Path dir = Paths.get("target", "backend");
            Files.createDirectories(dir);
            Path key = dir.resolve("server.p12"), trust = dir.resolve("truststore.p12");
            char[] pw = "changeit".toCharArray();
            if (!Files.exists(key)) {
                StringBuilder san = new StringBuilder("SAN=");
                for (String h : HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
                Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=backend", "-ext", san.toString(), "-keystore", key.toString(),
                        "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit")
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (p.waitFor() != 0) throw new IOException("keytool failed");
                Files.deleteIfExists(trust);
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(key)) {
                ks.load(in, pw);
            }
            if (!Files.exists(trust)) {
                KeyStore ts = KeyStore.getInstance("PKCS12");
                ts.load(null, null);
                ts.setCertificateEntry("backend", ks.getCertificate("backend"));
                try (OutputStream out = Files.newOutputStream(trust)) {
                    ts.store(out, pw);
                }
            }
            // A JVM whose default TLS was set up before the trust store existed (a fresh clone) trusts it now
            KeyStore ts = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(trust)) {
                ts.load(in, pw);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ts);
            SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
            client.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(client);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = parse(ex);
            synchronized (LOCK) {
                out = dispatch(r);
            }
        } catch (Fail f) {
            out = result(f.code, f.getMessage(), null);
        } catch (Exception e) {
            out = result(BAD_PARAM, String.valueOf(e), null);
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    private static Object dispatch(Req r) throws Exception {
        Handler h = ROUTES.get(r.path);
        if (h != null) return h.handle(r);
        if (r.path.matches("(/v\\d+(\\.\\d+)?)?/me")) return facebookMe(r);
        Raw file = Content.file(r);
        return file != null ? file : new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && m.find()) {
            multipart(body, m.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start), head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            String name = attr(headers, "name"), file = attr(headers, "filename");
            if (name != null && file != null) {
                r.files.put(name, content);
                r.fileNames.put(name, file);
            } else if (name != null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String name) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return result(0, "success", data);
    }

    /** A JSON object from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    static int avg(List<Integer> v) {
        double s = 0;
        for (int x : v) s += x;
        return v.isEmpty() ? 0 : (int) Math.round(s / v.size());
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The signed-in account of the request's token, or code -3. */
    static Account auth(Req r) {
        Integer id = r.s("token") == null ? null : TOKENS.get(r.s("token"));
        if (id == null || !ACCOUNTS.containsKey(id)) throw new Fail(TOKEN, "token expired");
        return ACCOUNTS.get(id);
    }

    // ---------------------------------------------------------------- accounts

    /** The User JSON: the account, the token of this sign-in and the age from the birthday. */
    static JsonObject user(Account a, String token) {
        JsonObject o = GSON.toJsonTree(a).getAsJsonObject();
        o.addProperty("token", token);
        int age = 0;
        try {
            if (a.birthday != null) age = Period.between(LocalDate.parse(a.birthday), LocalDate.now()).getYears();
        } catch (RuntimeException ignored) {
            // an unparsable birthday gives age 0
        }
        o.addProperty("age", age);
        return o;
    }

    static JsonObject signIn(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, a.id);
        return user(a, token);
    }

    private static Account find(String phone, String email) {
        for (Account a : ACCOUNTS.values()) {
            if (phone != null && phone.equals(a.phone) || email != null && email.equalsIgnoreCase(a.email)) return a;
        }
        return null;
    }

    /** Records the code an SMS or mail would carry. */
    private static Object sendCode(String purpose, String to, boolean mustExist, boolean isEmail) {
        Account a = isEmail ? find(null, to) : find(to, null);
        if (mustExist && a == null) throw new Fail(NO_ACCOUNT, "no such account");
        if (!mustExist && a != null) throw new Fail(ACCOUNT_EXISTS, "account exists");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(purpose + ":" + to.toLowerCase(), new Object[]{code, System.currentTimeMillis()});
        LAST_CODE.put(to, code);
        return ok(null);
    }

    /** A code is good for 10 minutes and for one use. */
    private static void checkCode(String purpose, String to, String code) {
        Object[] c = CODES.get(purpose + ":" + to.toLowerCase());
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - (long) c[1] > 600_000)
            throw new Fail(WRONG_CODE, "wrong verification code");
        CODES.remove(purpose + ":" + to.toLowerCase());
    }

    private static Object signUp(Req r, boolean byEmail) {
        String to = r.need(byEmail ? "email" : "phone"), password = r.need("password");
        checkCode("signUp", to, r.need("code"));
        if ((byEmail ? find(null, to) : find(to, null)) != null) throw new Fail(ACCOUNT_EXISTS, "account exists");
        Account a = newAccount();
        if (byEmail) a.email = to;
        else a.phone = to;
        a.password = password.toLowerCase();
        a.nickname = byEmail ? to.substring(0, Math.max(1, to.indexOf('@'))) : to;
        a.timeZone = r.s("timeZone");
        return ok(signIn(a));
    }

    private static Object signInBy(Req r, boolean byEmail) {
        String to = r.need(byEmail ? "email" : "phone");
        Account a = byEmail ? find(null, to) : find(to, null);
        if (a == null) throw new Fail(NO_ACCOUNT, "no such account");
        if (a.password == null || !a.password.equalsIgnoreCase(r.need("password")))
            throw new Fail(WRONG_PASSWORD, "wrong password");
        if (r.s("timeZone") != null) a.timeZone = r.s("timeZone");
        return ok(signIn(a));
    }

    private static Object resetPassword(Req r, boolean byEmail) {
        String to = r.need(byEmail ? "email" : "phone"), password = r.need("password");
        checkCode("reset", to, r.need("code"));
        Account a = byEmail ? find(null, to) : find(to, null);
        if (a == null) throw new Fail(NO_ACCOUNT, "no such account");
        a.password = password.toLowerCase();
        return ok(null);
    }

    private static Account newAccount() {
        Account a = new Account();
        a.id = nextId++;
        ACCOUNTS.put(a.id, a);
        return a;
    }

    private static void accounts() {
        ROUTES.put("/api/v1/sms/sendSignUpCode", r -> sendCode("signUp", r.need("phone"), false, false));
        ROUTES.put("/api/v1/email/sendSignUpCode", r -> sendCode("signUp", r.need("email"), false, true));
        ROUTES.put("/api/v1/sms/sendResetPasswordCode", r -> sendCode("reset", r.need("phone"), true, false));
        ROUTES.put("/api/v1/email/sendResetPasswordCode", r -> sendCode("reset", r.need("email"), true, true));
        ROUTES.put("/api/v1/user/signUpByPhone", r -> signUp(r, false));
        ROUTES.put("/api/v1/user/signUpByEmail", r -> signUp(r, true));
        ROUTES.put("/api/v1/user/signInByPhone", r -> signInBy(r, false));
        ROUTES.put("/api/v1/user/signInByEmail", r -> signInBy(r, true));
        ROUTES.put("/api/v1/user/resetPasswordByPhone", r -> resetPassword(r, false));
        ROUTES.put("/api/v1/user/resetPasswordByEmail", r -> resetPassword(r, true));
        // type 100 Facebook, 10 WeChat: the account of that id, made on its first sign-in
        ROUTES.put("/api/v1/user/thirdPartySignIn", r -> {
            String key = r.need("type") + ":" + r.need("accountId");
            Account a = null;
            for (Account x : ACCOUNTS.values()) if (key.equals(x.thirdParty)) a = x;
            if (a == null) {
                a = newAccount();
                a.thirdParty = key;
                a.nickname = r.s("nickname");
                a.avatarUrl = r.s("avatarUrl");
                a.sex = r.i("sex", 0);
                a.country = r.s("country");
                a.province = r.s("province");
                a.city = r.s("city");
            }
            if (r.s("timeZone") != null) a.timeZone = r.s("timeZone");
            return ok(signIn(a));
        });
        ROUTES.put("/api/v1/user/logout", r -> {
            auth(r);
            TOKENS.remove(r.s("token"));
            return ok(null);
        });
        ROUTES.put("/api/v1/user/updateUserInfo", r -> {
            Account a = auth(r);
            if (r.s("nickname") != null) a.nickname = r.s("nickname");
            if (r.s("sex") != null) a.sex = r.i("sex", 0);
            if (r.s("birthday") != null) a.birthday = r.s("birthday");
            if (r.s("height") != null) a.height = (float) r.d("height", 0);
            if (r.s("weight") != null) {
                a.weight = (float) r.d("weight", 0);
                a.weightUpdateTime = now();
            }
            if (r.s("target") != null) a.target = r.i("target", 8000);
            if (r.s("unit") != null) a.unit = r.i("unit", 0);
            if (r.s("targetSleepDuration") != null) a.targetSleepDuration = (float) r.d("targetSleepDuration", 0);
            if (r.s("targetBedtime") != null) a.targetBedtime = r.s("targetBedtime");
            a.initInfo = true;
            return ok(user(a, r.s("token")));
        });
        ROUTES.put("/api/v1/user/updateAvatar", r -> {
            Account a = auth(r);
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) throw new Fail(BAD_PARAM, "missing file");
            String name = r.fileNames.get("file"), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
            String path = "/files/avatar/" + a.id + "-" + UUID.randomUUID().toString().substring(0, 8) + ext.toLowerCase();
            Content.UPLOADS.put(path, file);
            a.avatarUrl = FILES + path;
            return ok(user(a, r.s("token")));
        });
        ROUTES.put("/api/v1/user/updateTargetWeight", r -> {
            Account a = auth(r);
            a.targetWeight = (float) Double.parseDouble(r.need("weight"));
            return ok(user(a, r.s("token")));
        });
        ROUTES.put("/api/v1/weight/addWeight", r -> {
            Account a = auth(r);
            float w = (float) Double.parseDouble(r.need("weight"));
            String time = r.date("date") + " " + LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
            WEIGHTS.put((long) nextId++, new Object[]{a.id, time, w});
            a.weight = w;
            a.weightUpdateTime = time;
            return ok(user(a, r.s("token")));
        });
        ROUTES.put("/api/v1/weight/getWeights", r -> {
            Account a = auth(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Long, Object[]> e : WEIGHTS.entrySet()) {
                if (!e.getValue()[0].equals(a.id)) continue;
                float w = (float) e.getValue()[2];
                list.add(map("id", e.getKey(), "time", e.getValue()[1], "weight", w, "somatotype", somatotype(w, a.height)));
            }
            // oldest first: the app's chart draws the last one as the latest
            list.sort((x, y) -> ((String) x.get("time")).compareTo((String) y.get("time")));
            return ok(list);
        });
        ROUTES.put("/api/v1/weight/deleteWeight", r -> {
            Account a = auth(r);
            Object[] w = WEIGHTS.get((long) r.d("id", -1));
            if (w == null || !w[0].equals(a.id)) throw new Fail(NOT_FOUND, "no such weight");
            WEIGHTS.remove((long) r.d("id", -1));
            return ok(null);
        });
    }

    /** The app's WeightUtil rule: BMI (kg / m², one decimal) in five bands; height 0 counts as 50 cm. */
    private static int somatotype(float weight, float height) {
        float h = (height == 0 ? 50f : height) / 100;
        float bmi = (float) Math.round(weight / (h * h) * 10) / 10;
        return bmi < 18.5f ? 0 : bmi < 22.9f ? 1 : bmi <= 26.9f ? 2 : bmi <= 29.9f ? 3 : 4;
    }

    // ---------------------------------------------------------------- devices

    static Device device(Account a, int id) {
        Device d = DEVICES.get(id);
        if (d == null || d.userId != a.id) throw new Fail(DEVICE_NOT_BOUND, "device not bound");
        return d;
    }

    /** One enabled device per user. */
    private static void enable(Device d) {
        for (Device x : DEVICES.values()) if (x.userId == d.userId) x.enable = x == d;
    }

    private static void devices() {
        ROUTES.put("/api/v2/device/getDevices", r -> {
            Account a = auth(r);
            List<Device> list = new ArrayList<>();
            for (Device d : DEVICES.values()) if (d.userId == a.id) list.add(d);
            return ok(list);
        });
        // address = the watch's MAC, type 1 N02, 3 C7S, 7 C15, 8 C16
        ROUTES.put("/api/v2/device/bind", r -> {
            Account a = auth(r);
            String address = r.need("address").toUpperCase();
            int type = r.i("type", 0);
            if (!address.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}") || !Arrays.asList(1, 3, 7, 8).contains(type))
                throw new Fail(INVALID_DEVICE_ID, "invalid device");
            Device d = null;
            for (Device x : DEVICES.values()) if (x.address.equals(address)) d = x;
            if (d != null && d.userId != a.id) throw new Fail(DEVICE_IS_ALREADY_BOUND, "device is already bound");
            if (d == null) {
                d = new Device();
                d.id = d.deviceId = nextId++;
                d.userId = a.id;
                d.address = address;
                d.type = type;
                d.imgUrl = FILES + "/img/device/" + type + ".png";
                DEVICES.put(d.id, d);
            }
            String[] names = {"", "N02", "", "C7S", "", "", "", "C15", "C16"};
            d.name = r.s("name") != null ? r.s("name") : names[type];
            enable(d);
            return ok(d);
        });
        ROUTES.put("/api/v2/device/enable", r -> {
            enable(device(auth(r), r.i("id", -1)));
            return ok(null);
        });
        ROUTES.put("/api/v2/device/unbind", r -> {
            Device d = device(auth(r), r.i("deviceId", -1));
            DEVICES.remove(d.id);
            return ok(d);
        });
        ROUTES.put("/api/v2/device/updateDeviceInfo", r -> {
            Device d = device(auth(r), r.i(r.s("deviceId") != null ? "deviceId" : "id", -1));
            if (r.s("name") != null) d.name = r.s("name");
            if (r.s("version") != null) d.version = r.s("version");
            return ok(d);
        });
    }

    // ---------------------------------------------------------------- other companies' services

    /** A stable number of n digits from a string, for the ids the stand-ins hand out. */
    static String digits(String s, int n) {
        StringBuilder b = new StringBuilder();
        long h = s.hashCode();
        while (b.length() < n) {
            h = h * 6364136223846793005L + 1442695040888963407L;
            b.append((h >>> 33) % 10);
        }
        return b.toString();
    }

    /** Graph API /me: the profile behind the access token (made on first use). */
    private static Object facebookMe(Req r) {
        String token = r.s("access_token");
        if (token == null) {
            return new Raw(400, "application/json", "{\"error\":{\"message\":\"An active access token must be used\",\"type\":\"OAuthException\",\"code\":2500}}".getBytes(StandardCharsets.UTF_8));
        }
        // This stub gives any access_token a profile, built from the token's hash and kept for
        // later calls, and returns id, name, gender and picture whatever the fields parameter asks
        // for. The Graph API instead rejects an unknown or expired token with an OAuthException
        // and returns only id and name unless fields requests more.
        return FB_TOKENS.computeIfAbsent(token, t -> {
            String id = "10" + digits(t, 13);
            JsonObject data = GSON.toJsonTree(map("url", FILES + "/img/facebook/" + id + ".png", "width", 100, "height", 100, "is_silhouette", false)).getAsJsonObject();
            JsonObject o = GSON.toJsonTree(map("id", id, "name", "Facebook user " + id.substring(11), "gender", id.hashCode() % 2 == 0 ? "male" : "female")).getAsJsonObject();
            o.add("picture", GSON.toJsonTree(map("data", data)));
            return o;
        });
    }

    private static void thirdParties() {
        // WeChat OAuth: code -> access token and openid; the openid's profile
        ROUTES.put("/sns/oauth2/access_token", r -> {
            // Only grant_type, appid and code are checked. Here the secret is ignored, and any
            // code, even one used before, yields a fresh token. WeChat checks the secret and
            // accepts each code only once.
            if (!"authorization_code".equals(r.s("grant_type")) || r.s("appid") == null || r.s("code") == null)
                return map("errcode", 40029, "errmsg", "invalid code");
            // The openid is derived from appid plus code, so every new code looks like a new user
            // here. WeChat returns the same openid for one user and app whatever the code.
            String openid = "o" + digits(r.s("appid") + r.s("code"), 20), token = UUID.randomUUID().toString().replace("-", "");
            JsonObject o = GSON.toJsonTree(map("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
                    "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + digits(openid, 20))).getAsJsonObject();
            WX_TOKENS.put(token, o);
            return o;
        });
        ROUTES.put("/sns/userinfo", r -> {
            JsonObject t = r.s("access_token") == null ? null : WX_TOKENS.get(r.s("access_token"));
            if (t == null || !t.get("openid").getAsString().equals(r.s("openid")))
                return map("errcode", 40001, "errmsg", "invalid credential");
            String openid = t.get("openid").getAsString();
            return map("openid", openid, "nickname", "WeChat user " + openid.substring(17), "sex", openid.hashCode() % 2 == 0 ? 1 : 2,
                    "province", "Guangdong", "city", "Shenzhen", "country", "CN", "headimgurl", FILES + "/img/wechat/" + openid + ".png",
                    "privilege", new ArrayList<>(), "unionid", t.get("unionid").getAsString());
        });
        // Baidu reverse geocoding: the nearest city of a small table
        ROUTES.put("/reverse_geocoding/v3/", r -> {
            // This stub reads no ak key and answers with the nearest of fifteen fixed cities, with
            // empty district and street. Baidu's service requires an ak and resolves the actual
            // address at the location.
            String[] ll = r.need("location").split(",");
            double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
            Object[][] cities = {
                    {"中国", "北京市", 39.90, 116.41, "CHN", 0}, {"中国", "上海市", 31.23, 121.47, "CHN", 0},
                    {"中国", "广州市", 23.13, 113.26, "CHN", 0}, {"中国", "深圳市", 22.54, 114.06, "CHN", 0},
                    {"中国", "成都市", 30.57, 104.07, "CHN", 0}, {"日本", "东京都", 35.68, 139.69, "JPN", 5},
                    {"韩国", "首尔特别市", 37.57, 126.98, "KOR", 7}, {"新加坡", "新加坡", 1.35, 103.82, "SGP", 23},
                    {"英国", "伦敦", 51.51, -0.13, "GBR", 60}, {"法国", "巴黎", 48.86, 2.35, "FRA", 57},
                    {"德国", "柏林", 52.52, 13.40, "DEU", 61}, {"美国", "纽约", 40.71, -74.01, "USA", 100},
                    {"美国", "旧金山", 37.77, -122.42, "USA", 100}, {"巴西", "圣保罗", -23.55, -46.63, "BRA", 130},
                    {"澳大利亚", "悉尼", -33.87, 151.21, "AUS", 180}};
            Object[] best = cities[0];
            double bestD = Double.MAX_VALUE;
            for (Object[] c : cities) {
                double dLat = lat - (double) c[2], dLng = (lng - (double) c[3]) * Math.cos(Math.toRadians(lat));
                if (dLat * dLat + dLng * dLng < bestD) {
                    bestD = dLat * dLat + dLng * dLng;
                    best = c;
                }
            }
            return map("status", 0, "result", map("location", map("lng", lng, "lat", lat),
                    "formatted_address", best[0] + "" + best[1],
                    "addressComponent", map("country", best[0], "country_code", best[5], "country_code_iso", best[4],
                            "province", best[1], "city", best[1], "district", "", "street", "")));
        });
    }
}
