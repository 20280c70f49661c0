/*
 * Shows a centered prompt asking the player to bind their account, built from the
 * br_bind_tips_view layout when the dialog is constructed. The tip text and button label replace
 * the layout's defaults only when they are non-empty. The bind button passes mBindUrl to
 * SDKActivity.loadUrl and leaves the dialog open, while the close icon dismisses it. When
 * isCancelTips is set, a checkbox stores a per-type do-not-show flag in UserCookies, and every
 * dismissal, whatever its cause, ends in the OnCloseListener callback.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.UserCookies;

public class BindTipsDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    private String mBindTipsContent;
    private String mBindText;
    private String mBindUrl;
    private Button mBtnBind;
    private ImageView mIvClose;
    /**
     * Key under which the checkbox state is saved in UserCookies, so each prompt type keeps its
     * own flag.
     */
    private int mType;
    private boolean mIsCancelTips = false;

    private OnCloseListener mOnCloseListener;

    /**
     * Called from the dismiss listener, so it fires once per dismissal, including back-key cancels
     * and the close icon.
     */
    public interface OnCloseListener {
        void onCloseListener();
    }

    public BindTipsDialog(Activity activity, int type, String bindTipsContent, String
            bindText, String bindUrl, boolean isCancelTips, OnCloseListener onCloseListener) {
        super(activity, SbResUtils.getStyleId(activity, "br_dialog_login"));
        mActivity = activity;
        mType = type;
        mBindTipsContent = bindTipsContent;
        mBindText = bindText;
        mBindUrl = bindUrl;
        mIsCancelTips = isCancelTips;
        mOnCloseListener = onCloseListener;
        initViews();
    }


    private void initViews() {
        // Layouts, ids and styles are resolved by name through SbResUtils, so each name used here
        // has to match an actual resource.
        View mainRootView = View.inflate(mActivity, SbResUtils.getLayoutId(mActivity, "br_bind_tips_view"), null);
        setContentView(mainRootView);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        Window window = getWindow();// 得到对话框的窗口．
        window.setBackgroundDrawable(new ColorDrawable(0));// 设置窗口背景透明
        window.setGravity(Gravity.CENTER);
        window.getAttributes();

        FrameLayout.LayoutParams lp;
        // 0 = landscape orientation
        if (SdkManager.defaultSDK().getBoRanSdkSetting().getOrientation() == 0) {
            // Width is a share of the screen width truncated to int: a 1920-pixel screen gives
            // 1920 * 0.62 = 1190.4, so 1190; in the other branch a 1080-pixel screen gives 1080 *
            // 0.94 = 1015.2, so 1015.
            lp = new FrameLayout.LayoutParams((int) (screenWidth * 0.62f), FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lp = new FrameLayout.LayoutParams((int) (screenWidth * 0.94f), FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.CENTER;
        mainRootView.setLayoutParams(lp);
        // The window spans the full width so that the root view's own width, set above, decides
        // the visible size, while the height follows the content.
        window.setLayout(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);

        TextView tvBindTipsContent = (TextView) findViewById(SbResUtils.getId(mActivity, "br_bindTipMessage"));
        if (!TextUtils.isEmpty(mBindTipsContent)) {
            tvBindTipsContent.setText(mBindTipsContent);
        }

        mBtnBind = (Button) findViewById(SbResUtils.getId(mActivity, "br_bindTipSubmit"));
        if (!TextUtils.isEmpty(mBindText)) {
            mBtnBind.setText(mBindText);
        }

        mBtnBind.setOnClickListener(this);

        mIvClose = (ImageView) findViewById(SbResUtils.getId(mActivity, "br_bingTipCancel"));
        mIvClose.setOnClickListener(this);
        CheckBox cbNotPrompt = (CheckBox) findViewById(SbResUtils.getId(mActivity, "br_bingTipReshow"));

        if (mIsCancelTips) {
            cbNotPrompt.setVisibility(View.VISIBLE);
            cbNotPrompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Written on every toggle, so unchecking the box before closing clears the
                    // flag again.
                    UserCookies.getInstance(mActivity).setNotShowTipsDialog(mType, isChecked);
                }
            });

        } else {// 不可选不显示
            cbNotPrompt.setVisibility(View.GONE);
        }

        setCanceledOnTouchOutside(false);

        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mOnCloseListener.onCloseListener();
            }
        });
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnBind) {
            // The dialog is not dismissed here, so the close listener runs only once the player
            // later closes it.
            SDKActivity.loadUrl(mActivity, mBindUrl);
        } else if (view == mIvClose) {
            dismiss();
        }
    }
}
