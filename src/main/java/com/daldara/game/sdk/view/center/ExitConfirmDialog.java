/*
 * Asks the player to confirm leaving the game and reports the answer to an SDKCallBackListener as
 * a numeric code. The confirm button sets isExited, reports 241 and dismisses. Every other way of
 * closing (the cancel button, an outside touch or the back key) reaches onDismiss with isExited
 * still false and reports 242, so a dismissal reports 241 or 242, never both.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.util.SbResUtils;

public class ExitConfirmDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private final SDKCallBackListener exitCallback;
    private final Activity mActivity;
    /**
     * Never reset, so once set it suppresses 242 for any later dismissal of this instance.
     */
    private boolean isExited = false;

    public ExitConfirmDialog(Activity activity, SDKCallBackListener sdkCallBackListener) {
        super(activity, SbResUtils.getStyleId(activity, "br_dialog_exit_confirm"));
        exitCallback = sdkCallBackListener;
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        View view = View.inflate(mActivity, SbResUtils.getLayoutId(mActivity, "br_exit_confirm"), null);
        setContentView(view);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = UtilDPI.getInt(mActivity, 400);
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);
        setCancelable(true);
        findViewById(SbResUtils.getId(mActivity, "br_exitGameSubmit")).setOnClickListener(this);
        findViewById(SbResUtils.getId(mActivity, "br_exitGameCancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {// 有两个事件，关闭对话框或者是关闭游戏
        if (v.getId() == SbResUtils.getId(mActivity, "br_exitGameSubmit")) {// 退出游戏
            // Set before dismiss() so that the onDismiss handler it triggers skips the 242 report.
            isExited = true;
            exitCallback.callBack(241, null);
        }
        dismiss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {//执行对话框关闭操作
        if (!isExited) {
            exitCallback.callBack(242, null);
        }
    }
}
