/*
 * Drives the SDK's pay screen under Robolectric against a local stub server. A platform login
 * first gives the SDK a user token, then SDKActivity is launched with KEY_POSITION 2, and the URL
 * that the cashier web page loaded is checked. With an amount extra the page loads at once;
 * without one, a dialog holding PayGameUserEnterView collects the amount before the page loads.
 * The stub server starts once for the class, and each test logs in with a fresh account name built
 * from System.nanoTime(), so repeated runs don't reuse stored accounts.
 */
package com.daldara.game.sdk.activity;

import static com.daldara.game.sdk.SdkTestSupport.platformLogin;
import static com.daldara.game.sdk.SdkTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.view.pay.PayGameUserEnterView;
import com.daldara.game.sdk.view.pay.PayWebView;
import com.daldara.game.sdk.widget.SdkDialog;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Reads the first child of the activity's content view as the PayWebView and checks its last
     * loaded URL. With the query stripped, the URL must be the cashier address, and its userToken
     * must equal the token LoginDataContainer holds. The full URL is returned so callers can check
     * money and orderId.
     */
    private static Uri cashier(SDKActivity screen) {
        PayWebView page = (PayWebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("http://sdk.user.example/pages/pay", url.buildUpon().clearQuery().build().toString());
        assertEquals(LoginDataContainer.getInstance().getUserToken(), url.getQueryParameter("userToken"));
        return url;
    }

    /** Job 6: with an amount the cashier page opens at once on the login's pay address, with the order. */
    @Test
    public void amountOpensCashier() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The login must report 210 before paying, because cashier() compares the page's token
        // against the one this login stored.
        assertTrue(platformLogin(game, "1001", "pay" + System.nanoTime()).get(0).startsWith("210:"));
        // KEY_MONEY is a float, so 6f comes back in the query as "6.0".
        Intent pay = new Intent(game, SDKActivity.class).putExtra("KEY_POSITION", 2).putExtra("KEY_MONEY", 6f)
                .putExtra("orderId", "o-77");
        Uri url = cashier(Robolectric.buildActivity(SDKActivity.class, pay).setup().get());
        assertEquals("6.0", url.getQueryParameter("money"));
        assertEquals("o-77", url.getQueryParameter("orderId"));
    }

    /** Without an amount PayGameUserEnterView asks for it first; a zero amount is refused. */
    @Test
    public void noAmountAsksFirst() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertTrue(platformLogin(game, "1001", "pay" + System.nanoTime()).get(0).startsWith("210:"));
        SDKActivity screen = Robolectric.buildActivity(SDKActivity.class,
                new Intent(game, SDKActivity.class).putExtra("KEY_POSITION", 2)).setup().get();
        SdkDialog dialog = shown(SdkDialog.class);
        PayGameUserEnterView enter = (PayGameUserEnterView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) enter.getChildAt(0)).setText("0");
        enter.getChildAt(1).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        ((EditText) enter.getChildAt(0)).setText("12");
        enter.getChildAt(1).performClick();
        // A valid entry of "12" closes the dialog, and the cashier page loads with money "12.0",
        // the float form of the entry.
        assertFalse(dialog.isShowing());
        assertEquals("12.0", cashier(screen).getQueryParameter("money"));
    }
}
