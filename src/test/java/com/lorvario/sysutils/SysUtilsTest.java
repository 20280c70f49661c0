package com.lorvario.sysutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.view.View;

import com.lorvario.zhuyuesdk.ZhuyueActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import stubserver.StubServer;

/** Unity's synchronous SysUtils calls, with UnityPlayer.currentActivity set by the host activity. */
@RunWith(RobolectricTestRunner.class)
public class SysUtilsTest {
    @BeforeClass
    public static void server() throws Exception {
        // The host activity's SDK init fetches the IP from the stub server.
        StubServer.start();
    }

    @Test
    public void systemInfo() throws Exception {
        ZhuyueActivity activity = Robolectric.buildActivity(ZhuyueActivity.class).setup().visible().get();
        JSONObject ram = new JSONObject(SysUtils.getRAMInfo());
        assertTrue(Long.parseLong(ram.getString("totalRAM")) > 0);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        activity.getSystemService(ActivityManager.class).getMemoryInfo(mem);
        assertEquals(mem.availMem, ram.getLong("availableRAM"));
        JSONObject rom = new JSONObject(SysUtils.getROMInfo());
        assertTrue(rom.getLong("totalROM") >= rom.getLong("availableROM"));
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        assertEquals(info.versionName == null ? "" : info.versionName, SysUtils.getVersionName());
        assertEquals("" + info.versionCode, SysUtils.getVersionCode());
        View decor = activity.getWindow().getDecorView();
        JSONObject size = new JSONObject(SysUtils.getActivitySize());
        assertEquals(decor.getWidth(), size.getInt("width"));
        assertEquals(decor.getHeight(), size.getInt("height"));
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
            assertEquals("zh", SysUtils.getLocaleLanguage());
            assertEquals("TW", SysUtils.getLocaleCountry());
            assertEquals("Hant", SysUtils.getLocaleScript());
        } finally {
            Locale.setDefault(old);
        }
    }
}
