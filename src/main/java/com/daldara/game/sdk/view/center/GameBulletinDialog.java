/*
 * Shows a fixed-size announcement dialog that an outside touch does not close, with a
 * CommonWebView loading the given url as its body. The web view is created in code and appended to
 * the inflated root. It is stopped and destroyed before the dialog closes, either through the
 * cancel icon or through cancel(), which the back key uses.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.view.CommonWebView;

public class GameBulletinDialog extends Dialog implements View.OnClickListener {
    private final Activity mActivity;
    private final String url;
    private CommonWebView bulletinWebView;
    private ImageView ivCancel;

    public GameBulletinDialog(Activity activity, String url) {
        super(activity, SbResUtils.getStyleId(activity, "br_dialog_game_update"));
        this.mActivity = activity;
        this.url = url;
        initView();
    }

    private void initView() {
        View view = View.inflate(mActivity, SbResUtils.getLayoutId(mActivity, "br_dialog_game_bulletin"),
                null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = UtilDPI.getInt(mActivity, 400);
        lp.height = UtilDPI.getInt(mActivity, 380);
        getWindow().setAttributes(lp);
        ivCancel = (ImageView) findViewById(SbResUtils
                .getId(mActivity, "br_gameBulletinCancel"));
        ivCancel.setOnClickListener(this);
        // The cast requires the root of br_dialog_game_bulletin to be a LinearLayout, and the web
        // view is added after that layout's existing children.
        bulletinWebView = new CommonWebView(mActivity, url);
        ((LinearLayout) view).addView(bulletinWebView);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == SbResUtils.getId(mActivity,
                "br_gameBulletinCancel")) {
            bulletinWebView.stopLoading();
            bulletinWebView.destroy();
            // dismiss() does not pass through cancel(), so on this path the web view is destroyed
            // only once.
            dismiss();
        }
    }

    @Override
    public void cancel() {
        // Back closes the dialog without the cancel icon: the web view is released the same way.
        bulletinWebView.stopLoading();
        bulletinWebView.destroy();
        super.cancel();
    }
}
