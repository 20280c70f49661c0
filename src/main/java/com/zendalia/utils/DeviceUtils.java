/*
 * Gathers device identifiers and properties as strings, turning missing values and caught
 * exceptions into "" (or 0 for the version code) instead of throwing. Plain readers feed the
 * encrypting variants, which pass the value through AESUtil.encrypt with a shared key. The three
 * supplementary IDs need an order of calls: getOAIDToSP must run first to store them in
 * SharedPreferences, after which getOAID, getVAID and getAAID only read the stored copies.
 */
package com.zendalia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息。带"_"的方法返回明文，不带的返回用 ZYHttpConstants.m_AESKey 加密（AESUtil）后的值。
 * OAID/VAID/AAID 由 getOAIDToSP 取自系统的补充设备标识服务（有则存入SP），取不到为""。
 */
public class DeviceUtils {

    @SuppressLint("HardwareIds")
    public static String getAndroidId_(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings provider becomes "", so callers never receive null.
        return id == null ? "" : id;
    }

    public static String getAndroidId(Context context) {
        // Encrypts even an empty id, so a missing Android ID still yields a 24-character string
        // rather than "".
        return AESUtil.encrypt(getAndroidId_(context), ZYHttpConstants.m_AESKey);
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        // Uses the application context for the Wi-Fi service; a null manager, null connection info
        // or null address all end as "".
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getOsVer() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        try {
            // Any lookup failure, such as an unknown package name, returns "" instead of
            // propagating.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 终端信息：厂商|型号
     */
    public static String getTerminInfo_() {
        // For manufacturer "acme" and model "X1" this gives "acme|X1".
        return Build.MANUFACTURER + "|" + Build.MODEL;
    }

    public static String getTerminInfo() {
        return AESUtil.encrypt(getTerminInfo_(), ZYHttpConstants.m_AESKey);
    }

    /**
     * 扩展信息：屏幕分辨率和CPU架构（JSON）
     */
    public static String getExtend(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        JSONObject json = new JSONObject();
        // Width comes first in the current orientation, e.g. "1080x2340" in portrait; rotating
        // swaps the numbers.
        json.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        // Takes the first, most preferred ABI, or "" if the list is empty.
        json.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        return json.toString();
    }

    /**
     * 读取系统的补充设备标识（OAID/VAID/AAID）存入SP；系统不提供时存""。
     */
    public static void getOAIDToSP(Context context) {
        ZYSPUtils.putString(context, ZYSPUtils.OAID, systemId(context, "getOAID"));
        ZYSPUtils.putString(context, ZYSPUtils.VAID, systemId(context, "getVAID"));
        ZYSPUtils.putString(context, ZYSPUtils.AAID, systemId(context, "getAAID"));
    }

    private static String systemId(Context context, String method) {
        try {
            // Looks the provider up by name via reflection; if the class or method is absent or
            // the call fails, the caught exception returns "".
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            Object id = provider.getMethod(method, Context.class).invoke(provider.newInstance(), context);
            return id == null ? "" : id.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOAID(Context context) {
        // Reads only the stored value, so before getOAIDToSP has run this returns the "" default.
        return ZYSPUtils.getString(context, ZYSPUtils.OAID, "");
    }

    public static String getVAID(Context context) {
        return ZYSPUtils.getString(context, ZYSPUtils.VAID, "");
    }

    public static String getAAID(Context context) {
        return ZYSPUtils.getString(context, ZYSPUtils.AAID, "");
    }

    /**
     * IMEI/IMSI/MEID 需要 READ_PHONE_STATE，Android 10 起普通应用拿不到，返回""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // From API 26 getImei is used, before that getDeviceId; a missing permission throws
        // SecurityException, which phoneId turns into "".
        return phoneId(context, tm -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId());
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        return phoneId(context, TelephonyManager::getSubscriberId);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMEID(Context context) {
        // Below API 26 there is no getMeid, so "" is returned without reading anything.
        return phoneId(context, tm -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getMeid() : "");
    }

    /**
     * Lets each getter pass its read as a lambda or method reference while phoneId handles null
     * and exceptions in one place.
     */
    private interface PhoneId {
        String read(TelephonyManager tm);
    }

    /**
     * 从 TelephonyManager 读一个标识；没有权限或读不到时为""
     */
    private static String phoneId(Context context, PhoneId id) {
        try {
            String value = id.read((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 本机网卡的IPv4地址（非回环），没有则""
     */
    public static String getLocalIpAddress_(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in the order the system lists interfaces
            // and addresses, so the result depends on that order.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLocalIpAddress(Context context) {
        // As with getAndroidId, an empty address is still encrypted into a non-empty string.
        return AESUtil.encrypt(getLocalIpAddress_(context), ZYHttpConstants.m_AESKey);
    }
}
