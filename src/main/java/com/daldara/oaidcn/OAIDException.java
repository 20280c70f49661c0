package com.daldara.oaidcn;

/** An OAID that could not be had. */
public class OAIDException extends RuntimeException {
    public OAIDException(String message) {
        super(message);
    }
}
