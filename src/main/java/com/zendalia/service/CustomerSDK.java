/*
 * Singleton that opens the customer-service web page in ZYWebViewAct, appending the game's user
 * details as query parameters.
 */
package com.zendalia.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.service.entity.ZyCustomEntity;

public class CustomerSDK {
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * take the unlocked fast path.
     */
    private static volatile CustomerSDK customerSDK;

    public static CustomerSDK getInstance() {

        if (customerSDK != null) {
            return customerSDK;
        } else {
            synchronized (CustomerSDK.class) {
                // The second null check inside the lock stops two concurrent first callers from
                // both constructing an instance.
                if (customerSDK == null) {
                    customerSDK = new CustomerSDK();
                }
                return customerSDK;
            }
        }
    }

    public void goCustomerService(ZyCustomEntity userInfo, Activity activity) {
        // 客服页面，带上游戏传入的用户信息（空的字段不带）
        Uri.Builder builder = Uri.parse("https://static.sdkhost.example/sdkhost/sdkhost-customer.html").buildUpon();
        // Query name and value pairs read from userInfo, so userInfo must be non-null; the order
        // here is the order they appear in the URL.
        String[][] fields = {{"user_id", userInfo.getUid()}, {"user_name", userInfo.getUserName()},
                {"user_balance", userInfo.getUserBalance()}, {"nick_name_id", userInfo.getNickNameId()},
                {"nick_name", userInfo.getNickName()}, {"nick_name_note", userInfo.getNickNameNote()},
                {"vip_level", userInfo.getVipLevel()}};
        for (String[] field : fields) {
            // TextUtils.isEmpty is true for null and "", so a uid of "42" with every other field
            // empty yields only user_id=42 in the query.
            if (!TextUtils.isEmpty(field[1])) {
                builder.appendQueryParameter(field[0], field[1]);
            }
        }
        Intent intent = new Intent(activity, ZYWebViewAct.class);
        // The URL is passed as the "webUrl" extra; appendQueryParameter has already
        // percent-encoded each value.
        intent.putExtra("webUrl", builder.build().toString());
        activity.startActivity(intent);
    }
}
