/*
 * Stand-in for the vendor selection of the Android_CN_OAID library (com.daldara.oaidcn.impl.OAIDFactory):
 * the vendor implementations talk to phone makers' system OAID services (Huawei, Xiaomi, OPPO,
 * vivo, MSA, ...), none of which exists on this host, so the choice always ends in DefaultImpl.
 */
package com.daldara.oaidcn.impl;

import android.content.Context;

import com.daldara.oaidcn.IOAID;
import com.daldara.oaidcn.OAIDLog;

public final class OAIDFactory {

    private static IOAID ioaid;

    public static synchronized IOAID create(Context context) {
        if (ioaid == null) {
            ioaid = new DefaultImpl();
            OAIDLog.print("OAID implementation: " + ioaid.getClass().getName());
        }
        return ioaid;
    }
}
