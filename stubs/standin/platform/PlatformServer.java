/*
 * Stand-in for: the maker's cloud platform server (account, region node, user, avatar storage,
 * warranty, feedback, messages, push token, firmware list), the two Google OAuth endpoints the
 * app calls for Google sign-in and the Facebook Graph "me" endpoint it calls after Facebook login. The real services cannot be reached; this one keeps its state in
 * memory and answers in the platform's envelope {"code":int,"msg":str,"data":...} with the codes
 * of com.obtafen.platformapi.define.HttpCode.
 */
package standin.platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * The platform server, on 127.0.0.1 only. Tests use {@link #start()} and {@link #baseUrl()}; a
 * person runs {@link #main(String[])}. Paths are matched after the base URL, and also with any
 * leading path segments dropped, so a base URL with a path prefix works too. The web, s3 and p2p
 * URLs of the region node all point back at this server.
 *
 * <p>Every request must carry the timestamp, appid and sign headers; calls made for a user also
 * carry uid and api-token, which are checked: an unknown, logged-out, refreshed or expired token
 * gets 1006, a token replaced by a later login of the same account gets 1056. The sign itself is
 * not recomputed (its secret belongs to each program's build settings).
 */
public final class PlatformServer {

    public static final int SUCCESS = 1000;
    public static final int TOKEN_EXPIRED = 1006;
    public static final int VERIFY_CODE_ERROR = 1051;
    public static final int ACCOUNT_FORMAT_ERROR = 1052;
    public static final int LOGIN_PASSWD_ERROR = 1053;
    public static final int ACCOUNT_EXISTED = 1054;
    public static final int ACCOUNT_NOT_EXISTED = 1055;
    public static final int LOGINED_OTHER_PLACE = 1056;
    public static final int FEEDBACK_LIMIT = 1901;
    /** Not one of the app's codes: a platform call without timestamp, appid or sign. */
    public static final int SIGN_MISSING = 1002;

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;

    // ---- state, guarded by lock ----
    private final Map<String, Account> accountsByName = new HashMap<>();
    private final Map<String, Account> accountsByUid = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** key: purpose + ":" + account (purpose "register" or "login"). */
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodeByAccount = new HashMap<>();
    /** Stored objects (avatar, feedback images, logs, packages) by storage key. */
    private final Map<String, StoredFile> files = new HashMap<>();
    /** Presigned tickets: put tickets name the key to write, get tickets the key to read. */
    private final Map<String, String> putTickets = new HashMap<>();
    private final Map<String, String> getTickets = new HashMap<>();
    /** Bound sign-in identities: user_type + ":" + open_id -> uid. */
    private final Map<String, String> thirdPartyBindings = new HashMap<>();
    private final Map<String, GoogleUser> googleCodes = new HashMap<>();
    private final Map<String, GoogleUser> googleAccessTokens = new HashMap<>();
    /** Facebook access tokens -> the identity the Graph "me" endpoint answers with. */
    private final Map<String, GoogleUser> facebookTokens = new HashMap<>();
    private final List<JsonObject> supportFirmVersions = new ArrayList<>();
    private final List<JsonObject> feedbackTypes = new ArrayList<>();
    private final List<JsonObject> feedbackProducts = new ArrayList<>();
    private long tokenLifetimeMs = 7 * DAY_MS;
    private int feedbackLimitPerDay = 5;
    private int warrantyDays = 365;
    private int nextUid = 10001;
    private int nextMessageId = 1;
    private int nextWarrantyId = 1;
    private long lastMessageTime = 0;

    private final Map<String, Route> routes = new HashMap<>();

    private PlatformServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        seed();
        routes();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        log("listening on " + baseUrl);
    }

    /** Starts on a free loopback port. */
    public static PlatformServer start() throws IOException {
        return start(0);
    }

    /** Starts on the given loopback port (0 picks a free one). */
    public static PlatformServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-standin");
            t.setDaemon(true);
            return t;
        });
        return new PlatformServer(http, pool);
    }

    /**
     * Runs the server until the process is stopped, on the port given as the argument or the
     * platform.port system property (default 0, a free port). The base URL and every e-mail code
     * are printed to standard output.
     */
    public static void main(String[] args) throws IOException {
        String given = args.length > 0 ? args[0] : System.getProperty("platform.port", "0");
        int port = Integer.parseInt(given.trim());
        PlatformServer s = start(port);
        System.out.println("Platform stand-in base URL: " + s.baseUrl());
    }

    /** "http://127.0.0.1:PORT/", with the trailing slash the app's base URLs carry. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // =========================================================================================
    // Hooks for tests and for the platform's operators
    // =========================================================================================

    /** The last e-mail code made for this account (register/send or login/send), or null. */
    public String emailCode(String account) {
        synchronized (lock) {
            return lastCodeByAccount.get(account);
        }
    }

    /** The uid of a registered account, or null. */
    public String uidOf(String account) {
        synchronized (lock) {
            Account a = accountsByName.get(account);
            return a == null ? null : a.uid;
        }
    }

    /** The password hash stored for the account (as the app sent it), or null. */
    public String passwordOf(String account) {
        synchronized (lock) {
            Account a = accountsByName.get(account);
            return a == null ? null : a.password;
        }
    }

    /**
     * Posts a message to a user as the platform's operators do. {@code msgJson} is the JSON object
     * the app reads for that type (e.g. type 7: {"uid","msg","content","pro_model",
     * "feedback_status","feed_type_name"}; type 1: {"content"}). Returns the message id.
     */
    public int postMessage(String account, int type, String msgJson) {
        JsonElement msg = msgJson == null ? JsonNull.INSTANCE : JsonParser.parseString(msgJson);
        synchronized (lock) {
            Account a = requireAccount(account);
            Message m = new Message();
            m.id = nextMessageId++;
            m.type = type;
            m.msg = msg;
            long t = System.currentTimeMillis() / 1000;
            // Times are the paging cursor, so each message gets its own second.
            m.time = t > lastMessageTime ? t : lastMessageTime + 1;
            lastMessageTime = m.time;
            a.messages.add(m);
            log("message " + m.id + " (type " + type + ") posted to " + account);
            return m.id;
        }
    }

    /**
     * Answers the account's latest feedback with a type 7 message built from it, as the support
     * desk does. Returns the message id.
     */
    public int replyToFeedback(String account, String reply) {
        JsonObject msg = new JsonObject();
        synchronized (lock) {
            Account a = requireAccount(account);
            if (a.feedbacks.isEmpty()) {
                throw new IllegalStateException("no feedback from " + account);
            }
            Feedback f = a.feedbacks.get(a.feedbacks.size() - 1);
            msg.addProperty("uid", a.uid);
            msg.addProperty("msg", reply);
            msg.addProperty("content", str(f.body, "content"));
            msg.addProperty("pro_model", productName(str(f.body, "product_id")));
            msg.addProperty("feedback_status", 1);
            msg.addProperty("feed_type_name", typeName(str(f.body, "type_id")));
        }
        return postMessage(account, 7, msg.toString());
    }

    /** Read status (0 unread, 1 read) of a message, or -1 if the user has no such message. */
    public int messageStatus(String account, int messageId) {
        synchronized (lock) {
            for (Message m : requireAccount(account).messages) {
                if (m.id == messageId) {
                    return m.status;
                }
            }
            return -1;
        }
    }

    /** Makes every token of the account expired, so its next call gets 1006. */
    public void expireTokens(String account) {
        synchronized (lock) {
            String uid = requireAccount(account).uid;
            for (Session s : sessions.values()) {
                if (s.uid.equals(uid)) {
                    s.expireAt = System.currentTimeMillis() - 1;
                }
            }
        }
    }

    /** Lifetime of tokens issued from now on (default 7 days). */
    public void setTokenLifetimeSeconds(long seconds) {
        synchronized (lock) {
            tokenLifetimeMs = seconds * 1000L;
        }
    }

    /** How many feedbacks an account may send in 24 hours before 1901 (default 5). */
    public void setFeedbackLimit(int perDay) {
        synchronized (lock) {
            feedbackLimitPerDay = perDay;
        }
    }

    /** Days a new warranty runs (default 365). */
    public void setWarrantyDays(int days) {
        synchronized (lock) {
            warrantyDays = days;
        }
    }

    /** The feedback bodies the account sent, as JSON, oldest first. */
    public List<String> feedbacks(String account) {
        synchronized (lock) {
            List<String> out = new ArrayList<>();
            for (Feedback f : requireAccount(account).feedbacks) {
                out.add(f.body.toString());
            }
            return out;
        }
    }

    /** The last push-token body the account put, as JSON, or null. */
    public String pushTokenBody(String account) {
        synchronized (lock) {
            JsonObject p = requireAccount(account).push;
            return p == null ? null : p.toString();
        }
    }

    /** The avatar bytes stored for the account's current photo, or null. */
    public byte[] photoBytes(String account) {
        synchronized (lock) {
            Account a = requireAccount(account);
            StoredFile f = a.photo.isEmpty() ? null : files.get(photoKey(a.uid, a.photo));
            return f == null ? null : f.bytes.clone();
        }
    }

    /** Bytes stored under a storage key (e.g. a feedback image "appid/uid/name"), or null. */
    public byte[] storedFile(String key) {
        synchronized (lock) {
            StoredFile f = files.get(key);
            return f == null ? null : f.bytes.clone();
        }
    }

    /** Adds an entry to what version/distribute answers. */
    public void addSupportFirmVersion(int productId, String versionCode) {
        JsonObject o = new JsonObject();
        o.addProperty("product_id", productId);
        o.addProperty("version_code", versionCode);
        synchronized (lock) {
            supportFirmVersions.add(o);
        }
    }

    /** Stores a firmware/app package that app/packget_presignurl can sign when a query names it. */
    public void putPackage(String name, byte[] bytes) {
        synchronized (lock) {
            files.put("pack/" + name, new StoredFile(bytes.clone(), "application/octet-stream"));
        }
    }

    /**
     * Makes a Google server auth code for a Google identity; the token endpoint exchanges it and
     * the userinfo endpoint then answers with this identity.
     */
    public String googleAuthCode(String id, String email, String name) {
        GoogleUser g = new GoogleUser();
        g.id = id;
        g.email = email;
        g.name = name;
        String code = "4/" + token(16);
        synchronized (lock) {
            googleCodes.put(code, g);
        }
        return code;
    }

    /**
     * Makes a Facebook access token for a Facebook identity (what Facebook's login screen hands
     * the app); the Graph "me" endpoint then answers with this identity.
     */
    public String facebookToken(String id, String email, String name) {
        GoogleUser f = new GoogleUser();
        f.id = id;
        f.email = email;
        f.name = name;
        String token = "EAA" + token(16);
        synchronized (lock) {
            facebookTokens.put(token, f);
        }
        return token;
    }

    /** The uid a sign-in identity (user_type 1 Google, 2 Facebook) is bound to, or null. */
    public String uidOfIdentity(int userType, String openId) {
        synchronized (lock) {
            return thirdPartyBindings.get(userType + ":" + openId);
        }
    }

    /**
     * The account logs in on another phone: a new session replaces the app's, whose next call
     * gets 1056.
     */
    public void loginElsewhere(String account) {
        synchronized (lock) {
            newSession(requireAccount(account));
        }
    }

    // =========================================================================================
    // Routes
    // =========================================================================================

    private void routes() {
        // region nodes
        Route node = (ex, q, body) -> ok(node());
        get("account/get-baseurl", node);
        get("account/country", node);
        get("open/geturl", node);
        get("open/base", node);

        // register
        post("register/send", (ex, q, b) -> sendCode("register", b));
        post("register/verify", (ex, q, b) -> verifyCode("register", b, false));
        post("register/register", (ex, q, b) -> register(b));

        // login
        post("login/login", (ex, q, b) -> login(b));
        post("oauth/login", (ex, q, b) -> login(b));
        post("login/send", (ex, q, b) -> sendCode("login", b));
        post("login/verify", (ex, q, b) -> verifyCode("login", b, false));
        post("login/reset", (ex, q, b) -> reset(b));
        post("login/logout", (ex, q, b) -> logout(ex));
        post("user/refresh", (ex, q, b) -> refresh(ex));
        post("open/create", (ex, q, b) -> openCreate(b));
        post("third-party/login", (ex, q, b) -> thirdPartyLogin(b));
        post("third-party/bind", (ex, q, b) -> thirdPartyBind(ex, b));
        get("third-party/bind-type", (ex, q, b) -> thirdPartyBindType(ex));
        post("third-party/remove", (ex, q, b) -> thirdPartyRemove(ex));

        // user
        get("user/read", (ex, q, b) -> ok(userJson(auth(ex))));
        post("user/update", (ex, q, b) -> updateUser(ex, b));
        post("user/put", (ex, q, b) -> putPushToken(ex, b));

        // storage signing (s3 node) and the presigned URLs themselves
        get("photoput_presignurl", (ex, q, b) -> presignPut(ex, q, "photo"));
        get("feedbackput_presignurl", (ex, q, b) -> presignPut(ex, q, "feedback"));
        get("app/logput_presignurl", (ex, q, b) -> presignPut(ex, q, "log"));
        get("photoget_presignurl", (ex, q, b) -> presignPhotoGet(ex, q));
        get("app/packget_presignurl", (ex, q, b) -> presignPackage(ex, q));

        // warranty
        post("warranty/create", (ex, q, b) -> createWarranty(ex, b));
        get("warranty/list", (ex, q, b) -> ok(auth(ex).warrantiesJson()));

        // feedback
        get("feedback/check", (ex, q, b) -> checkFeedback(ex));
        get("feedback/type", (ex, q, b) -> {
            auth(ex);
            return ok(array(feedbackTypes));
        });
        get("feedback/product", (ex, q, b) -> {
            auth(ex);
            return ok(array(feedbackProducts));
        });
        post("feedback/create", (ex, q, b) -> createFeedback(ex, b));

        // messages
        get("msg/sys-list", (ex, q, b) -> messageList(ex, q));
        get("msg/unread/{type}", (ex, q, b) -> unread(ex));
        post("msg/status", (ex, q, b) -> flagMessage(ex, b));
        post("msg/sys-all-read", (ex, q, b) -> readAll(ex));
        post("msg/del", (ex, q, b) -> deleteMessages(ex, b));
        post("msg/sysall", (ex, q, b) -> deleteAll(ex));

        // firmware
        get("version/distribute", (ex, q, b) -> ok(array(supportFirmVersions)));

        // operators (a person running main() posts messages with this; no sign headers)
        post("operator/message", (ex, q, b) -> operatorMessage(b));

        // Google sign-in
        post("oauth2/v4/token", (ex, q, b) -> googleToken(ex));
        get("oauth2/v1/userinfo", (ex, q, b) -> googleUserinfo(q));

        // Facebook Graph (the app's GraphRequest.newMeRequest, e.g. GET /v8.0/me)
        get("me", (ex, q, b) -> facebookMe(q));
    }

    private void get(String path, Route r) {
        routes.put("GET " + path, r);
    }

    private void post(String path, Route r) {
        routes.put("POST " + path, r);
    }

    // ---- region ----

    private JsonObject node() {
        String root = baseUrl.substring(0, baseUrl.length() - 1);
        JsonObject o = new JsonObject();
        o.addProperty("region", "local");
        // The app's bean appends "/" to each of these itself.
        o.addProperty("web", root);
        o.addProperty("s3", root);
        o.addProperty("p2p", root);
        return o;
    }

    // ---- register / login ----

    /** Digits of the e-mail codes sent (6; an app whose code box takes 4 is served 4). */
    private volatile int codeDigits = 6;

    public void setCodeDigits(int digits) {
        codeDigits = digits;
    }

    private Reply sendCode(String purpose, JsonObject b) {
        String account = str(b, "account");
        if (!EMAIL.matcher(account).matches()) {
            return fail(ACCOUNT_FORMAT_ERROR, "account format error");
        }
        boolean exists = accountsByName.containsKey(account);
        if ("register".equals(purpose) && exists) {
            return fail(ACCOUNT_EXISTED, "account already registered");
        }
        if ("login".equals(purpose) && !exists) {
            return fail(ACCOUNT_NOT_EXISTED, "account not registered");
        }
        String code = String.format("%0" + codeDigits + "d", random.nextInt((int) Math.pow(10, codeDigits)));
        codes.put(purpose + ":" + account, new Code(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        lastCodeByAccount.put(account, code);
        log("e-mail code for " + account + " (" + purpose + "): " + code);
        return ok(null);
    }

    /** Checks the code; {@code consume} removes it once used. */
    private Reply verifyCode(String purpose, JsonObject b, boolean consume) {
        String account = str(b, "account");
        String key = purpose + ":" + account;
        Code c = codes.get(key);
        if (c == null || System.currentTimeMillis() > c.expireAt || !c.code.equals(str(b, "code"))) {
            return fail(VERIFY_CODE_ERROR, "verify code error");
        }
        if (consume) {
            codes.remove(key);
        }
        return ok(null);
    }

    private Reply register(JsonObject b) {
        String account = str(b, "account");
        if (!EMAIL.matcher(account).matches()) {
            return fail(ACCOUNT_FORMAT_ERROR, "account format error");
        }
        if (accountsByName.containsKey(account)) {
            return fail(ACCOUNT_EXISTED, "account already registered");
        }
        Reply checked = verifyCode("register", b, true);
        if (checked.code != SUCCESS) {
            return checked;
        }
        String password = str(b, "password");
        if (password.isEmpty()) {
            return fail(LOGIN_PASSWD_ERROR, "password required");
        }
        Account a = newAccount(account, str(b, "country"));
        a.password = password;
        log("registered " + account + " as uid " + a.uid);
        return ok(newSession(a).json());
    }

    private Account newAccount(String account, String country) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.account = account;
        a.nickname = account;
        a.country = country;
        a.registerTime = System.currentTimeMillis() / 1000;
        accountsByName.put(account, a);
        accountsByUid.put(a.uid, a);
        return a;
    }

    private Reply login(JsonObject b) {
        String account = str(b, "account");
        if (!EMAIL.matcher(account).matches()) {
            return fail(ACCOUNT_FORMAT_ERROR, "account format error");
        }
        Account a = accountsByName.get(account);
        if (a == null) {
            return fail(ACCOUNT_NOT_EXISTED, "account not registered");
        }
        if (a.password == null || !a.password.equals(str(b, "password"))) {
            return fail(LOGIN_PASSWD_ERROR, "password error");
        }
        return ok(newSession(a).json());
    }

    private Reply reset(JsonObject b) {
        String account = str(b, "account");
        Account a = accountsByName.get(account);
        if (a == null) {
            return fail(ACCOUNT_NOT_EXISTED, "account not registered");
        }
        Reply checked = verifyCode("login", b, true);
        if (checked.code != SUCCESS) {
            return checked;
        }
        String password = str(b, "password");
        if (password.isEmpty()) {
            return fail(LOGIN_PASSWD_ERROR, "password required");
        }
        a.password = password;
        return ok(null);
    }

    private Reply logout(HttpExchange ex) throws ApiError {
        Session s = session(ex);
        s.state = SessionState.LOGGED_OUT;
        return ok(null);
    }

    /** The app sends either the refresh token or its api token under "refresh_token". */
    private Reply refresh(HttpExchange ex) throws ApiError {
        String uid = header(ex, "uid");
        String presented = header(ex, "refresh_token");
        Session found = null;
        for (Session s : sessions.values()) {
            if (s.uid.equals(uid) && (s.refreshToken.equals(presented) || s.apiToken.equals(presented))) {
                found = s;
                break;
            }
        }
        if (found == null || found.state == SessionState.LOGGED_OUT
                || found.state == SessionState.REFRESHED) {
            throw new ApiError(TOKEN_EXPIRED, "token invalid");
        }
        if (found.state == SessionState.REPLACED) {
            throw new ApiError(LOGINED_OTHER_PLACE, "account logged in elsewhere");
        }
        found.state = SessionState.REFRESHED;
        Session fresh = new Session(found.uid, token(16), token(16),
                System.currentTimeMillis() + tokenLifetimeMs);
        sessions.put(fresh.apiToken, fresh);
        return ok(fresh.json());
    }

    /** A new token for the account; its earlier live tokens become "logged in elsewhere". */
    private Session newSession(Account a) {
        for (Session s : sessions.values()) {
            if (s.uid.equals(a.uid) && s.state == SessionState.ACTIVE) {
                s.state = SessionState.REPLACED;
            }
        }
        Session s = new Session(a.uid, token(16), token(16), System.currentTimeMillis() + tokenLifetimeMs);
        sessions.put(s.apiToken, s);
        return s;
    }

    // ---- sign-in services ----

    /** Open (Google) login: finds or makes the account of this identity and logs it in. */
    private Reply openCreate(JsonObject b) {
        String openId = str(b, "open_id");
        String type = str(b, "user_type");
        if (openId.isEmpty() || type.isEmpty()) {
            return fail(ACCOUNT_FORMAT_ERROR, "open_id and user_type required");
        }
        String key = type + ":" + openId;
        Account a = accountsByUid.get(thirdPartyBindings.get(key));
        if (a == null) {
            String email = str(b, "email");
            String name = EMAIL.matcher(email).matches() && !accountsByName.containsKey(email)
                    ? email : "open-" + type + "-" + openId;
            a = newAccount(name, str(b, "country"));
            String nickname = str(b, "nickname");
            if (!nickname.isEmpty()) {
                a.nickname = nickname;
            }
            thirdPartyBindings.put(key, a.uid);
        }
        return ok(newSession(a).json());
    }

    private Reply thirdPartyLogin(JsonObject b) {
        Account a = accountsByUid.get(thirdPartyBindings.get(str(b, "user_type") + ":" + str(b, "open_id")));
        if (a == null) {
            return fail(ACCOUNT_NOT_EXISTED, "account not bound");
        }
        return ok(newSession(a).json());
    }

    private Reply thirdPartyBind(HttpExchange ex, JsonObject b) throws ApiError {
        Account a = auth(ex);
        String openId = str(b, "open_id");
        String type = str(b, "user_type");
        if (openId.isEmpty() || type.isEmpty()) {
            return fail(ACCOUNT_FORMAT_ERROR, "open_id and user_type required");
        }
        String key = type + ":" + openId;
        String bound = thirdPartyBindings.get(key);
        if (bound != null && !bound.equals(a.uid)) {
            return fail(ACCOUNT_EXISTED, "identity bound to another account");
        }
        // One identity per sign-in type and account.
        thirdPartyBindings.entrySet().removeIf(
                e -> e.getValue().equals(a.uid) && e.getKey().startsWith(type + ":"));
        thirdPartyBindings.put(key, a.uid);
        return ok(null);
    }

    private Reply thirdPartyBindType(HttpExchange ex) throws ApiError {
        Account a = auth(ex);
        List<Integer> types = new ArrayList<>();
        for (Map.Entry<String, String> e : thirdPartyBindings.entrySet()) {
            if (e.getValue().equals(a.uid)) {
                try {
                    types.add(Integer.parseInt(e.getKey().substring(0, e.getKey().indexOf(':'))));
                } catch (NumberFormatException ignored) {
                    // non-numeric types are not listed
                }
            }
        }
        Collections.sort(types);
        return ok(gson.toJsonTree(types));
    }

    /** The body is the bare sign-in type, e.g. 2. */
    private Reply thirdPartyRemove(HttpExchange ex) throws ApiError {
        Account a = auth(ex);
        String type = new String(currentBody.get(), StandardCharsets.UTF_8).trim();
        thirdPartyBindings.entrySet().removeIf(
                e -> e.getValue().equals(a.uid) && e.getKey().startsWith(type + ":"));
        return ok(null);
    }

    private Reply googleToken(HttpExchange ex) throws ApiError {
        Map<String, String> form = parseQuery(new String(currentBody.get(), StandardCharsets.UTF_8));
        // Only the code field of the posted form is read, and the code is matched against those
        // made by googleAuthCode. Google's token endpoint also requires grant_type, client_id,
        // client_secret and redirect_uri for this exchange and refuses a call that lacks them or
        // gets them wrong; none of these are checked here.
        GoogleUser g = googleCodes.remove(form.get("code"));
        if (g == null) {
            // The token endpoint answers an unknown code with a bare error object.
            JsonObject err = new JsonObject();
            err.addProperty("error", "invalid_grant");
            return new Reply(400, err);
        }
        // Access tokens stored here never lapse, since nothing removes them from
        // googleAccessTokens. Google's access tokens stop working once the announced expires_in
        // has run out.
        String access = "ya29." + token(16);
        googleAccessTokens.put(access, g);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        // The id token is an opaque random string. Google's is a signed JWT carrying the identity,
        // so nothing here can be decoded or verified as one.
        o.addProperty("id_token", "idt." + token(16));
        o.addProperty("expires_in", 3599);
        // A refresh token and a fixed scope are returned on every exchange. Google returns a
        // refresh token only when offline access was requested, and lists the scopes actually
        // granted.
        o.addProperty("refresh_token", "1//" + token(12));
        o.addProperty("scope", "openid email profile");
        o.addProperty("token_type", "Bearer");
        return new Reply(200, o);
    }

    private Reply googleUserinfo(Map<String, String> q) {
        // The access token is read only from the access_token query parameter. Google's userinfo
        // endpoint also accepts it in an Authorization Bearer header, which is ignored here, so
        // such a call gets 401.
        GoogleUser g = googleAccessTokens.get(q.get("access_token"));
        if (g == null) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "invalid_token");
            return new Reply(401, err);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("email", g.email);
        // verified_email is sent as the string "true". Google's userinfo answers with a JSON
        // boolean, so a reader that expects a boolean sees a different type here.
        o.addProperty("verified_email", "true");
        o.addProperty("name", g.name);
        o.addProperty("given_name", g.name);
        o.addProperty("family_name", "");
        o.addProperty("picture", "");
        o.addProperty("locale", "en");
        return new Reply(200, o);
    }

    private Reply facebookMe(Map<String, String> q) {
        // The token is taken only from the access_token query parameter, and it stays valid for as
        // long as the server runs. Facebook user access tokens expire.
        GoogleUser f = facebookTokens.get(q.get("access_token"));
        if (f == null) {
            JsonObject inner = new JsonObject();
            inner.addProperty("message", "Invalid OAuth access token.");
            inner.addProperty("type", "OAuthException");
            inner.addProperty("code", 190);
            JsonObject err = new JsonObject();
            err.add("error", inner);
            return new Reply(400, err);
        }
        // The fields query parameter is ignored, and every answer carries id, name, email, gender,
        // locale and picture. The Graph "me" endpoint gives only id and name unless fields asks
        // for more.
        JsonObject data = new JsonObject();
        data.addProperty("url", baseUrl + "fb/" + f.id + ".jpg");
        JsonObject picture = new JsonObject();
        picture.add("data", data);
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("email", f.email);
        o.addProperty("gender", "");
        o.addProperty("locale", "en_US");
        o.add("picture", picture);
        return new Reply(200, o);
    }

    // ---- user ----

    private JsonObject userJson(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("account", a.account);
        o.addProperty("email", a.account);
        o.addProperty("nickname", a.nickname);
        o.addProperty("photo", a.photo);
        o.addProperty("country", a.country);
        o.addProperty("level", a.level);
        o.addProperty("register_time", a.registerTime);
        return o;
    }

    private Reply updateUser(HttpExchange ex, JsonObject b) throws ApiError {
        Account a = auth(ex);
        String password = str(b, "password");
        if (!password.isEmpty()) {
            String old = str(b, "oldpwd");
            if (!old.isEmpty() && !old.equals(a.password)) {
                return fail(LOGIN_PASSWD_ERROR, "old password error");
            }
            a.password = password;
        }
        String nickname = str(b, "nickname");
        if (!nickname.isEmpty()) {
            a.nickname = nickname;
        }
        String photo = str(b, "photo");
        if (!photo.isEmpty()) {
            a.photo = photo;
        }
        if (b.has("level") && !b.get("level").isJsonNull()) {
            a.level = b.get("level").getAsInt();
        }
        return ok(null);
    }

    private Reply putPushToken(HttpExchange ex, JsonObject b) throws ApiError {
        Account a = auth(ex);
        if (str(b, "push_token").isEmpty()) {
            return fail(ACCOUNT_FORMAT_ERROR, "push_token required");
        }
        a.push = b;
        return ok(new JsonPrimitive("success"));
    }

    // ---- storage ----

    private static String photoKey(String uid, String filename) {
        return "photo/" + uid + "/" + filename;
    }

    private Reply presignPut(HttpExchange ex, Map<String, String> q, String kind) throws ApiError {
        Account a = auth(ex);
        String filename = q.getOrDefault("filename", "");
        if (filename.isEmpty() || filename.contains("..")) {
            return fail(ACCOUNT_FORMAT_ERROR, "filename required");
        }
        String key;
        if ("photo".equals(kind)) {
            key = photoKey(a.uid, filename);
        } else if ("feedback".equals(kind)) {
            // feedback/create names images as "appid/uid/filename".
            key = header(ex, "appid") + "/" + a.uid + "/" + filename;
        } else {
            key = "log/" + a.uid + "/" + filename;
        }
        String ticket = token(16);
        putTickets.put(ticket, key);
        JsonObject o = new JsonObject();
        o.addProperty("url", baseUrl + "s3/put/" + ticket);
        return ok(o);
    }

    private Reply presignPhotoGet(HttpExchange ex, Map<String, String> q) throws ApiError {
        auth(ex);
        // The app sends the owner's uid as "userid".
        String owner = q.getOrDefault("userid", header(ex, "uid"));
        String key = photoKey(owner, q.getOrDefault("filename", ""));
        return ok(getUrl(key));
    }

    private Reply presignPackage(HttpExchange ex, Map<String, String> q) throws ApiError {
        auth(ex);
        for (String v : q.values()) {
            if (files.containsKey("pack/" + v)) {
                return ok(getUrl("pack/" + v));
            }
        }
        return fail(ACCOUNT_NOT_EXISTED, "no such package");
    }

    private JsonObject getUrl(String key) {
        String ticket = token(16);
        getTickets.put(ticket, key);
        JsonObject o = new JsonObject();
        o.addProperty("url", baseUrl + "s3/get/" + ticket);
        return o;
    }

    /** The presigned URLs: PUT keeps the bytes, GET serves them back. */
    private boolean handleStorage(HttpExchange ex, String path) throws IOException {
        int at = path.indexOf("s3/put/");
        if (at >= 0 && "PUT".equals(ex.getRequestMethod())) {
            byte[] bytes = readAll(ex.getRequestBody());
            String key;
            synchronized (lock) {
                key = putTickets.get(path.substring(at + 7));
                if (key != null) {
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    files.put(key, new StoredFile(bytes, type == null ? "application/octet-stream" : type));
                }
            }
            if (key == null) {
                sendRaw(ex, 403, "text/plain", "unknown upload URL".getBytes(StandardCharsets.UTF_8));
            } else {
                log("stored " + bytes.length + " bytes as " + key);
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(bytes)) + "\"");
                sendRaw(ex, 200, null, new byte[0]);
            }
            return true;
        }
        at = path.indexOf("s3/get/");
        if (at >= 0 && "GET".equals(ex.getRequestMethod())) {
            StoredFile f;
            synchronized (lock) {
                String key = getTickets.get(path.substring(at + 7));
                f = key == null ? null : files.get(key);
            }
            if (f == null) {
                sendRaw(ex, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
            } else {
                sendRaw(ex, 200, f.contentType, f.bytes);
            }
            return true;
        }
        return false;
    }

    // ---- warranty ----

    private Reply createWarranty(HttpExchange ex, JsonObject b) throws ApiError {
        Account a = auth(ex);
        if (str(b, "product_name").isEmpty()) {
            return fail(ACCOUNT_FORMAT_ERROR, "product_name required");
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject w = new JsonObject();
        w.addProperty("id", nextWarrantyId++);
        for (String f : new String[]{"aws_order_id", "product_name", "area", "email", "phone"}) {
            w.addProperty(f, str(b, f));
        }
        w.add("origin", b.has("origin") ? b.get("origin") : JsonNull.INSTANCE);
        w.addProperty("create_time", String.valueOf(now));
        w.addProperty("expired_time", String.valueOf(now + warrantyDays * 86400L));
        a.warranties.add(w);
        return ok(null);
    }

    // ---- feedback ----

    private int feedbacksToday(Account a) {
        long since = System.currentTimeMillis() - DAY_MS;
        int n = 0;
        for (Feedback f : a.feedbacks) {
            if (f.at > since) {
                n++;
            }
        }
        return n;
    }

    private Reply checkFeedback(HttpExchange ex) throws ApiError {
        Account a = auth(ex);
        if (feedbacksToday(a) >= feedbackLimitPerDay) {
            return fail(FEEDBACK_LIMIT, "feedback limit reached");
        }
        return ok(null);
    }

    private Reply createFeedback(HttpExchange ex, JsonObject b) throws ApiError {
        Account a = auth(ex);
        if (feedbacksToday(a) >= feedbackLimitPerDay) {
            return fail(FEEDBACK_LIMIT, "feedback limit reached");
        }
        if (str(b, "content").isEmpty()) {
            return fail(ACCOUNT_FORMAT_ERROR, "content required");
        }
        Feedback f = new Feedback();
        f.body = b;
        f.at = System.currentTimeMillis();
        a.feedbacks.add(f);
        return ok(null);
    }

    private String typeName(String id) {
        for (JsonObject o : feedbackTypes) {
            if (o.get("id").getAsString().equals(id)) {
                return o.get("name").getAsString();
            }
        }
        return id;
    }

    private String productName(String id) {
        for (JsonObject o : feedbackProducts) {
            if (o.get("id").getAsString().equals(id)) {
                return o.get("model").getAsString();
            }
        }
        return id;
    }

    // ---- messages ----

    /**
     * status 0 lists unread messages only, any other value all of them; type 1 or none lists
     * every type; time 0 is the first page, otherwise messages older than that time; newest
     * first, at most rows.
     */
    private Reply messageList(HttpExchange ex, Map<String, String> q) throws ApiError {
        Account a = auth(ex);
        int status = intParam(q, "status", 1);
        int rows = intParam(q, "rows", 20);
        long time = intParam(q, "time", 0);
        int type = intParam(q, "type", 1);
        List<Message> sorted = new ArrayList<>(a.messages);
        sorted.sort((x, y) -> Long.compare(y.time, x.time));
        JsonArray out = new JsonArray();
        for (Message m : sorted) {
            if (rows > 0 && out.size() >= rows) {
                break;
            }
            if ((status == 0 && m.status != 0) || (type != 1 && m.type != type) || (time > 0 && m.time >= time)) {
                continue;
            }
            out.add(m.json(a.uid));
        }
        return ok(out);
    }

    private Reply unread(HttpExchange ex) throws ApiError {
        Account a = auth(ex);
        String path = ex.getRequestURI().getPath();
        int type;
        try {
            type = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            type = 1;
        }
        int n = 0;
        for (Message m : a.messages) {
            if (m.status == 0 && (type == 1 || m.type == type)) {
                n++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("num", n);
        return ok(o);
    }

    private static List<Integer> ids(JsonObject b) {
        List<Integer> ids = new ArrayList<>();
        for (String part : str(b, "id").split(",")) {
            try {
                ids.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
                // skipped
            }
        }
        return ids;
    }

    /** Body {"account": str, "type": int, "msg": object}; data {"id": int}. */
    private Reply operatorMessage(JsonObject b) {
        if (!accountsByName.containsKey(str(b, "account"))) {
            return fail(ACCOUNT_NOT_EXISTED, "account not registered");
        }
        JsonElement msg = b.has("msg") ? b.get("msg") : JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        o.addProperty("id", postMessage(str(b, "account"), b.has("type") ? b.get("type").getAsInt() : 1,
                msg.toString()));
        return ok(o);
    }

    private Reply flagMessage(HttpExchange ex, JsonObject b) throws ApiError {
        Account a = auth(ex);
        List<Integer> ids = ids(b);
        int status = b.has("type") && !b.get("type").isJsonNull() ? b.get("type").getAsInt() : 1;
        int changed = 0;
        for (Message m : a.messages) {
            if (ids.contains(m.id)) {
                m.status = status == 0 ? 0 : 1;
                changed++;
            }
        }
        if (changed == 0) {
            return fail(ACCOUNT_NOT_EXISTED, "no such message");
        }
        return ok(null);
    }

    private Reply readAll(HttpExchange ex) throws ApiError {
        for (Message m : auth(ex).messages) {
            m.status = 1;
        }
        return ok(null);
    }

    private Reply deleteMessages(HttpExchange ex, JsonObject b) throws ApiError {
        Account a = auth(ex);
        List<Integer> ids = ids(b);
        boolean removed = a.messages.removeIf(m -> ids.contains(m.id));
        if (!removed) {
            return fail(ACCOUNT_NOT_EXISTED, "no such message");
        }
        return ok(null);
    }

    private Reply deleteAll(HttpExchange ex) throws ApiError {
        auth(ex).messages.clear();
        return ok(null);
    }

    // =========================================================================================
    // HTTP plumbing
    // =========================================================================================

    private interface Route {
        Reply handle(HttpExchange ex, Map<String, String> query, JsonObject body) throws ApiError;
    }

    private static final class Reply {
        final int http;
        final int code;
        final JsonElement raw;
        final String msg;
        final JsonElement data;

        Reply(int code, String msg, JsonElement data) {
            this.http = 200;
            this.code = code;
            this.msg = msg;
            this.data = data;
            this.raw = null;
        }

        /** A non-envelope answer (the Google endpoints). */
        Reply(int http, JsonElement raw) {
            this.http = http;
            this.code = SUCCESS;
            this.msg = null;
            this.data = null;
            this.raw = raw;
        }
    }

    private static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static Reply ok(JsonElement data) {
        return new Reply(SUCCESS, "success", data == null ? JsonNull.INSTANCE : data);
    }

    private static Reply fail(int code, String msg) {
        return new Reply(code, msg, JsonNull.INSTANCE);
    }

    /** The raw request body of the call being handled (third-party/remove has a bare int). */
    private final ThreadLocal<byte[]> currentBody = new ThreadLocal<>();

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (handleStorage(ex, path)) {
                return;
            }
            Route route = null;
            String[] segments = path.split("/");
            // The route's own path, or the same with leading segments (a base URL prefix) dropped.
            for (int i = 0; i < segments.length && route == null; i++) {
                String tail = String.join("/", java.util.Arrays.copyOfRange(segments, i, segments.length));
                route = routes.get(ex.getRequestMethod() + " " + tail);
                if (route == null && tail.startsWith("msg/unread/")) {
                    route = routes.get(ex.getRequestMethod() + " msg/unread/{type}");
                }
            }
            if (route == null) {
                sendRaw(ex, 404, "text/plain", ("no route " + ex.getRequestMethod() + " /" + path)
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] bodyBytes = readAll(ex.getRequestBody());
            currentBody.set(bodyBytes);
            JsonElement parsed = null;
            String bodyText = new String(bodyBytes, StandardCharsets.UTF_8).trim();
            if (!bodyText.isEmpty() && (bodyText.startsWith("{") || bodyText.startsWith("[")
                    || Character.isDigit(bodyText.charAt(0)) || bodyText.startsWith("\""))) {
                try {
                    parsed = JsonParser.parseString(bodyText);
                } catch (RuntimeException e) {
                    parsed = null;
                }
            }
            JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            Reply reply;
            synchronized (lock) {
                try {
                    requireSignHeaders(ex);
                    reply = route.handle(ex, query, body);
                } catch (ApiError e) {
                    reply = fail(e.code, e.getMessage());
                }
            }
            JsonElement out;
            if (reply.raw != null) {
                out = reply.raw;
            } else {
                JsonObject env = new JsonObject();
                env.addProperty("code", reply.code);
                env.addProperty("msg", reply.msg);
                env.add("data", reply.data);
                out = env;
            }
            log(ex.getRequestMethod() + " /" + path + " -> " + (reply.raw != null ? "HTTP " + reply.http : reply.code));
            sendRaw(ex, reply.http, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("error: " + e);
            sendRaw(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            currentBody.remove();
            ex.close();
        }
    }

    /** Platform calls carry timestamp, appid and sign; the Google and Facebook endpoints do not. */
    private void requireSignHeaders(HttpExchange ex) throws ApiError {
        String path = ex.getRequestURI().getPath();
        if (path.contains("oauth2/") || path.contains("operator/") || path.endsWith("/me")) {
            return;
        }
        if (header(ex, "timestamp").isEmpty() || header(ex, "appid").isEmpty() || header(ex, "sign").isEmpty()) {
            throw new ApiError(SIGN_MISSING, "timestamp, appid and sign headers required");
        }
    }

    private Session session(HttpExchange ex) throws ApiError {
        String uid = header(ex, "uid");
        Session s = sessions.get(header(ex, "api-token"));
        if (s == null || !s.uid.equals(uid)) {
            throw new ApiError(TOKEN_EXPIRED, "token invalid");
        }
        if (s.state == SessionState.REPLACED) {
            throw new ApiError(LOGINED_OTHER_PLACE, "account logged in elsewhere");
        }
        if (s.state != SessionState.ACTIVE || System.currentTimeMillis() > s.expireAt) {
            throw new ApiError(TOKEN_EXPIRED, "token expired");
        }
        return s;
    }

    /** The account of the request's uid/api-token, or 1006/1056. */
    private Account auth(HttpExchange ex) throws ApiError {
        Account a = accountsByUid.get(session(ex).uid);
        if (a == null) {
            throw new ApiError(TOKEN_EXPIRED, "token invalid");
        }
        return a;
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static void sendRaw(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        // A fixed length (Content-Length: 0 for an empty body): the app drops upload replies of
        // unknown length.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                out.put(k, v);
            }
        }
        return out;
    }

    private static int intParam(Map<String, String> q, String name, int dflt) {
        try {
            String v = q.get(name);
            return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o.deepCopy());
        }
        return a;
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private Account requireAccount(String account) {
        Account a = accountsByName.get(account);
        if (a == null) {
            throw new IllegalArgumentException("no account " + account);
        }
        return a;
    }

    private static void log(String line) {
        System.out.println("[platform-standin] " + line);
    }

    private void seed() {
        String[][] types = {{"1", "Connection"}, {"2", "Recording"}, {"3", "App"}, {"4", "Other"}};
        for (String[] t : types) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t[0]);
            o.addProperty("name", t[1]);
            feedbackTypes.add(o);
        }
        String[][] products = {{"1", "AC-1", "Action camera AC-1"}, {"2", "AC-2", "Action camera AC-2"}};
        for (String[] p : products) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p[0]);
            o.addProperty("model", p[1]);
            o.addProperty("name", p[2]);
            feedbackProducts.add(o);
        }
    }

    // =========================================================================================
    // State
    // =========================================================================================

    private enum SessionState { ACTIVE, REPLACED, LOGGED_OUT, REFRESHED }

    private static final class Session {
        final String uid;
        final String apiToken;
        final String refreshToken;
        long expireAt;
        SessionState state = SessionState.ACTIVE;

        Session(String uid, String apiToken, String refreshToken, long expireAt) {
            this.uid = uid;
            this.apiToken = apiToken;
            this.refreshToken = refreshToken;
            this.expireAt = expireAt;
        }

        /** The app's UserToken: uid, api_token, refresh_token, expire_time (seconds). */
        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("api_token", apiToken);
            o.addProperty("refresh_token", refreshToken);
            o.addProperty("expire_time", expireAt / 1000);
            return o;
        }
    }

    private static final class Account {
        String uid;
        String account;
        String password;
        String nickname;
        String photo = "";
        String country;
        int level;
        long registerTime;
        JsonObject push;
        final List<JsonObject> warranties = new ArrayList<>();
        final List<Feedback> feedbacks = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();

        JsonArray warrantiesJson() {
            JsonArray a = new JsonArray();
            for (JsonObject w : warranties) {
                a.add(w.deepCopy());
            }
            return a;
        }
    }

    private static final class Feedback {
        JsonObject body;
        long at;
    }

    private static final class Message {
        int id;
        int type;
        int status;
        long time;
        JsonElement msg;

        /** The app's MessageData: id, type, status (0 unread, 1 read), time (seconds), msg. */
        JsonObject json(String uid) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("uid", uid);
            o.addProperty("type", type);
            o.addProperty("status", status);
            o.addProperty("time", time);
            o.add("msg", msg.deepCopy());
            return o;
        }
    }

    private static final class Code {
        final String code;
        final long expireAt;

        Code(String code, long expireAt) {
            this.code = code;
            this.expireAt = expireAt;
        }
    }

    private static final class StoredFile {
        final byte[] bytes;
        final String contentType;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private static final class GoogleUser {
        String id;
        String email;
        String name;
    }
}
