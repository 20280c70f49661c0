/*
 * Stand-in for ThinkingData's cn.thinkingdata.analytics.TDPresetProperties (ThinkingAnalyticsSDK
 * 3.x, not served by the configured Maven repositories): the preset properties, computed from the
 * device when TDAnalytics.getPresetProperties() is called. Only the fields the SDK reads.
 */
package cn.thinkingdata.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TDPresetProperties {
    public String bundleId;
    public String carrier;
    public String deviceId;
    public String deviceModel;
    public String manufacture;
    public String networkType;
    public String os = "Android";
    public String osVersion = Build.VERSION.RELEASE;
    public String systemLanguage = Locale.getDefault().getLanguage();
    public String appVersion;
    public String installTime;
    /** Available/total, in GB. */
    public String ram;
    public String disk;
    public int screenWidth;
    public int screenHeight;
    public int fps;
    /** Hours from UTC. */
    public double zoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    public boolean isSimulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
            || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");

    TDPresetProperties(Context context) {
        deviceModel = Build.MODEL;
        manufacture = Build.MANUFACTURER;
        if (context == null) {
            return;
        }
        bundleId = context.getPackageName();
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrier = tm == null ? "" : tm.getNetworkOperatorName();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        networkType = info == null || !info.isConnected() ? "NULL"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
            installTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(pi.firstInstallTime));
        } catch (Exception e) {
            appVersion = "";
            installTime = "";
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        ram = gb(mi.availMem) + "/" + gb(mi.totalMem);
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        disk = gb(fs.getAvailableBytes()) + "/" + gb(fs.getTotalBytes());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        fps = Math.round(wm.getDefaultDisplay().getRefreshRate());
    }

    private static String gb(long bytes) {
        return String.format(Locale.US, "%.1f", bytes / (1024.0 * 1024 * 1024));
    }
}
