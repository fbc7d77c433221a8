/*
 * Stand-in for the game's server, which can't be had: the in-memory state of StandInServer
 * (accounts, sub-accounts, SMS codes, orders, claimed gifts and vouchers, rebate applications,
 * received tasks), seeded from stand_in_server.json. Money and balances are in fen.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Store {
    static final Random RANDOM = new SecureRandom();

    final JsonObject seed;
    /** The 802 content; tests may change its idconf. */
    final JsonObject config;
    /** The 208 content (pay types); tests may switch a type on or off. */
    final JsonObject payTypes;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** gid -> codes nobody has claimed yet. */
    final Map<String, List<String>> freeGiftCodes = new HashMap<>();
    /** voucher id -> how many are left to claim. */
    final Map<Integer, Integer> vouchersLeft = new HashMap<>();
    final Map<Integer, List<Map<String, String>>> received = new HashMap<>();
    /** Bodies of the event-statistics uploads (POST /stats), as sent (encrypted), oldest first. */
    final List<String> stats = new ArrayList<>();
    /** A real name submitted (cmd 121) before any account is logged in; the next account gets it. */
    String[] pendingRealName;
    String lastOrderId;
    int nextUserId = 100001;
    int nextAltId = 1;
    int nextOrder = 1;

    Store(JsonObject seed) {
        this.seed = seed;
        this.config = seed.getAsJsonObject("config").deepCopy();
        this.payTypes = seed.getAsJsonObject("paytypes").deepCopy();
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject gift = e.getAsJsonObject();
            List<String> codes = new ArrayList<>();
            for (JsonElement c : gift.getAsJsonArray("codes")) {
                codes.add(c.getAsString());
            }
            freeGiftCodes.put(gift.get("gid").getAsString(), codes);
        }
        for (JsonElement e : seed.getAsJsonArray("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            vouchersLeft.put(v.get("id").getAsInt(), v.get("totalnum").getAsInt());
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            String phone = a.get("phone").getAsString();
            Account account = register(a.get("username").getAsString(), a.get("password").getAsString(), phone.isEmpty() ? null : phone);
            if (a.has("noalts")) {
                account.alts.clear(); // an account whose sub-accounts were all removed
            }
        }
    }

    /** A new account with a fresh token and its one default sub-account. */
    Account register(String username, String password, String phone) {
        Account a = new Account();
        a.id = String.valueOf(nextUserId++);
        a.username = username;
        a.password = password;
        a.phone = phone == null ? "" : phone;
        a.nickname = username;
        a.token = newToken();
        JsonObject exp = seed.getAsJsonObject("newaccount");
        a.exp = exp.get("exp").getAsInt();
        a.expMin = exp.get("expmin").getAsInt();
        a.expMax = exp.get("expmax").getAsInt();
        a.alts.add(newAlt(a, "小号1"));
        if (pendingRealName != null) {
            a.realName = pendingRealName[0];
            a.idcard = pendingRealName[1];
            pendingRealName = null;
        }
        accounts.put(a.id, a);
        return a;
    }

    SubAccount newAlt(Account owner, String name) {
        SubAccount s = new SubAccount();
        s.altId = String.valueOf(nextAltId++);
        s.cpUid = owner.id + "_" + s.altId;
        s.nickname = name;
        s.status = 1;
        s.appToken = newToken();
        return s;
    }

    /** By user name, then user id, then bound phone. */
    Account find(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.username.equals(key)) {
                return a;
            }
        }
        Account byId = accounts.get(key);
        return byId != null ? byId : byPhone(key);
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!a.phone.isEmpty() && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    static String newToken() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            b.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return b.toString();
    }

    static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    static final class Account {
        String id;
        String username;
        /** Plain text; null for an account made by SMS login that never set one. */
        String password;
        String phone;
        String token;
        String nickname;
        String realName = "";
        String idcard = "";
        int coin;
        int bindCoin;
        long bindCoinSince;
        /** VIP growth: the points, and the bounds of the current level. */
        int exp;
        int expMin;
        int expMax;
        int loginType;
        /** Registered and not logged in yet: the first login answer says isappreg 1. */
        boolean appReg = true;
        /** Anti-addiction answer chosen by a test (cmd 111), or null to compute it. */
        Integer fcmType;
        String fcmTip;
        final List<SubAccount> alts = new ArrayList<>();
        /** gid -> the code this account claimed. */
        final Map<String, String> giftCodes = new LinkedHashMap<>();
        final List<Claim> vouchers = new ArrayList<>();
        final List<JsonObject> rebates = new ArrayList<>();
        JsonObject role;

        boolean hasRealName() {
            return !idcard.isEmpty();
        }
    }

    static final class SubAccount {
        String altId;
        String cpUid;
        String nickname;
        int status;
        String appToken;

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("altid", altId);
            o.addProperty("cpuid", cpUid);
            o.addProperty("nickname", nickname);
            o.addProperty("status", status);
            o.addProperty("apptoken", appToken);
            return o;
        }
    }

    /** A voucher an account claimed: state 1 usable, 2 used. */
    static final class Claim {
        JsonObject voucher;
        int state = 1;
        String orderId = "";

        int money() {
            return voucher.get("money").getAsInt();
        }

        int moneyLevel() {
            try {
                return Integer.parseInt(voucher.get("moneylevel").getAsString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static final class Order {
        String id;
        String accountId;
        /** Price of the goods, and what is paid after the voucher. */
        int money;
        int amount;
        int payType;
        /** 1 game order, 2 platform recharge (paid money becomes coin balance). */
        int target;
        int state;
        Claim claim;
        JsonObject params;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }
}
