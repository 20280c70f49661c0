package com.daldara.game.sdk.view.pay;

import android.app.Activity;
import android.os.Bundle;

import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.view.CommonWebView;

/** The cashier page given at login (payWebViewUrl), for the order in the bundle. */
public class PayWebView extends CommonWebView {

    public PayWebView(Activity activity, Bundle bundle) {
        super(activity, LoginDataContainer.getInstance().getPayWebViewUrl());
    }
}
