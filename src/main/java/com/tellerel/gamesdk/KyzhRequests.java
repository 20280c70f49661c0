/*
 * Sends the SDK's server calls as form-encoded POSTs to KyzhServer.url plus a path. params puts
 * app_id first, then android_id if enabled, then the call's own pairs. post runs the request on a
 * new thread and hands the result to a handler bound to the main looper. Calls that send sdk_token
 * read KyzhSession.sdkToken, so they need a login first. init must run before the other calls,
 * because it sets the appId that params reads.
 */
package com.tellerel.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.RoleBean;
import com.tellerel.gamesdk.beans.SmallBean;
import com.tellerel.gamesdk.init.KyzhSdk;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** The SDK server calls. Answers {code, msg, data}; code 0 is success. Callbacks come on the main thread. */
public class KyzhRequests {
    /** The app id checked at init; sent with every call. */
    public static String appId;
    /** Whether calls carry the Android ID (setAndroidIDenable). */
    public static boolean androidId;

    /** Init: checks the app id and the game id. */
    public static void init(String appId, String cpgameid, RequestListener<String> listener) {
        KyzhRequests.appId = appId;
        // The success result is the server's msg string and not its data, because the type is
        // String.class.
        post("kyzh/init", params("cpgameid", cpgameid), String.class, listener);
    }

    /** Account and password login. */
    public static void login(String account, String password, RequestListener<LoginBean.Data> listener) {
        post("kyzh/login", params("account", account, "password", password), LoginBean.Data.class, listener);
    }

    /** Token (auto) login. */
    public static void tokenLogin(String token, RequestListener<LoginBean.Data> listener) {
        post("kyzh/login/token", params("token", token), LoginBean.Data.class, listener);
    }

    /** Login with the uid the outside login app gave. */
    public static void appLogin(String uid, RequestListener<LoginBean.Data> listener) {
        post("kyzh/login/app", params("uid", uid), LoginBean.Data.class, listener);
    }

    /** The sub-accounts of the logged-in account. */
    public static void smallList(RequestListener<SmallBean[]> listener) {
        // The reply's data must be a JSON array, which Gson reads into SmallBean[].
        post("kyzh/small/list", params("sdk_token", KyzhSession.sdkToken), SmallBean[].class, listener);
    }

    /** Real-name verification. */
    public static void realName(String name, String idCard, RequestListener<String> listener) {
        post("kyzh/realname", params("sdk_token", KyzhSession.sdkToken, "name", name, "id_card", idCard), String.class, listener);
    }

    /** Role upload. */
    public static void uploadRole(RoleBean role, RequestListener<String> listener) {
        post("kyzh/role", params("sdk_token", KyzhSession.sdkToken, "role_id", role.getRoleId(), "role_name", role.getRoleName(),
                "role_level", role.getRoleLevel(), "server_name", role.getServerName()), String.class, listener);
    }

    /** Real-name state of the logged-in account. */
    public static void realNameStatus(RequestListener<LoginBean.Data> listener) {
        post("kyzh/realname/status", params("sdk_token", KyzhSession.sdkToken), LoginBean.Data.class, listener);
    }

    /**
     * kv holds keys and values in turn, so its length must be even. With an odd length, kv[k + 1]
     * throws on the last key.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        // The LinkedHashMap keeps insertion order. A key repeated in kv replaces the earlier value
        // but keeps the earlier position in the body.
        map.put("app_id", appId);
        // Reading the Android ID needs KyzhSdk.context to be set.
        if (androidId)
            map.put("android_id", Settings.Secure.getString(KyzhSdk.context.getContentResolver(), Settings.Secure.ANDROID_ID));
        for (int k = 0; k < kv.length; k += 2)
            map.put(kv[k], kv[k + 1]);
        return map;
    }

    private static <T> void post(String path, Map<String, String> params, Class<T> type, RequestListener<T> listener) {
        // The handler is tied to the main looper and not to the calling thread, so callbacks reach
        // the main thread whichever thread calls post.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> p : params.entrySet()) {
                    if (body.length() > 0)
                        body.append('&');
                    // A null value is sent as an empty string. URLEncoder turns spaces into '+'.
                    // For example, {app_id=7, account="a b"} becomes "app_id=7&account=a+b".
                    body.append(p.getKey()).append('=')
                            .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                }
                // The path is joined directly onto the base URL, so the base must end with '/' and
                // paths must not start with one.
                HttpURLConnection conn = (HttpURLConnection) new URL(KyzhServer.url + path).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // For an error HTTP status, getInputStream throws an IOException, which the catch
                // below reports as a network error.
                try (InputStream in = conn.getInputStream()) {
                    byte[] b = new byte[4096];
                    // read returns -1 at end of stream, so the loop stops there.
                    for (int n; (n = in.read(b)) > 0; )
                        buf.write(b, 0, n);
                }
                JSONObject json = new JSONObject(buf.toString("UTF-8"));
                String msg = json.optString("msg");
                // If code is missing, optInt gives -1, so the reply counts as an error. msg
                // defaults to "" when absent.
                if (json.optInt("code", -1) != 0) {
                    main.post(() -> listener.error(msg));
                    return;
                }
                // String calls get msg. Other types parse the data field with Gson. A missing data
                // field makes json.get throw, and the catch reports that.
                T data = type == String.class ? type.cast(msg) : new Gson().fromJson(json.get("data").toString(), type);
                main.post(() -> listener.onSuccess(data));
            } catch (Exception e) {
                // Every failure ends here: connection errors, timeouts after 10 s, JSON errors and
                // Gson errors. The listener gets "网络错误：" plus the exception message.
                main.post(() -> listener.error("网络错误：" + e.getMessage()));
            }
        }).start();
    }
}
