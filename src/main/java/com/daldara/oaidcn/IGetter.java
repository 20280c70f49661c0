/*
 * Callback receiving either the OAID string on success or the failure exception.
 */
package com.daldara.oaidcn;

/**
 * OAID Getter interface
 */
public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception exception);
}
