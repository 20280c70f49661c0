/*
 * Builds a six-box code field in code: a row of boxes with a transparent, cursorless number
 * EditText stacked over it in a FrameLayout. Every text change copies the EditText's characters
 * into the boxes one by one and notifies the listener. An extra completion call follows once all
 * six digits are in.
 */
package com.zendalia.chal_zhuyue.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import zyzhuyue.gamesdk.R;

/**
 * 方格验证码输入框：盖在方格上的透明输入框接收数字，方格逐位显示；输满后回调 onComplete
 */
public class VerificationCodeInputView extends FrameLayout {

    /**
     * 短信验证码位数
     */
    private static final int CODE_LENGTH = 6;

    private final TextView[] mBoxes = new TextView[CODE_LENGTH];
    private final EditText mEditText;
    private OnInputListener mOnInputListener;

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Box sizes are in dp and converted with density: at density 3.0 each box is 120 by 132
        // px, with 12 px side margins.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        boxes.setGravity(Gravity.CENTER);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(getResources().getColor(R.color.zy_text_main));
            box.setBackgroundResource(R.drawable.zy_bg_code_box);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (40 * density), (int) (44 * density));
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            boxes.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at six characters, so the completion check below sees at
        // most six.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Boxes past the current length are cleared, so deleting from "12345" to "1234"
                // empties the fifth box.
                for (int i = 0; i < CODE_LENGTH; i++) {
                    mBoxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // onInput fires on every change, deletions included. onComplete follows only when
                // the length is exactly six, so typing the last digit of "123456" gives both
                // calls. With no listener set the boxes still update.
                if (mOnInputListener != null) {
                    mOnInputListener.onInput();
                    if (s.length() == CODE_LENGTH) {
                        mOnInputListener.onComplete(s.toString());
                    }
                }
            }
        });
        // Added after the boxes so it is drawn on top and takes taps and focus for the whole area.
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnInputListener(OnInputListener listener) {
        mOnInputListener = listener;
    }

    public interface OnInputListener {
        /**
         * 输满全部位数
         */
        void onComplete(String content);

        /**
         * 每次输入变化
         */
        void onInput();
    }
}
