/*
 * A non-cancelable dialog showing one message and a confirm button. The button text and listener
 * are stored by setYesOnclickListener and applied when onCreate inflates the layout on first show.
 */
package com.zendalia.chal_zhuyue.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import zyzhuyue.gamesdk.R;

/**
 * 支付结果提示框：一条消息和一个确认按钮
 */
public class QuitDialog extends Dialog {

    private final String mMessage;
    private String mYesText;
    private onYesOnclickListener mYesOnclickListener;

    public QuitDialog(Context context, String message) {
        super(context, R.style.usercenter_dialog_style);
        mMessage = message;
        // 只能通过确认按钮关闭，确认时才把结果回调给游戏
        setCancelable(false);
    }

    /**
     * 设置确认按钮的文字和点击监听
     */
    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        // The text is applied only in onCreate, so it must be set before the first show; the
        // listener is read at click time and can be set later.
        mYesText = text;
        mYesOnclickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zy_quit);
        TextView tvMessage = findViewById(R.id.tv_quit_message);
        Button btnYes = findViewById(R.id.btn_quit_yes);
        tvMessage.setText(mMessage);
        if (mYesText != null) {
            btnYes.setText(mYesText);
        }
        // Clicking does not dismiss the dialog, so the listener must do that. Without a listener
        // the click does nothing, and because the dialog is not cancelable it stays open.
        btnYes.setOnClickListener(v -> {
            if (mYesOnclickListener != null) {
                mYesOnclickListener.onYesClick();
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
