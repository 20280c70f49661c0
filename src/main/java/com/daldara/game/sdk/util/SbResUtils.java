/*
 * Maps resource names to ids at runtime through Resources.getIdentifier in the host app's package,
 * so the SDK finds its layouts, views, drawables, strings and styles by name instead of through a
 * generated R class. Each public method fixes the resource type and delegates to getResId.
 */
package com.daldara.game.sdk.util;

import android.content.Context;

/** Looks up the SDK's resources by name in the app's package. */
public class SbResUtils {

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    /**
     * getIdentifier returns 0 when no resource has that name and type, so a misspelled name only
     * shows up where the id is used.
     */
    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
