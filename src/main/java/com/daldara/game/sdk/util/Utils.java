/*
 * Gathers the UI helpers used across the SDK behind one shared instance. Each input check shows a
 * toast and returns false, so a caller can simply return on false. The progress helpers remember
 * the activity that showed the HUD, so dismissProgress reaches the same DaldaRaProgress. A dismiss
 * with no shown progress falls back to the application kept by checkApplication.
 */
package com.daldara.game.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldara.game.common.util.CommonUtils;

import java.util.UUID;

/**
 * Toasts, the progress HUD, input checks (each toasts what is wrong and returns false), the device
 * id and the screen orientation.
 */
public class Utils {

    private static final Utils instance = new Utils();

    private Application mApplication;

    /**
     * Set to the activity of the last showProgress and cleared on dismiss, so the activity is not
     * held after the HUD goes.
     */
    private Context mProgressContext;

    public static Utils getInstance() {
        return instance;
    }

    /** Keeps the host application, the context of the SDK's app-wide work. */
    public void checkApplication(Application application) {
        mApplication = application;
    }

    public void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(Activity activity, String msg) {
        mProgressContext = activity;
        DaldaRaProgress.getInstance(activity).showProgress(msg);
    }

    public void dismissProgress() {
        // Uses the context that showed the HUD, so the per-context progress instance that was
        // shown is the one dismissed.
        DaldaRaProgress.getInstance(mProgressContext != null ? mProgressContext : mApplication).dismissProgress();
        mProgressContext = null;
    }

    public boolean checkNet(Activity activity) {
        if (!CommonUtils.getInstance().hasConnectedNetwork(activity)) {
            toast(activity, "网络连接异常");
            return false;
        }
        return true;
    }

    public boolean formatPhone(Activity activity, String phone) {
        // Needs exactly eleven digits starting with 1: "13800000000" passes, while a number
        // starting with 2 or one that is ten digits long fails.
        if (phone == null || !phone.matches("^1\\d{10}$")) {
            toast(activity, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    public boolean formatPhoneCode(Activity activity, String code) {
        // Needs four to six digits: "12345" passes and "12a4" fails.
        if (code == null || !code.matches("^\\d{4,6}$")) {
            toast(activity, "请输入正确的验证码");
            return false;
        }
        return true;
    }

    public boolean formatPhonePassword(Activity activity, String password) {
        // Only the length is checked, so any 6 to 20 characters pass, "aaaaaa" included.
        if (password == null || password.length() < 6 || password.length() > 20) {
            toast(activity, "请输入6-20位密码");
            return false;
        }
        return true;
    }

    public boolean formatRealName(Activity activity, String name) {
        // Needs two to twenty CJK ideographs or middle dots; Latin letters, spaces and digits all
        // fail.
        if (name == null || !name.matches("^[\\u4e00-\\u9fa5·]{2,20}$")) {
            toast(activity, "请输入正确的姓名");
            return false;
        }
        return true;
    }

    public boolean formatIdentify(Activity activity, String identify) {
        // Needs 18 characters: 17 digits, then a digit or an X in either case. The check digit
        // itself is not verified.
        if (identify == null || !identify.matches("^\\d{17}[0-9Xx]$")) {
            toast(activity, "请输入正确的身份证号");
            return false;
        }
        return true;
    }

    /** The message of a finished real-name check: the user's age. */
    public static String formatAgeMsg(int age) {
        return String.valueOf(age);
    }

    /** ANDROID_ID, or else an id made once and kept in the preferences. */
    public String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences("br_device", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            // A random UUID with its four dashes removed gives a 32-character hex id. commit
            // writes it at once, so the next call reads back the same value.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_id", deviceId).commit();
        }
        return deviceId;
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
