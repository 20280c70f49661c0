package com.tellerel.gamesdk.init;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class KyzhSdk {
    /** The SDK's own live screens (fed by KyzhBaseActivity). */
    public static List<Activity> activitys = new ArrayList<>();
    /** The app context the static helpers use. */
    public static Context context;
}
