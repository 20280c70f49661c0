/*
 * Drives the login activity under Robolectric against a stub server and checks three things: which
 * page is showing, what requests the server recorded, and what reached the account listener. The
 * stub server starts once for the class. Before each test, a new listener is installed that
 * appends either "sdkUserId token" or an error message to got. Pages are found by resource-id
 * name, and waitForPage polls because each page appears only after a server reply.
 */
package com.tellerel.gamesdk.pager.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvario.outside.KyzhAppLoginActivity;
import com.tellerel.gamesdk.KyzhRequests;
import com.tellerel.gamesdk.KyzhSession;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.init.KyzhSdk;
import com.tellerel.gamesdk.listener.AccountListener;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.SPUtils;
import com.tellerel.gamesdk.weight.TitleView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class KyzhLoginActivityTest {
    /**
     * Listener calls in arrival order. JUnit creates a new instance per test, so each test starts
     * with an empty list.
     */
    final List<String> got = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // activitys is static, so without this it would carry entries from earlier tests in the
        // same JVM.
        KyzhSdk.activitys.clear();
        // Replaced before every test so that calls land in this instance's got and not in a
        // previous test's list.
        KyzhManager.getInstance().setChangeSmallListener(new AccountListener() {
            public void success(String sdkUserId, String token) { got.add(sdkUserId + " " + token); }
            public void error(String msg) { got.add(msg); }
        });
    }

    static <T extends View> T view(Activity activity, String id) {
        // The id is looked up by name at runtime, so the test needs no generated R class for this
        // package. The generic return lets callers assign the view to EditText, LinearLayout or
        // View without a cast.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    static String title(Activity activity) {
        // Throws NullPointerException if the current page has no kyzh_login_title view.
        return ((TitleView) view(activity, "kyzh_login_title")).title.getText().toString();
    }

    static void waitForPage(Activity activity, String id) {
        Wait.until(() -> view(activity, id) != null);
    }

    @Test
    public void accountLoginThenRealNameThenSubAccountAnswersTheGame() {
        // setup() takes the activity through create, start and resume, so its first page is
        // already inflated.
        KyzhLoginActivity login = Robolectric.buildActivity(KyzhLoginActivity.class).setup().get();
        assertEquals("首选登录", title(login));
        ((EditText) view(login, "kyzh_account")).setText("kz" + System.nanoTime());
        ((EditText) view(login, "kyzh_password")).setText("pw");
        // The nanoTime suffix keeps the account name from matching any earlier run's name. The
        // click sends the login, and the real-name page follows the reply.
        view(login, "kyzh_login").performClick();
        waitForPage(login, "kyzh_name");
        assertEquals("实名认证", title(login));
        // The session token must already be saved as the stored account token before real-name
        // starts.
        assertEquals(KyzhSession.sdkToken, SPUtils.getSPAccountToken());
        ((EditText) view(login, "kyzh_name")).setText("张三");
        ((EditText) view(login, "kyzh_id_card")).setText("110101199001011234");
        view(login, "kyzh_submit").performClick();
        waitForPage(login, "kyzh_small_list");
        LinearLayout list = view(login, "kyzh_small_list");
        // Rows are added after the list view exists, so the test also waits for at least one child
        // before clicking.
        Wait.until(() -> list.getChildCount() > 0);
        assertEquals("小号选择", title(login));
        list.getChildAt(0).performClick();
        // The sub-account list must be requested with the token the session holds.
        assertEquals(StubServer.last("/kyzh/small/list").param("sdk_token"), KyzhSession.sdkToken);
        // Expects a single "<eight word characters> <token>" entry, for example "ab12cd34 "
        // followed by the session token.
        assertTrue(got.get(0).matches("\\w{8} " + KyzhSession.sdkToken));
        assertTrue(login.isFinishing());
    }

    @Test
    public void savedTokenLogsInByItselfAndABadOneShowsTheLoginPage() {
        // A one-slot array lets the anonymous listener hand its result to the Wait lambda, which
        // can only capture effectively final locals.
        String[] token = new String[1];
        // Logs in without the UI only to get a token. An error message also fills token[0], so the
        // wait ends either way.
        KyzhRequests.login("kz" + System.nanoTime(), "pw", new RequestListener<LoginBean.Data>() {
            public void onSuccess(LoginBean.Data d) { token[0] = d.getSdk_token(); }
            public void error(String msg) { token[0] = msg; }
        });
        Wait.until(() -> token[0] != null);
        // With auto-login on and the token stored, the next activity logs in by token with no
        // input and reaches real-name.
        SPUtils.setSPAutoLogin(true);
        SPUtils.setSPAccountToken(token[0]);
        KyzhLoginActivity login = Robolectric.buildActivity(KyzhLoginActivity.class).setup().get();
        waitForPage(login, "kyzh_name");
        assertEquals(token[0], StubServer.last("/kyzh/login/token").param("token"));
        assertEquals(KyzhSession.sdkToken, SPUtils.getSPAccountToken());
        // With a token the server refuses, the activity must fall back to the account page and
        // blank the stored token.
        SPUtils.setSPAccountToken("bad");
        login = Robolectric.buildActivity(KyzhLoginActivity.class).setup().get();
        waitForPage(login, "kyzh_account");
        assertEquals("", SPUtils.getSPAccountToken());
    }

    @Test
    public void outsideAppLoginAnswersThroughOnActivityResult() {
        KyzhLoginActivity login = Robolectric.buildActivity(KyzhLoginActivity.class).setup().get();
        view(login, "kyzh_app_login").performClick();
        // Captures the intent that the app-login button passed to startActivityForResult.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // Starts the outside activity with a copy of that intent, as the system would.
        KyzhAppLoginActivity app = Robolectric.buildActivity(KyzhAppLoginActivity.class, new Intent(asked.intent)).setup().get();
        // Resolving through the package manager shows that the intent targets
        // KyzhAppLoginActivity.
        assertEquals(KyzhAppLoginActivity.class.getName(),
                login.getPackageManager().resolveActivity(asked.intent, 0).activityInfo.name);
        app.uid.setText("77");
        app.authorise.performClick();
        Intent result = shadowOf(app).getResultIntent();
        // Hands the outside activity's result code and intent back to login's onActivityResult.
        shadowOf(login).receiveResult(asked.intent, shadowOf(app).getResultCode(), result);
        waitForPage(login, "kyzh_name");
        assertEquals("77", StubServer.last("/kyzh/login/app").param("uid"));
    }

    @Test
    public void backClosesTheLogin() {
        KyzhLoginActivity login = Robolectric.buildActivity(KyzhLoginActivity.class).setup().get();
        login.onBackPressed();
        // Back on the first page must send exactly one message through the listener's error call
        // and then finish.
        assertEquals("[关闭登录]", got.toString());
        assertTrue(login.isFinishing());
    }
}
