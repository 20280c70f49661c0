/*
 * Scans the network interfaces for wlan0 and formats its bytes. If no interface qualifies, or
 * listing the interfaces throws, it falls back to WifiManager's connection info.
 */
package com.daldara.game.sdk.deviceid.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/** The device's MAC address: wlan0's hardware address, else the Wi-Fi manager's; "" if neither. */
public class MAC {

    public String get(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = ni.getHardwareAddress();
                // An interface with a null or empty hardware address is skipped, even if it is
                // named wlan0.
                if ("wlan0".equalsIgnoreCase(ni.getName()) && address != null && address.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : address) {
                        // %02X on a byte prints two upper-case hex digits, adding 256 to negative
                        // values, each followed by a colon.
                        sb.append(String.format("%02X:", b));
                    }
                    // Drops the trailing colon: six bytes give 17 characters.
                    return sb.substring(0, sb.length() - 1);
                }
            }
        } catch (Exception e) {
            // Errors here, including a null interface list, fall through to the Wi-Fi manager.
            e.printStackTrace();
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // Returns "" when the service, the connection info or its address is missing.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}
