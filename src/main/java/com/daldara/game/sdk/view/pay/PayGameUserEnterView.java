/*
 * Builds a one-field amount form in code. On submit, a positive amount is put into the order
 * bundle as KEY_MONEY, the input dialog is closed, and the activity's whole content is replaced by
 * a PayWebView built from that bundle. The bundle passed in is changed in place.
 */
package com.daldara.game.sdk.view.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.widget.SdkDialog;

/** Asks for the amount of an order that came without one, then opens the cashier page. */
public class PayGameUserEnterView extends LinearLayout {

    public PayGameUserEnterView(final Activity activity, final SdkDialog sdkDialog, final Bundle bundle) {
        super(activity);
        setOrientation(VERTICAL);
        int padding = UtilDPI.dip2px(activity, 16);
        setPadding(padding, padding, padding, padding);
        final EditText etMoney = new EditText(activity);
        etMoney.setHint("请输入充值金额");
        // The number keyboard with decimals allows amounts such as 6.5, but it does not stop empty
        // input.
        etMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(etMoney);
        Button btnSubmit = new Button(activity);
        btnSubmit.setText("确定");
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                float money;
                try {
                    // Empty or unparsable text becomes 0 and gets the same toast as a zero or
                    // negative amount. For example, "" gives 0 and a toast, while "30" gives 30.0
                    // and passes.
                    money = Float.parseFloat(etMoney.getText().toString());
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (money <= 0) {
                    Utils.getInstance().toast(activity, "请输入正确的金额");
                    return;
                }
                // Stored as a float, so PayWebView later sends it through String.valueOf: 30
                // becomes "30.0".
                bundle.putFloat("KEY_MONEY", money);
                sdkDialog.dismiss();
                // setContentView replaces the activity's whole view tree with the cashier page.
                activity.setContentView(new PayWebView(activity, bundle));
            }
        });
        addView(btnSubmit);
    }
}
