/*
 * A CountDownTimer that drives a code-request button; it keeps the button's text from construction
 * so it can restore it at the end.
 */
package com.zendalia.chal_zhuyue.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import zyzhuyue.gamesdk.R;

/**
 * 获取验证码倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class TimeCount extends CountDownTimer {

    private final TextView mView;
    private final CharSequence mText;

    public TimeCount(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mView = view;
        mText = view.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mView.setEnabled(false);
        // Adding 500 rounds to the nearest second: a first tick at 59,998 ms shows 60, not 59.
        mView.setText(mView.getContext().getString(R.string.zy_reget_after_seconds, (millisUntilFinished + 500) / 1000));
    }

    @Override
    public void onFinish() {
        mView.setEnabled(true);
        mView.setText(mText);
    }
}
