/*
 * Callback reporting plain success or an error message; it declares its own error instead of
 * extending BaseListener.
 */
package com.tellerel.gamesdk.listener;

public interface GuestLoginListener {

    void error(String msg);

    void success();
}
