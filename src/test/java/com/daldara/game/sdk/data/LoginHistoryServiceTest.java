package com.daldara.game.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.daldara.game.sdk.data.bean.LoginHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginHistoryServiceTest {

    private static LoginHistory history(String account, String password, String game) {
        return new LoginHistory(null, "u-" + account, account, password, "", game, null);
    }

    /** Job 7: save, update, find, delete, list newest first, count. */
    @Test
    public void keepsTheLoginHistory() throws Exception {
        LoginHistoryService service = new LoginHistoryService(RuntimeEnvironment.getApplication());
        service.saveOrUpdate(history("alice", "p1", "g1"));
        Thread.sleep(5);
        service.saveOrUpdate(history("bob'; drop table login_history;--", "p2", "g1"));
        Thread.sleep(5);
        // known account and game: updated (an empty password keeps the stored one) and moved to the top
        service.saveOrUpdate(history("alice", "", "g1"));
        assertEquals(2, service.getcount());
        List<LoginHistory> all = service.getAll();
        assertEquals("alice", all.get(0).getAccount());
        assertEquals("p1", all.get(0).getPassword());
        assertEquals("bob'; drop table login_history;--", all.get(1).getAccount());
        service.updatePwd("alice", "p3");
        assertEquals("p3", service.findByAccountGame("alice", "g1").getPassword());
        assertNull(service.findByAccountGame("alice", "g2"));
        LoginHistory bob = service.findByAccount(all.get(1).getAccount());
        assertEquals("u-" + bob.getAccount(), service.findbyid(bob.getHistoryId()).getUid());
        service.delete(bob.getHistoryId());
        assertNull(service.findByAccount(bob.getAccount()));
        assertEquals(1, service.getcount());
    }
}
