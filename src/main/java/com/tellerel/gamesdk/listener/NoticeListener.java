/*
 * Callback with a data-free success plus the inherited error message; passed to onKyzhnoticeID.
 */
package com.tellerel.gamesdk.listener;

public interface NoticeListener extends BaseListener {
    /**
     * 成功
     */
    void success();
}
