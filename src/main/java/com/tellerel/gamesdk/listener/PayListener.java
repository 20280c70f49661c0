/*
 * Payment outcome callback in which both success and error carry a message string.
 */
package com.tellerel.gamesdk.listener;

public interface PayListener {
    void success(String msg);

    void error(String msg);
}
