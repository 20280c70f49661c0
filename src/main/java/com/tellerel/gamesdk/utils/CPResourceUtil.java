/*
 * Looks up resource ids by name and type in KyzhSdk.context's package, so the context must be set
 * first. An unknown name gives 0, as Resources.getIdentifier returns.
 */
package com.tellerel.gamesdk.utils;

import com.tellerel.gamesdk.init.KyzhSdk;

/** Resource ids by name in the app package. */
public class CPResourceUtil {
    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getColorId(String name) {
        return getIdentifier(name, "color");
    }

    private static int getIdentifier(String name, String type) {
        return KyzhSdk.context.getResources().getIdentifier(name, type, KyzhSdk.context.getPackageName());
    }
}
