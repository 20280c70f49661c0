/*
 * Keeps values from the login response in a lazily created singleton: web and pay URLs, notify
 * URLs, the user token, the trumpet switch and a list of floating-menu entries. initData fills
 * them from a loosely typed map after a stack-based caller check that accepts only the sdk
 * package. The trumpet token is set separately through its setter. Getters return null until
 * initData runs, while closeTrumpet starts as true.
 */
package com.daldara.game.sdk.data;

import android.text.TextUtils;
import android.util.Log;

import com.daldara.game.sdk.data.bean.FloatingItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginDataContainer {

    private static LoginDataContainer mInstance;

    private List<FloatingItemInfo> floatingItemList; // 悬浮球数据

    private String webViewUrl;
    private String payWebViewUrl;
    private String aliPayNotifyUrl;
    private String userToken;
    private String aliPayCoinNotifyUrl;
    private String trumpetToken;

    /**
     * True until initData runs; afterwards it is true only when the map's closeTrumpet value
     * prints as "1".
     */
    private boolean closeTrumpet = true;

    private LoginDataContainer() {}

    public static LoginDataContainer getInstance() {
        if (mInstance == null) {
            synchronized (LoginDataContainer.class) {
                if (mInstance == null) {
                    mInstance = new LoginDataContainer();
                }
            }
        }
        return mInstance;
    }

    @SuppressWarnings("unchecked")
    public void initData(Map<String, Object> dataMap) {
        if (!isSDKInvoke()) return;

        // Each of these keys needs a non-null value, since toString on a missing entry throws
        // NullPointerException and leaves the later fields unset.
        webViewUrl = dataMap.get("webViewUrl").toString();
        payWebViewUrl = dataMap.get("payWebViewUrl").toString();
        aliPayNotifyUrl = dataMap.get("aliPayNotifyUrl").toString();
        aliPayCoinNotifyUrl = dataMap.get("aliPayCoinNotifyUrl").toString();
        userToken = dataMap.get("userToken").toString();
        // String.valueOf turns a missing value into "null", so only a value whose text is exactly
        // "1", such as Integer 1 or String "1", gives true.
        closeTrumpet = TextUtils.equals(String.valueOf(dataMap.get("closeTrumpet")), "1");

        Log.e("initData", dataMap.keySet().toString());

        // The list is rebuilt only when floatingItems is a non-empty List; otherwise
        // floatingItemList keeps what an earlier call left, or null.
        if (dataMap.containsKey("floatingItems") && dataMap.get("floatingItems") instanceof List) {
            List<Map<String, Object>> items = (List) dataMap.get("floatingItems");
            if (!items.isEmpty()) {
                floatingItemList = new ArrayList<>();
                for (Map<String, Object> item : items) {
                    FloatingItemInfo floatingItem = new FloatingItemInfo();
                    floatingItem.setName(item.get("name").toString());
                    floatingItem.setIcon(item.get("icon").toString());
                    floatingItem.setLinkUrl(item.get("linkUrl").toString());
                    // Each item needs all four keys; newMsg is parsed from its text, so only
                    // "true", in any letter case, gives true.
                    floatingItem.setHasNewMsg(Boolean.parseBoolean(item.get("newMsg").toString()));
                    floatingItemList.add(floatingItem);
                }
            }
        }
    }

    /**
     * 通过数组越界异常获取调用栈，判断是不是内部调用
     */
    public static boolean isSDKInvoke() {
        StackTraceElement[] stackTrace = null;
        try {
            int[] arr = new int[2];
            int i = arr[4];
        } catch (ArrayIndexOutOfBoundsException e) {
            stackTrace = e.getStackTrace();
        }

        // Index 2 is the caller of the method that called this check; a short trace or an empty
        // class name counts as accepted.
        if (stackTrace != null && stackTrace.length >= 3) {
            StackTraceElement caller = stackTrace[2]; // 调用方
            String className = caller.getClassName();
            // Only the sdk package prefix is accepted here.
            return TextUtils.isEmpty(className) || className.startsWith("com.daldara.game.sdk");
        }

        return true;
    }

    public List<FloatingItemInfo> getFloatingItemList() {
        return floatingItemList;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public String getPayWebViewUrl() {
        return payWebViewUrl;
    }

    public String getAliPayNotifyUrl() {
        return aliPayNotifyUrl;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getAliPayCoinNotifyUrl() {
        return aliPayCoinNotifyUrl;
    }

    public void setTrumpetToken(String trumpetToken) {
        this.trumpetToken = trumpetToken;
    }

    public String getTrumpetToken() {
        return trumpetToken;
    }

    public boolean closeTrumpet() {
        return closeTrumpet;
    }
}
