/*
 * Stand-in for the Daldara user backend (http://sdk.user.example): /init and /v2/platform/login,
 * plus the agreement and bulletin pages. Every request must carry the sign SdkUrl.getSign makes
 * with the game's key; answers are computed from the request (per-game settings, a new user per
 * platform openId).
 */
package stubserver;

import com.daldara.game.common.code.impl.MD5Encode;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class DaldaraBackend {
    private static final String HOST = "http://sdk.user.example";

    /** The games: appId -> {appKey, newest versionCode, whether updating to it is forced}. */
    private static final Map<String, Object[]> GAMES = Map.of(
            "1001", new Object[]{"daldara-key-1001", 0L, false},
            "1002", new Object[]{"daldara-key-1002", 5L, true});

    private static final Map<String, Integer> USERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_USER = new AtomicInteger(10000);

    private DaldaraBackend() {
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
            m.put("identifyClose", "1");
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
            int userId = USERS.computeIfAbsent(openId, k -> NEXT_USER.incrementAndGet());
            String userToken = md5(openId + System.nanoTime());
            Map<String, Object> m = ok("登录成功");
            m.put("userId", String.valueOf(userId));
            m.put("account", "dr" + userId);
            m.put("gameName", "game" + r.param("appId"));
            m.put("gameToken", new MD5Encode().authEncode(md5("pwd" + userId).substring(0, 10), "YOUR_AUTHCODE_KEY"));
            m.put("isBindPhone", false);
            m.put("trumpetData", new Gson().toJson(Map.of("trumpetToken", md5("t" + userToken),
                    "openId", "tr" + userId, "token", md5("token" + userToken))));
            m.put("webViewUrl", HOST + "/pages/center?userId=" + userId);
            m.put("payWebViewUrl", HOST + "/pages/pay");
            m.put("aliPayNotifyUrl", HOST + "/pay/notify");
            m.put("aliPayCoinNotifyUrl", HOST + "/pay/coin_notify");
            m.put("userToken", userToken);
            m.put("closeTrumpet", "1");
            List<Map<String, Object>> items = new ArrayList<>();
            items.add(Map.of("name", "账号", "icon", HOST + "/static/account.png", "linkUrl", HOST + "/pages/account?userId=" + userId, "newMsg", false));
            items.add(Map.of("name", "消息", "icon", HOST + "/static/msg.png", "linkUrl", HOST + "/pages/msg?userId=" + userId, "newMsg", true));
            m.put("floatingItems", items);
            return new Gson().toJson(m);
        });
        StubServer.route("/agreement/user", r -> page("用户协议"));
        StubServer.route("/agreement/privacy", r -> page("隐私政策"));
        StubServer.route("/bulletin", r -> page("公告"));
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
        return md5(sb.toString()).equals(r.param("sign")) ? null : fail("签名错误");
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

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
