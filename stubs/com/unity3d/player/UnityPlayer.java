/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: holds the current activity and
 * receives the messages the SDKs send to the game's C# objects. Each message is printed and kept,
 * in order, so the start command and the tests can read what the game would get.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent so far: {gameObject, method, text}. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String text) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, text});
        }
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + text);
    }
}
