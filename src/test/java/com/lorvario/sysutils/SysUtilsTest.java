/*
 * Checks the JSON and text results of SysUtils's static getters, which read the activity set by
 * the host: RAM, ROM, version, window size and locale. The shadows are given fixed memory and
 * storage figures first, so the JSON values can be compared exactly. The default locale is
 * restored afterwards so later tests keep theirs.
 */
package com.lorvario.sysutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Environment;
import android.view.View;

import com.lorvario.zhuyuesdk.ZhuyueActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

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
        // visible() attaches the window, so the decor view has a laid-out size to compare.
        ZhuyueActivity activity = Robolectric.buildActivity(ZhuyueActivity.class).setup().visible().get();
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.availMem = 1_536_000_000L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(mem);
        // Registers the data directory as 1,000,000 blocks, 400,000 free and 300,000 available;
        // with the shadow's 4096-byte block, total is 4,096,000,000 and available is 300,000 ×
        // 4096 = 1,228,800,000.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 400_000, 300_000);
        JSONObject ram = new JSONObject(SysUtils.getRAMInfo());
        // Only checked to be positive, since total RAM is not set on the shadow here.
        assertTrue(Long.parseLong(ram.getString("totalRAM")) > 0);
        assertEquals(1_536_000_000L, ram.getLong("availableRAM"));
        JSONObject rom = new JSONObject(SysUtils.getROMInfo());
        assertEquals(4_096_000_000L, rom.getLong("totalROM"));
        assertEquals(1_228_800_000L, rom.getLong("availableROM"));
        assertEquals("1.0.3", SysUtils.getVersionName());
        assertEquals("3", SysUtils.getVersionCode());
        View decor = activity.getWindow().getDecorView();
        JSONObject size = new JSONObject(SysUtils.getActivitySize());
        assertEquals(decor.getWidth(), size.getInt("width"));
        assertEquals(decor.getHeight(), size.getInt("height"));
        Locale old = Locale.getDefault();
        try {
            // zh-Hant-TW gives separate language, script and country values for the three getters.
            Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
            assertEquals("zh", SysUtils.getLocaleLanguage());
            assertEquals("TW", SysUtils.getLocaleCountry());
            assertEquals("Hant", SysUtils.getLocaleScript());
        } finally {
            Locale.setDefault(old);
        }
    }
}
