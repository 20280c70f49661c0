/*
 * Builds each activity and dialog once. Activities that read an extra are started through start
 * with that one extra. The pay screens run after a stub user with a masked phone and sid is set on
 * the ZYGameCenter singleton. The after-hook clears that user again.
 */
package com.zendalia.chal_zhuyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zendalia.chal_zhuyue.login.ZYCodeLoginAct;
import com.zendalia.chal_zhuyue.login.ZYInputCodeAct;
import com.zendalia.chal_zhuyue.login.ZYMinorityActivity;
import com.zendalia.chal_zhuyue.login.ZYPasWordLoginAct;
import com.zendalia.chal_zhuyue.login.ZYRealnameActivity;
import com.zendalia.chal_zhuyue.login.ZYSetPasWordAct;
import com.zendalia.chal_zhuyue.login.ZYSetPasWordDialog;
import com.zendalia.chal_zhuyue.login.ZYSetPasWordSureDialog;
import com.zendalia.chal_zhuyue.login.ZYUserCenterDialog;
import com.zendalia.chal_zhuyue.login.ZYtimeCountAct;
import com.zendalia.chal_zhuyue.login.entity.ZyUserEntity;
import com.zendalia.chal_zhuyue.pay.QuitDialog;
import com.zendalia.chal_zhuyue.pay.ZYH5PayAct;
import com.zendalia.chal_zhuyue.pay.ZYPayAct;
import com.zendalia.chal_zhuyue.pay.pay_wx.WebViewWxpayActivity;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ZyCustomEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zyzhuyue.gamesdk.R;

/** Smoke test: every in-house screen and dialog inflates with the view ids and types its class binds. */
@RunWith(RobolectricTestRunner.class)
public class ZYScreensTest {

    @After
    public void noUser() {
        // ZYGameCenter is a singleton, so the user set here would otherwise stay for later tests
        // in the same JVM.
        ZYGameCenter.getInstance().setmUser(null);
    }

    @Test
    public void everyScreenBindsItsLayout() {
        // These activities start with no extras.
        for (Class<? extends Activity> c : new Class[]{ZYCodeLoginAct.class, ZYPasWordLoginAct.class, ZYSetPasWordAct.class, ZYRealnameActivity.class, ZYMinorityActivity.class}) {
            Robolectric.buildActivity(c).setup();
        }
        // Each of these reads a single extra under the given key.
        start(ZYInputCodeAct.class, "number", "13800001234");
        start(ZYtimeCountAct.class, "number", "138****1234");
        start(ZYWebViewAct.class, "webUrl", "https://static.platform.example/site/site-privacy.html");
        start(WebViewWxpayActivity.class, "payUrl", "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1");

        // The pay screens need a current user, so one is set on the singleton before they start.
        ZyUserEntity user = new ZyUserEntity();
        user.setUserInfo(new ZyUserEntity.UserInfo());
        user.getUserInfo().setSimp("138****1234");
        user.getUserInfo().setSid("sid1");
        ZYGameCenter.getInstance().setmUser(user);
        PayParams params = new PayParams();
        params.setMoney("600");
        start(ZYPayAct.class, "PayParams", params);
        Activity pay = start(ZYH5PayAct.class, "PayParams", params);
        // Money is given in the smallest unit, so "600" is shown as "6.00".
        assertEquals("6.00", ((TextView) pay.findViewById(R.id.tv_pay_value)).getText().toString());

        // The dialog gets its yes listener before it is shown.
        QuitDialog quit = new QuitDialog(pay, "支付成功");
        quit.setYesOnclickListener("确认", quit::dismiss);
        for (Dialog d : new Dialog[]{quit, new ZYUserCenterDialog(new ZyCustomEntity(), pay),
                new ZYSetPasWordDialog(new ZyCustomEntity(), pay), new ZYSetPasWordSureDialog(pay, "13800001234", "123456")}) {
            // Every dialog is shown over the pay activity and must report that it is showing.
            d.show();
            assertTrue(d.isShowing());
        }
    }

    private static Activity start(Class<? extends Activity> c, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        // The cast picks the putExtra overload for PayParams. Any other value is cast to String,
        // so a value of another type ends the test with ClassCastException.
        if (value instanceof PayParams) intent.putExtra(key, (PayParams) value);
        else intent.putExtra(key, (String) value);
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
