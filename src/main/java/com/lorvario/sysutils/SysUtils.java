/*
 * Static helpers that gather device and app facts for the Unity side, each returning a string.
 * Memory, storage and window size are packed as small JSON objects, while version and locale
 * values come back as plain text. The context comes from UnityPlayer.currentActivity, so calls
 * that use it need a live Unity activity. Most failures print a stack trace and return an empty
 * string instead of throwing.
 */
package com.lorvario.sysutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

import org.json.JSONObject;

public class SysUtils {
    public static String getRAMInfo() {
        String totalRAM;
        long availableRAM;
        try {
            JSONObject json = new JSONObject();
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            // Only the first /proc/meminfo line is read. On Linux it is "MemTotal: <n> kB", so
            // token 1 is the total in kB, kept as text.
            String[] meminfo = reader.readLine().split("\\s+");
            totalRAM = meminfo[1];
            reader.close();
            if (totalRAM == null) {
                json.put("totalRAM", "");
            } else {
                json.put("totalRAM", totalRAM);
            }
            ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is in bytes, unlike totalRAM in kB, so the two JSON fields use different
            // units.
            availableRAM = memoryInfo.availMem;
            json.put("availableRAM", availableRAM);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an empty file, a missing activity or a JSON error, yields ""
            // rather than partial JSON.
            return "";
        }
    }

    public static String getROMInfo() {
        long blockSize;
        long totalBlocks;
        long availableBlocks;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
            availableBlocks = statFs.getAvailableBlocks();
            JSONObject json = new JSONObject();
            // Totals for the /data partition are block count times block size in bytes; for
            // example, 1,000,000 blocks of 4096 give 4,096,000,000.
            json.put("totalROM", totalBlocks * blockSize);
            json.put("availableROM", availableBlocks * blockSize);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
            // versionName is optional in the manifest, so null is mapped to an empty string.
            if (null == versionName) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return versionName;
    }

    public static String getVersionCode() {
        int versionCode;
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Concatenation turns the int into text, for example 42 becomes "42"; failures return ""
        // instead.
        return versionCode + "";
    }

    public static Context getContext() {
        // Throws NullPointerException if Unity has no current activity; callers inside try blocks
        // turn that into "".
        return UnityPlayer.currentActivity.getApplicationContext();
    }

    public static String getActivitySize() {
        int width;
        int height;
        Activity activity = UnityPlayer.currentActivity;
        // The sizes are read before the try, so a missing activity or window throws to the caller.
        // Before layout, the decor view reports 0 by 0.
        width = activity.getWindow().getDecorView().getWidth();   // 获取窗口宽度
        height = activity.getWindow().getDecorView().getHeight();  // 获取窗口高度
        try {
            JSONObject json = new JSONObject();
            json.put("width", width);
            json.put("height", height);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLocaleLanguage() {
        try {
            // From API 24 the first entry of the user's locale list is used; otherwise the JVM
            // default locale is used.
            Locale locale = (Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault());
            return locale.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLocaleCountry() {
        try {
            Locale locale = (Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault());
            return locale.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLocaleScript() {
        try {
            Locale locale = (Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault());
            // getScript returns an empty string when the locale carries no script subtag.
            return locale.getScript();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
