/*
 * Lays a spinner beside a text label in a padded horizontal row. The dialog ignores back presses
 * and outside touches, so only code that holds it can dismiss it.
 */
package com.daldara.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldara.game.common.util.UtilDPI;

/** A spinner with a line of text, shown while a request runs. */
public class WaitingDialog extends Dialog {

    private final TextView mTvText;

    public WaitingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp, converted to pixels for this screen, pads all four sides and also sets the gap
        // between the spinner and the text.
        int padding = UtilDPI.dip2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        mTvText = new TextView(context);
        mTvText.setPadding(padding, 0, 0, 0);
        layout.addView(mTvText);
        setContentView(layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Changes the label even while the dialog is showing, because it writes to the view held in
     * the field.
     */
    public void setText(String text) {
        mTvText.setText(text);
    }
}
