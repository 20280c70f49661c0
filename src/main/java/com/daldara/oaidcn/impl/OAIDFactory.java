/*
 * Picks the OAID implementation for this device. The phone makers' OAID services (Huawei, Xiaomi,
 * OPPO, vivo, MSA, ...) have no implementation in this build, so the choice is DefaultImpl.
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
