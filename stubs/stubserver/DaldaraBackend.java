/*
 * Stand-in for the Daldara user backend (http://sdk.user.example): /init, the logins (platform,
 * account, phone registration), phone and real-name binding, the age check, trumpets (sub-accounts),
 * plus the agreement, bulletin and pay pages. Every request must carry the sign SdkUrl.getSign makes
 * with the game's key; the user calls must carry a userToken the backend issued at login. Answers
 * are computed from the request and the state it keeps: users with their passwords, phones, real
 * names and trumpets, the SMS codes it issued (sentSms(phone) reads what the phone received). The
 * pictures it hands out (splash, floating icons) are one placeholder PNG, stubs/stubserver/placeholder.png.
 */
package stubserver;

import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DaldaraBackend {
    private static final String HOST = "http://sdk.user.example";

    /**
     * The games: appId -> {appKey, newest versionCode, whether updating to it is forced, whether a
     * login asks for the bind tips and the real name, whether the trumpet picker is skipped, whether
     * the real name is forced (it can't be cancelled)}.
     */
    private static final Map<String, Object[]> GAMES = Map.of(
            "1001", new Object[]{"daldara-key-1001", 0L, false, false, false, false},
            "1002", new Object[]{"daldara-key-1002", 5L, true, true, false, true},
            "1003", new Object[]{"daldara-key-1003", 0L, false, false, true, false});

    private static final int MAX_TRUMPETS = 10;

    static final class Trumpet {
        final String trumpetToken;
        final String openId;
        volatile String remark;

        Trumpet(String trumpetToken, String openId, String remark) {
            this.trumpetToken = trumpetToken;
            this.openId = openId;
            this.remark = remark;
        }
    }

    static final class User {
        final int id;
        final String account;
        volatile String password;
        volatile String phone;
        volatile String realName;
        volatile int age = -1;
        /** Newest first. */
        final List<Trumpet> trumpets = new ArrayList<>();

        User(int id, String account, String password) {
            this.id = id;
            this.account = account;
            this.password = password;
            trumpets.add(new Trumpet(StubServer.md5("trumpet" + id + System.nanoTime()), "tr" + id + "_1", "小号1"));
        }
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, User> PLATFORM_USERS = new ConcurrentHashMap<>();
    private static final Map<String, User> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_USER = new AtomicInteger(10000);
    private static final SecureRandom RANDOM = new SecureRandom();

    private DaldaraBackend() {
    }

    /** The last SMS code the backend sent to a phone, as the phone received it; null if none. */
    public static String sentSms(String phone) {
        return SMS.get(phone);
    }

    /** A platform user (by openId) whose trumpets are all gone: its trumpet list is then empty. */
    public static void dropTrumpets(String openId) {
        User user = PLATFORM_USERS.get(openId);
        synchronized (user.trumpets) {
            user.trumpets.clear();
        }
    }

    /** A platform user's (by openId) sessions expire: its calls are then refused as logged out. */
    public static void expireSessions(String openId) {
        User user = PLATFORM_USERS.get(openId);
        SESSIONS.values().removeIf(u -> u == user);
    }

    static void register() {
        StubServer.route("/init", r -> {
            Object[] game = GAMES.get(r.param("appId"));
            String error = check(r, game);
            if (error != null) {
                return error;
            }
            Map<String, Object> m = ok("初始化成功");
            m.put("gameName", "game" + r.param("appId"));
            m.put("loginMode", 1);
            m.put("floatingMode", 1);
            m.put("splash_p", HOST + "/static/splash_p.png");
            m.put("splash_h", HOST + "/static/splash_h.png");
            m.put("forgotPwdUrl", HOST + "/pages/forgot");
            m.put("loginFbTips", "游客账号请及时绑定手机");
            m.put("bulletinUrl", HOST + "/bulletin?appId=" + r.param("appId"));
            m.put("sdkTitle", "Daldara");
            m.put("userClauseUrl", HOST + "/agreement/user");
            m.put("ysUrl", HOST + "/agreement/privacy");
            m.put("fcmUrl", HOST + "/agreement/fcm");
            m.put("simulatorRegister", "1");
            m.put("identifyClose", (Boolean) game[5] ? "2" : "1");
            long versionCode = Long.parseLong(r.param("versionCode") == null ? "0" : r.param("versionCode"));
            if (versionCode < (Long) game[1]) {
                m.put("upGame", Map.of("isUp", (Boolean) game[2] ? 1 : 0, "dUrl", HOST + "/download/" + r.param("appId") + ".apk"));
            }
            return new Gson().toJson(m);
        });
        StubServer.route("/v2/platform/login", r -> {
            String error = check(r, GAMES.get(r.param("appId")));
            if (error != null) {
                return error;
            }
            String openId = r.param("openId");
            if (openId == null || openId.isEmpty()) {
                return fail("缺少openId");
            }
            User user = PLATFORM_USERS.computeIfAbsent(openId, k -> newUser(null, StubServer.md5(openId + System.nanoTime()).substring(0, 10)));
            return login(r, user);
        });
        StubServer.route("/v2/login", r -> {
            String error = check(r, GAMES.get(r.param("appId")));
            if (error != null) {
                return error;
            }
            User user = r.param("account") == null ? null : USERS.get(r.param("account"));
            if (user == null || !user.password.equals(userTemp(r))) {
                return fail("账号或密码错误");
            }
            return login(r, user);
        });
        StubServer.route("/v2/register/get_phone", r -> {
            String error = check(r, GAMES.get(r.param("appId")));
            if (error != null) {
                return error;
            }
            if (USERS.containsKey(phone(r))) {
                return fail("该手机号已注册");
            }
            return sendSms(phone(r));
        });
        StubServer.route("/v2/register/auth_phone", r -> {
            String error = check(r, GAMES.get(r.param("appId")));
            if (error == null) {
                error = checkSms(r);
            }
            if (error != null) {
                return error;
            }
            String password = userTemp(r);
            if (password == null || password.length() < 6) {
                return fail("密码格式错误");
            }
            synchronized (USERS) {
                if (USERS.containsKey(phone(r))) {
                    return fail("该手机号已注册");
                }
                User user = newUser(phone(r), password);
                user.phone = phone(r);
                return login(r, user);
            }
        });
        StubServer.route("/user/bind_phone/get_code", r -> {
            String error = checkSession(r);
            if (error != null) {
                return error;
            }
            for (User other : USERS.values()) {
                if (phone(r).equals(other.phone)) {
                    return fail("该手机号已绑定其他账号");
                }
            }
            return sendSms(phone(r));
        });
        StubServer.route("/user/bind_phone/auth", r -> {
            String error = checkSession(r);
            if (error == null) {
                error = checkSms(r);
            }
            if (error != null) {
                return error;
            }
            session(r).phone = phone(r);
            return new Gson().toJson(ok("绑定成功"));
        });
        StubServer.route("/user/bind_identify", r -> {
            String error = checkSession(r);
            if (error != null) {
                return error;
            }
            String identify = r.param("identify");
            String realName = r.param("realName");
            LocalDate birth;
            try {
                birth = LocalDate.parse(identify.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception e) {
                return fail("身份证号无效");
            }
            if (realName == null || realName.isEmpty() || birth.isAfter(LocalDate.now())) {
                return fail("实名信息无效");
            }
            User user = session(r);
            user.realName = realName;
            user.age = Period.between(birth, LocalDate.now()).getYears();
            Map<String, Object> m = ok("认证成功");
            m.put("age", user.age);
            return new Gson().toJson(m);
        });
        StubServer.route("/user/check/age_type", r -> {
            String error = checkSession(r);
            if (error != null) {
                return error;
            }
            int age = session(r).age;
            // 0 not verified, 1 under 8, 2 from 8 to 15, 3 16 or 17, 4 adult
            Map<String, Object> m = ok("检测成功");
            m.put("ageType", age < 0 ? 0 : age < 8 ? 1 : age < 16 ? 2 : age < 18 ? 3 : 4);
            return new Gson().toJson(m);
        });
        StubServer.route("/v2/user/trumpet_list", r -> {
            String error = checkSession(r);
            if (error != null) {
                return error;
            }
            List<Map<String, Object>> data = new ArrayList<>();
            User user = session(r);
            synchronized (user.trumpets) {
                for (Trumpet t : user.trumpets) {
                    data.add(Map.of("trumpetToken", t.trumpetToken, "remark", t.remark));
                }
            }
            Map<String, Object> m = ok("获取成功");
            m.put("data", data);
            return new Gson().toJson(m);
        });
        StubServer.route("/v2/user/trumpet_add", r -> {
            String error = checkSession(r);
            if (error != null) {
                return error;
            }
            String remark = r.param("remark");
            if (remark == null || !remark.matches("^[0-9A-Za-z\u4e00-\u9fa5]+$")) {
                return fail("小号只能由字母、数字、汉字组成");
            }
            User user = session(r);
            Trumpet t;
            synchronized (user.trumpets) {
                if (user.trumpets.size() >= MAX_TRUMPETS) {
                    return fail("小号数量已达上限");
                }
                t = new Trumpet(StubServer.md5("trumpet" + user.id + System.nanoTime()), "tr" + user.id + "_" + (user.trumpets.size() + 1), remark);
                user.trumpets.add(0, t);
            }
            Map<String, Object> m = ok("添加成功");
            m.put("data", Map.of("trumpetToken", t.trumpetToken, "remark", t.remark));
            return new Gson().toJson(m);
        });
        StubServer.route("/v2/user/trumpet_update", r -> {
            String error = checkSession(r);
            if (error != null) {
                return error;
            }
            Trumpet t = trumpet(session(r), r.param("mTrumpetToken"));
            String remark = r.param("remark");
            if (t == null) {
                return fail("小号不存在");
            }
            if (remark == null || !remark.matches("^[0-9A-Za-z\u4e00-\u9fa5]+$")) {
                return fail("小号只能由字母、数字、汉字组成");
            }
            t.remark = remark;
            return new Gson().toJson(ok("修改成功"));
        });
        StubServer.route("/v2/user/trumpet_enter", r -> {
            String error = checkSession(r);
            if (error != null) {
                return error;
            }
            Trumpet t = trumpet(session(r), r.param("mTrumpetToken"));
            if (t == null) {
                return fail("小号不存在");
            }
            Map<String, Object> m = ok("登录成功");
            m.put("data", Map.of("trumpetToken", t.trumpetToken, "openId", t.openId,
                    "token", StubServer.md5("token" + t.trumpetToken + System.nanoTime())));
            return new Gson().toJson(m);
        });
        StubServer.route("/pages/pay", r -> page("收银台 " + r.param("money") + "元"));
        StubServer.route("/agreement/user", r -> page("用户协议"));
        StubServer.route("/agreement/privacy", r -> page("隐私政策"));
        StubServer.route("/bulletin", r -> page("公告"));
        // the splash pictures /init hands out and the floating items' icons: one placeholder PNG
        for (String image : new String[]{"splash_p", "splash_h", "account", "msg"}) {
            StubServer.route("/static/" + image + ".png", r -> Files.readAllBytes(Path.of("stubs/stubserver/placeholder.png")));
        }
    }

    private static User newUser(String account, String password) {
        int id = NEXT_USER.incrementAndGet();
        User user = new User(id, account == null ? "dr" + id : account, password);
        USERS.put(user.account, user);
        return user;
    }

    /** The login answer for a user: a new session, the first trumpet, the game's login checks. */
    private static String login(StubServer.Request r, User user) {
        Object[] game = GAMES.get(r.param("appId"));
        String userToken = StubServer.md5(user.account + System.nanoTime());
        SESSIONS.put(userToken, user);
        Trumpet first;
        synchronized (user.trumpets) {
            first = user.trumpets.get(user.trumpets.size() - 1);
        }
        Map<String, Object> m = ok("登录成功");
        m.put("userId", String.valueOf(user.id));
        m.put("account", user.account);
        m.put("gameName", "game" + r.param("appId"));
        m.put("gameToken", new MD5Encode().authEncode(user.password, "YOUR_AUTHCODE_KEY"));
        m.put("isBindPhone", user.phone != null);
        m.put("trumpetData", new Gson().toJson(Map.of("trumpetToken", first.trumpetToken,
                "openId", first.openId, "token", StubServer.md5("token" + userToken))));
        if ((Boolean) game[3] && user.phone == null) {
            m.put("dialogTips", Map.of("isCancelTips", true, "type", 1, "msg", "为了账号安全，请绑定手机",
                    "btnText", "去绑定", "linkUrl", HOST + "/pages/bind_phone?userId=" + user.id));
        }
        if ((Boolean) game[3] && user.realName == null) {
            m.put("showIdentify", "1");
        }
        m.put("webViewUrl", HOST + "/pages/center?userId=" + user.id);
        m.put("payWebViewUrl", HOST + "/pages/pay");
        m.put("aliPayNotifyUrl", HOST + "/pay/notify");
        m.put("aliPayCoinNotifyUrl", HOST + "/pay/coin_notify");
        m.put("userToken", userToken);
        m.put("closeTrumpet", (Boolean) game[4] ? "1" : "0");
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(Map.of("name", "账号", "icon", HOST + "/static/account.png", "linkUrl", HOST + "/pages/account?userId=" + user.id, "newMsg", false));
        items.add(Map.of("name", "消息", "icon", HOST + "/static/msg.png", "linkUrl", HOST + "/pages/msg?userId=" + user.id, "newMsg", true));
        m.put("floatingItems", items);
        return new Gson().toJson(m);
    }

    /** The password of a request: userTemp, encoded by the SDK with its auth code. */
    private static String userTemp(StubServer.Request r) {
        return r.param("userTemp") == null ? null : new MD5Decode().authcodeDecode(r.param("userTemp"), "YOUR_SDK_AUTH_CODE");
    }

    private static String phone(StubServer.Request r) {
        return r.param("phone") == null ? "" : r.param("phone");
    }

    private static String sendSms(String phone) {
        if (!phone.matches("^1\\d{10}$")) {
            return fail("手机号格式错误");
        }
        // Nothing is sent to a phone here, whereas the real backend texts the code to the user:
        // the six-digit code, from 100000 to 999999, is only stored so that sentSms can read it
        // and checkSms can use it once.
        SMS.put(phone, String.valueOf(100000 + RANDOM.nextInt(900000)));
        return new Gson().toJson(ok("验证码已发送"));
    }

    /** null when phoneCode is the code last sent to phone (used once), else the refusal. */
    private static String checkSms(StubServer.Request r) {
        String code = r.param("phoneCode");
        if (code == null || !SMS.remove(phone(r), code)) {
            return fail("验证码错误");
        }
        return null;
    }

    /** null when the game, sign and session (userToken) are good, else the refusal. */
    private static String checkSession(StubServer.Request r) {
        String error = check(r, GAMES.get(r.param("appId")));
        if (error == null && session(r) == null) {
            error = fail("登录已失效，请重新登录");
        }
        return error;
    }

    private static User session(StubServer.Request r) {
        return r.param("userToken") == null ? null : SESSIONS.get(r.param("userToken"));
    }

    private static Trumpet trumpet(User user, String trumpetToken) {
        synchronized (user.trumpets) {
            for (Trumpet t : user.trumpets) {
                if (t.trumpetToken.equals(trumpetToken)) {
                    return t;
                }
            }
        }
        return null;
    }

    /** null when the game is known and the sign matches its key, else the refusal. */
    private static String check(StubServer.Request r, Object[] game) {
        if (game == null) {
            return fail("游戏不存在");
        }
        TreeMap<String, String> signed = new TreeMap<>(r.params);
        signed.remove("sign");
        signed.put("key", (String) game[0]);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return StubServer.md5(sb.toString()).equals(r.param("sign")) ? null : fail("签名错误");
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("msg", msg);
        return m;
    }

    private static String fail(String msg) {
        return new Gson().toJson(Map.of("status", 0, "msg", msg));
    }

    private static String page(String title) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
    }
}
