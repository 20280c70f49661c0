/*
 * Callback receiving an SDK user id and token on success, or an error message.
 */
package com.tellerel.gamesdk.listener;

public interface AccountListener extends BaseListener {
    void success(String sdkUserId, String token);
}
