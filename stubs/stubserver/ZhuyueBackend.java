/*
 * Stand-in for the Zhuyue SDK's start-up servers: /passport/ipme (the caller's IP and the server
 * time in epoch seconds), /logmonitor/activate (checks the activation record in "params" and its
 * sign, MD5 of the sign key followed by createDate) and the ThinkingData collector, /sync, which
 * keeps every event it receives for the tests to read.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public final class ZhuyueBackend {
    private static final List<JSONObject> EVENTS = new ArrayList<>();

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

    private static String activate(StubServer.Request r) throws Exception {
        JSONObject params;
        try {
            params = JSONObject.parseObject(r.param("params"));
        } catch (Exception e) {
            params = null;
        }
        if (params == null || isEmpty(params.getString("gameCode")) || isEmpty(params.getString("createDate"))
                || isEmpty(params.getString("sign"))) {
            return answer(10, "params invalid");
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(
                (ZYHttpConstants.m_SignKey + params.getString("createDate")).getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) {
            sign.append(String.format("%02x", b));
        }
        if (!sign.toString().equalsIgnoreCase(params.getString("sign"))) {
            return answer(20, "sign invalid");
        }
        return answer(0, "");
    }

    private static String collect(StubServer.Request r) {
        JSONObject body;
        try {
            body = JSONObject.parseObject(r.body);
        } catch (Exception e) {
            body = null;
        }
        JSONArray data = body == null ? null : body.getJSONArray("data");
        if (data == null || isEmpty(body.getString("#app_id"))) {
            return answer(-1, "invalid data");
        }
        synchronized (EVENTS) {
            for (int i = 0; i < data.size(); i++) {
                EVENTS.add(data.getJSONObject(i));
            }
        }
        return answer(0, "");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String answer(int code, String err) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("err", err);
        return json.toString();
    }
}
