/*
 * Tests the trumpet screen, SDKActivity position 5, that a game opens after a platform login. Each
 * test logs in a fresh tr-prefixed user, lets the caller adjust the stub backend for that user's
 * openId, registers a trumpet listener on the SdkManager singleton and builds the started
 * SDKActivity. The trumpet listener's replies go to a per-test list, while the channel login's
 * replies stay in the logins field, which the switch-account test reads for a second reply. App
 * 1001 shows the list; app 1003 enters the first trumpet at once, and shows the list only when
 * there are none or the list request fails.
 */
package com.daldara.game.sdk.view.center;

import static com.daldara.game.sdk.SdkTestSupport.click;
import static com.daldara.game.sdk.SdkTestSupport.platformLogin;
import static com.daldara.game.sdk.SdkTestSupport.shown;
import static com.daldara.game.sdk.SdkTestSupport.type;
import static com.daldara.game.sdk.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.widget.WaitingDialog;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import stubserver.DaldaraBackend;
import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class TrumpetLoginDialogTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; the tests share it and read what it last received.
        StubServer.start();
    }

    /** The game's login listener's calls. */
    private List<String> logins;

    /** The game opens the trumpet screen (SDKActivity position 5) after a login; server is first given the user's openId. */
    private SDKActivity openTrumpets(Activity game, String appId, List<String> results, Consumer<String> server) {
        // A unique name per call keeps each test's user new on the shared stub server.
        logins = platformLogin(game, appId, "tr" + System.nanoTime());
        assertTrue(logins.get(0).startsWith("210:"));
        // The openId is read from the platform login request, so the hook can change the backend
        // for just this user, e.g. drop its trumpets or expire its session.
        server.accept(StubServer.last("/v2/platform/login").param("openId"));
        // Set before the screen starts, since entering a trumpet is reported to this listener, not
        // to the login one.
        SdkManager.defaultSDK().setOnTrumpetLoginListener((code, msg) -> results.add(code + ":" + msg));
        // start records an intent on the game; the shadow hands it over and setup runs the
        // activity far enough to show the dialog.
        SDKActivity.start(game, 5);
        return Robolectric.buildActivity(SDKActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Job 3: list, add (remark rule), rename, enter -> 210 to the trumpet listener, the screen closes. */
    @Test
    public void listAddRenameEnter() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        SDKActivity screen = openTrumpets(game, "1001", results, openId -> { });
        View root = shown(TrumpetLoginDialog.class).getWindow().getDecorView();
        ListView list = (ListView) view(root, "br_trumpetLoginAccounts");
        // A new user starts with one trumpet; the list loads asynchronously, hence the wait.
        Wait.until(() -> list.getAdapter().getCount() == 1);
        click(root, "br_trumpetLoginAdd");
        // A space breaks the remark rule that only letters, digits and Chinese characters are
        // allowed, so a toast shows and nothing is added.
        type(root, "br_trumpetLoginInput", "a b");
        click(root, "br_trumpetLoginRegister");
        assertEquals("小号只能由字母、数字、汉字组成", ShadowToast.getTextOfLatestToast());
        type(root, "br_trumpetLoginInput", "副号2");
        click(root, "br_trumpetLoginRegister");
        Wait.until(() -> list.getAdapter().getCount() == 2);
        // The new trumpet is listed first; the row view comes from the adapter, and the click and
        // type helpers act on it directly.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("副号2", ((TextView) view(row, "br_itemTrumpetName")).getText().toString());
        click(row, "br_itemTrumpetEdit");
        type(row, "br_itemTrumpetInput", "主号");
        click(row, "br_itemTrumpetSubmit");
        // The rename is done when the same row's name text changes after the server replies.
        Wait.until(() -> "主号".equals(((TextView) view(row, "br_itemTrumpetName")).getText().toString()));
        // Enters the second row, the user's original trumpet; the reply must contain a quoted
        // value ending in _1.
        click(list.getAdapter().getView(1, null, list), "br_itemTrumpetLogin");
        Wait.until(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("210:") && results.get(0).contains("_1\""));
        // The enter request carries the trumpet token.
        assertNotNull(StubServer.last("/v2/user/trumpet_enter").param("mTrumpetToken"));
        // Entering closes the screen.
        assertTrue(screen.isFinishing());
    }

    /** closeTrumpet: no list is shown, the first trumpet is entered at once. */
    @Test
    public void closeTrumpetEntersTheFirst() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        openTrumpets(game, "1003", results, openId -> { });
        // For app 1003 (closeTrumpet) with a trumpet present, no dialog is shown.
        assertNull(shown(TrumpetLoginDialog.class));
        // The first trumpet is entered without a click, and the reply goes to the trumpet
        // listener.
        Wait.until(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("210:"));
    }

    /** closeTrumpet with no trumpets: the list shows its empty state; the first one added is listed and entered. */
    @Test
    public void closeTrumpetWithNoTrumpetsShowsTheList() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        // dropTrumpets empties this user's trumpets before the screen asks for them.
        openTrumpets(game, "1003", results, DaldaraBackend::dropTrumpets);
        // The dialog shows only after the empty list reply, so it is awaited.
        Wait.until(() -> shown(TrumpetLoginDialog.class) != null);
        View root = shown(TrumpetLoginDialog.class).getWindow().getDecorView();
        TextView state = (TextView) view(root, "br_trumpetLoginLoading");
        // The loading text turns into the empty-state message.
        assertEquals("没有相关小号", state.getText().toString());
        click(root, "br_trumpetLoginAdd");
        type(root, "br_trumpetLoginInput", "首号");
        click(root, "br_trumpetLoginRegister");
        ListView list = (ListView) view(root, "br_trumpetLoginAccounts");
        Wait.until(() -> list.getAdapter().getCount() == 1);
        // After the add, the state text is hidden and the list is visible.
        assertEquals(View.GONE, state.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        click(list.getAdapter().getView(0, null, list), "br_itemTrumpetLogin");
        Wait.until(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("210:"));
    }

    /** closeTrumpet when the list is refused (the session expired): the progress goes and the retry shows. */
    @Test
    public void closeTrumpetListFailureShowsTheRetry() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // expireSessions makes the list request fail for this user.
        openTrumpets(game, "1003", new ArrayList<>(), DaldaraBackend::expireSessions);
        Wait.until(() -> shown(TrumpetLoginDialog.class) != null);
        // The waiting dialog is gone once the failure is handled.
        assertNull(shown(WaitingDialog.class));
        View retry = view(shown(TrumpetLoginDialog.class).getWindow().getDecorView(), "br_trumpetLoginLoading");
        // The loading text becomes a retry prompt, and it gets a click listener to fetch again.
        assertEquals("获取失败，点击重试", ((TextView) retry).getText().toString());
        assertTrue(retry.hasOnClickListeners());
    }

    /** "Switch account" opens the login screen again, which reports to the channel login's listener. */
    @Test
    public void switchAccountOpensLogin() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        openTrumpets(game, "1001", new ArrayList<>(), openId -> { });
        click(shown(TrumpetLoginDialog.class).getWindow().getDecorView(), "br_trumpetLoginSwitch");
        // Switching closes the trumpet dialog and shows LoginHomeDialog in its place.
        assertNull(shown(TrumpetLoginDialog.class));
        click(shown(LoginHomeDialog.class).getWindow().getDecorView(), "br_accountLoginClose");
        // Closing the login screen sends 212 to the channel login's listener, the second entry in
        // logins after the first 210.
        Wait.until(() -> logins.size() == 2);
        assertEquals("212:取消登录", logins.get(1));
    }
}
