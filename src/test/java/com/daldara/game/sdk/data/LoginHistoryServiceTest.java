/*
 * Exercises LoginHistoryService end to end on its database inside the Robolectric app. Entries are
 * saved, updated, found by account, by account and game, and by id, deleted, listed and counted.
 * External storage is made readable first, so the last two checks show that the database file is
 * still under the app's files directory and that nothing was created on external storage.
 */
package com.daldara.game.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.daldara.game.common.util.BaiYunSDKUtil;
import com.daldara.game.sdk.data.bean.LoginHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginHistoryServiceTest {

    /**
     * Builds an entry for an account and game whose uid is "u-" plus the account; the first
     * argument is null, so the history id is left to the service.
     */
    private static LoginHistory history(String account, String password, String game) {
        return new LoginHistory(null, "u-" + account, account, password, "", game, null);
    }

    /** Job 7: save, update, find, delete, list newest first, count; kept in the app's own files though external storage is readable. */
    @Test
    public void keepsTheLoginHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginHistoryService service = new LoginHistoryService(app);
        service.saveOrUpdate(history("alice", "p1", "g1"));
        // The short sleeps give each save a later time, and getAll() depends on those times to
        // list the newest entry first.
        Thread.sleep(5);
        // The quote and SQL text in this account name are stored and matched as plain data, since
        // the same string is read back and found again below.
        service.saveOrUpdate(history("bob'; drop table login_history;--", "p2", "g1"));
        Thread.sleep(5);
        // known account and game: updated (an empty password keeps the stored one) and moved to the top
        service.saveOrUpdate(history("alice", "", "g1"));
        // Two entries, not three: the third save matched alice in game g1 and updated that entry.
        assertEquals(2, service.getCount());
        List<LoginHistory> all = service.getAll();
        assertEquals("alice", all.get(0).getAccount());
        assertEquals("p1", all.get(0).getPassword());
        assertEquals("bob'; drop table login_history;--", all.get(1).getAccount());
        service.updatePwd("alice", "p3");
        assertEquals("p3", service.findByAccountGame("alice", "g1").getPassword());
        // The same account in another game has no entry, so this lookup needs both the account and
        // the game to match.
        assertNull(service.findByAccountGame("alice", "g2"));
        LoginHistory bob = service.findByAccount(all.get(1).getAccount());
        assertEquals("u-" + bob.getAccount(), service.findById(bob.getHistoryId()).getUid());
        service.delete(bob.getHistoryId());
        assertNull(service.findByAccount(bob.getAccount()));
        assertEquals(1, service.getCount());
        assertTrue(new File(app.getFilesDir(), BaiYunSDKUtil.FileDirName + "/db/br_gzsx_sdk.db").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), BaiYunSDKUtil.FileDirName).exists());
    }
}
