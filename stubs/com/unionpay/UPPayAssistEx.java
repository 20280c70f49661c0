/*
 * Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx. The real one starts the UnionPay
 * payment control (a separate app) for a transaction number. No such control exists on this host,
 * so startPay answers PLUGIN_NOT_FOUND, as the real SDK does when the control is not installed.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
