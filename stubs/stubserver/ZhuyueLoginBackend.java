/*
 * Stand-in for the Zhuyue passport server's login endpoints: /passport/smscode, /passport/signin
 * (SMS code or password), /passport/refresh_token, /passport/bindidcard and
 * /passport/channel_signin. It keeps accounts (a phone number or an account name, a password,
 * the real-name state), the SMS code it issued for each number, the tokens it issued, and the
 * game accounts made by channel_signin. The id_token is a JWT-shaped "header.payload.signature"
 * (HMAC-SHA256) whose payload carries the fields the SDK reads.
 */
package stubserver;

import static stubserver.ZhuyueBackend.fail;
import static stubserver.ZhuyueBackend.ok;
import static stubserver.ZhuyueBackend.randomHex;
import static stubserver.ZhuyueBackend.sixDigits;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class ZhuyueLoginBackend {
    private static final class Account {
        final String name;
        final String openid = "zy" + randomHex().substring(0, 16);
        String password;
        int auth;
        int minorAllow;
        int age;
        int refusal;

        Account(String name) {
            this.name = name;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final Map<String, Account> ID_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Account> REFRESH_TOKENS = new ConcurrentHashMap<>();
    /** openid + game + channel → the game account's user id. */
    private static final Map<String, String> USER_IDS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_USER_ID = new AtomicInteger(100000);
    private static final Map<String, String> PAY_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> VERIFY_TOKENS = new ConcurrentHashMap<>();
    private static final String PHONE = "^1[3-9]\\d{9}$";
    private static final byte[] SECRET = new byte[32];

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    private ZhuyueLoginBackend() {
    }

    static void register() {
        StubServer.route("/passport/smscode", ZhuyueLoginBackend::smscode);
        StubServer.route("/passport/signin", ZhuyueLoginBackend::signin);
        StubServer.route("/passport/refresh_token", ZhuyueLoginBackend::refreshToken);
        StubServer.route("/passport/bindidcard", ZhuyueLoginBackend::bindIdCard);
        StubServer.route("/passport/channel_signin", ZhuyueLoginBackend::channelSignin);
    }

    /** The SMS code last issued for a phone number, or null. */
    public static String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** The game user id a pay token (channel_signin's pay_token) belongs to, or null. */
    public static String userOfPayToken(String payToken) {
        return payToken == null ? null : PAY_TOKENS.get(payToken);
    }

    /** The game user id a verify token (channel_signin's verify_token) belongs to, or null. */
    public static String userOfVerifyToken(String verifyToken) {
        return verifyToken == null ? null : VERIFY_TOKENS.get(verifyToken);
    }

    /** Registers (or updates) an account: a phone number or account name, its password and real-name state. */
    public static void addAccount(String name, String password, int auth, int minorAllow) {
        Account account = ACCOUNTS.computeIfAbsent(name, Account::new);
        account.password = password;
        account.auth = auth;
        account.minorAllow = minorAllow;
    }

    /** Sets an account's password (what a password-recovery flow does). */
    public static void setPassword(String name, String password) {
        ACCOUNTS.computeIfAbsent(name, ZhuyueLoginBackend::newPhoneAccount).password = password;
    }

    /** Makes channel_signin refuse this account with a server code (e.g. 200/14/10 for a banned account); 0 lifts it. */
    public static void refuse(String name, int code) {
        ACCOUNTS.get(name).refusal = code;
    }

    private static Account newPhoneAccount(String phone) {
        Account account = new Account(phone);
        account.auth = 1;
        account.minorAllow = 1;
        return account;
    }

    private static String smscode(StubServer.Request r) {
        String phone = r.param("phonenumber");
        if (phone == null || !phone.matches(PHONE)) {
            return fail(30, "phonenumber invalid");
        }
        SMS_CODES.put(phone, sixDigits());
        return ok("rs", "sent");
    }

    private static String signin(StubServer.Request r) {
        String name = r.param("username");
        Account account;
        if (r.param("smscode") != null) {
            String code = name == null ? null : SMS_CODES.get(name);
            if (code == null || !code.equals(r.param("smscode"))) {
                return fail(20, "smscode not match");
            }
            SMS_CODES.remove(name);
            account = ACCOUNTS.computeIfAbsent(name, ZhuyueLoginBackend::newPhoneAccount);
        } else {
            account = name == null ? null : ACCOUNTS.get(name);
            if (account == null || account.password == null || !account.password.equals(r.param("password"))) {
                return fail(10, "username or password not match");
            }
        }
        return tokens(account, null);
    }

    private static String refreshToken(StubServer.Request r) {
        String token = r.param("token");
        Account account = token == null ? null : REFRESH_TOKENS.get(token);
        if (account == null) {
            return fail(30, "refresh token expired");
        }
        return tokens(account, token);
    }

    private static String bindIdCard(StubServer.Request r) {
        Account account = r.param("token") == null ? null : ID_TOKENS.get(r.param("token"));
        if (account == null) {
            return fail(10, "token invalid");
        }
        String idcode = r.param("idcode");
        String name = r.param("idname");
        if (name == null || name.isEmpty() || idcode == null || !idcode.matches("\\d{17}[\\dXx]")) {
            return fail(20, "idcard invalid");
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(idcode.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return fail(20, "idcard invalid");
        }
        account.age = Period.between(birth, LocalDate.now()).getYears();
        account.auth = account.age >= 18 ? 1 : 2;
        return ok();
    }

    private static String channelSignin(StubServer.Request r) {
        String openid = r.param("openid");
        Account account = r.param("idtoken") == null ? null : ID_TOKENS.get(r.param("idtoken"));
        if (account == null || !account.openid.equals(openid)) {
            return fail(30, "idtoken invalid");
        }
        if (account.refusal != 0) {
            return fail(account.refusal, "refused");
        }
        String key = openid + "|" + r.param("game") + "|" + r.param("channel");
        boolean isNew = !USER_IDS.containsKey(key);
        String userid = USER_IDS.computeIfAbsent(key, k -> String.valueOf(NEXT_USER_ID.incrementAndGet()));
        String payToken = "pt" + randomHex();
        PAY_TOKENS.put(payToken, userid);
        JSONObject data = new JSONObject();
        data.put("userid", userid);
        String verifyToken = "vt" + randomHex();
        VERIFY_TOKENS.put(verifyToken, userid);
        data.put("verify_token", verifyToken);
        data.put("pay_token", payToken);
        data.put("New", isNew ? 1 : 0);
        return ok("data", data);
    }

    /** A new id_token for the account's current state; a new refresh token unless one is given. */
    private static String tokens(Account account, String refreshToken) {
        long now = System.currentTimeMillis() / 1000;
        boolean phone = account.name.matches(PHONE);
        JSONObject payload = new JSONObject();
        payload.put("openid", account.openid);
        payload.put("simp", phone ? account.name.substring(0, 3) + "****" + account.name.substring(7) : account.name);
        payload.put("age", account.age);
        payload.put("auth", account.auth);
        payload.put("minor_allow", account.minorAllow);
        payload.put("bindphone", phone ? 1 : 0);
        payload.put("takeover", 0);
        payload.put("nopwd", account.password == null ? 1 : 0);
        payload.put("tid", 0);
        payload.put("key", randomHex().substring(0, 12));
        payload.put("iat", (int) now);
        payload.put("exp", (int) (now + 7200));
        String body = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64(payload.toString());
        String idToken = body + "." + sign(body);
        ID_TOKENS.put(idToken, account);
        if (refreshToken == null) {
            refreshToken = "rt" + randomHex();
            REFRESH_TOKENS.put(refreshToken, account);
        }
        JSONObject data = new JSONObject();
        data.put("id_token", idToken);
        data.put("refresh_token", refreshToken);
        return ok("data", data);
    }

    private static String b64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
