/*
 * Drives the Unity-facing static calls of ZhuyueSDKUtils under Robolectric against a stub HTTP
 * server, and checks the JSON replies they post to UnityPlayer.messages. Each message is an array:
 * its first two entries are the callback object and method, and its third is a JSON payload with
 * an action field. The server starts once per class. Before each test the callback is cleared, the
 * message list emptied and a fresh ZhuyueActivity set up. Every test except the queuing test then
 * calls ready(), so replies are delivered at once instead of waiting in a queue.
 */
package com.lorvario.zhuyuesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.ZhuyueSession.await;
import static testsupport.ZhuyueSession.loginWithPassword;
import static testsupport.ZhuyueSession.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import cn.thinkingdata.analytics.TDAnalytics;

import com.unity3d.player.UnityPlayer;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.SDKParams;
import com.zendalia.utils.DeviceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer;
import stubserver.ZhuyueBackend;
import stubserver.ZhuyueLoginBackend;
import stubserver.ZhuyueWeChatBackend;
import testsupport.Wait;

/** The other Unity calls of ZhuyueSDKUtils, each made the way Unity makes them after init and setCallback. */
@RunWith(RobolectricTestRunner.class)
public class ZhuyueUnityCallsTest {
    /**
     * Recreated before each test; the helpers read its shadow for started activities and
     * permission requests.
     */
    private ZhuyueActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, so the SDK's HTTP calls in every test have a server to
        // answer them.
        StubServer.start();
    }

    @Before
    public void unity() {
        // With no callback registered, any reply posted during the test waits in the SDK's queue
        // until setCallback, which the queuing test relies on.
        ZhuyueSDKUtils.clearCallback();
        // Drops messages a previous test left behind in the shared static list.
        UnityPlayer.messages.clear();
        // setup() runs the whole create/start/resume cycle, so the activity has already queued the
        // init reply that the queuing test expects first.
        activity = Robolectric.buildActivity(ZhuyueActivity.class).setup().get();
    }

    private void ready() {
        // Registering the callback flushes whatever was queued (such as init), and the clear below
        // discards it, so each test sees only replies to its own calls.
        ZhuyueSDKUtils.setCallback("SDKManager", "OnMessage");
        UnityPlayer.messages.clear();
    }

    @Test
    public void messagesQueueUntilCallbackInOrder() throws Exception {
        // No callback is set yet, so both replies are queued and nothing reaches Unity.
        ZhuyueSDKUtils.getPropertiesValue();
        ZhuyueSDKUtils.getDeviceInfo();
        assertTrue(UnityPlayer.messages.isEmpty());
        // Registering flushes the queue in posting order: the activity's init first, then the two
        // replies above.
        ZhuyueSDKUtils.setCallback("SDKManager", "OnMessage");
        String[] order = {"init", "zhuyue_get_properties", "zhuyue_device_info"};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], new JSONObject(UnityPlayer.messages.get(i)[2]).getString("action"));
        }
        ZhuyueSDKUtils.clearCallback();
        // Once the callback is cleared, a new reply queues again, so the count stays at 3.
        ZhuyueSDKUtils.getPropertiesValue();
        assertEquals(3, UnityPlayer.messages.size());
        ZhuyueSDKUtils.clearCallback(); // with a message queued, it stays queued
        // The queued reply goes to the newly registered target, so the fourth message carries
        // Other/OnOther as its first two entries.
        ZhuyueSDKUtils.setCallback("Other", "OnOther");
        assertEquals(4, UnityPlayer.messages.size());
        assertArrayEquals(new String[]{"Other", "OnOther"}, Arrays.copyOf(UnityPlayer.messages.get(3), 2));
        assertEquals("zhuyue_get_properties", new JSONObject(UnityPlayer.messages.get(3)[2]).getString("action"));
    }

    @Test
    public void shareTextPhotoVideo() throws Exception {
        ready();
        ShadowActivity shadow = shadowOf(activity);
        // Any plugin name other than share leaves share inactive, so no share reply is posted.
        ZhuyueSDKUtils.initPlugin("nothing");
        ZhuyueSDKUtils.share("{\"plat\":1001,\"type\":\"text\",\"description\":\"d\"}");
        assertNull(message("share"));
        // With the share plugin enabled, each share call answers with a share message.
        ZhuyueSDKUtils.initPlugin("share");
        File photo = new File(activity.getFilesDir(), "shot.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // No app for plat 1001 is installed, so the SDK shows a toast and falls back to a chooser
        // started for result. The photo path becomes a file-provider content URI ending in
        // files/shot.png.
        ZhuyueSDKUtils.share("{\"plat\":1001,\"type\":\"photo\",\"title\":\"t\",\"description\":\"d\",\"photoUri\":\"" + photo + "\"}");
        assertEquals("请先安装应用app", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult sent = shadow.getNextStartedActivityForResult();
        assertEquals(10009, sent.requestCode);
        Intent inner = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", inner.getType());
        assertEquals(Uri.parse("content://com.lorvario.dungeon4.fileprovider/files/shot.png"), inner.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share reply is read without delivering any activity result, so code 1 is posted as
        // soon as the share is started.
        assertShare(1, "分享成功");

        // Installing this package makes the next plat-1001 text share go straight to that app's
        // share component instead of a chooser.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        ZhuyueSDKUtils.share("{\"plat\":1001,\"type\":\"text\",\"description\":\"hello\"}");
        sent = shadow.getNextStartedActivityForResult();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.intent.getComponent().getClassName());
        assertEquals("hello", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertShare(1, "分享成功");

        // plat 0 with a video gives a chooser whose inner intent names no package, so any
        // installed app can take it.
        ZhuyueSDKUtils.share("{\"plat\":0,\"type\":\"video\",\"title\":\"t\",\"videoUri\":\"" + photo + "\"}");
        inner = shadow.getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", inner.getType());
        assertNull(inner.getPackage());
        assertShare(1, "分享成功");

        // This request, plat 1002 with a photo type and no photoUri, is answered with code 99 and
        // the SDK's error message.
        ZhuyueSDKUtils.share("{\"plat\":1002,\"type\":\"photo\"}");
        assertShare(99, "分享异常");
    }

    @Test
    public void roleReportsReachTheChannelService() throws Exception {
        ready();
        // Clears earlier logs so the tag search below sees only these four reports.
        ShadowLog.clear();
        // The input uses snake_case keys; the log lines checked below show them as camelCase
        // fields.
        String role = "{\"role_id\":\"r7\",\"role_level\":\"12\",\"role_name\":\"勇者\",\"zone_id\":\"z3\",\"zone_name\":\"三区\",\"role_ctime\":\"1700000000\"}";
        ZhuyueSDKUtils.loginReport(role);
        ZhuyueSDKUtils.createRoleReport(role);
        ZhuyueSDKUtils.levelUpReport(role);
        ZhuyueSDKUtils.exitReport(role);
        String fields = "roleId=r7, roleLevel=12, roleName=勇者, zoneId=z3, zoneName=三区";
        for (String report : new String[]{"loginReport", "createRoleReport", "levelUpReport", "exitReport"}) {
            // Only levelUpReport logs roleCTime, appended after zoneName. startsWith allows each
            // line to carry more text after the checked fields.
            String line = report + ": " + fields + (report.equals("levelUpReport") ? ", roleCTime=1700000000" : "");
            assertTrue(line, ShadowLog.getLogsForTag("zy_sdk").stream().anyMatch(l -> l.msg.startsWith(line)));
        }
        // None of the role reports sends anything to Unity.
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void weChatBindCodeAndStatus() throws Exception {
        ready();
        // A real password login leaves the verify token and user id that the bind calls send.
        login();
        String token = ZYSPUtils.getString(activity, ZYSPUtils.VERIFYTOKEN, "");
        // The SDK sends the stored verify token as gametoken, zone_id as zoneid and ext as ext.
        ZhuyueSDKUtils.getWeChatBindCode("{\"zone_id\":\"z1\",\"role_id\":\"r1\",\"ext\":\"x\"}");
        JSONObject code = await("zhuyue_get_wechat_bind_code");
        assertEquals("0", code.getString("status"));
        StubServer.Request sent = StubServer.last("/game/get_wechat_bind_code");
        assertEquals(token, sent.param("gametoken"));
        assertEquals("z1", sent.param("zoneid"));
        assertEquals("x", sent.param("ext"));

        ZhuyueSDKUtils.getWeChatBindStatus("{\"zone_id\":\"z1\",\"role_id\":\"r1\"}");
        // Until the backend binds the issued code, the status is 0.
        assertEquals("0", await("zhuyue_get_wechat_bind_status").getString("status"));
        // Binding the issued code on the backend makes the next status check answer 1; that check
        // carries the logged-in user id.
        assertTrue(ZhuyueWeChatBackend.bind(code.getString("code")));
        UnityPlayer.messages.clear();
        ZhuyueSDKUtils.getWeChatBindStatus("{\"zone_id\":\"z1\",\"role_id\":\"r1\"}");
        assertEquals("1", await("zhuyue_get_wechat_bind_status").getString("status"));
        assertEquals(ZhuyueSDK.getInstance().getmUserid(), StubServer.last("/webapi//sdk_wxbind_check.php").param("userid"));

        UnityPlayer.messages.clear();
        // Without role_id the answer is status 30 with the message that the zone and role ids are
        // empty.
        ZhuyueSDKUtils.getWeChatBindCode("{\"zone_id\":\"z1\"}");
        JSONObject failed = await("zhuyue_get_wechat_bind_code");
        assertEquals("30", failed.getString("status"));
        assertEquals("区组id和角色id为空", failed.getString("msg"));
        // With a verify token the stub server never issued, the bind-code answer is status 10.
        ZYSPUtils.putString(activity, ZYSPUtils.VERIFYTOKEN, "vt-never-issued");
        UnityPlayer.messages.clear();
        ZhuyueSDKUtils.getWeChatBindCode("{\"zone_id\":\"z1\",\"role_id\":\"r1\"}");
        assertEquals("10", await("zhuyue_get_wechat_bind_code").getString("status"));
    }

    @Test
    public void storeLinks() throws Exception {
        ready();
        String pkg = activity.getPackageName();
        ZhuyueSDKUtils.goToAppMarket();
        // With the default config the intent carries the package id, and its target package is the
        // empty string, not null.
        assertView("market://details?id=" + pkg, "");
        // Each row holds a channel id, the market URI expected for it, and the package the intent
        // must target (null means none).
        String[][] channels = {{"110004", "market://details?id=" + pkg, "com.huawei.appmarket"},
                {"110007", "bilibili://game_center/detail?id=10381", null},
                {"110008", "m4399://gameDetail?gameId=227036&package=" + pkg, null}};
        // developInfo is private, so reflection swaps in an SDKParams holding only ZY_CHANNEL_ID
        // for each row; the finally block restores the saved value so later tests keep the real
        // config.
        Field config = ZhuyueSDK.class.getDeclaredField("developInfo");
        config.setAccessible(true);
        Object saved = config.get(ZhuyueSDK.getInstance());
        try {
            for (String[] c : channels) {
                config.set(ZhuyueSDK.getInstance(), new SDKParams(Collections.singletonMap("ZY_CHANNEL_ID", c[0])));
                ZhuyueSDKUtils.goToAppMarket();
                assertView(c[1], c[2]);
            }
        } finally {
            config.set(ZhuyueSDK.getInstance(), saved);
        }
        ZhuyueSDKUtils.goToTapMarket();
        // The TapTap link is fixed: it ignores the channel and names no package.
        assertView("taptap://taptap.com/app?tab_name=review&app_id=204512", null);
        String[] kb = {"hykb://openTopic?type=gamedetail&gameId=", "hykb://openforumdetail?forumId=", "hykb://openpostdetail?postId="};
        for (int type = 1; type <= 3; type++) {
            ZhuyueSDKUtils.goToKBMarket("{\"pageType\":" + type + ",\"id\":42}");
            assertView(kb[type - 1] + 42, null);
        }
    }

    @Test
    public void analyticsEventsAndPresetProperties() throws Exception {
        ready();
        // Waits until the SDK has stored a local IP, then advances the main looper 2 seconds so
        // main-thread tasks posted with up to that delay have run before the event is tracked.
        Wait.until(() -> !ZYSPUtils.getString(activity, ZYSPUtils.LOCALIP, "").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // account_id becomes the event's #account_id; level stays in properties, where the SDK
        // also adds channel, device_id and os.
        ZhuyueSDKUtils.shushuReport("level_clear", "{\"account_id\":\"acc42\",\"level\":3}");
        // Events reach the collector asynchronously, so the test polls until one named level_clear
        // arrives.
        Wait.until(() -> event("level_clear") != null);
        com.alibaba.fastjson.JSONObject event = event("level_clear");
        assertEquals("acc42", event.getString("#account_id"));
        com.alibaba.fastjson.JSONObject props = event.getJSONObject("properties");
        assertEquals(3, (int) props.getInteger("level"));
        assertEquals(ZhuyueSDK.getInstance().getPropertiesValue("ZY_CHANNEL_ID"), props.getString("channel"));
        assertEquals(DeviceUtils.getAndroidId(activity), props.getString("device_id"));
        assertEquals("Android", props.getString("os"));

        // This form posts the whole preset property set to Unity; the single-key form below
        // returns one value as a string.
        ZhuyueSDKUtils.getShushuPropertiesValue();
        JSONObject preset = await("zhuyue_get_shushu_properties");
        assertEquals(TDAnalytics.getDistinctId(), preset.getString("distinct_id"));
        assertEquals(activity.getPackageName(), preset.getString("bundle_id"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, preset.getInt("screen_width"));
        assertEquals(Build.MODEL, preset.getString("device_model"));
        assertEquals(preset.getString("os_version"), ZhuyueSDKUtils.getShushuPropertiesValue("os_version"));
        // Non-string values come back as text: screen_height as its decimal digits and isSimulator
        // as 1 or 0.
        assertEquals("" + preset.getInt("screen_height"), ZhuyueSDKUtils.getShushuPropertiesValue("screen_height"));
        assertEquals(preset.getBoolean("isSimulator") ? "1" : "0", ZhuyueSDKUtils.getShushuPropertiesValue("isSimulator"));
        // A key with no value gives the empty string rather than null.
        assertEquals("", ZhuyueSDKUtils.getShushuPropertiesValue("zone_offset"));
    }

    @Test
    public void configValues() throws Exception {
        ready();
        ZhuyueSDKUtils.getPropertiesValue();
        JSONObject props = message("zhuyue_get_properties");
        // gameCode comes from the manifest meta-data zhuyue_gamecode; each other field equals the
        // single-key lookup of its ZY_ key.
        assertEquals(activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("zhuyue_gamecode"), props.getString("gameCode"));
        assertEquals(ZhuyueSDKUtils.getPropertiesValue("ZY_CHANNEL_ID"), props.getString("channelId"));
        assertEquals(ZhuyueSDKUtils.getPropertiesValue("ZY_MEDIA_ID"), props.getString("mediaId"));
        assertEquals(ZhuyueSDKUtils.getPropertiesValue("ZY_SDK_VERSION_CODE"), props.getString("sdkVersion"));
        assertEquals(ZhuyueSDKUtils.getPropertiesValue("ZY_EXIT_GAME"), props.getString("exitGame"));
        assertFalse(props.getString("channelId").isEmpty());
        // Unknown keys give null here, unlike getShushuPropertiesValue and getDeviceInfo, which
        // give empty strings.
        assertNull(ZhuyueSDKUtils.getPropertiesValue("NO_SUCH_KEY"));
        assertNull(new SDKParams().getInt("NO_SUCH_KEY"));
    }

    @Test
    public void deviceInfoIpAndAes() throws Exception {
        ready();
        ZhuyueSDKUtils.getDeviceInfo();
        JSONObject info = message("zhuyue_device_info");
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // androidId and terminInfo arrive AES-encrypted with m_AESKey. A null ANDROID_ID is sent
        // as the empty string.
        assertEquals(androidId == null ? "" : androidId, decrypt(info.getString("androidId"), ZYHttpConstants.m_AESKey));
        // terminInfo is the manufacturer and model joined by a pipe.
        assertEquals(Build.MANUFACTURER + "|" + Build.MODEL, decrypt(info.getString("terminInfo"), ZYHttpConstants.m_AESKey));
        assertEquals("" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode, info.getString("versionCode"));
        assertEquals(Build.VERSION.RELEASE, info.getString("osVer"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(info.getString("ip"), ZhuyueSDKUtils.getDeviceInfo("ip"));
        assertEquals(Build.PRODUCT, ZhuyueSDKUtils.getDeviceInfo("product"));
        // IMSI is answered with the empty string.
        assertEquals("", ZhuyueSDKUtils.getDeviceInfo("IMSI"));

        // The async call asks the stub's /passport/ipme and passes back the address the server saw
        // the request come from.
        ZhuyueSDKUtils.getIpAddressAsync();
        JSONObject ip = await("zhuyue_ip_async");
        assertFalse(ip.getString("ret").isEmpty());
        assertEquals(StubServer.last("/passport/ipme").remoteIp, ip.getString("ret"));

        // The SDK's output decrypts with the test's decrypt, and changing only the key changes the
        // ciphertext.
        assertEquals("10001", decrypt(ZhuyueSDKUtils.getAESEncrypt("10001", "dungeon4"), "dungeon4"));
        assertNotEquals(ZhuyueSDKUtils.getAESEncrypt("10001", "dungeon4"), ZhuyueSDKUtils.getAESEncrypt("10001", "dungeon5"));
    }

    @Test
    public void runtimePermissions() throws Exception {
        ready();
        // Permissions go in as one comma-separated string and are split into an array for the
        // system request.
        String perms = "android.permission.CAMERA,android.permission.RECORD_AUDIO";
        ZhuyueSDKUtils.requestPermissions(perms, "需要相机和麦克风");
        assertArrayEquals(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // No reply is posted until the system's answer arrives.
        assertNull(message("zhuyue_request_permissions"));
        // One denial among two permissions gives granted 0, and data echoes the original
        // comma-separated string.
        answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        JSONObject denied = message("zhuyue_request_permissions");
        assertEquals(perms, denied.getString("data"));
        assertEquals(0, denied.getInt("granted"));

        UnityPlayer.messages.clear();
        // When a rationale should be shown, the SDK first shows a dialog with the given text and
        // requests the permission only after the positive button.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        ZhuyueSDKUtils.requestPermissions("android.permission.CAMERA", "需要相机");
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要相机", shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the click before checking the new request.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(message("zhuyue_request_permissions"));
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, message("zhuyue_request_permissions").getInt("granted"));
    }

    // ---- helpers ----

    /** The system's answer to the activity's pending permission request, delivered as the result of its request screen. */
    private void answerPermissions(int... results) {
        // The request shows up as an activity started for result with the platform's
        // REQUEST_PERMISSIONS action. The results must line up with the requested names by index.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Checks the share reply, then clears the list so a later lookup can't match this same reply.
     */
    private void assertShare(int code, String msg) throws Exception {
        JSONObject share = message("share");
        assertEquals(code, share.getInt("code"));
        assertEquals(msg, share.getString("msg"));
        UnityPlayer.messages.clear();
    }

    /**
     * pkg is compared with equals, so null and the empty string are different expectations.
     */
    private void assertView(String uri, String pkg) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
        assertEquals(pkg, intent.getPackage());
    }

    /** The first event of that name the stub collector received, or null. */
    private static com.alibaba.fastjson.JSONObject event(String name) {
        return ZhuyueBackend.trackedEvents().stream().filter(e -> name.equals(e.getString("#event_name"))).findFirst().orElse(null);
    }

    /**
     * Decrypts Base64 text with AES/ECB/PKCS5Padding. A key that is not 16, 24 or 32 bytes long is
     * replaced by its MD5 digest, so the 8-byte key dungeon4 becomes a 16-byte AES-128 key.
     */
    private static String decrypt(String text, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        if (k.length != 16 && k.length != 24 && k.length != 32) {
            k = MessageDigest.getInstance("MD5").digest(k);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** A password login through the SDK's own screens, up to the game's login message. */
    private static void login() {
        // The account is added to the stub login backend first, so the password login has a known
        // account to sign in to.
        ZhuyueLoginBackend.addAccount("wxbinder", "abc123", 1, 1);
        loginWithPassword("wxbinder", "abc123");
    }
}
