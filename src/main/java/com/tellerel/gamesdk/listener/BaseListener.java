/*
 * Base callback carrying only an error message; account, logout, notice and request listeners
 * extend it.
 */
package com.tellerel.gamesdk.listener;

public interface BaseListener {

    void error(String msg);
}
