/*
 * Generic request callback that delivers a typed result on success and inherits the error message.
 */
package com.tellerel.gamesdk.listener;

public interface RequestListener<T> extends BaseListener {
    void onSuccess(T t);
}
