/*
 * Builds a white page in code: a header row with the title and a close link, above a CommonWebView
 * that loads the URL. The dialog has a fixed window size. Closing only dismisses it, and nothing
 * reports back to the caller.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.view.CommonWebView;

/** An agreement or policy page under its title, with a close link. */
public class UserClauseDialog extends Dialog {

    public UserClauseDialog(Activity activity, String title, String url) {
        super(activity, SbResUtils.getStyleId(activity, "br_dialog_login"));
        int padding = UtilDPI.dip2px(activity, 10);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        TextView tvTitle = new TextView(activity);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.BLACK);
        // Zero width with weight 1 lets the title take the space left over after the close link,
        // which keeps the link at the right edge.
        header.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView tvClose = new TextView(activity);
        tvClose.setText("关闭");
        tvClose.setTextColor(Color.parseColor("#FE545F"));
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        header.addView(tvClose);
        root.addView(header);
        // Zero height with weight 1 makes the web view fill all the height under the header.
        root.addView(new CommonWebView(activity, url), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = UtilDPI.getInt(activity, 400);
        // Both sides come from UtilDPI.getInt (400 by 320), so the dialog keeps one size whatever
        // the page holds.
        lp.height = UtilDPI.getInt(activity, 320);
        getWindow().setAttributes(lp);
    }
}
