/*
 * Callback taking a single boxed Boolean result.
 */
package com.tellerel.gamesdk.listener;

public interface BooleanListener {
    void result(Boolean isHave);
}
