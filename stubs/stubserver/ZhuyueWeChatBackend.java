/*
 * Stand-in for the Zhuyue WeChat-bind endpoints: /game/get_wechat_bind_code (a bind code for the
 * signed-in user's role, found from the game token = channel_signin's verify_token) and
 * /webapi//sdk_wxbind_check.php (whether that role is bound). The binding itself is done outside
 * the SDK (the player sends the code to the WeChat official account): bind(code) stands for that.
 */
package stubserver;

import static stubserver.ZhuyueBackend.empty;
import static stubserver.ZhuyueBackend.fail;
import static stubserver.ZhuyueBackend.ok;
import static stubserver.ZhuyueBackend.sixDigits;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ZhuyueWeChatBackend {
    /** userid|zoneid|roleid → its bind code. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** The userid|zoneid|roleid keys that are bound. */
    private static final Set<String> BOUND = ConcurrentHashMap.newKeySet();

    private ZhuyueWeChatBackend() {
    }

    static void register() {
        StubServer.route("/game/get_wechat_bind_code", ZhuyueWeChatBackend::bindCode);
        StubServer.route("/webapi//sdk_wxbind_check.php", ZhuyueWeChatBackend::bindCheck);
    }

    /** What the WeChat official account does when a player sends it a bind code; false for an unknown code. */
    public static boolean bind(String code) {
        for (Map.Entry<String, String> e : CODES.entrySet()) {
            if (e.getValue().equals(code)) {
                BOUND.add(e.getKey());
                return true;
            }
        }
        return false;
    }

    private static String bindCode(StubServer.Request r) {
        String userid = ZhuyueLoginBackend.userOfVerifyToken(r.param("gametoken"));
        if (userid == null) {
            return fail(10, "gametoken invalid");
        }
        if (empty(r.param("zoneid")) || empty(r.param("roleid"))) {
            return fail(30, "zoneid or roleid empty");
        }
        String code = CODES.computeIfAbsent(userid + "|" + r.param("zoneid") + "|" + r.param("roleid"),
                k -> sixDigits());
        return ok("data", code);
    }

    private static String bindCheck(StubServer.Request r) {
        if (empty(r.param("userid")) || empty(r.param("zoneid")) || empty(r.param("roleid"))) {
            return fail(30, "userid, zoneid or roleid empty");
        }
        JSONObject data = new JSONObject();
        data.put("bind", BOUND.contains(r.param("userid") + "|" + r.param("zoneid") + "|" + r.param("roleid")) ? 1 : 0);
        return ok("data", data);
    }
}
