/*
 * Callback with a single notification method that takes no arguments.
 */
package com.tellerel.gamesdk.listener;

public interface EmptyListener {

    void notice();
}
