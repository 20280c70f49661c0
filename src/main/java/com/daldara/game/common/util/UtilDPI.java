package com.daldara.game.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class UtilDPI {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A design size in dp (dialog widths and heights) as pixels. */
    public static int getInt(Context context, int dp) {
        return dip2px(context, dp);
    }

    /** The short side of the screen, whatever the orientation. */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** The long side of the screen, whatever the orientation. */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }
}
