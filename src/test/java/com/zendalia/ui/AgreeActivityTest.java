/*
 * Walks the consent screen as the launcher starts it: the two policy links, agreeing, the splash
 * and then the game. A second launch, once consent is saved, goes straight on. It checks each step
 * through the intents the app started, taken in order from the application's started-activity
 * queue, so every step must consume the intents of the step before it.
 */
package com.zendalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorvario.zhuyuesdk.ZhuyueActivity;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zyzhuyue.gamesdk.R;

/** The privacy gate as the launcher starts it: consent, the splash fade, then the game activity. */
@RunWith(RobolectricTestRunner.class)
public class AgreeActivityTest {

    @Test
    public void agreeLeadsThroughSplashToTheGame() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> launchers = new ArrayList<>();
        // Reads the manifest through the package manager, proving that the consent screen is a
        // launcher entry and not only reachable in the test.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0)) {
            launchers.add(info.activityInfo.name);
        }
        assertTrue(launchers.contains(AgreeActivity.class.getName()));
        AgreeActivity agree = Robolectric.buildActivity(AgreeActivity.class, launch).setup().get();
        TextView content = agree.findViewById(R.id.tv_agree_content);
        Spanned text = (Spanned) content.getText();
        // The spans come back in text order, so links[0] is the user agreement and links[1] is the
        // privacy policy.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《游戏使用许可及用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《游戏用户隐私协议》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // Each link opens ZYWebViewAct with the policy URL in its webUrl extra; web() consumes
        // that intent, so the next click's intent comes next.
        links[0].onClick(content);
        assertEquals("https://static.gamesite.example/policy/policy-user.html", web());
        links[1].onClick(content);
        assertEquals("https://static.gamesite.example/policy/privacy.html", web());

        // Agreeing saves the consent flag, closes the screen and starts the splash.
        agree.findViewById(R.id.tv_agree).performClick();
        assertTrue(ZYSPUtils.getBoolean(agree, ZYSPUtils.ISAGREEPRIVACY, false));
        assertTrue(agree.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next(SplashActivity.class)).setup().get();
        assertNotNull(splash.findViewById(splash.getResources().getIdentifier("zy_splash_img", "id", splash.getPackageName())));
        // the 2.5 s fade's end starts the game
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        // The splash starts the game only after the fade; idling 2600 ms passes the 2.5 s end.
        next(ZhuyueActivity.class);
        assertTrue(splash.isFinishing());

        AgreeActivity again = Robolectric.buildActivity(AgreeActivity.class, launch).setup().get();
        // With consent already saved, a new launch closes at once and starts the splash without
        // showing the consent text.
        assertTrue(again.isFinishing());
        next(SplashActivity.class);
    }

    private static String web() {
        return next(ZYWebViewAct.class).getStringExtra("webUrl");
    }

    private static Intent next(Class<?> cls) {
        // Takes the oldest intent not yet consumed; if none was started, this is null and the
        // getComponent call below throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
