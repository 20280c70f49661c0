/*
 * Runnable base whose final run calls onWorker and sends any Throwable, Errors included, to
 * onError. By default onError prints the stack trace, and subclasses extend it.
 */
package com.daldara.game.sdk.deviceid.utils;

public abstract class Worker implements Runnable {

    @Override
    public final void run() {
        try {
            onWorker();
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

    protected abstract void onWorker() throws Throwable;

    protected void onError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
