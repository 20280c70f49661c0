/*
 * Tests the floating ball that FloatingViewWindow adds to the content view of the top activity.
 * Touch sequences are dispatched straight to the ball to drag it; after release, half a second of
 * main-looper time lets it slide to the nearer screen edge. A tap opens a PopupWindow menu whose
 * items are loaded by refItemsData after a platform login, and an item starts SDKActivity at
 * position 4 with a web page. The hidden-ball test checks that show and hide follow whichever
 * activity is on top, and the last test hides the ball again so later tests' activities do not get
 * it.
 */
package com.daldara.game.sdk.widget.floating;

import static com.daldara.game.sdk.SdkTestSupport.platformLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.view.CommonWebView;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewWindowTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class for the platform logins these tests make.
        StubServer.start();
    }

    private static FloatingView ball(Activity activity) {
        // The ball is searched only among the direct children of android.R.id.content; null means
        // this activity has none.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingView) {
                return (FloatingView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down and event times are the same instant; dispatchTouchEvent delivers the event
        // synchronously, so the ball has handled it when this returns.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** After a platform login with floating items: the ball shows, docks, opens its menu, an item opens its page. */
    @Test
    public void ballAfterLoginOpensItemPage() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // A logged-in user is needed for the floating items and for the user id in the page URL.
        assertTrue(platformLogin(game, "1001", "u42").get(0).startsWith("210:"));

        FloatingViewWindow window = new FloatingViewWindow(game);
        // Loads the menu items before the ball is shown.
        window.refItemsData();
        window.showFloatingView();
        FloatingView ball = ball(game);
        assertNotNull(ball);

        // drag right a little and let go: it docks on the left edge
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 60, 40);
        touch(ball, MotionEvent.ACTION_MOVE, 120, 80);
        touch(ball, MotionEvent.ACTION_UP, 120, 80);
        // Right after release the ball still sits near the drag position; the slide to the edge
        // runs on main-looper time.
        assertTrue(((FrameLayout.LayoutParams) ball.getLayoutParams()).leftMargin > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Half a second of looper time lets the slide finish at the left edge, margin 0.
        assertEquals(0, ((FrameLayout.LayoutParams) ball.getLayoutParams()).leftMargin);

        // tap: the menu opens with the two items
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        // The latest popup created in the app is the ball's menu.
        PopupWindow menu = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The menu's content wraps a container whose children are the item views.
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(0);
        assertEquals(2, items.getChildCount());
        // Clicking the second item's layout starts the message page.
        items.getChildAt(1).findViewById(SbResUtils.getId(game, "br_floatingItemLayout")).performClick();
        Intent page = shadowOf(game).getNextStartedActivity();
        // Position 4 is the web page screen.
        assertEquals(4, page.getIntExtra("KEY_POSITION", 0));
        String url = page.getStringExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL);
        // The URL is the assertion message so a failure shows it; the page is on plain http with
        // the user id appended.
        assertTrue(url, url.startsWith("http://sdk.user.example/pages/msg?userId="));
        SDKActivity sdkActivity = Robolectric.buildActivity(SDKActivity.class, page).setup().get();
        // That screen's content holds the CommonWebView as its first child, and it loads the given
        // URL.
        View webView = ((ViewGroup) sdkActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(webView instanceof CommonWebView);
        assertEquals(url, shadowOf((CommonWebView) webView).getLastLoadedUrl());
        // the SDK screen gets no ball
        assertNull(ball(sdkActivity));
    }

    /** hideFloatingView keeps it hidden: the next top activity gets no ball, a shown one follows the top. */
    @Test
    public void hiddenBallStaysHidden() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        FloatingViewWindow window = new FloatingViewWindow(game);
        // Before showFloatingView, a newly created activity gets no ball.
        assertNull(ball(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get()));
        window.showFloatingView();
        Activity second = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // After show, a newly resumed activity gets the ball.
        assertNotNull(ball(second));
        window.hideFloatingView();
        // Hide removes it from the current top activity.
        assertNull(ball(second));
        Activity third = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Later activities do not get it back while it is hidden.
        assertNull(ball(third));
        // hidden while an SDK page is on top: it leaves the game screen beneath
        window.showFloatingView();
        assertNotNull(ball(third));
        Robolectric.buildActivity(SDKActivity.class, new Intent(third, SDKActivity.class).putExtra("KEY_POSITION", 4)
                .putExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL, "http://sdk.user.example/pages/msg")).setup();
        window.hideFloatingView();
        assertNull(ball(third));
    }

    /** Docked on the right, the menu opens to the left of the icon, ending by it, from the first opening on. */
    @Test
    public void rightMenuEndsAtTheIcon() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertTrue(platformLogin(game, "1001", "u43").get(0).startsWith("210:"));
        FloatingViewWindow window = new FloatingViewWindow(game);
        window.refItemsData();
        window.showFloatingView();
        FloatingView ball = ball(game);
        // Screen width in pixels, used to drag past the middle and to work out the right-edge
        // margin.
        int width = UtilDPI.getScreenWidth(game);

        // drag past the middle and let go: it docks on the right edge
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving through the middle to 20 px from the right edge leaves the ball nearer the right
        // side.
        touch(ball, MotionEvent.ACTION_MOVE, width / 2f, 40);
        touch(ball, MotionEvent.ACTION_MOVE, width - 20, 80);
        touch(ball, MotionEvent.ACTION_UP, width - 20, 80);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Docked right, the left margin is the width less the icon size, so the icon touches the
        // edge; e.g. 1080 wide with a 150 px icon gives 930.
        assertEquals(width - ball.getIconSize(), ((FrameLayout.LayoutParams) ball.getLayoutParams()).leftMargin);

        touch(ball, MotionEvent.ACTION_DOWN, width - 10, 10);
        touch(ball, MotionEvent.ACTION_UP, width - 10, 10);
        // Runs posted work so the popup is placed before its position is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        int[] icon = new int[2];
        // The icon is the ball's first child; its window x anchors the menu.
        ball.getChildAt(0).getLocationInWindow(icon);
        int menuX = ((WindowManager.LayoutParams) menu.getContentView().getRootView().getLayoutParams()).x;
        // The menu's right end, its window x plus its width, equals the icon's right end less 1
        // dp; e.g. icon at 930 with a 150 px size and 1 dp = 3 px gives 1077.
        assertEquals(icon[0] + ball.getIconSize() - UtilDPI.dip2px(game, 1), menuX + menu.getContentView().getWidth());
        // hidden again, so the next test's screens get no ball from this one
        window.hideFloatingView();
    }
}
