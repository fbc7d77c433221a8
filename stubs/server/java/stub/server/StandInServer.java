/*
 * Stand-in for the game's server, which can't be had. It speaks the SDK's wire protocol on
 * http://127.0.0.1:18080/ with the JDK's com.sun.net.httpserver, keeps everything in memory and is
 * seeded from stand_in_server.json; secrets arrive RSA-encrypted with the public key of
 * src/main/assets/jz_api.json and are decrypted with the private key in stand_in_server_rsa.txt.
 *
 * Tests start it in-process with StandInServer.start() (idempotent) and steer it with its own
 * calls: lastSmsCode, markPaid, setCoins, received, reset, ... Run alone:
 *   mvn -B -q test-compile exec:java -Dexec.mainClass=stub.server.StandInServer -Dexec.classpathScope=test
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import stub.server.Store.Account;
import stub.server.Store.Claim;
import stub.server.Store.Order;
import stub.server.Store.SubAccount;

public final class StandInServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    public static final String BASE = "http://" + HOST + ":" + PORT;

    /** Same value as the client's app.net.BaseRequest.CODE_TOKEN_INVALID. */
    public static final int CODE_TOKEN_INVALID = 1001;
    public static final int CODE_EMPTY = 1002;
    public static final int CODE_NO_ACCOUNT = 1003;
    public static final int CODE_WRONG_PASSWORD = 1004;
    public static final int CODE_BAD_SMS_CODE = 1005;
    public static final int CODE_EXISTS = 1006;
    public static final int CODE_BALANCE = 1007;
    public static final int CODE_NOT_FOUND = 1008;
    public static final int CODE_REFUSED = 1009;
    public static final int CODE_DECRYPT = 1010;
    public static final int CODE_UNKNOWN_CMD = 1404;
    /** Pay refusals PayOrderActivity knows: 200017 HTML notice, 200018/200019 identity screen. */
    public static final int CODE_PAY_MINOR = 200017;
    public static final int CODE_PAY_REAL_NAME = 200019;

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern ACCOUNT = Pattern.compile("[A-Za-z0-9_]{4,20}");
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5·]{2,20}");
    private static final Pattern IDCARD = Pattern.compile("\\d{17}[\\dXx]");

    private static final String GLOBAL_KEY = "stub.server.StandInServer";
    /** The server (or the view of the one another class loader started) of this class loader. */
    private static StandInServer running;

    /** The test calls of the running server: {@link #local} there. */
    private final BiFunction<String, Object[], Object> control;
    private final HttpServer http;
    private final PrivateKey privateKey;
    private final JsonObject seed;
    private final Map<Integer, Cmd> cmds = new LinkedHashMap<>();
    private Store store;

    // ---------------------------------------------------------------- test and start API

    /**
     * Starts the server on 127.0.0.1:18080 once per JVM; later calls return the same server. Each
     * Robolectric sandbox loads this class again, so the running server is found through a handle
     * of JDK type kept in the system properties, and the test calls below go to it.
     */
    @SuppressWarnings("unchecked")
    public static StandInServer start() {
        synchronized (System.getProperties()) {
            Object found = System.getProperties().get(GLOBAL_KEY);
            if (running != null && found == running.control) {
                return running;
            }
            if (found instanceof BiFunction) {
                running = new StandInServer((BiFunction<String, Object[], Object>) found);
                return running;
            }
            StandInServer server = new StandInServer();
            server.http.start();
            System.getProperties().put(GLOBAL_KEY, server.control);
            running = server;
            log("listening on " + BASE + "/ (union " + BASE + "/union/?, app " + BASE + "/app/?)");
            return running;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        new CountDownLatch(1).await();
    }

    public void stop() {
        control.apply("stop", new Object[0]);
    }

    /** Back to the seed: accounts, codes, orders, claims and the received tasks are dropped. */
    public void reset() {
        control.apply("reset", new Object[0]);
    }

    /** The last SMS code cmd 401 sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        return (String) control.apply("lastSmsCode", new Object[]{phone});
    }

    /** Marks an order paid, as the pay channel's notice would; a recharge order credits coins. */
    public void markPaid(String orderId) {
        control.apply("markPaid", new Object[]{orderId});
    }

    public boolean isPaid(String orderId) {
        return (Boolean) control.apply("isPaid", new Object[]{orderId});
    }

    /** Id of the last order made by cmd 201, 203 or 204, or null. */
    public String lastOrderId() {
        return (String) control.apply("lastOrderId", new Object[0]);
    }

    /** Sets the coin and bind-coin balances (fen) of an account (user name, user id or phone). */
    public void setCoins(String user, int coin, int bindCoin) {
        control.apply("setCoins", new Object[]{user, coin, bindCoin});
    }

    /** The params of every task with this cmd received so far (values as text), oldest first. */
    @SuppressWarnings("unchecked")
    public List<Map<String, String>> received(int cmd) {
        return (List<Map<String, String>>) control.apply("received", new Object[]{cmd});
    }

    /** The bodies of the event-statistics uploads received so far (still encrypted), oldest first. */
    @SuppressWarnings("unchecked")
    public List<String> statsReceived() {
        return (List<String>) control.apply("statsReceived", new Object[0]);
    }

    /** Registers an account directly; returns its user id. */
    public String addAccount(String username, String password) {
        return (String) control.apply("addAccount", new Object[]{username, password});
    }

    /** Gives the account a new token, so the one the client holds is no longer valid. */
    public void expireToken(String user) {
        control.apply("expireToken", new Object[]{user});
    }

    /** The anti-addiction answer (cmd 111) for the account from now on. */
    public void setFcm(String user, int type, String tip) {
        control.apply("setFcm", new Object[]{user, type, tip});
    }

    /** Switches a pay type of cmd 208 on (1) or off (0), e.g. 201 web pay. */
    public void setPayType(int type, int state) {
        control.apply("setPayType", new Object[]{type, state});
    }

    /** Changes one idconf key of the config (cmd 802), e.g. "realnameauth_loginafter". */
    public void setIdConfig(String key, Object value) {
        control.apply("setIdConfig", new Object[]{key, value});
    }

    /** Sets one top-level key of the config (cmd 802) to a JSON value, e.g. "pushmsg" to a list. */
    public void setConfig(String key, String json) {
        control.apply("setConfig", new Object[]{key, json});
    }

    /** The test calls, done by the server that owns the port. */
    private synchronized Object local(String call, Object[] a) {
        switch (call) {
            case "stop":
                synchronized (System.getProperties()) {
                    http.stop(0);
                    if (System.getProperties().get(GLOBAL_KEY) == control) {
                        System.getProperties().remove(GLOBAL_KEY);
                    }
                }
                return null;
            case "reset":
                store = new Store(seed);
                return null;
            case "lastSmsCode":
                return store.smsCodes.get((String) a[0]);
            case "markPaid": {
                Order o = store.orders.get((String) a[0]);
                if (o == null) {
                    throw new IllegalArgumentException("no order " + a[0]);
                }
                if (o.state != 1) {
                    o.state = 1;
                    if (o.claim != null) {
                        o.claim.state = 2;
                        o.claim.orderId = o.id;
                    }
                    if (o.target == 2) {
                        store.accounts.get(o.accountId).coin += o.money;
                    }
                }
                return null;
            }
            case "isPaid": {
                Order o = store.orders.get((String) a[0]);
                return o != null && o.state == 1;
            }
            case "lastOrderId":
                return store.lastOrderId;
            case "setCoins": {
                Account acc = account((String) a[0]);
                acc.coin = (Integer) a[1];
                acc.bindCoin = (Integer) a[2];
                acc.bindCoinSince = System.currentTimeMillis();
                return null;
            }
            case "received": {
                List<Map<String, String>> list = store.received.get((Integer) a[0]);
                return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
            }
            case "statsReceived":
                return new ArrayList<>(store.stats);
            case "addAccount":
                if (store.find((String) a[0]) != null) {
                    throw new IllegalArgumentException("account exists: " + a[0]);
                }
                return store.register((String) a[0], (String) a[1], null).id;
            case "expireToken":
                account((String) a[0]).token = Store.newToken();
                return null;
            case "setFcm": {
                Account acc = account((String) a[0]);
                acc.fcmType = (Integer) a[1];
                acc.fcmTip = (String) a[2];
                return null;
            }
            case "setConfig":
                store.config.add((String) a[0], JsonParser.parseString((String) a[1]));
                return null;
            case "setPayType": {
                for (JsonElement e : store.payTypes.getAsJsonArray("list")) {
                    if (e.getAsJsonObject().get("type").getAsInt() == (Integer) a[0]) {
                        e.getAsJsonObject().addProperty("state", (Integer) a[1]);
                        return null;
                    }
                }
                throw new IllegalArgumentException("no pay type " + a[0]);
            }
            case "setIdConfig": {
                JsonObject idconf = store.config.getAsJsonObject("idconf");
                if (a[1] instanceof Number) {
                    idconf.addProperty((String) a[0], (Number) a[1]);
                } else if (a[1] instanceof Boolean) {
                    idconf.addProperty((String) a[0], (Boolean) a[1]);
                } else {
                    idconf.addProperty((String) a[0], String.valueOf(a[1]));
                }
                return null;
            }
            default:
                throw new IllegalArgumentException(call);
        }
    }

    private Account account(String user) {
        Account a = store.find(user);
        if (a == null) {
            throw new IllegalArgumentException("no account " + user);
        }
        return a;
    }

    // ---------------------------------------------------------------- the cmd table

    /** A view of the server another class loader started. */
    private StandInServer(BiFunction<String, Object[], Object> control) {
        this.control = control;
        http = null;
        privateKey = null;
        seed = null;
    }

    private StandInServer() {
        control = this::local;
        seed = JsonParser.parseString(resource("/stand_in_server.json")).getAsJsonObject();
        privateKey = loadKey(resource("/stand_in_server_rsa.txt"));
        store = new Store(seed);

        // U = union base URL (/union/?), A = app base URL (/app/?). Every cmd the SDK sends:
        cmd(101, 'U', this::phoneCodeLogin);    // phone, smscode RSA, password RSA [name, idcard] -> user
        cmd(102, 'U', this::accountRegister);   // username, password RSA [name, idcard] -> user of a new account
        cmd(103, 'U', this::tokenLogin);        // username, token RSA, userid -> user; bad token 1001
        cmd(104, 'U', this::passwordLogin);     // username, password RSA [name, idcard] -> user
        cmd(105, 'U', this::changePassword);    // username, password RSA, newpassword RSA -> user, new token
        cmd(106, 'U', this::phoneOfAccount);    // username -> {phone}
        cmd(107, 'U', this::bindPhone);         // phone, smscode RSA; session user -> user
        cmd(108, 'U', this::phoneRegister);     // phone, password RSA, smscode RSA -> user
        cmd(109, 'U', this::smsLogin);          // phone, smscode RSA (old code + new code re-binds) -> user
        cmd(110, 'U', this::verifyRealName);    // username, token RSA, name, idcard -> {state, type, tip, orderid}
        cmd(111, 'U', this::fcm);               // userid -> {type, tip, tip2, state, interval}
        cmd(112, 'U', this::realNameState);     // username, token RSA -> {state, name, idcard}
        cmd(117, 'U', this::userInfo);          // session -> user
        cmd(120, 'U', this::oneTapAccount);     // -> {username, password} of a new account
        cmd(121, 'U', this::realNameBefore);    // name, idcard -> {state}
        cmd(122, 'U', this::addSubAccount);     // name -> sub-account
        cmd(123, 'U', this::chooseSubAccount);  // altid -> sub-account with a new apptoken
        cmd(201, 'U', this::createOrder);       // order params -> {orderid, paytype, paydata, channelorderid}
        cmd(202, 'U', this::orderStatus);       // orderid -> {state, coin, bindcoin, remark, user keys}
        cmd(203, 'U', this::payWithCoin);       // order params -> {orderid, coin}
        cmd(204, 'U', this::payWithBindCoin);   // order params -> {orderid, bindcoin}
        cmd(205, 'U', this::bindCoinInfo);      // -> {bindcoin, detail[]}
        cmd(206, 'U', this::checkPrice);        // money, currency, coupon -> {money, discount}
        cmd(208, 'U', this::payTypes);          // -> {list, isrebate, isvip}
        cmd(302, 'U', this::coupons);           // username, token RSA, money, page... -> page of CouponInfo
        cmd(303, 'U', this::vouchersForMoney);  // money, page... -> page of usable VoucherInfo
        cmd(305, 'U', this::usableVouchers);    // toappid, money -> {list of VoucherInfo with canuse}
        cmd(401, 'U', this::sendSms);           // [username, token RSA], phone, optype -> {}; logs the code
        cmd(501, 'U', this::messages);          // optype (1 service, 2 own), page... -> page of MessageInfo
        cmd(502, 'U', this::sysMsgState);       // stime -> SysMsgStateInfo
        cmd(602, 'U', this::claimGift);         // gid -> GiftInfo with the claimed code
        cmd(603, 'U', this::gifts);             // page... -> page of GiftInfo
        cmd(802, 'U', this::config);            // -> serviceinfo, idconf, package, alt_intro, appboxinfo, is_account_register, [pushmsg: list of PushInfo]
        cmd(803, 'U', this::vipTexts);          // -> qqtitle, qqvip, qqvipurl, qqviptip, introtitle, ...
        cmd(806, 'U', this::faq);               // optype, page... -> page of FaqInfo
        cmd(807, 'U', this::feedback);          // contact, content -> {}
        cmd(808, 'U', this::announcements);     // page... -> page of AnnouncementInfo
        cmd(901, 'U', this::errorLog);          // id, dataid, errorlog (form POST) -> {}
        cmd(902, 'U', this::roleReport);        // userid, username, role, rolename, serverid, servername, rolelevel, type -> {}
        cmd(10601, 'A', this::rebates);         // toappid, page... -> page of RebateInfo + tips, notice
        cmd(10602, 'A', this::applyRebate);     // toappid, serverid, servername, rolename, role, remark -> {}
        cmd(10603, 'A', this::rebateRecords);   // toappid, page... -> page of RebateRecordInfo + tips
        cmd(10701, 'A', this::voucherCentre);   // toappid, page... -> page of VoucherInfo to claim
        cmd(10702, 'A', this::claimVoucher);    // id -> {}
        cmd(10703, 'A', this::myVouchers);      // toappid, type (1 usable 2 used 3 expired), page... -> page

        try {
            http = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot listen on " + HOST + ":" + PORT, e);
        }
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::exchange);
    }

    private interface Handler {
        JsonObject handle(Req r) throws Refusal;
    }

    private static final class Cmd {
        final char base;
        final Handler handler;

        Cmd(char base, Handler handler) {
            this.base = base;
            this.handler = handler;
        }
    }

    private void cmd(int cmd, char base, Handler handler) {
        cmds.put(cmd, new Cmd(base, handler));
    }

    /** A refused task: its code and its (Chinese) message. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final class Req {
        final JsonObject task;
        final Map<String, String> common;

        Req(JsonObject task, Map<String, String> common) {
            this.task = task;
            this.common = common;
        }

        String str(String key) {
            JsonElement e = task.get(key);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int num(String key) {
            try {
                return (int) Double.parseDouble(str(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String need(String key, String msg) throws Refusal {
            String v = str(key).trim();
            if (v.isEmpty()) {
                throw new Refusal(CODE_EMPTY, msg);
            }
            return v;
        }

        /** An RSA-encrypted param, decrypted; "" when absent. */
        String secret(String key) throws Refusal {
            String v = str(key).trim();
            return v.isEmpty() ? "" : decrypt(v);
        }

        String needSecret(String key, String msg) throws Refusal {
            String v = secret(key);
            if (v.isEmpty()) {
                throw new Refusal(CODE_EMPTY, msg);
            }
            return v;
        }

        String common(String key) {
            String v = common.get(key);
            return v == null ? "" : v;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/union/") || path.equals("/union")) {
                api(ex, 'U');
            } else if (path.equals("/app/") || path.equals("/app")) {
                api(ex, 'A');
            } else if (path.equals("/stats")) {
                stats(ex);
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
            } else {
                page(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("服务器内部错误: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, char base) throws IOException {
        String query;
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            query = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        } else {
            query = ex.getRequestURI().getRawQuery();
        }
        Map<String, String> params = parseForm(query);
        JsonArray tasks;
        try {
            tasks = JsonParser.parseString(params.containsKey("data") ? params.get("data") : "").getAsJsonArray();
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain; charset=utf-8", "缺少参数 data".getBytes(StandardCharsets.UTF_8));
            return;
        }
        params.remove("data");
        JsonArray results = new JsonArray();
        synchronized (this) {
            for (JsonElement e : tasks) {
                results.add(run(e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(), params, base));
            }
        }
        JsonObject root = new JsonObject();
        root.add("data", results);
        send(ex, 200, "application/json; charset=utf-8", root.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject run(JsonObject task, Map<String, String> common, char base) {
        Req req = new Req(task, common);
        int cmd = req.num("cmd");
        Map<String, String> record = new LinkedHashMap<>();
        for (String key : task.keySet()) {
            if (!key.equals("cmd")) {
                record.put(key, req.str(key));
            }
        }
        List<Map<String, String>> list = store.received.get(cmd);
        if (list == null) {
            list = new ArrayList<>();
            store.received.put(cmd, list);
        }
        list.add(Collections.unmodifiableMap(record));

        JsonObject result = new JsonObject();
        result.addProperty("cmd", cmd);
        Cmd c = cmds.get(cmd);
        try {
            if (c == null) {
                throw new Refusal(CODE_UNKNOWN_CMD, "未知的接口：" + cmd);
            }
            if (c.base != base) {
                throw new Refusal(CODE_UNKNOWN_CMD, "接口地址错误：" + cmd);
            }
            JsonObject content = c.handler.handle(req);
            result.addProperty("code", 0);
            // An order's state (202) is told in the message too: the SDK shows it when unpaid.
            result.addProperty("msg", cmd == 202 ? content.get("remark").getAsString() : "成功");
            result.add("content", content);
        } catch (Refusal r) {
            result.addProperty("code", r.code);
            result.addProperty("msg", r.getMessage());
        }
        return result;
    }

    private void page(HttpExchange ex, String path) throws IOException {
        JsonElement html = seed.getAsJsonObject("pages").get(path);
        if (html == null) {
            send(ex, 404, "text/html; charset=utf-8",
                    "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html; charset=utf-8", html.getAsString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The event statistics' upload: the body is kept as it came, and answered with 200. */
    private void stats(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (this) {
            store.stats.add(body);
        }
        send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex, String name) throws IOException {
        JsonElement content = seed.getAsJsonObject("files").get(name);
        if (content == null) {
            send(ex, 404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/octet-stream", content.getAsString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseForm(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String resource(String name) {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("stand-in server: " + name + " is not on the classpath (stubs/server/data)");
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    private static PrivateKey loadKey(String text) {
        StringBuilder b = new StringBuilder();
        for (String line : text.split("\n")) {
            if (!line.startsWith("#")) {
                b.append(line.trim());
            }
        }
        try {
            byte[] der = Base64.getDecoder().decode(b.toString());
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: bad private key", e);
        }
    }

    private String decrypt(String base64) throws Refusal {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refusal(CODE_DECRYPT, "数据解密失败，请重试");
        }
    }

    private static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    // ---------------------------------------------------------------- sessions and users

    /** The logged-in account of the common params (userid + token). */
    private Account session(Req r) throws Refusal {
        Account a = sessionOrNull(r);
        if (a == null) {
            throw new Refusal(CODE_TOKEN_INVALID, "请先登录");
        }
        return a;
    }

    /** The session's account, null when the call carries no user; a wrong token is refused. */
    private Account sessionOrNull(Req r) throws Refusal {
        String userId = r.common("userid");
        String token = r.common("token");
        if (userId.isEmpty() && token.isEmpty()) {
            return null;
        }
        Account a = store.accounts.get(userId);
        if (a == null || token.isEmpty() || !token.equals(a.token)) {
            throw new Refusal(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return a;
    }

    /** The account of a task's username (or user id) + RSA token, else of the session. */
    private Account user(Req r) throws Refusal {
        String token = r.secret("token");
        if (token.isEmpty()) {
            return session(r);
        }
        Account a = store.find(r.str("username"));
        if (a == null) {
            a = store.find(r.str("userid"));
        }
        if (a == null || !token.equals(a.token)) {
            throw new Refusal(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return a;
    }

    private JsonObject userJson(Account a) {
        JsonObject o = new JsonObject();
        SubAccount first = a.alts.isEmpty() ? null : a.alts.get(0);
        o.addProperty("userid", a.id);
        o.addProperty("cpuserid", first == null ? "0" : first.cpUid);
        o.addProperty("username", a.username);
        o.addProperty("nickname", a.nickname);
        o.addProperty("token", a.token);
        o.addProperty("apptoken", first == null ? "" : first.appToken);
        o.addProperty("sex", 2);
        o.addProperty("phone", a.phone);
        o.addProperty("headurl", "");
        o.addProperty("coin", String.valueOf(a.coin));
        o.addProperty("bindcoin", String.valueOf(a.bindCoin));
        o.addProperty("vip", 0);
        o.addProperty("vipname", "");
        o.addProperty("exp", String.valueOf(a.exp));
        o.addProperty("expmin", String.valueOf(a.expMin));
        o.addProperty("expmax", String.valueOf(a.expMax));
        o.addProperty("expratio", (float) (a.exp - a.expMin) / (a.expMax - a.expMin));
        o.addProperty("isreg", a.hasRealName() ? 1 : 0);
        o.addProperty("name", a.realName);
        o.addProperty("idcard", a.idcard);
        o.addProperty("birth", a.hasRealName() ? a.idcard.substring(6, 14) : "");
        o.addProperty("type", a.loginType);
        o.addProperty("ispassword", a.password == null ? 0 : 1);
        o.addProperty("giftnum", a.giftCodes.size());
        o.addProperty("isSvip", false);
        JsonArray alts = new JsonArray();
        for (SubAccount s : a.alts) {
            alts.add(s.toJson());
        }
        o.add("altlist", alts);
        o.addProperty("altlistmsg", a.alts.isEmpty() ? "该账号下没有可用的小号，请联系客服" : "请选择要进入游戏的小号");
        o.addProperty("isappreg", a.appReg ? 1 : 0);
        return o;
    }

    /** A new token for a login by password or SMS (a token login keeps its token). */
    private JsonObject loggedIn(Account a, int loginType) {
        a.token = Store.newToken();
        a.loginType = loginType;
        JsonObject user = userJson(a);
        a.appReg = false;
        return user;
    }

    private void checkSms(String phone, String code) throws Refusal {
        String sent = store.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new Refusal(CODE_BAD_SMS_CODE, "验证码错误或已失效");
        }
        store.smsCodes.remove(phone);
    }

    private static void checkPhone(String phone) throws Refusal {
        if (!PHONE.matcher(phone).matches()) {
            throw new Refusal(CODE_REFUSED, "手机号格式不正确");
        }
    }

    private static void checkNewPassword(String password) throws Refusal {
        if (password.length() < 4 || password.length() > 20) {
            throw new Refusal(CODE_REFUSED, "密码长度需为4-20位");
        }
    }

    /** Validates and returns {name, idcard} of a task. */
    private static String[] realName(Req r) throws Refusal {
        String name = r.need("name", "请输入真实姓名");
        String idcard = r.need("idcard", "请输入身份证号码").toUpperCase();
        if (!NAME.matcher(name).matches()) {
            throw new Refusal(CODE_REFUSED, "请输入正确的真实姓名");
        }
        if (!IDCARD.matcher(idcard).matches() || birth(idcard) == null) {
            throw new Refusal(CODE_REFUSED, "身份证号码格式不正确");
        }
        return new String[]{name, idcard};
    }

    /** Optional name + idcard sent with a login (both or none). */
    private static void optionalRealName(Req r, Account a) throws Refusal {
        if (!r.str("name").isEmpty() && !r.str("idcard").isEmpty()) {
            String[] rn = realName(r);
            a.realName = rn[0];
            a.idcard = rn[1];
        }
    }

    private static Date birth(String idcard) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            Date d = f.parse(idcard.substring(6, 14));
            return d.after(new Date()) ? null : d;
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean isMinor(Account a) {
        if (!a.hasRealName()) {
            return false;
        }
        Calendar adult = Calendar.getInstance();
        adult.setTime(birth(a.idcard));
        adult.add(Calendar.YEAR, 18);
        return adult.getTime().after(new Date());
    }

    private static JsonObject empty() {
        return new JsonObject();
    }

    // ---------------------------------------------------------------- 1xx accounts

    private JsonObject phoneCodeLogin(Req r) throws Refusal {
        String phone = r.need("phone", "请输入手机号");
        checkPhone(phone);
        String code = r.needSecret("smscode", "请输入验证码");
        String password = r.secret("password");
        if (!password.isEmpty()) {
            checkNewPassword(password);
        }
        checkSms(phone, code);
        Account a = store.byPhone(phone);
        if (a == null) {
            a = store.register(phone, password.isEmpty() ? null : password, phone);
        } else if (!password.isEmpty()) {
            a.password = password;
        }
        optionalRealName(r, a);
        return loggedIn(a, 1);
    }

    private JsonObject tokenLogin(Req r) throws Refusal {
        String token = r.secret("token");
        Account a = store.find(r.str("userid"));
        if (a == null) {
            a = store.find(r.str("username"));
        }
        if (a == null || token.isEmpty() || !token.equals(a.token)) {
            throw new Refusal(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return userJson(a);
    }

    /** Registers an account with a name of its own (RegisterTabFragment's account tab) and logs it in. */
    private JsonObject accountRegister(Req r) throws Refusal {
        String username = r.need("username", "请输入账号");
        String password = r.needSecret("password", "请输入密码");
        if (!ACCOUNT.matcher(username).matches()) {
            throw new Refusal(CODE_REFUSED, "账号需为4-20位字母、数字或下划线");
        }
        if (store.find(username) != null) {
            throw new Refusal(CODE_EXISTS, "该账号已被注册");
        }
        checkNewPassword(password);
        Account a = store.register(username, password, null);
        optionalRealName(r, a);
        return loggedIn(a, 0);
    }

    private JsonObject passwordLogin(Req r) throws Refusal {
        String username = r.need("username", "请输入账号");
        String password = r.needSecret("password", "请输入密码");
        Account a = store.find(username);
        if (a == null) {
            throw new Refusal(CODE_NO_ACCOUNT, "账号不存在");
        }
        if (a.password == null || !a.password.equals(password)) {
            throw new Refusal(CODE_WRONG_PASSWORD, "密码错误");
        }
        optionalRealName(r, a);
        return loggedIn(a, 0);
    }

    private JsonObject changePassword(Req r) throws Refusal {
        Account a = sessionOrNull(r);
        if (a == null) {
            a = store.find(r.need("username", "请输入账号"));
            if (a == null) {
                throw new Refusal(CODE_NO_ACCOUNT, "账号不存在");
            }
        }
        String old = r.needSecret("password", "请输入原密码");
        String fresh = r.needSecret("newpassword", "请输入新密码");
        if (a.password == null || !a.password.equals(old)) {
            throw new Refusal(CODE_WRONG_PASSWORD, "原密码错误");
        }
        checkNewPassword(fresh);
        a.password = fresh;
        a.token = Store.newToken();
        return userJson(a);
    }

    private JsonObject phoneOfAccount(Req r) throws Refusal {
        Account a = store.find(r.need("username", "请输入账号"));
        if (a == null) {
            throw new Refusal(CODE_NO_ACCOUNT, "账号不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("phone", a.phone);
        return o;
    }

    private JsonObject bindPhone(Req r) throws Refusal {
        Account a = session(r);
        String phone = r.need("phone", "请输入手机号");
        checkPhone(phone);
        String code = r.needSecret("smscode", "请输入验证码");
        Account owner = store.byPhone(phone);
        if (owner != null && owner != a) {
            throw new Refusal(CODE_EXISTS, "该手机号已绑定其他账号");
        }
        checkSms(phone, code);
        a.phone = phone;
        return userJson(a);
    }

    private JsonObject phoneRegister(Req r) throws Refusal {
        String phone = r.need("phone", "请输入手机号");
        checkPhone(phone);
        String password = r.needSecret("password", "请输入密码");
        String code = r.needSecret("smscode", "请输入验证码");
        if (store.byPhone(phone) != null || store.find(phone) != null) {
            throw new Refusal(CODE_EXISTS, "该手机号已注册，请直接登录");
        }
        checkNewPassword(password);
        checkSms(phone, code);
        return loggedIn(store.register(phone, password, phone), 1);
    }

    /**
     * SMS login; a phone with no account gets one. A logged-in user with a bound phone who sends
     * the old phone's code followed by the new phone's code (ReBindPhoneFullActivity) re-binds.
     */
    private JsonObject smsLogin(Req r) throws Refusal {
        String phone = r.need("phone", "请输入手机号");
        checkPhone(phone);
        String code = r.needSecret("smscode", "请输入验证码");
        Account s = sessionOrNull(r);
        String sent = store.smsCodes.get(phone);
        if (s != null && !s.phone.isEmpty() && !s.phone.equals(phone) && (sent == null || !sent.equals(code))) {
            String oldCode = store.smsCodes.get(s.phone);
            if (oldCode == null || sent == null || !code.equals(oldCode + sent)) {
                throw new Refusal(CODE_BAD_SMS_CODE, "验证码错误或已失效");
            }
            Account owner = store.byPhone(phone);
            if (owner != null && owner != s) {
                throw new Refusal(CODE_EXISTS, "该手机号已绑定其他账号");
            }
            store.smsCodes.remove(s.phone);
            store.smsCodes.remove(phone);
            s.phone = phone;
            return userJson(s);
        }
        checkSms(phone, code);
        Account a = store.byPhone(phone);
        if (a == null) {
            a = store.register(phone, null, phone);
        }
        return loggedIn(a, 1);
    }

    private JsonObject verifyRealName(Req r) throws Refusal {
        Account a = user(r);
        String[] rn = realName(r);
        a.realName = rn[0];
        a.idcard = rn[1];
        JsonObject fcm = seed.getAsJsonObject("fcm");
        boolean minor = isMinor(a);
        JsonObject o = new JsonObject();
        o.addProperty("state", 1);
        o.addProperty("type", minor ? fcm.get("minor_stop_type").getAsInt() : 0);
        o.addProperty("tip", minor ? fcm.get("minor_tip").getAsString() : "");
        o.addProperty("orderid", "");
        return o;
    }

    private JsonObject fcm(Req r) throws Refusal {
        Account a = sessionOrNull(r);
        if (a == null) {
            a = store.find(r.str("userid"));
        }
        if (a == null) {
            throw new Refusal(CODE_TOKEN_INVALID, "请先登录");
        }
        JsonObject fcm = seed.getAsJsonObject("fcm");
        JsonObject idconf = store.config.getAsJsonObject("idconf");
        int type;
        String tip;
        String tip2 = "";
        if (a.fcmType != null) {
            type = a.fcmType;
            tip = a.fcmTip == null ? "" : a.fcmTip;
        } else if (!a.hasRealName()) {
            type = fcm.get("unverified_type").getAsInt();
            tip = type == 0 ? "" : fcm.get("unverified_tip").getAsString();
        } else if (isMinor(a)) {
            type = fcm.get("minor_poll_type").getAsInt();
            tip = fcm.get("minor_tip").getAsString();
            tip2 = fcm.get("minor_tip2").getAsString();
        } else {
            type = 0;
            tip = "";
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("tip", tip);
        o.addProperty("tip2", tip2);
        o.addProperty("state", idconf.get("fcmstate").getAsInt());
        o.addProperty("interval", idconf.get("fcminterval").getAsInt());
        return o;
    }

    private JsonObject realNameState(Req r) throws Refusal {
        Account a = user(r);
        JsonObject o = new JsonObject();
        o.addProperty("state", a.hasRealName() ? 1 : 0);
        o.addProperty("name", a.realName);
        o.addProperty("idcard", a.idcard);
        return o;
    }

    private JsonObject userInfo(Req r) throws Refusal {
        return userJson(session(r));
    }

    private JsonObject oneTapAccount(Req r) {
        String username;
        do {
            username = "jz" + Store.randomDigits(8);
        } while (store.find(username) != null);
        String alphabet = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(alphabet.charAt(Store.RANDOM.nextInt(alphabet.length())));
        }
        store.register(username, password.toString(), null);
        JsonObject o = new JsonObject();
        o.addProperty("username", username);
        o.addProperty("password", password.toString());
        return o;
    }

    private JsonObject realNameBefore(Req r) throws Refusal {
        String[] rn = realName(r);
        Account a = sessionOrNull(r);
        if (a == null) {
            store.pendingRealName = rn;
        } else {
            a.realName = rn[0];
            a.idcard = rn[1];
        }
        JsonObject o = new JsonObject();
        o.addProperty("state", 1);
        return o;
    }

    private JsonObject addSubAccount(Req r) throws Refusal {
        Account a = session(r);
        String name = r.need("name", "请输入小号名称");
        int limit = store.config.getAsJsonObject("alt_intro").get("upperlimit").getAsInt();
        if (a.alts.size() >= limit) {
            throw new Refusal(CODE_REFUSED, "小号数量已达上限（" + limit + "个）");
        }
        for (SubAccount s : a.alts) {
            if (s.nickname.equals(name)) {
                throw new Refusal(CODE_EXISTS, "小号名称已存在");
            }
        }
        SubAccount s = store.newAlt(a, name);
        a.alts.add(s);
        return s.toJson();
    }

    private JsonObject chooseSubAccount(Req r) throws Refusal {
        Account a = session(r);
        String altId = r.need("altid", "请选择小号");
        for (SubAccount s : a.alts) {
            if (s.altId.equals(altId)) {
                if (s.status != 1) {
                    throw new Refusal(CODE_REFUSED, "该小号暂不可用");
                }
                s.appToken = Store.newToken();
                // the list keeps its order: the client puts the last one chosen first
                return s.toJson();
            }
        }
        throw new Refusal(CODE_NOT_FOUND, "小号不存在");
    }

    // ---------------------------------------------------------------- 2xx pay

    private boolean payTypeEnabled(int type) {
        for (JsonElement e : store.payTypes.getAsJsonArray("list")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("type").getAsInt() == type) {
                return t.get("state").getAsInt() == 1;
            }
        }
        return false;
    }

    /**
     * The channel that takes an order: the cashier asks for 2 (its quick way: 2, 12, 201) or 13
     * (its WeChat way: 13, 21, 16, 20, 3); the requested type when it is on, else the first one on
     * in its group, else 0.
     */
    private int channel(int requested) {
        if (payTypeEnabled(requested)) {
            return requested;
        }
        int[] group = requested == 2 || requested == 12 || requested == 201
                ? new int[]{2, 12, 201} : new int[]{13, 21, 16, 20, 3};
        for (int type : group) {
            if (payTypeEnabled(type)) {
                return type;
            }
        }
        return 0;
    }

    private void checkPayAllowed(Account a) throws Refusal {
        JsonObject idconf = store.config.getAsJsonObject("idconf");
        if (idconf.get("realnameauth_pay").getAsInt() == 1 && !a.hasRealName()) {
            throw new Refusal(CODE_PAY_REAL_NAME, idconf.get("realnameauth_paybeforetip").getAsString());
        }
        if (isMinor(a)) {
            throw new Refusal(CODE_PAY_MINOR, seed.getAsJsonObject("fcm").get("minor_pay_tip").getAsString());
        }
    }

    private static int money(Req r) throws Refusal {
        int money = r.num("money");
        if (money <= 0) {
            throw new Refusal(CODE_REFUSED, "充值金额错误");
        }
        return money;
    }

    /** The account's usable voucher with this coupon code for the money, null for no coupon. */
    private static Claim coupon(Account a, String coupon, int money) throws Refusal {
        if (coupon.isEmpty()) {
            return null;
        }
        for (Claim c : a.vouchers) {
            if (c.voucher.get("coupon").getAsString().equals(coupon) && claimState(c) == 1) {
                if (money < c.moneyLevel() * 100) {
                    throw new Refusal(CODE_REFUSED, "未满足代金券使用条件（" + c.voucher.get("moneyleveldesc").getAsString() + "）");
                }
                return c;
            }
        }
        throw new Refusal(CODE_NOT_FOUND, "代金券不可用");
    }

    private Order newOrder(Account a, Req r, int payType, int money, int amount, Claim claim) {
        Order o = new Order();
        o.id = "JZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", store.nextOrder++);
        o.accountId = a.id;
        o.money = money;
        o.amount = amount;
        o.payType = payType;
        o.target = r.num("target");
        o.claim = claim;
        o.params = r.task.deepCopy();
        store.orders.put(o.id, o);
        store.lastOrderId = o.id;
        return o;
    }

    private JsonObject createOrder(Req r) throws Refusal {
        Account a = session(r);
        int money = money(r);
        int payType = channel(r.num("paytype"));
        if (payType == 0) {
            throw new Refusal(CODE_REFUSED, "暂不支持该支付方式");
        }
        checkPayAllowed(a);
        Claim claim = coupon(a, r.str("coupon"), money);
        int amount = Math.max(0, money - (claim == null ? 0 : claim.money() * 100));
        Order o = newOrder(a, r, payType, money, amount, claim);
        String payData;
        if (payType == 2) {
            payData = "app_id=stand-in&out_trade_no=" + o.id + "&total_amount=" + amount / 100.0 + "&subject=" + r.str("apporderid");
        } else if (payType == 12 || payType == 13) {
            payData = "mhtOrderNo=" + o.id + "&mhtOrderAmt=" + amount + "&payChannelType=" + payType;
        } else if (payType == 201) {
            JsonObject web = new JsonObject();
            web.addProperty("html", "<html><body><p>订单 " + o.id + " 待支付 " + amount / 100.0 + " 元</p></body></html>");
            payData = web.toString();
        } else if (payType == 21) {
            JsonObject h5 = new JsonObject();
            h5.addProperty("mweb_url", BASE + "/pay/h5.html?orderid=" + o.id);
            h5.addProperty("host", BASE);
            payData = h5.toString();
        } else {
            payData = "prepayid=" + o.id;
        }
        JsonObject c = new JsonObject();
        c.addProperty("orderid", o.id);
        c.addProperty("paytype", payType);
        c.addProperty("paydata", payData);
        c.addProperty("channelorderid", "CH" + o.id);
        return c;
    }

    private JsonObject orderStatus(Req r) throws Refusal {
        Account s = sessionOrNull(r);
        Order o = store.orders.get(r.need("orderid", "订单号不能为空"));
        if (o == null || (s != null && !s.id.equals(o.accountId))) {
            throw new Refusal(CODE_NOT_FOUND, "订单不存在");
        }
        Account a = store.accounts.get(o.accountId);
        JsonObject c = userJson(a);
        c.addProperty("orderid", o.id);
        c.addProperty("state", o.state);
        c.addProperty("coin", a.coin);
        c.addProperty("bindcoin", a.bindCoin);
        c.addProperty("remark", o.state == 1 ? "支付成功" : "订单未支付");
        return c;
    }

    private JsonObject payWithCoin(Req r) throws Refusal {
        Account a = session(r);
        int money = money(r);
        checkPayAllowed(a);
        Claim claim = coupon(a, r.str("coupon"), money);
        int amount = Math.max(0, money - (claim == null ? 0 : claim.money() * 100));
        if (a.coin < amount) {
            throw new Refusal(CODE_BALANCE, "平台币余额不足，请先充值");
        }
        a.coin -= amount;
        Order o = newOrder(a, r, 99999, money, amount, claim);
        o.state = 1;
        if (claim != null) {
            claim.state = 2;
            claim.orderId = o.id;
        }
        JsonObject c = new JsonObject();
        c.addProperty("orderid", o.id);
        c.addProperty("coin", a.coin);
        return c;
    }

    /** Bind coins pay the full price (no voucher, as PayActivity shows for that way). */
    private JsonObject payWithBindCoin(Req r) throws Refusal {
        Account a = session(r);
        int money = money(r);
        checkPayAllowed(a);
        if (a.bindCoin < money) {
            throw new Refusal(CODE_BALANCE, "绑定币余额不足");
        }
        a.bindCoin -= money;
        Order o = newOrder(a, r, 99998, money, money, null);
        o.state = 1;
        JsonObject c = new JsonObject();
        c.addProperty("orderid", o.id);
        c.addProperty("bindcoin", a.bindCoin);
        return c;
    }

    private JsonObject bindCoinInfo(Req r) throws Refusal {
        Account a = session(r);
        JsonArray detail = new JsonArray();
        if (a.bindCoin > 0) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(a.bindCoinSince);
            end.add(Calendar.DAY_OF_MONTH, 30);
            JsonObject item = new JsonObject();
            item.addProperty("bindcoin", a.bindCoin);
            item.addProperty("starttime", f.format(new Date(a.bindCoinSince)));
            item.addProperty("endtime", f.format(end.getTime()));
            detail.add(item);
        }
        JsonObject c = new JsonObject();
        c.addProperty("bindcoin", a.bindCoin);
        c.add("detail", detail);
        return c;
    }

    private JsonObject checkPrice(Req r) throws Refusal {
        int money = money(r);
        String coupon = r.str("coupon");
        Claim claim = coupon.isEmpty() ? null : coupon(session(r), coupon, money);
        JsonObject c = new JsonObject();
        c.addProperty("money", String.valueOf(Math.max(0, money - (claim == null ? 0 : claim.money() * 100))));
        c.addProperty("discount", store.payTypes.get("discount").getAsString());
        return c;
    }

    private JsonObject payTypes(Req r) {
        JsonObject p = store.payTypes;
        JsonObject c = new JsonObject();
        c.add("list", p.get("list").deepCopy());
        c.add("isrebate", p.get("isrebate"));
        c.add("isvip", p.get("isvip"));
        return c;
    }

    // ---------------------------------------------------------------- 3xx and 107xx vouchers

    private static boolean expired(JsonObject voucher) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(voucher.get("endtime").getAsString()).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /** 1 usable, 2 used, 3 expired. */
    private static int claimState(Claim c) {
        return c.state == 2 ? 2 : expired(c.voucher) ? 3 : 1;
    }

    private JsonObject claimJson(Claim c, int money) {
        int state = claimState(c);
        JsonObject v = c.voucher.deepCopy();
        v.addProperty("state", state);
        v.addProperty("statedesc", state == 1 ? "可使用" : state == 2 ? "已使用" : "已过期");
        v.addProperty("canuse", state == 1 && money >= c.moneyLevel() * 100 ? 1 : 0);
        v.addProperty("appid", seed.getAsJsonObject("app").get("appid").getAsString());
        v.addProperty("leftnum", store.vouchersLeft.get(v.get("id").getAsInt()));
        return v;
    }

    private List<JsonObject> usable(Account a, int money) {
        List<JsonObject> list = new ArrayList<>();
        for (Claim c : a.vouchers) {
            JsonObject v = claimJson(c, money);
            if (v.get("canuse").getAsInt() == 1) {
                list.add(v);
            }
        }
        return list;
    }

    private JsonObject coupons(Req r) throws Refusal {
        Account a = user(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : usable(a, r.num("money"))) {
            JsonObject c = new JsonObject();
            c.addProperty("coupon", v.get("coupon").getAsString());
            c.addProperty("quota", v.get("money").getAsInt());
            c.addProperty("quotalevel", Integer.parseInt(v.get("moneylevel").getAsString()));
            c.addProperty("content", v.get("moneyleveldesc").getAsString());
            c.addProperty("timestring", v.get("endtime").getAsString());
            c.addProperty("icon", "");
            c.addProperty("range", v.get("desc1").getAsString());
            c.addProperty("sharetag", "");
            c.addProperty("coupontitle", v.get("couponname").getAsString());
            list.add(c);
        }
        return page(r, list, "coupon");
    }

    private JsonObject vouchersForMoney(Req r) throws Refusal {
        return page(r, usable(session(r), r.num("money")), "id");
    }

    private JsonObject usableVouchers(Req r) throws Refusal {
        Account a = sessionOrNull(r);
        JsonObject c = new JsonObject();
        c.add("list", Store.array(a == null ? new ArrayList<JsonObject>() : usable(a, r.num("money"))));
        return c;
    }

    private JsonObject voucherCentre(Req r) throws Refusal {
        Account a = sessionOrNull(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("vouchers")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            int left = store.vouchersLeft.get(v.get("id").getAsInt());
            boolean claimed = a != null && claimOf(a, v.get("id").getAsInt()) != null;
            int state = claimed ? 2 : left > 0 ? 1 : 3;
            v.addProperty("state", state);
            v.addProperty("statedesc", state == 1 ? "立即领取" : state == 2 ? "已领取" : "已领完");
            v.addProperty("leftnum", left);
            v.addProperty("leftdesc", "剩余" + left + "张");
            v.addProperty("appid", seed.getAsJsonObject("app").get("appid").getAsString());
            v.addProperty("canuse", 0);
            list.add(v);
        }
        return page(r, list, "id");
    }

    private static Claim claimOf(Account a, int voucherId) {
        for (Claim c : a.vouchers) {
            if (c.voucher.get("id").getAsInt() == voucherId) {
                return c;
            }
        }
        return null;
    }

    private JsonObject claimVoucher(Req r) throws Refusal {
        Account a = session(r);
        String id = r.need("id", "请选择代金券");
        for (JsonElement e : seed.getAsJsonArray("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("id").getAsString().equals(id)) {
                if (claimOf(a, v.get("id").getAsInt()) != null) {
                    throw new Refusal(CODE_EXISTS, "您已领取过该代金券");
                }
                int left = store.vouchersLeft.get(v.get("id").getAsInt());
                if (left <= 0) {
                    throw new Refusal(CODE_REFUSED, "代金券已领完");
                }
                store.vouchersLeft.put(v.get("id").getAsInt(), left - 1);
                Claim c = new Claim();
                c.voucher = v.deepCopy();
                a.vouchers.add(c);
                return empty();
            }
        }
        throw new Refusal(CODE_NOT_FOUND, "代金券不存在");
    }

    private JsonObject myVouchers(Req r) throws Refusal {
        Account a = session(r);
        int type = r.num("type");
        List<JsonObject> list = new ArrayList<>();
        for (Claim c : a.vouchers) {
            if (claimState(c) == type) {
                list.add(claimJson(c, Integer.MAX_VALUE));
            }
        }
        return page(r, list, "id");
    }

    // ---------------------------------------------------------------- 401 SMS

    private JsonObject sendSms(Req r) throws Refusal {
        String phone = r.need("phone", "请输入手机号");
        checkPhone(phone);
        int optype = r.num("optype");
        Account a = r.secret("token").isEmpty() ? sessionOrNull(r) : user(r);
        if (optype == 3 && a != null && !phone.equals(a.phone)) {
            throw new Refusal(CODE_REFUSED, "手机号与绑定的手机号不一致");
        }
        if (optype == 4) {
            Account owner = store.byPhone(phone);
            if (owner != null && owner != a) {
                throw new Refusal(CODE_EXISTS, "该手机号已绑定其他账号");
            }
        }
        String code = Store.randomDigits(6);
        store.smsCodes.put(phone, code);
        log("SMS code for " + phone + " (optype " + optype + "): " + code);
        return empty();
    }

    // ---------------------------------------------------------------- 5xx messages, 6xx gifts

    private JsonObject messages(Req r) throws Refusal {
        Account a = sessionOrNull(r);
        int optype = r.num("optype");
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> newestFirst = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            newestFirst.add(e.getAsJsonObject());
        }
        newestFirst.sort((x, y) -> Long.compare(y.get("timestamp").getAsLong(), x.get("timestamp").getAsLong()));
        for (JsonObject m : newestFirst) {
            int box = m.get("box").getAsInt();
            if ((optype == 1 || optype == 2) && box != optype || box == 2 && a == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.add("id", m.get("id"));
            o.add("title", m.get("title"));
            o.add("content", m.get("content"));
            o.add("time", m.get("time"));
            if (m.has("actobj")) {
                o.add("actobj", m.get("actobj").deepCopy());
            }
            list.add(o);
        }
        return page(r, list, "id");
    }

    private JsonObject sysMsgState(Req r) {
        long since = 0;
        try {
            since = Long.parseLong(r.str("stime").trim());
        } catch (NumberFormatException ignored) {
            // no time: every message is new
        }
        JsonObject newest = null;
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("box").getAsInt() == 1
                    && (newest == null || m.get("timestamp").getAsLong() > newest.get("timestamp").getAsLong())) {
                newest = m;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("state", newest != null && newest.get("timestamp").getAsLong() > since ? 1 : 0);
        o.addProperty("title", newest == null ? "" : newest.get("title").getAsString());
        o.addProperty("id", newest == null ? "" : newest.get("id").getAsString());
        o.addProperty("time", newest == null ? 0 : newest.get("timestamp").getAsLong());
        o.addProperty("timestring", newest == null ? "" : newest.get("time").getAsString());
        return o;
    }

    private JsonObject giftJson(JsonObject gift, Account a) {
        String gid = gift.get("gid").getAsString();
        int left = store.freeGiftCodes.get(gid).size();
        String code = a == null ? null : a.giftCodes.get(gid);
        JsonObject o = new JsonObject();
        o.addProperty("gid", gid);
        o.add("giftname", gift.get("giftname"));
        o.add("giftcontent", gift.get("giftcontent"));
        o.addProperty("totalnumber", gift.getAsJsonArray("codes").size());
        o.addProperty("leftnumber", left);
        o.addProperty("state", code != null ? 2 : left > 0 ? 1 : 3);
        o.addProperty("card", code == null ? "" : code);
        o.add("method", gift.get("method"));
        o.add("icon", gift.get("icon"));
        o.add("svipPackage", gift.get("svipPackage"));
        return o;
    }

    private JsonObject gifts(Req r) throws Refusal {
        Account a = sessionOrNull(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            list.add(giftJson(e.getAsJsonObject(), a));
        }
        return page(r, list, "gid");
    }

    private JsonObject claimGift(Req r) throws Refusal {
        Account a = session(r);
        String gid = r.need("gid", "请选择礼包");
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject gift = e.getAsJsonObject();
            if (gift.get("gid").getAsString().equals(gid)) {
                if (!a.giftCodes.containsKey(gid)) {
                    if (gift.get("svipPackage").getAsBoolean()) {
                        throw new Refusal(CODE_REFUSED, "该礼包为SVIP专属礼包");
                    }
                    List<String> free = store.freeGiftCodes.get(gid);
                    if (free.isEmpty()) {
                        throw new Refusal(CODE_REFUSED, "礼包已领完");
                    }
                    a.giftCodes.put(gid, free.remove(0));
                }
                return giftJson(gift, a);
            }
        }
        throw new Refusal(CODE_NOT_FOUND, "礼包不存在");
    }

    // ---------------------------------------------------------------- 8xx config and help, 9xx logs

    private JsonObject config(Req r) {
        return store.config.deepCopy();
    }

    private JsonObject vipTexts(Req r) {
        return seed.getAsJsonObject("vip").deepCopy();
    }

    private JsonObject faq(Req r) {
        int optype = r.num("optype");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("faq")) {
            JsonObject f = e.getAsJsonObject();
            if (optype == 0 || f.get("type").getAsInt() == optype) {
                list.add(f.deepCopy());
            }
        }
        return page(r, list, "id");
    }

    private JsonObject feedback(Req r) throws Refusal {
        sessionOrNull(r);
        r.need("contact", "请输入联系方式");
        r.need("content", "请输入反馈内容");
        return empty();
    }

    private JsonObject announcements(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("announcements")) {
            list.add(e.getAsJsonObject().deepCopy());
        }
        return page(r, list, "id");
    }

    private JsonObject errorLog(Req r) {
        log("error log " + r.str("id") + " " + r.str("dataid") + ": " + r.str("errorlog"));
        return empty();
    }

    private JsonObject roleReport(Req r) throws Refusal {
        Account a = sessionOrNull(r);
        if (a == null) {
            a = store.find(r.str("userid"));
        }
        if (a != null) {
            a.role = r.task.deepCopy();
        }
        log("role report: " + r.task);
        return empty();
    }

    // ---------------------------------------------------------------- 106xx rebates

    private JsonObject app() {
        return seed.getAsJsonObject("app").deepCopy();
    }

    private JsonObject rebates(Req r) throws Refusal {
        session(r);
        JsonObject rebate = seed.getAsJsonObject("rebate");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rebate.getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.add("appid", seed.getAsJsonObject("app").get("appid"));
            o.add("app", app());
            list.add(o);
        }
        JsonObject c = page(r, list, "date");
        c.add("tips", rebate.get("tips"));
        c.add("notice", rebate.get("notice").deepCopy());
        return c;
    }

    private JsonObject applyRebate(Req r) throws Refusal {
        Account a = session(r);
        int date = r.num("serverid");
        String serverName = r.need("servername", "请输入游戏区服");
        String roleName = r.need("rolename", "请输入角色名");
        JsonObject rebate = null;
        for (JsonElement e : seed.getAsJsonObject("rebate").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("date").getAsInt() == date) {
                rebate = e.getAsJsonObject();
            }
        }
        if (rebate == null) {
            throw new Refusal(CODE_NOT_FOUND, "返利活动不存在");
        }
        for (JsonObject applied : a.rebates) {
            if (applied.get("date").getAsInt() == date) {
                throw new Refusal(CODE_EXISTS, "该返利已申请，请勿重复提交");
            }
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject o = new JsonObject();
        o.add("appid", seed.getAsJsonObject("app").get("appid"));
        o.addProperty("userid", Integer.parseInt(a.id));
        o.add("app", app());
        o.add("money", rebate.get("money"));
        o.addProperty("updatetime", now);
        o.addProperty("inserttime", now);
        o.addProperty("innerremark", "");
        o.addProperty("remark", r.str("remark"));
        o.addProperty("role", r.str("role"));
        o.addProperty("rolename", roleName);
        o.addProperty("servername", serverName);
        o.addProperty("state", 0);
        o.addProperty("statedesc", "审核中");
        o.addProperty("type", 0);
        o.addProperty("date", date);
        a.rebates.add(0, o);
        return empty();
    }

    private JsonObject rebateRecords(Req r) throws Refusal {
        Account a = session(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : a.rebates) {
            list.add(o.deepCopy());
        }
        JsonObject c = page(r, list, "inserttime");
        c.add("tips", seed.getAsJsonObject("rebate").get("tips"));
        return c;
    }

    // ---------------------------------------------------------------- paging

    /** {"total","lastid","hasnext","list"} of one page (page from 1, default size 10). */
    private static JsonObject page(Req r, List<JsonObject> items, String idKey) {
        int page = Math.max(1, r.num("page"));
        int size = r.num("pagesize") > 0 ? r.num("pagesize") : 10;
        int from = Math.min(items.size(), (page - 1) * size);
        int to = Math.min(items.size(), from + size);
        List<JsonObject> slice = items.subList(from, to);
        JsonObject o = new JsonObject();
        o.addProperty("total", items.size());
        o.addProperty("lastid", slice.isEmpty() ? "" : slice.get(slice.size() - 1).get(idKey).getAsString());
        o.addProperty("hasnext", to < items.size() ? 1 : 0);
        o.add("list", Store.array(slice));
        return o;
    }
}
