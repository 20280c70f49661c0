package com.daldara.game.common.util;

public class BaiYunSDKUtil {

    /** Folder (under external storage or the files dir) that holds the SDK's data, e.g. its database. */
    public static String FileDirName = "DaldaRaSDK";
}
