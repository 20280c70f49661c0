/*
 * Tests the SDK init that ZhuyueActivity runs when it is built, and how its result reaches Unity.
 * UnityPlayer.messages collects what is sent to Unity as target, method and payload; the init
 * reply is held until setCallback registers a receiver, so the callback and messages are cleared
 * before each test. After a good init the test waits for the IP lookup to be stored, advances the
 * looper past the delayed activation, and checks the activate request and the tracked sdk_active
 * event.
 */
package com.lorvario.zhuyuesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;
import stubserver.ZhuyueBackend;
import testsupport.Wait;

/** The host launches ZhuyueActivity, which initialises the SDK; Unity then registers its receiver. */
@RunWith(RobolectricTestRunner.class)
public class ZhuyueInitTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void unityNotListening() {
        // Clears the callback and messages left by earlier tests, so no reply is delivered before
        // this test registers.
        ZhuyueSDKUtils.clearCallback();
        UnityPlayer.messages.clear();
    }

    /** The init reply Unity got after registering, as {"action":"init","data":"<json>"}. */
    private static JSONObject initReply() {
        // Registering the receiver sends the held init reply as the first message.
        ZhuyueSDKUtils.setCallback("GameRoot", "OnSdkMessage");
        String[] msg = UnityPlayer.messages.get(0);
        assertEquals("GameRoot", msg[0]);
        assertEquals("OnSdkMessage", msg[1]);
        // The payload's data field is itself a JSON string, so it is parsed a second time.
        JSONObject reply = JSONObject.parseObject(msg[2]);
        assertEquals("init", reply.getString("action"));
        return JSONObject.parseObject(reply.getString("data"));
    }

    @Test
    public void initRepliesThenFetchesIpAndActivates() {
        ZhuyueActivity activity = Robolectric.buildActivity(ZhuyueActivity.class).setup().get();
        // Nothing reaches Unity before a receiver is registered.
        assertTrue(UnityPlayer.messages.isEmpty());
        // Code 1 is the good init reply; the no-network case gets 0.
        assertEquals(1, (int) initReply().getInteger("code"));
        assertTrue(ZhuyueSDKUtils.checkSDKReady());

        // The IP fetch is asynchronous, so LOCALIP is polled until non-empty; the plain value must
        // equal the caller address the stub server saw.
        Wait.until(() -> !ZYSPUtils.getString(activity, ZYSPUtils.LOCALIP, "").isEmpty());
        assertEquals(StubServer.last("/passport/ipme").remoteIp, ZYSPUtils.getString(activity, ZYSPUtils.LOCALIP_PLAIN, ""));
        // Four seconds of looper time let the delayed activation run and set its flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ZYSPUtils.getBoolean(activity, ZYSPUtils.LOGMONITOR_ACTIVATE, false));
        Wait.until(() -> StubServer.last("/logmonitor/activate") != null);
        // The activate request sends its fields as one JSON string in the params parameter.
        JSONObject params = JSONObject.parseObject(StubServer.last("/logmonitor/activate").param("params"));
        assertEquals("dungeon4", params.getString("gameCode"));
        assertEquals("110001", params.getString("channel"));
        // Tracked events reach the stub backend asynchronously; the first sdk_active must carry
        // the same channel.
        Wait.until(() -> ZhuyueBackend.trackedEvents().stream().anyMatch(e -> "sdk_active".equals(e.getString("#event_name"))));
        JSONObject active = ZhuyueBackend.trackedEvents().stream()
                .filter(e -> "sdk_active".equals(e.getString("#event_name"))).findFirst().get();
        assertEquals("110001", active.getJSONObject("properties").getString("channel"));
    }

    @Test
    public void noNetworkRepliesCodeZero() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the SDK see no connection when the activity initialises it.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ZhuyueActivity.class).setup();
        assertEquals(0, (int) initReply().getInteger("code"));
    }
}
