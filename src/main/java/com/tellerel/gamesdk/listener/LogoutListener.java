/*
 * Callback signalling success with no data; failures arrive through the inherited error message.
 */
package com.tellerel.gamesdk.listener;

public interface LogoutListener extends BaseListener {
    void success();
}
