/*
 * OAID source: supported() reports availability, and doGet() delivers the result to an IGetter.
 */
package com.daldara.oaidcn;

/**
 * OAID getter
 */
public interface IOAID {
    void doGet(IGetter listener);

    boolean supported();
}
