/*
 * Outcome callback used for init and pact display; neither method carries data.
 */
package com.tellerel.gamesdk.listener;

public interface InitListener {
    void success();

    void error();
}
