/*
 * Offers a game update and, when the submit button is pressed, opens apkUrl in an external
 * activity through an ACTION_VIEW intent marked browsable. With force set, the dialog can be
 * closed neither by touching outside nor by the back key. The click never dismisses it either, so
 * a forced update stays on screen after the browser is opened.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.util.SbResUtils;

public class GameUpdateDialog extends Dialog implements View.OnClickListener {
    private final Activity mActivity;
    private final String apkUrl;
    private final boolean isForce;

    public GameUpdateDialog(Activity activity, String apkUrl, boolean force) {
        super(activity, SbResUtils
                .getStyleId(activity, "br_dialog_game_update"));
        this.mActivity = activity;
        this.apkUrl = apkUrl;
        this.isForce = force;
        initView();
    }

    private void initView() {
        View view = View.inflate(mActivity,
                SbResUtils.getLayoutId(mActivity, "br_dialog_update"), null);
        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = UtilDPI.getInt(mActivity, 400);
        getWindow().setAttributes(lp);
        // Both flags follow !isForce: a forced update has no way to close this dialog, while an
        // optional one closes on an outside touch or the back key.
        setCanceledOnTouchOutside(!isForce);
        setCancelable(!isForce);
        findViewById(SbResUtils.getId(mActivity, "br_gameUpdateSubmit"))
                .setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == SbResUtils.getId(mActivity,
                "br_gameUpdateSubmit")) {
            // 到系统的浏览器中
            jump2SystemBrowser(apkUrl);
        }
    }

    private void jump2SystemBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(url));
        mActivity.startActivity(intent);
    }
}
