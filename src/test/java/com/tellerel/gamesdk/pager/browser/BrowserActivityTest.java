/*
 * Exercises BrowserActivity opened through BrowserActivity.start from a game activity. It covers
 * the title bar, link handling in the WebViewClient, JS alerts handled by the WebChromeClient, and
 * back navigation. Each test builds the browser from the intent the game started. WebView state is
 * read through the Robolectric shadow, which records loads, headers and goBack calls without
 * running a page.
 */
package com.tellerel.gamesdk.pager.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tellerel.gamesdk.KyzhSession;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.init.KyzhSdk;
import com.tellerel.gamesdk.listener.LogoutListener;
import com.tellerel.gamesdk.pager.login.KyzhLoginActivity;
import com.tellerel.gamesdk.weight.TitleView;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    UnityPlayerActivity game;
    BrowserActivity browser;
    ShadowWebView web;

    @Before
    public void open() {
        // Clears the SDK's shared activity list so only this test's game and browser are in it.
        KyzhSdk.activitys.clear();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        BrowserActivity.start(game, "用户协议", "http://api.kyzh.example/kyzh/agreement");
        browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        web = shadowOf(browser.webView);
    }

    /**
     * A main-frame GET made by a user gesture, for calling shouldOverrideUrlLoading directly with
     * a chosen URL.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Delivers a JS alert as if the page had called alert(message); the JsResult callback does
     * nothing.
     */
    void alert(String message) {
        web.getWebChromeClient().onJsAlert(browser.webView, "", message, new JsResult(r -> { }));
    }

    @Test
    public void loadsThePageAndLinksWithTheReferer() {
        TitleView title = browser.findViewById(browser.getResources().getIdentifier("titleView", "id", browser.getPackageName()));
        assertEquals("用户协议", title.title.getText().toString());
        assertEquals("http://api.kyzh.example/kyzh/agreement", web.getLastLoadedUrl());
        WebView view = browser.webView;
        // http links stay in the WebView: the client returns true and loads them itself, with a
        // Referer of the page's scheme and host plus a slash.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, request("http://api.kyzh.example/kyzh/privacy")));
        assertEquals("http://api.kyzh.example/kyzh/privacy", web.getLastLoadedUrl());
        assertEquals("http://api.kyzh.example/", web.getLastAdditionalHttpHeaders().get("Referer"));
        // Other schemes leave the WebView as an ACTION_VIEW intent for the system to resolve, and
        // the client still returns true.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, request("weixin://pay?x=1")));
        Intent other = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("weixin://pay?x=1", other.getDataString());
    }

    @Test
    public void logoutAlertLogsOutAndClosesTheSdkScreens() {
        // A login screen from the SDK is created only to show that a logout alert closes it as
        // well, while the game stays open.
        KyzhLoginActivity login = Robolectric.buildActivity(KyzhLoginActivity.class).create().get();
        boolean[] loggedOut = new boolean[1];
        KyzhManager.getInstance().setChangeAmountListener(new LogoutListener() {
            public void success() { loggedOut[0] = true; }
            public void error(String msg) { }
        });
        KyzhSession.sdkToken = "tok";
        // An ordinary alert only shows its text as a toast; the browser stays open.
        alert("余额不足");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(browser.isFinishing());
        // The logout-success text logs out. The listener set through setChangeAmountListener
        // fires, the session token is cleared, and the SDK's screens finish.
        alert("注销成功");
        assertTrue(loggedOut[0]);
        assertEquals(null, KyzhSession.sdkToken);
        assertTrue(browser.isFinishing() && login.isFinishing() && !game.isFinishing());
    }

    @Test
    public void backGoesBackInTheWebHistoryFirst() {
        // Back first steps through web history while any remains, and finishes the screen only
        // once goBack is impossible.
        web.setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        web.setCanGoBack(false);
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
