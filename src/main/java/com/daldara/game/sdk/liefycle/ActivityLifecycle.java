/*
 * Tracks the app's current top activity with one registered instance of Android's lifecycle
 * callbacks and tells a single listener each time it is set. Creating or resuming an activity
 * makes it the top one, and destroying that same activity clears it. Nothing is tracked until
 * register is called with the Application. The listener field always holds an object: a do-nothing
 * one by default and whenever null is passed.
 */
package com.daldara.game.sdk.liefycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private OnTopActivityListener listener = new OnTopActivityListener() {
        @Override
        public void onTopActivityChanged(Activity activity) {
        }
    };
    /**
     * The instance is created eagerly. register and unregister pass this same object, so
     * unregister removes exactly what register added.
     */
    private static final ActivityLifecycle instance = new ActivityLifecycle();

    public static ActivityLifecycle getInstance() {
        return instance;
    }

    public static void register(Application app) {
        app.registerActivityLifecycleCallbacks(instance);
    }

    public static void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(instance);
    }

    public interface OnTopActivityListener {
        void onTopActivityChanged(Activity activity);
    }

    public static void setTopActivityListener(OnTopActivityListener listener) {
        ActivityLifecycle lifecycle = ActivityLifecycle.getInstance();
        // Replacing null with a do-nothing listener lets onTopActivityChanged call it without a
        // check.
        lifecycle.listener = (listener == null ? new OnTopActivityListener() {
            @Override
            public void onTopActivityChanged(Activity activity) {
            }
        } : listener);
    }

    /**
     * Null until the first created or resumed callback, and again once that activity is destroyed.
     */
    private Activity topActivity;

    public static Activity getTopActivity() {
        ActivityLifecycle lifecycle = ActivityLifecycle.getInstance();
        return lifecycle.topActivity;
    }

    public static FrameLayout getTopContent() {
        // Requires that an activity has been created or resumed and not destroyed since. Otherwise
        // getTopActivity returns null.
        return getTopActivity().findViewById(android.R.id.content);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Both creation and resume set the top activity. If A is created and B is created over it,
        // the top is B. Going back to A resumes A, so the top becomes A again.
        onTopActivityChanged(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onTopActivityChanged(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the field. If B is on top and A is destroyed, B stays.
        // Once B is destroyed the field stays null until another activity is created or resumed.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    private void onTopActivityChanged(Activity activity) {
        topActivity = activity;
        // The listener hears only of activities being set, never of the field being cleared on
        // destroy.
        listener.onTopActivityChanged(ActivityLifecycle.getTopActivity());
    }
}
