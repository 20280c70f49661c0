/*
 * Tests the KyzhManager singleton under Robolectric against the stub server: init, login, logout,
 * role upload, pay, the real-name check and the floating button. Before each test the SDK's
 * activity list is cleared, a fresh UnityPlayerActivity hosts the game, and init runs with app id
 * 10086. Listeners record their outcomes as strings in got. Tests that need a signed-in user call
 * login(), which stores a fresh server token in KyzhSession.sdkToken. The instance is static and
 * shared by all tests, so anything set on it carries over unless a test resets it.
 */
package com.tellerel.gamesdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.tellerel.gamesdk.KyzhRequests;
import com.tellerel.gamesdk.KyzhSession;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.PayBean;
import com.tellerel.gamesdk.beans.RoleBean;
import com.tellerel.gamesdk.listener.AccountListener;
import com.tellerel.gamesdk.listener.GuestLoginListener;
import com.tellerel.gamesdk.listener.InitListener;
import com.tellerel.gamesdk.listener.NoticeListener;
import com.tellerel.gamesdk.listener.PayListener;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.browser.BrowserActivity;
import com.tellerel.gamesdk.pager.login.KyzhLoginActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class KyzhManagerTest {
    /**
     * One instance for the class; each setUp re-inits it against the new game activity.
     */
    static final KyzhManager KYZH = KyzhManager.getInstance();
    /**
     * Listener callbacks append here. Tests wait on its size because replies can arrive after the
     * call returns.
     */
    final List<String> got = new ArrayList<>();
    UnityPlayerActivity game;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Drops the previous test's activities from the SDK's list before a new game is set up.
        KyzhSdk.activitys.clear();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        KYZH.onKyzhInit(game, "10086", "dungeon4", initListener());
        // init answers asynchronously. setUp waits for it, then removes the entry so each test
        // starts with got empty.
        Wait.until(() -> !got.isEmpty());
        assertEquals("init ok", got.remove(0));
    }

    InitListener initListener() {
        return new InitListener() {
            public void success() { got.add("init ok"); }
            public void error() { got.add("init error"); }
        };
    }

    /** Logs a new account in on the server the way the login page does; leaves the token in KyzhSession.sdkToken. */
    static void login() {
        // The one-element array lets the anonymous listener hand back a value; on failure it holds
        // the error text, so the wait still ends.
        String[] token = new String[1];
        // System.nanoTime makes the user name unique, so each call registers a new account.
        KyzhRequests.login("kz" + System.nanoTime(), "pw", new RequestListener<LoginBean.Data>() {
            public void onSuccess(LoginBean.Data d) { token[0] = d.getSdk_token(); }
            public void error(String msg) { token[0] = "error " + msg; }
        });
        Wait.until(() -> token[0] != null);
        KyzhSession.sdkToken = token[0];
    }

    @Test
    public void initChecksTheAppIdWithTheServer() {
        // setUp's init sent app id 10086; a second init with 999 gets the error callback.
        assertEquals("10086", StubServer.last("/kyzh/init").param("app_id"));
        KYZH.onKyzhInit(game, "999", "dungeon4", initListener());
        Wait.until(() -> !got.isEmpty());
        assertEquals("init error", got.get(0));
    }

    @Test
    public void loginKeepsTheListenerAndOpensTheLoginScreen() {
        AccountListener listener = new AccountListener() {
            public void success(String sdkUserId, String token) { }
            public void error(String msg) { }
        };
        KYZH.onKyzhLogin(listener);
        assertEquals(listener, KYZH.accountListener);
        assertEquals(KyzhLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheLoginAndAnswers() {
        // Logout answers synchronously, so got is read without waiting.
        KyzhSession.sdkToken = "t";
        KYZH.onKyzhLogout(new com.tellerel.gamesdk.listener.LogoutListener() {
            public void success() { got.add("logout"); }
            public void error(String msg) { }
        });
        assertEquals("logout", got.get(0));
        assertEquals(null, KyzhSession.sdkToken);
    }

    @Test
    public void upRoleSendsTheRoleWithTheAndroidIdWhenEnabled() {
        login();
        // android_id is sent only while this flag is on; the second upload below checks that the
        // field is left out once it is off.
        KYZH.setAndroidIDenable(true);
        GuestLoginListener listener = new GuestLoginListener() {
            public void success() { got.add("role ok"); }
            public void error(String msg) { got.add(msg); }
        };
        KYZH.onKyzhUpRole(new RoleBean("r1", "勇者", "10", "一区"), listener);
        Wait.until(() -> !got.isEmpty());
        // Turned off again so later tests on the shared instance don't inherit it.
        KYZH.setAndroidIDenable(false);
        assertEquals("role ok", got.get(0));
        StubServer.Request request = StubServer.last("/kyzh/role");
        assertEquals("勇者", request.param("role_name"));
        assertTrue(request.params.containsKey("android_id"));
        KYZH.onKyzhUpRole(new RoleBean("r1", "勇者", "10", "一区"), listener);
        Wait.until(() -> got.size() == 2);
        assertTrue(!StubServer.last("/kyzh/role").params.containsKey("android_id"));
    }

    @Test
    public void payOpensTheCashierWhoseH5payAnswersTheListener() {
        login();
        // Pay opens a browser whose url is built from the app id, session token, order id and
        // amount.
        KYZH.onKyzhPay(new PayBean("cp-1", "6.00", "钻石"), new PayListener() {
            public void success(String msg) { got.add("paid " + msg); }
            public void error(String msg) { got.add(msg); }
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertTrue(intent.getStringExtra("url").contains("kyzh/h5/pay?app_id=10086&sdk_token=" + KyzhSession.sdkToken + "&cp_order_id=cp-1&money=6.00"));
        // Builds the cashier from the started intent, then calls h5pay on its android JS bridge
        // the way the page would; the listener receives the money field.
        BrowserActivity cashier = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = cashier.webView;
        ((BrowserActivity.JsInterface) shadowOf(webView).getJavascriptInterface("android")).h5pay("{\"money\":\"6.00\"}");
        assertEquals("paid 6.00", got.get(0));
    }

    @Test
    public void noticeIdAsksTheServerForTheRealNameState() {
        login();
        NoticeListener listener = new NoticeListener() {
            public void success() { got.add("verified"); }
            public void error(String msg) { got.add(msg); }
        };
        // Before real-name registration the check answers the unverified message. After realName
        // succeeds, the same listener is asked again and gets success, so got reads in that order.
        KYZH.onKyzhnoticeID(listener);
        Wait.until(() -> !got.isEmpty());
        KyzhRequests.realName("张三", "110101199001011234", new RequestListener<String>() {
            public void onSuccess(String s) { KYZH.onKyzhnoticeID(listener); }
            public void error(String msg) { got.add(msg); }
        });
        Wait.until(() -> got.size() == 2);
        assertEquals("[未实名认证, verified]", got.toString());
    }

    @Test
    public void floatingViewOpensTheAccountPageAndCloses() {
        KyzhSession.sdkToken = "tok";
        ViewGroup content = game.findViewById(android.R.id.content);
        // The button is added as the last child of the content view. Clicking it opens the account
        // page with the session token, and closing detaches it.
        KYZH.openFloatingView();
        Button button = (Button) content.getChildAt(content.getChildCount() - 1);
        button.performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("http://api.kyzh.example/kyzh/h5/account?sdk_token=tok", intent.getStringExtra("url"));
        KYZH.closeFloatingView();
        assertEquals(null, button.getParent());
    }
}
