/*
 * Stand-in for the app's own servers (the account API, the content API, search and analytics),
 * which can't be had here. Not the real servers: a small replacement that keeps its state in
 * memory and does the work of each endpoint the app calls (../shared/server-spec.md), serving
 * the content of stubs/server/resources/seed.json and the fixed data of the app's own asset
 * src/main/assets/fixed_application_data.json. It binds 127.0.0.1 only, on the port of the
 * Remote Config stand-in's base_address (or a free port, which it then writes there), in the
 * JVM of whoever starts it. Codes and new passwords go to an outbox that is printed and readable
 * in-process.
 */
package stubs;

import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** An SMS or mail the server sent: a verification code or a new password. */
    public static class Message {
        public final String to, kind, text;

        Message(String to, String kind, String text) {
            this.to = to;
            this.kind = kind;
            this.text = text;
        }

        @Override
        public String toString() {
            return kind + " to " + to + ": " + text;
        }
    }

    private static final String[] ADDRESS_KEYS = {"base_address", "content_base_address", "analytics_base_address"};
    private static ApiServer instance;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer http;
    private ExecutorService executor;
    private JsonObject seed;
    private JsonObject fixed;
    private final Map<Long, JsonObject> items = new LinkedHashMap<>();
    private final Map<Long, JsonObject> tabs = new LinkedHashMap<>();

    // State, all in memory.
    private final Map<Long, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<Long, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<Long, String> verifyCodes = new ConcurrentHashMap<>();
    private final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> likes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final Map<String, Long> analyticsIds = new ConcurrentHashMap<>();
    private long nextUserId = 1, nextAnalyticsId = 1;
    public final List<Message> outbox = new CopyOnWriteArrayList<>();
    public final List<JsonObject> analyticsLog = new CopyOnWriteArrayList<>();

    /** Starts the server once per JVM (class loader) and returns it. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            instance = new ApiServer();
            instance.listen();
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private ApiServer() {
        reset();
    }

    /** Forgets all state and loads the seed again, with its demo users. */
    public synchronized void reset() {
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            fixed = new JsonParser().parse(new String(Files.readAllBytes(
                    Paths.get("src/main/assets/fixed_application_data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed", e);
        }
        items.clear();
        tabs.clear();
        for (JsonElement e : seed.getAsJsonArray("items")) items.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("tabs")) tabs.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (Map<?, ?> m : new Map<?, ?>[]{users, passwords, accessTokens, refreshTokens, sessions, verifyCodes, resetCodes, likes, devices, analyticsIds})
            m.clear();
        outbox.clear();
        analyticsLog.clear();
        nextUserId = 1;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            if (u.has("lastPeriodDaysAgo")) {
                String lmp = daysAgo(u.remove("lastPeriodDaysAgo").getAsInt());
                u.addProperty("lastPeriod", lmp);
                JsonArray periods = new JsonArray();
                periods.add(lmp);
                u.add("periods", periods);
                if (u.has("prePregnancyWeight")) {
                    JsonObject w = new JsonObject();
                    w.addProperty("date", lmp);
                    w.add("weight", u.get("prePregnancyWeight"));
                    JsonArray weights = new JsonArray();
                    weights.add(w);
                    u.add("weights", weights);
                }
            }
            addUser(u, u.remove("pass").getAsString());
        }
    }

    /** Persian date, as the app writes it, of the day the given number of days ago. */
    public static String daysAgo(int days) {
        PersianCalendar day = new PersianCalendar();
        day.add(Calendar.DAY_OF_YEAR, -days);
        return day.toString();
    }

    /** The user that the seed or a registration stored under a phone or mail. */
    public JsonObject user(String username) {
        Long id = findUser(username);
        return id == null ? null : users.get(id);
    }

    /** The last message sent to a phone or mail, or null. */
    public Message lastMessageTo(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--)
            if (outbox.get(i).to.equalsIgnoreCase(to)) return outbox.get(i);
        return null;
    }

    private void listen() {
        int port = 0;
        try {
            port = URI.create(FirebaseRemoteConfig.getInstance().getString("base_address")).getPort();
        } catch (IllegalArgumentException ignored) {
        }
        try {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", Math.max(port, 0)), 0);
            } catch (BindException taken) {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String key : ADDRESS_KEYS)
            FirebaseRemoteConfig.getInstance().setString(key, "http://127.0.0.1:" + port() + "/");
        executor = Executors.newFixedThreadPool(16);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("Stand-in API server on http://127.0.0.1:" + port() + "/");
    }

    // ---------------------------------------------------------------- plumbing

    private static class Req {
        String method, path, body;
        Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        Matcher match;
        Long userId;

        String q(String key) {
            return query.get(key);
        }
    }

    private static class Resp {
        final int code;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new HashMap<>();

        Resp(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    private interface Handler {
        Resp handle(Req req) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    {
        routes.add(new Route("POST", "/oauth2/Token", this::token));
        routes.add(new Route("POST", "/security/profile/login", this::websiteLogin));
        routes.add(new Route("POST", "/api/account/register", this::register));
        routes.add(new Route("POST", "/api/account/exists", r -> findUser(r.q("mail")) != null ? json(200, "exists") : err(404, "user not exists")));
        routes.add(new Route("POST", "/api/account/forgotpassword", this::forgotPassword));
        routes.add(new Route("POST", "/api/account/verifyforgot", this::verifyForgot));
        routes.add(new Route("POST", "/api/account/update", this::update));
        routes.add(new Route("POST", "/api/account/verify", this::verify));
        routes.add(new Route("POST", "/api/account/resend", this::resend));
        routes.add(new Route("GET", "/api/account/info", r -> r.userId == null ? unauthorized() : json(200, publicUser(r.userId))));
        routes.add(new Route("GET", "/api/account/tips", this::tips));
        routes.add(new Route("POST", "/api/device/add", this::addDevice));
        routes.add(new Route("POST", "/api/device/remove/(.+)", r -> {
            devices.remove(r.match.group(1));
            return new Resp(204, new byte[0], null);
        }));
        routes.add(new Route("GET", "/api/constants/get", r -> "padidar".equals(r.q("secret")) ? json(200, seed.get("constants")) : err(403, "bad secret")));
        routes.add(new Route("GET", "/api/content/fixed", r -> json(200, fixed)));
        routes.add(new Route("GET", "/provinces", r -> json(200, seed.get("provinces"))));
        routes.add(new Route("GET", "/cities", this::cities));
        routes.add(new Route("GET", "/api/content/pregnant/overview/(\\d+)", this::pregnantOverview));
        routes.add(new Route("GET", "/api/content/(ttc|none)/overview/(\\d+)", this::ttcOverview));
        routes.add(new Route("GET", "/api/content/videos", this::videos));
        routes.add(new Route("GET", "/api/madarsho/data/empty", this::emptyTabs));
        routes.add(new Route("GET", "/api/madarsho/data", r -> json(200, tabsJson(parseLong(r.q("wantedTabId"))))));
        routes.add(new Route("GET", "/api/madarsho/data/categoryfromtab", this::categoryFromTab));
        routes.add(new Route("GET", "/api/madarsho/data/category", this::category));
        routes.add(new Route("GET", "/api/madarsho/data/getAuthor/(\\d+)", this::author));
        routes.add(new Route("GET", "/api/madarsho/data/getAuthorWorks/(\\d+)", this::authorWorks));
        routes.add(new Route("POST", "/api/madarsho/data/fromid", this::fromIds));
        routes.add(new Route("POST", "/api/madarsho/data/fromtitle", this::fromTitles));
        routes.add(new Route("POST", "/api/like", r -> {
            likes.computeIfAbsent(r.q("firebaseToken"), k -> Collections.synchronizedSet(new LinkedHashSet<>())).add(parseLong(r.q("contentId")));
            return json(200, true);
        }));
        routes.add(new Route("POST", "/api/like/unlike", r -> {
            Set<Long> liked = likes.get(r.q("firebaseToken"));
            if (liked != null) liked.remove(parseLong(r.q("contentId")));
            return json(200, true);
        }));
        routes.add(new Route("POST", "/api/like/hasliked", r -> {
            Set<Long> liked = likes.get(r.q("firebaseToken"));
            return liked != null && liked.contains(parseLong(r.q("contentId"))) ? json(200, true) : err(404, "not liked");
        }));
        routes.add(new Route("GET", "/api/like/getliked", this::liked));
        routes.add(new Route("GET", "/api/site/search", this::search));
        routes.add(new Route("POST", "/api/analytics/log", this::analytics));
        routes.add(new Route("GET", "/node/(\\d+)", this::page));
        routes.add(new Route("GET", ".*\\.(jpg|png)", r -> new Resp(200, PLACEHOLDER_PNG, "image/png")));
    }

    /** A grey square, as a PNG, for every image the content names. */
    private static final byte[] PLACEHOLDER_PNG = placeholderPng();

    private static byte[] placeholderPng() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) image.setRGB(x, y, 0xB0BEC5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Resp resp;
        try {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            req.path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            parseForm(exchange.getRequestURI().getRawQuery(), req.query);
            req.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("form-urlencoded")) parseForm(req.body, req.form);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // The token lookup and the handler both run while holding the server's lock. Requests
            // are therefore handled one at a time, even though the executor has sixteen threads.
            synchronized (this) { // a reset between the token's lookup and its route would act on the new state
                if (auth != null && auth.startsWith("Bearer ")) req.userId = accessTokens.get(auth.substring(7).trim());
                resp = route(req);
            }
        } catch (Exception e) {
            resp = err(500, String.valueOf(e));
        }
        if (Boolean.getBoolean("stubs.log"))
            System.out.println("[server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + resp.code);
        if (resp.type != null) exchange.getResponseHeaders().set("Content-Type", resp.type);
        for (Map.Entry<String, String> h : resp.headers.entrySet()) exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        exchange.sendResponseHeaders(resp.code, resp.code == 204 || resp.body.length == 0 ? -1 : resp.body.length);
        if (resp.code != 204 && resp.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(resp.body);
            }
        }
        exchange.close();
    }

    private Resp route(Req req) throws Exception {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (route.method.equals(req.method) && m.matches()) {
                req.match = m;
                return route.handler.handle(req);
            }
        }
        return err(404, "no route " + req.method + " " + req.path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private Resp json(int code, Object body) {
        String text = body instanceof JsonElement ? body.toString() : gson.toJson(body);
        return new Resp(code, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private Resp err(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("statusCode", code);
        return json(code, o);
    }

    private Resp unauthorized() {
        return err(401, "Authorization has been denied for this request.");
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String newCode() {
        // Verification and reset codes are four random digits from java.util.Random, zero-padded;
        // for example 7 becomes "0007". Each new code replaces the previous one for the same user
        // or phone.
        return String.format(Locale.ROOT, "%04d", random.nextInt(10000));
    }

    private void send(String to, String kind, String text) {
        Message message = new Message(to, kind, text);
        outbox.add(message);
        System.out.println("[outbox] " + message);
    }

    // ---------------------------------------------------------------- account

    /** Phones as 09xxxxxxxxx (from 9…, 0098… or +98…), mails in lower case. */
    public static String normUser(String username) {
        if (username == null) return null;
        String u = username.trim();
        if (u.contains("@")) return u.toLowerCase();
        if (u.startsWith("+98")) u = "0" + u.substring(3);
        else if (u.startsWith("0098")) u = "0" + u.substring(4);
        else if (u.startsWith("9")) u = "0" + u;
        return u;
    }

    private Long findUser(String username) {
        String key = normUser(username);
        if (key == null || key.isEmpty()) return null;
        for (Map.Entry<Long, JsonObject> e : users.entrySet()) {
            JsonObject u = e.getValue();
            if (key.equals(normUser(str(u, "phone"))) || key.equals(normUser(str(u, "mail")))) return e.getKey();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private long addUser(JsonObject u, String password) {
        long id = nextUserId++;
        u.addProperty("id", id);
        for (String list : new String[]{"periods", "weights", "symptoms", "prenatalCares"})
            if (!u.has(list) || u.get(list).isJsonNull()) u.add(list, new JsonArray());
        users.put(id, u);
        passwords.put(id, password);
        return id;
    }

    private JsonObject publicUser(long id) {
        JsonObject u = users.get(id).deepCopy();
        u.remove("pass");
        u.remove("defaultCacheTime");
        if (!u.has("isVerified")) u.addProperty("isVerified", 1);
        // Every account has a cycle length; 28 days until the user gives one.
        if (!u.has("cycle") || u.get("cycle").isJsonNull()) u.addProperty("cycle", 28);
        return u;
    }

    private Long checkCredentials(String username, String password) {
        Long id = findUser(username);
        return id != null && password != null && password.equals(passwords.get(id)) ? id : null;
    }

    private Resp token(Req req) {
        Long id;
        if ("refresh_token".equals(req.form.get("grant_type"))) id = refreshTokens.get(String.valueOf(req.form.get("refresh_token")));
        else id = checkCredentials(req.form.get("username"), req.form.get("password"));
        if (id == null) {
            JsonObject o = new JsonObject();
            o.addProperty("error", "invalid_grant");
            o.addProperty("message", "The user name or password is incorrect.");
            return json(400, o);
        }
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, id);
        refreshTokens.put(refresh, id);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", "1209599");
        o.addProperty("token_type", "bearer");
        return json(200, o);
    }

    private Resp websiteLogin(Req req) {
        JsonObject body = new JsonParser().parse(req.body).getAsJsonObject();
        Long id = checkCredentials(str(body, "name"), str(body, "pass"));
        if (id == null) return err(401, "wrong username or password");
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, id);
        Resp resp = json(200, new JsonObject());
        resp.headers.put("Set-Cookie", "MadarshoSession=" + session + "; Path=/");
        return resp;
    }

    private Resp register(Req req) {
        if (!"padidar".equals(req.q("secret"))) return err(403, "bad secret");
        JsonObject u = new JsonParser().parse(req.body).getAsJsonObject();
        String phone = str(u, "phone"), mail = str(u, "mail"), pass = str(u, "pass");
        if (phone == null && mail == null) return err(400, "Not all required fields sended");
        if (phone != null) {
            phone = normUser(phone);
            if (!phone.matches("09\\d{9}")) return err(400, phone + " is not a valid mobile pattern.");
            u.addProperty("phone", phone);
        }
        if (mail != null) u.addProperty("mail", normUser(mail));
        if (findUser(phone != null ? phone : mail) != null)
            return err(400, phone != null ? "شماره موبایل تکراری است" : "ایمیل تکراری است");
        if (pass == null || pass.length() < 6) return err(400, "Password must be at least 6 characters.");
        if (!u.has("status") || u.get("status").getAsInt() < 1 || u.get("status").getAsInt() > 4 || !u.has("lastPeriod") || !u.has("height"))
            return err(400, "Not all required fields sended");
        for (String ignored : new String[]{"id", "isVerified", "defaultCacheTime", "pass"}) u.remove(ignored);
        u.addProperty("isVerified", phone != null ? 0 : 1);
        long id = addUser(u, pass);
        if (phone != null) {
            String code = newCode();
            verifyCodes.put(id, code);
            send(phone, "verification code", code);
        }
        return json(200, id);
    }

    private Resp verify(Req req) {
        if (req.userId == null) return unauthorized();
        String code = verifyCodes.get(req.userId);
        if (code == null || !code.equals(req.q("code"))) {
            JsonArray body = new JsonArray();
            body.add("کد وارد شده صحیح نیست.");
            return json(400, body);
        }
        verifyCodes.remove(req.userId);
        users.get(req.userId).addProperty("isVerified", 1);
        return json(200, true);
    }

    private Resp resend(Req req) {
        if (req.userId == null) return unauthorized();
        JsonObject u = users.get(req.userId);
        if (u.has("isVerified") && u.get("isVerified").getAsInt() != 0) return err(400, "حساب شما قبلا تایید شده است.");
        String code = newCode();
        verifyCodes.put(req.userId, code);
        send(str(u, "phone"), "verification code", code);
        return json(200, true);
    }

    private Resp forgotPassword(Req req) {
        if (req.q("mail") != null) {
            Long id = findUser(req.q("mail"));
            if (id == null) return err(404, "user not exists");
            // A mail request replaces the password at once with six random digits and sends it. A
            // phone request only stores and sends a reset code, and /api/account/verifyforgot
            // later replaces the password.
            String password = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            passwords.put(id, password);
            send(normUser(req.q("mail")), "new password", password);
            JsonArray body = new JsonArray();
            body.add("کلمه عبور جدید به ایمیل شما ارسال شد");
            return json(200, body);
        }
        String phone = normUser(req.q("phone"));
        if (findUser(phone) == null) return err(404, "user not exists");
        String code = newCode();
        resetCodes.put(phone, code);
        send(phone, "reset code", code);
        return json(200, true);
    }

    private Resp verifyForgot(Req req) {
        String phone = normUser(req.q("phone"));
        String code = phone == null ? null : resetCodes.get(phone);
        Long id = findUser(phone);
        if (code == null || id == null || !code.equals(req.q("code"))) return err(400, "کد وارد شده صحیح نیست.");
        resetCodes.remove(phone);
        String password = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        passwords.put(id, password);
        send(phone, "new password", password);
        return json(200, true);
    }

    private Resp tips(Req req) {
        if (req.userId == null) return unauthorized();
        int status = users.get(req.userId).get("status").getAsInt();
        String group = status == 1 ? "pregnant" : status == 2 ? "ttc" : status == 3 ? "none" : "male";
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("tips"))
            if (group.equals(str(e.getAsJsonObject(), "group"))) {
                JsonObject tip = e.getAsJsonObject().deepCopy();
                tip.remove("group");
                out.add(tip);
            }
        return json(200, out);
    }

    private Resp addDevice(Req req) {
        JsonObject device = new JsonParser().parse(req.body).getAsJsonObject();
        if (req.userId != null) device.addProperty("userId", req.userId);
        devices.put(String.valueOf(str(device, "macAddress")), device);
        return new Resp(204, new byte[0], null);
    }

    /** The ids of the items liked under a token, in the order liked. */
    public List<Long> likedBy(String token) {
        Set<Long> liked = likes.getOrDefault(token, Collections.<Long>emptySet());
        synchronized (liked) {
            return new ArrayList<>(liked);
        }
    }

    /** The devices registered, by mac address. */
    public Map<String, JsonObject> devices() {
        return devices;
    }

    private Resp update(Req req) {
        if (req.userId == null) return unauthorized();
        JsonObject change = new JsonParser().parse(req.body).getAsJsonObject();
        JsonObject user = users.get(req.userId).deepCopy();
        JsonObject added = change.has("added") && change.get("added").isJsonObject() ? change.getAsJsonObject("added") : new JsonObject();
        JsonObject removed = change.has("removed") && change.get("removed").isJsonObject() ? change.getAsJsonObject("removed") : new JsonObject();
        String newPassword = null;
        for (Map.Entry<String, JsonElement> e : added.entrySet()) {
            String key = e.getKey();
            JsonElement value = e.getValue();
            switch (key) {
                case "id": case "isVerified": case "defaultCacheTime":
                    break;
                case "pass":
                    newPassword = value.getAsString();
                    if (newPassword.length() < 6) return err(400, "Password must be at least 6 characters.");
                    break;
                case "phone":
                    String phone = normUser(value.getAsString());
                    Long owner = findUser(phone);
                    if (owner != null && !owner.equals(req.userId)) return err(400, "شماره موبایل تکراری است");
                    user.addProperty("phone", phone);
                    break;
                case "periods":
                    for (JsonElement p : value.getAsJsonArray())
                        if (!user.getAsJsonArray("periods").contains(p)) user.getAsJsonArray("periods").add(p);
                    break;
                case "weights":
                    for (JsonElement w : value.getAsJsonArray()) {
                        removeBy(user.getAsJsonArray("weights"), "date", str(w.getAsJsonObject(), "date"));
                        user.getAsJsonArray("weights").add(w);
                    }
                    break;
                case "symptoms":
                    for (JsonElement s : value.getAsJsonArray()) addSymptom(user.getAsJsonArray("symptoms"), s.getAsJsonObject());
                    break;
                case "prenatalCares":
                    for (JsonElement c : value.getAsJsonArray())
                        if (!user.getAsJsonArray("prenatalCares").contains(c)) user.getAsJsonArray("prenatalCares").add(c);
                    break;
                default:
                    user.add(key, value);
            }
        }
        for (Map.Entry<String, JsonElement> e : removed.entrySet()) {
            JsonElement value = e.getValue();
            switch (e.getKey()) {
                case "periods":
                    for (JsonElement p : value.getAsJsonArray()) user.getAsJsonArray("periods").remove(p);
                    break;
                case "weights":
                    for (JsonElement w : value.getAsJsonArray()) removeBy(user.getAsJsonArray("weights"), "date", str(w.getAsJsonObject(), "date"));
                    break;
                case "symptoms":
                    for (JsonElement s : value.getAsJsonArray()) closeSymptom(user.getAsJsonArray("symptoms"), s.getAsJsonObject());
                    break;
                case "prenatalCares":
                    for (JsonElement c : value.getAsJsonArray()) user.getAsJsonArray("prenatalCares").remove(c);
                    break;
                case "cityId": case "provinceId":
                    user.add(e.getKey(), JsonNull.INSTANCE);
                    break;
                default:
            }
        }
        users.put(req.userId, user);
        if (newPassword != null) passwords.put(req.userId, newPassword);
        return json(200, true);
    }

    private static void removeBy(JsonArray array, String key, String value) {
        for (int i = array.size() - 1; i >= 0; i--)
            if (value != null && value.equals(str(array.get(i).getAsJsonObject(), key))) array.remove(i);
    }

    private static JsonObject symptomEntry(JsonArray symptoms, JsonElement symptomId) {
        for (JsonElement s : symptoms)
            if (s.getAsJsonObject().get("symptomId").equals(symptomId)) return s.getAsJsonObject();
        return null;
    }

    /** Adds the symptom, or appends its ranges that have no end yet. */
    private static void addSymptom(JsonArray symptoms, JsonObject sent) {
        JsonObject entry = symptomEntry(symptoms, sent.get("symptomId"));
        if (!sent.has("startEndDates") || sent.get("startEndDates").isJsonNull()) sent.add("startEndDates", new JsonArray());
        if (entry == null) {
            symptoms.add(sent);
            return;
        }
        for (JsonElement range : sent.getAsJsonArray("startEndDates"))
            if (!range.getAsJsonObject().has("end")) entry.getAsJsonArray("startEndDates").add(range);
    }

    /** Ends the first open range of the symptom on each sent end date. */
    private static void closeSymptom(JsonArray symptoms, JsonObject sent) {
        JsonObject entry = symptomEntry(symptoms, sent.get("symptomId"));
        if (entry == null) return;
        JsonArray ranges = entry.getAsJsonArray("startEndDates");
        for (JsonElement end : sent.getAsJsonArray("startEndDates")) {
            if (!end.getAsJsonObject().has("end")) continue;
            for (JsonElement range : ranges)
                if (range.getAsJsonObject().has("start") && !range.getAsJsonObject().has("end")) {
                    range.getAsJsonObject().add("end", end.getAsJsonObject().get("end"));
                    break;
                }
        }
        for (int i = ranges.size() - 1; i >= 0; i--)
            if (!ranges.get(i).getAsJsonObject().has("start")) ranges.remove(i);
    }

    // ---------------------------------------------------------------- app data

    private Resp cities(Req req) {
        JsonArray out = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("cities"))
            if (c.getAsJsonObject().get("pid").getAsLong() == parseLong(req.q("pid"))) out.add(c);
        return json(200, out);
    }

    private static int count(Req req) {
        long n = parseLong(req.q("contentCount"));
        return n > 0 ? (int) n : 20;
    }

    private JsonArray contents(JsonArray ids, int max) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids)
            if (out.size() < max && items.containsKey(id.getAsLong())) out.add(toContent(items.get(id.getAsLong())));
        return out;
    }

    private Resp pregnantOverview(Req req) {
        int week = Integer.parseInt(req.match.group(1));
        JsonObject chosen = null;
        for (JsonElement e : seed.getAsJsonArray("pregnantWeeks")) {
            JsonObject w = e.getAsJsonObject();
            int at = w.get("week").getAsInt();
            if (at <= week && (chosen == null || at > chosen.get("week").getAsInt())) chosen = w;
        }
        if (chosen == null) chosen = seed.getAsJsonArray("pregnantWeeks").get(0).getAsJsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("weekNumber", week);
        out.add("size", chosen.get("size"));
        out.add("embryoImage", chosen.get("embryoImage"));
        out.add("embryoImageThumbnail", chosen.get("embryoImageThumbnail"));
        out.add("featuredArticle", toContent(items.get(chosen.get("featuredArticleId").getAsLong())));
        out.add("articles", contents(chosen.getAsJsonArray("articleIds"), count(req)));
        out.add("symptomIds", chosen.get("symptomIds"));
        out.add("prenatalCareIds", chosen.get("prenatalCareIds"));
        return json(200, out);
    }

    private Resp ttcOverview(Req req) {
        JsonArray phases = seed.getAsJsonArray(req.match.group(1).equals("ttc") ? "ttcPhases" : "nonePhases");
        int phase = Integer.parseInt(req.match.group(2));
        JsonObject chosen = phases.get(0).getAsJsonObject();
        for (JsonElement e : phases)
            if (e.getAsJsonObject().get("phase").getAsInt() == phase) chosen = e.getAsJsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("phase", phase);
        out.add("articles", contents(chosen.getAsJsonArray("articleIds"), count(req)));
        out.add("symptomIds", chosen.get("symptomIds"));
        out.add("prenatalCareIds", chosen.get("prenatalCareIds"));
        return json(200, out);
    }

    private Resp videos(Req req) {
        boolean male = "1".equals(req.q("isMale")) || "true".equalsIgnoreCase(req.q("isMale"));
        JsonArray out = new JsonArray();
        for (JsonObject item : items.values())
            if (item.has("video") && (!male || (item.has("male") && item.get("male").getAsBoolean())) && out.size() < count(req))
                out.add(toContent(item));
        JsonObject body = new JsonObject();
        body.add("videos", out);
        return json(200, body);
    }

    /** Images of one url in the three qualities, high first. */
    private JsonArray images(String url) {
        // The same url is given for all three quality levels, 2, 1 and 0, so each quality loads
        // the same image here.
        JsonArray out = new JsonArray();
        for (int quality = 2; quality >= 0; quality--) {
            JsonObject image = new JsonObject();
            image.addProperty("url", url);
            image.addProperty("quality", quality);
            out.add(image);
        }
        return out;
    }

    private JsonObject toContent(JsonObject item) {
        JsonObject c = new JsonObject();
        c.add("id", item.get("id"));
        c.add("title", item.get("title"));
        c.add("subHeader", item.get("subtitle"));
        c.add("text", item.has("lead") ? item.get("lead") : item.get("text"));
        c.add("url", item.get("url"));
        c.addProperty("type", item.has("video") ? "video" : "article");
        c.add("images", images(str(item, "image")));
        return c;
    }

    // ---------------------------------------------------------------- content

    private String categoryName(long id) {
        for (JsonElement c : seed.getAsJsonArray("categories"))
            if (c.getAsJsonObject().get("id").getAsLong() == id) return str(c.getAsJsonObject(), "name");
        return null;
    }

    /** An item as the app reads it: the section of its category attached, images in three qualities. */
    private JsonObject item(JsonObject seedItem) {
        JsonObject out = seedItem.deepCopy();
        long category = out.remove("categoryId").getAsLong();
        out.remove("lead");
        out.remove("male");
        out.add("images", images(str(seedItem, "image")));
        out.remove("image");
        if (!out.has("authorId")) out.addProperty("authorId", 0);
        out.add("section", plainSection(categoryName(category), category));
        return out;
    }

    /** A one-row section of small items that opens no tab. */
    private static JsonObject plainSection(String name, long categoryId) {
        JsonObject section = new JsonObject();
        section.addProperty("name", name);
        section.addProperty("drupalCategoryId", categoryId);
        section.addProperty("tabId", 0);
        section.addProperty("type", 1);
        section.addProperty("rows", 1);
        return section;
    }

    private List<JsonObject> itemsOf(long category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : items.values())
            if (i.get("categoryId").getAsLong() == category) out.add(i);
        return out;
    }

    private JsonObject sectionJson(JsonObject seedSection, boolean withContents) {
        JsonObject s = new JsonObject();
        long category = seedSection.get("categoryId").getAsLong();
        s.add("name", seedSection.get("name"));
        s.addProperty("drupalCategoryId", category);
        s.add("rows", seedSection.get("rows"));
        s.add("tabId", seedSection.get("tabId"));
        s.add("type", seedSection.get("type"));
        if (withContents) {
            int max = seedSection.has("count") ? seedSection.get("count").getAsInt() : 10;
            JsonArray contents = new JsonArray();
            for (JsonObject i : itemsOf(category))
                if (contents.size() < max) contents.add(item(i));
            s.add("contents", contents);
        }
        return s;
    }

    private JsonObject tabsJson(long tabId) {
        JsonArray out = new JsonArray();
        JsonObject tab = tabs.get(tabId);
        if (tab != null && tabId != 117) {
            JsonObject t = new JsonObject();
            t.addProperty("id", tabId);
            t.add("name", tab.get("name"));
            JsonArray sections = new JsonArray();
            for (JsonElement s : tab.getAsJsonArray("sections")) sections.add(sectionJson(s.getAsJsonObject(), true));
            t.add("sections", sections);
            out.add(t);
        }
        JsonObject body = new JsonObject();
        body.add("tabs", out);
        return body;
    }

    private Resp emptyTabs(Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject tab : tabs.values())
            if (tab.get("top").getAsBoolean()) {
                JsonObject t = new JsonObject();
                t.add("id", tab.get("id"));
                t.add("name", tab.get("name"));
                out.add(t);
            }
        JsonObject body = new JsonObject();
        body.add("emptyTabs", out);
        return json(200, body);
    }

    private Resp categoryFromTab(Req req) {
        long tabId = parseLong(req.q("tabId"));
        JsonArray sections = new JsonArray();
        if (tabs.containsKey(tabId))
            for (JsonElement s : tabs.get(tabId).getAsJsonArray("sections")) sections.add(sectionJson(s.getAsJsonObject(), false));
        JsonObject body = new JsonObject();
        body.addProperty("tabId", tabId);
        body.add("sections", sections);
        return json(200, body);
    }

    private Resp category(Req req) {
        long category = parseLong(req.q("categoryId")), last = parseLong(req.q("lastLoadedContentId"));
        long max = parseLong(req.q("count")) > 0 ? parseLong(req.q("count")) : 20;
        List<JsonObject> all = itemsOf(category);
        int start = 0;
        for (int i = 0; i < all.size(); i++)
            if (all.get(i).get("id").getAsLong() == last) start = i + 1;
        JsonArray contents = new JsonArray();
        for (int i = start; i < all.size() && contents.size() < max; i++) contents.add(item(all.get(i)));
        JsonObject body = new JsonObject();
        body.addProperty("mCategoryId", category);
        body.addProperty("mLastLoadedContentId", last);
        body.add("contents", contents);
        return json(200, body);
    }

    private Resp author(Req req) {
        long id = Long.parseLong(req.match.group(1));
        for (JsonElement a : seed.getAsJsonArray("authors"))
            if (a.getAsJsonObject().get("id").getAsLong() == id) return json(200, a);
        return err(404, "author not exists");
    }

    private Resp authorWorks(Req req) {
        long id = Long.parseLong(req.match.group(1));
        JsonArray contents = new JsonArray();
        for (JsonObject i : items.values())
            if (i.has("authorId") && i.get("authorId").getAsLong() == id && contents.size() < 20) contents.add(item(i));
        JsonObject body = new JsonObject();
        body.addProperty("authorId", id);
        body.add("contents", contents);
        return json(200, body);
    }

    private Resp fromIds(Req req) {
        JsonArray ids = new JsonParser().parse(req.body).getAsJsonArray();
        JsonArray contents = new JsonArray();
        for (JsonElement id : ids)
            if (items.containsKey(id.getAsLong())) contents.add(item(items.get(id.getAsLong())));
        JsonObject body = new JsonObject();
        body.add("ids", ids);
        body.add("contents", contents);
        return json(200, body);
    }

    private Resp fromTitles(Req req) {
        JsonArray titles = new JsonParser().parse(req.body).getAsJsonArray();
        JsonArray contents = new JsonArray();
        Set<Long> seen = new LinkedHashSet<>();
        for (JsonElement title : titles)
            for (JsonObject i : items.values())
                if (i.get("title").getAsString().equals(title.getAsString()) && seen.add(i.get("id").getAsLong())) contents.add(item(i));
        JsonObject body = new JsonObject();
        body.add("titles", titles);
        body.add("contents", contents);
        return json(200, body);
    }

    private Resp liked(Req req) {
        Set<Long> liked = likes.getOrDefault(req.q("firebaseToken"), Collections.<Long>emptySet());
        JsonArray sections = new JsonArray();
        if (!liked.isEmpty()) {
            JsonArray contents = new JsonArray();
            synchronized (liked) {
                for (long id : liked)
                    if (items.containsKey(id)) contents.add(item(items.get(id)));
            }
            JsonObject section = plainSection("پسندیده‌ها", -1);
            section.add("contents", contents);
            sections.add(section);
        }
        JsonObject tab = new JsonObject();
        tab.addProperty("id", 117);
        tab.addProperty("name", "\u2764");
        tab.add("sections", sections);
        JsonArray tabsOut = new JsonArray();
        tabsOut.add(tab);
        JsonObject body = new JsonObject();
        body.add("tabs", tabsOut);
        return json(200, body);
    }

    private static String fold(String s) {
        return s == null ? "" : s.toLowerCase().replace('ي', 'ی').replace('ك', 'ک');
    }

    private Resp search(Req req) {
        // Search is a plain substring test with no ranking. Both the query and the item's title,
        // subtitle, first entry of texts and text are lower-cased, with Arabic yeh and kaf turned
        // into their Persian forms. Hits come back in seed order.
        String q = fold(req.q("text")).trim();
        JsonArray articles = new JsonArray(), videos = new JsonArray(), topics = new JsonArray();
        if (!q.isEmpty())
            for (JsonObject i : items.values()) {
                String texts = i.has("texts") ? i.getAsJsonArray("texts").get(0).getAsString() : "";
                if (!(fold(str(i, "title")) + " " + fold(str(i, "subtitle")) + " " + fold(texts) + " " + fold(str(i, "text"))).contains(q))
                    continue;
                JsonObject entry = new JsonObject();
                entry.add("title", i.get("title"));
                entry.add("ref", i.get("url"));
                (i.has("texts") ? articles : i.has("video") ? videos : topics).add(entry);
            }
        JsonObject body = new JsonObject();
        body.add("articles", articles);
        body.addProperty("articleStatus", articles.size() > 0);
        body.add("videos", videos);
        body.addProperty("videoStatus", videos.size() > 0);
        body.add("topics", topics);
        body.addProperty("topicStatus", topics.size() > 0);
        return json(200, body);
    }

    private Resp analytics(Req req) {
        JsonObject body = new JsonParser().parse(req.body).getAsJsonObject();
        // When UserId is missing or not positive, the id comes from an in-memory counter. A given
        // FirebaseToken keeps the id it was first given, while a missing token or "none" takes a
        // fresh number on every call.
        long id = body.has("UserId") ? body.get("UserId").getAsLong() : 0;
        if (id <= 0) {
            String token = str(body, "FirebaseToken");
            if (token != null && !token.equals("none")) id = analyticsIds.computeIfAbsent(token, t -> nextAnalyticsId++);
            else id = nextAnalyticsId++;
        }
        if (body.has("Actions") && body.get("Actions").isJsonArray())
            for (JsonElement action : body.getAsJsonArray("Actions")) {
                JsonObject logged = action.getAsJsonObject().deepCopy();
                logged.addProperty("UserId", id);
                analyticsLog.add(logged);
            }
        return json(200, new JsonPrimitive(id));
    }

    private Resp page(Req req) {
        JsonObject i = items.get(Long.parseLong(req.match.group(1)));
        if (i == null) return err(404, "not found");
        String text = i.has("texts") ? i.getAsJsonArray("texts").get(0).getAsString() : str(i, "text");
        // The page is a bare right-to-left HTML document holding only the item's title and its
        // first text. Neither value is escaped, so any markup inside them is passed through as it
        // is.
        String html = "<html><body dir=\"rtl\"><h1>" + str(i, "title") + "</h1>" + text + "</body></html>";
        return new Resp(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
