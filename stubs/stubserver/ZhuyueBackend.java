/*
 * Stand-in for the Zhuyue SDK's start-up servers: /passport/ipme (the caller's IP and the server
 * time in epoch seconds), /logmonitor/activate (checks the activation record in "params" and its
 * sign, MD5 of the sign key followed by createDate) and the ThinkingData collector, /sync, which
 * keeps every event it receives for the tests to read. It also holds the answer and request
 * helpers all the Zhuyue backends share.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ZhuyueBackend {
    private static final List<JSONObject> EVENTS = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private ZhuyueBackend() {
    }

    static void register() {
        StubServer.route("/passport/ipme", ZhuyueBackend::ipme);
        StubServer.route("/logmonitor/activate", ZhuyueBackend::activate);
        StubServer.route("/sync", ZhuyueBackend::collect);
    }

    /** Every analytics event received so far, oldest first. */
    public static List<JSONObject> trackedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    private static String ipme(StubServer.Request r) {
        JSONObject json = new JSONObject();
        json.put("code", 0);
        json.put("ip", r.remoteIp);
        json.put("now", System.currentTimeMillis() / 1000);
        return json.toString();
    }

    private static String activate(StubServer.Request r) {
        JSONObject params = params(r);
        if (params == null || empty(params.getString("gameCode")) || empty(params.getString("createDate"))
                || empty(params.getString("sign"))) {
            return fail(10, "params invalid");
        }
        if (!StubServer.md5(ZYHttpConstants.m_SignKey + params.getString("createDate")).equalsIgnoreCase(params.getString("sign"))) {
            return fail(20, "sign invalid");
        }
        return ok();
    }

    private static String collect(StubServer.Request r) {
        JSONObject body;
        try {
            body = JSONObject.parseObject(r.body);
        } catch (Exception e) {
            body = null;
        }
        JSONArray data = body == null ? null : body.getJSONArray("data");
        if (data == null || empty(body.getString("#app_id"))) {
            return fail(-1, "invalid data");
        }
        synchronized (EVENTS) {
            for (int i = 0; i < data.size(); i++) {
                EVENTS.add(data.getJSONObject(i));
            }
        }
        return ok();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The request's "params" form field (the SDK's JSON record), or null when it is missing or not JSON. */
    static JSONObject params(StubServer.Request r) {
        try {
            return JSONObject.parseObject(r.param("params"));
        } catch (Exception e) {
            return null;
        }
    }

    /** A random 32-digit hex id. */
    static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A random 6-digit code. */
    static String sixDigits() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    /** The success answer, {"code":0,"err":""}. */
    static String ok() {
        return answer(0, "").toString();
    }

    /** The success answer with one field more (e.g. "data"). */
    static String ok(String field, Object value) {
        JSONObject json = answer(0, "");
        json.put(field, value);
        return json.toString();
    }

    /** A refusal: the server's code and error text. */
    static String fail(int code, String err) {
        return answer(code, err).toString();
    }

    private static JSONObject answer(int code, String err) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("err", err);
        return json;
    }
}
