/*
 * Checks the agreement dialog that KyzhPactActivity shows when it is created. The dialog's text
 * holds clickable links, and its first link opens the agreement page in a browser. Agreeing starts
 * the game through the KyzhSDK.MAIN action and finishes the screen; refusing starts nothing and
 * leaves the screen open.
 */
package com.tellerel.gamesdk.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tellerel.gamesdk.init.KyzhSdk;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KyzhPactActivityTest {
    KyzhPactActivity pact;
    AlertDialog dialog;

    @Before
    public void launch() {
        // Clears the SDK's shared activity list so each test starts without earlier screens in it.
        KyzhSdk.activitys.clear();
        pact = Robolectric.buildActivity(KyzhPactActivity.class).setup().get();
        // The dialog is shown during creation, so the latest alert dialog is the agreement.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void agreeOpensTheHostGame() {
        TextView text = (TextView) shadowOf(dialog).getView();
        // The links are ClickableSpans inside the dialog's text, so they are clicked directly
        // instead of by touch.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        Intent agreement = shadowOf(pact).getNextStartedActivity();
        assertEquals("http://api.kyzh.example/kyzh/agreement", agreement.getStringExtra("url"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the button click posted to the main looper before checking what it started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(pact).getNextStartedActivity();
        assertEquals("KyzhSDK.MAIN", main.getAction());
        // Resolving the action through the package manager shows that the manifest maps
        // KyzhSDK.MAIN to UnityPlayerActivity.
        assertEquals(UnityPlayerActivity.class.getName(),
                pact.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        assertTrue(pact.isFinishing());
        // the game's screen opens (the start command prints its action)
        Robolectric.buildActivity(UnityPlayerActivity.class, main).setup();
    }

    @Test
    public void refuseLeavesTheGameClosed() {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(pact).getNextStartedActivity());
        assertFalse(pact.isFinishing());
    }
}
