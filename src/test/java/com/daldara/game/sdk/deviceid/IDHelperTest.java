/*
 * Checks IDHelper, a singleton configured through chained setters (activity, permission flag,
 * timeout, listener) and started with request(). The request gathers device ids into the shared
 * IdInfo and hands that object to the listener. Wait.until polls for the asynchronous result, and
 * the 50 ms timeout keeps each run short. The helper and its IdInfo outlive a single test, so the
 * second test clears the requested flag before it starts.
 */
package com.daldara.game.sdk.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.daldara.game.sdk.deviceid.bean.IdInfo;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class IDHelperTest {

    /** CNOaid (no vendor service: DefaultImpl fails) then Device: the ids reach the listener on the main thread. */
    @Test
    public void requestGivesTheIdsOnTheMainThread() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // One-element arrays let the lambda store results that the test thread reads after
        // Wait.until.
        IdInfo[] got = {null};
        boolean[] onMain = {false};
        IDHelper.getInstance().setActivity(game).requestPermissions(false).setTimeout(50).setListener(info -> {
            got[0] = info;
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
        }).request();
        Wait.until(() -> got[0] != null);
        assertTrue(onMain[0]);
        assertSame(IDHelper.getIdInfo(), got[0]);
        // An empty OAID next to a non-empty UAID shows that the OAID step gave nothing and the
        // device step still filled in the UAID.
        assertEquals("", got[0].getOAID());
        assertFalse(got[0].getUAID().isEmpty());
    }

    /** A refresh with no listener set still ends, so a later request with a listener gets the ids. */
    @Test
    public void requestWithoutListenerThenWithOne() throws InterruptedException {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        IDHelper helper = IDHelper.getInstance();
        // Clearing the flag makes this request run again, even if an earlier test already finished
        // one.
        IDHelper.getIdInfo().setRequested(false);
        helper.setActivity(game).requestPermissions(false).setTimeout(50).request();
        Wait.until(() -> IDHelper.getIdInfo().isRequested());
        Thread.sleep(200); // past the 50 ms timeout: the first run is over
        IdInfo[] got = {null};
        // The listener is set only now, on a helper whose first run has ended; receiving the ids
        // shows that a run with no listener does not block later requests.
        helper.setListener(info -> got[0] = info).request();
        Wait.until(() -> got[0] != null);
    }

    /** With requestPermissions(true), READ_PHONE_STATE is asked for first; the grant then gives the ids. */
    @Test
    public void asksForPhoneStateFirst() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Denying the permission up front makes request() ask for it instead of going straight to
        // the ids.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        IdInfo[] got = {null};
        IDHelper.getInstance().setActivity(game).requestPermissions(true).setTimeout(50).setListener(info -> got[0] = info).request();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(1912, asked.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        // Idling the main looper shows that nothing reaches the listener while the permission is
        // still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(got[0]);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The grant is fed back through the static onRequestPermissionsResult with the same
        // request code, as an activity would forward it.
        IDHelper.onRequestPermissionsResult(1912, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Wait.until(() -> got[0] != null);
    }
}
