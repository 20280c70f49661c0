package com.daldara.game.sdk.view.pay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.view.CommonWebView;

/**
 * The cashier page given at login (payWebViewUrl), for the order in the bundle: the session, the
 * amount (KEY_MONEY as money) and the game's other order extras as query parameters.
 */
public class PayWebView extends CommonWebView {

    public PayWebView(Activity activity, Bundle bundle) {
        super(activity, getPayUrl(bundle));
    }

    private static String getPayUrl(Bundle bundle) {
        Uri.Builder builder = Uri.parse(LoginDataContainer.getInstance().getPayWebViewUrl()).buildUpon();
        builder.appendQueryParameter("userToken", LoginDataContainer.getInstance().getUserToken());
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!"KEY_POSITION".equals(key) && value != null) {
                builder.appendQueryParameter("KEY_MONEY".equals(key) ? "money" : key, String.valueOf(value));
            }
        }
        return builder.build().toString();
    }
}
