/*
 * A CountDownTimer that shows the seconds left on a button. When time runs out it restores the
 * button text, calls the listener and then finishes the given Activity.
 */
package com.zendalia.chal_zhuyue.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import zyzhuyue.gamesdk.R;

/**
 * 自动登录倒计时：在“切换账号”按钮上显示剩余秒数，结束后通知监听者开始静默登录并关闭倒计时界面
 */
public class TimeCountLogin extends CountDownTimer {

    private final Activity mActivity;
    private final TextView mView;
    private final FinishListener mListener;

    public TimeCountLogin(Activity activity, TextView view, long millisInFuture, long countDownInterval, FinishListener listener) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mView = view;
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // (ms + 500) / 1000 rounds to the nearest second, so 4,600 ms shows 5.
        mView.setText(mActivity.getString(R.string.zy_change_account_seconds, (millisUntilFinished + 500) / 1000));
    }

    @Override
    public void onFinish() {
        mView.setText(R.string.zy_change_account);
        // The listener runs before finish(), while the Activity is still alive.
        mListener.onTimeFinish();
        // 登录结果由后续界面或回调处理，倒计时界面到此结束
        mActivity.finish();
    }

    public interface FinishListener {
        void onTimeFinish();
    }
}
