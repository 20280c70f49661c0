/*
 * Shows the saved account as logging in and counts down three seconds, then invokes the auto-login
 * listener unless the player acts first. Pressing the join button calls the same listener at once,
 * and pressing the switch-account text calls the switch listener instead. The one CountDownTimer
 * is the shared state: each click cancels it before calling its listener, and detaching from the
 * window cancels it too, so a countdown that is cut short never calls the listener afterwards.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.UserCookies;

import java.util.Locale;

/**
 * 启动登录界面：倒计时结束或点击加入游戏时自动登录，也可切换账号
 */
public class AutoLoginView extends FrameLayout implements View.OnClickListener {

    /**
     * Called when the countdown finishes or the join button is pressed; the view itself performs
     * no login and leaves that to the implementer.
     */
    public interface OnAutoLoginListener {
        void onAutoLoginListener();
    }

    /**
     * Called when the switch-account text is pressed, after the countdown has already been
     * cancelled.
     */
    public interface OnSwitchAccountListener {
        void onSwitchAccountListener();
    }

    private Activity mActivity;
    private Button mBtnJoinGame;
    private TextView mTvSwitchLoginAccount;
    private OnAutoLoginListener mOnAutoLoginListener;
    private OnSwitchAccountListener mOnSwitchAccountListener;
    private CountDownTimer mCountDownTimer;

    /**
     * Builds the view and starts the countdown right away, so the auto-login fires three seconds
     * after construction unless the player clicks first or the view is detached. Both listeners
     * are called without a null check and must be non-null.
     */
    public AutoLoginView(Activity activity, OnAutoLoginListener onAutoLoginListener,
                         OnSwitchAccountListener onSwitchAccountListener) {
        super(activity);
        this.mActivity = activity;
        this.mOnAutoLoginListener = onAutoLoginListener;
        this.mOnSwitchAccountListener = onSwitchAccountListener;
        initViews();
    }

    private void initViews() {
        // Layout and view ids are resolved by name at run time through SbResUtils, so resources
        // with these exact names must exist in the host package.
        inflate(mActivity, SbResUtils.getLayoutId(mActivity, "br_auto_login_view"), this);
        String account = UserCookies.getInstance(mActivity).getAccount();
        TextView tvLoginAccount = (TextView) findViewById(SbResUtils.getId(mActivity, "br_autoLoginAccount"));
        mTvSwitchLoginAccount = (TextView) findViewById(SbResUtils.getId(mActivity, "br_autoLoginSwitch"));
        mTvSwitchLoginAccount.setOnClickListener(this);
        tvLoginAccount.setText(String.format(Locale.getDefault(), "账号 %s 登录中...", account));
        mBtnJoinGame = (Button) findViewById(SbResUtils.getId(mActivity, "br_autoLoginSubmit"));
        mBtnJoinGame.setOnClickListener(this);
        // The label is a format string resource taking one number; it starts at 3 to match the
        // timer's 3000 ms, so the first frame reads 3 before any tick arrives.
        mBtnJoinGame.setText(mActivity.getResources().getString(SbResUtils.getStringId(mActivity,
                "br_login_switch_account"), 3));
        /**
         * 3秒倒计时，每秒刷新一次
         */
        mCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2,980 ms remaining shows 2 and 1,020 ms shows 1;
                // the label never shows a fraction.
                mBtnJoinGame.setText(mActivity.getResources().getString(SbResUtils.getStringId(mActivity,
                        "br_login_switch_account"), Math.abs((int) (millisUntilFinished / 1000))));
            }

            @Override
            public void onFinish() {
                // The label is set to 0 before the listener runs, so it ends at zero even when the
                // last tick showed 1.
                mBtnJoinGame.setText(mActivity.getResources().getString(SbResUtils.getStringId(mActivity,
                        "br_login_switch_account"), 0));
                mOnAutoLoginListener.onAutoLoginListener();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        // Each branch cancels the timer before calling its listener, so a countdown still running
        // cannot fire onAutoLoginListener again afterwards.
        if (v == mBtnJoinGame) {
            mCountDownTimer.cancel();
            mOnAutoLoginListener.onAutoLoginListener();
        } else if (v == mTvSwitchLoginAccount) {
            mCountDownTimer.cancel();
            mOnSwitchAccountListener.onSwitchAccountListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed, or its dialog or Activity closed, before the countdown ends: no login starts.
        mCountDownTimer.cancel();
        super.onDetachedFromWindow();
    }

}
