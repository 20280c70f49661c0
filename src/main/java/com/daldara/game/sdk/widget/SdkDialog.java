package com.daldara.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;

/** A plain dialog in one of the SDK's styles; the views it holds dismiss it. */
public class SdkDialog extends Dialog {

    public SdkDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
