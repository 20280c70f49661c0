/*
 * Checks that ActivityLifecycle tracks the newest activity and its content view, and that it tells
 * a registered listener about each activity as that activity comes to the top.
 */
package com.daldara.game.sdk.liefycle;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTest {

    @Test
    public void tellsTheListenerTheTopActivity() {
        List<Activity> seen = new ArrayList<>();
        // The listener is static and shared, so the test clears it at the end; otherwise it would
        // keep collecting activities during later tests.
        ActivityLifecycle.setTopActivityListener(seen::add);
        UnityPlayerActivity first = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlayerActivity second = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertSame(second, ActivityLifecycle.getTopActivity());
        assertSame(second.findViewById(android.R.id.content), ActivityLifecycle.getTopContent());
        // created and resumed, for each activity
        assertSame(first, seen.get(0));
        assertSame(second, seen.get(seen.size() - 1));
        ActivityLifecycle.setTopActivityListener(null);
    }
}
