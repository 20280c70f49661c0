/*
 * Stand-in for ThinkingData's analytics SDK, cn.thinkingdata.analytics.TDAnalytics
 * (ThinkingAnalyticsSDK 3.x, not served by the configured Maven repositories). It keeps the app id,
 * the collector URL, the super properties, the account id and a distinct id (a random id kept in
 * SharedPreferences), and sends each tracked event as JSON ({"#app_id":..,"data":[event]}) by HTTP
 * POST, on a background thread, to the collector URL given at init. Auto-track covers app install
 * (once) and app start/end (foreground/background). NTP calibration is not done (it would leave
 * this machine): event times come from the device clock.
 */
package cn.thinkingdata.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TDAnalytics {
    private static final String TAG = "ThinkingAnalytics";
    private static final int AUTO_TRACK_APP_START = 1;
    private static final int AUTO_TRACK_APP_END = 2;
    private static final int AUTO_TRACK_APP_INSTALL = 16;
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private static Context context;
    private static String appId;
    private static String serverUrl;
    private static String distinctId;
    private static String accountId;
    private static JSONObject superProperties = new JSONObject();
    private static boolean lifecycleRegistered;

    public static void init(Context ctx, String appIdValue, String serverUrlValue) {
        context = ctx.getApplicationContext();
        appId = appIdValue;
        serverUrl = serverUrlValue;
        SharedPreferences sp = prefs();
        distinctId = sp.getString("distinct_id", null);
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
            sp.edit().putString("distinct_id", distinctId).apply();
        }
        accountId = sp.getString("account_id", null);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("td_analytics_" + appId, Context.MODE_PRIVATE);
    }

    public static void login(String account) {
        accountId = account;
        if (context != null) {
            prefs().edit().putString("account_id", account).apply();
        }
    }

    public static void logout() {
        accountId = null;
        if (context != null) {
            prefs().edit().remove("account_id").apply();
        }
    }

    public static void calibrateTimeWithNtp(String... ntpServers) {
        Log.i(TAG, "NTP calibration not done by the stand-in; using the device clock");
    }

    /** Merges the given properties into the super properties sent with every later event. */
    public static synchronized void setSuperProperties(JSONObject properties) {
        try {
            // Super properties live only in this static object and are lost with the process; the
            // public SDK also keeps them in local storage, so they survive a restart.
            merge(superProperties, properties);
        } catch (Exception e) {
            Log.e(TAG, "setSuperProperties", e);
        }
    }

    public static void enableAutoTrack(int types) {
        if (context == null) {
            return;
        }
        if ((types & AUTO_TRACK_APP_INSTALL) != 0 && !prefs().getBoolean("installed", false)) {
            prefs().edit().putBoolean("installed", true).apply();
            track("ta_app_install", new JSONObject());
        }
        if ((types & (AUTO_TRACK_APP_START | AUTO_TRACK_APP_END)) != 0 && !lifecycleRegistered
                && context instanceof Application) {
            lifecycleRegistered = true;
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                private int started;

                @Override
                public void onActivityStarted(Activity activity) {
                    if (started++ == 0 && (types & AUTO_TRACK_APP_START) != 0) {
                        track("ta_app_start", new JSONObject());
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (--started == 0 && (types & AUTO_TRACK_APP_END) != 0) {
                        track("ta_app_end", new JSONObject());
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /** Sends one event; calls before init are dropped, as the real SDK does. */
    public static void track(String eventName, JSONObject properties) {
        if (context == null || serverUrl == null || serverUrl.isEmpty()) {
            Log.w(TAG, "not initialised, event dropped: " + eventName);
            return;
        }
        try {
            JSONObject props;
            synchronized (TDAnalytics.class) {
                props = new JSONObject(superProperties.toString());
            }
            if (properties != null) {
                merge(props, properties);
            }
            JSONObject event = new JSONObject();
            event.put("#type", "track");
            event.put("#event_name", eventName);
            event.put("#time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
            event.put("#distinct_id", distinctId);
            if (accountId != null) {
                event.put("#account_id", accountId);
            }
            event.put("#uuid", UUID.randomUUID().toString());
            event.put("properties", props);
            JSONObject body = new JSONObject();
            body.put("#app_id", appId);
            body.put("data", new JSONArray().put(event));
            String url = serverUrl;
            // Each event is posted alone, right away; the public SDK instead stores events in a
            // local database and sends them in batches, so a collector gets them later and
            // grouped.
            SENDER.execute(() -> post(url, body.toString()));
        } catch (Exception e) {
            Log.e(TAG, "track " + eventName, e);
        }
    }

    /** Puts every property of from into into (a key in both takes from's value). */
    private static void merge(JSONObject into, JSONObject from) throws Exception {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    private static void post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            Log.i(TAG, "sent, response " + conn.getResponseCode());
        } catch (Exception e) {
            Log.e(TAG, "send failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static TDPresetProperties getPresetProperties() {
        return new TDPresetProperties(context);
    }

    public static String getDistinctId() {
        return distinctId;
    }
}
