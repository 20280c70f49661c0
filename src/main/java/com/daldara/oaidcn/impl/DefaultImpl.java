/*
 * Fallback OAID source that reports no support and answers every request with an "Unsupported"
 * OAIDException.
 */
package com.daldara.oaidcn.impl;

import com.daldara.oaidcn.IGetter;
import com.daldara.oaidcn.IOAID;
import com.daldara.oaidcn.OAIDException;

class DefaultImpl implements IOAID {
    @Override
    public boolean supported() {
        return false;
    }

    @Override
    public void doGet(IGetter listener) {
        // A null listener is ignored without any report.
        if (listener == null) {
            return;
        }
        listener.onOAIDGetError(new OAIDException("Unsupported"));
    }
}
