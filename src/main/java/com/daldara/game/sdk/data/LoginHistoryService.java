/*
 * Stores and reads saved logins in the login_history table of the database opened through
 * ManageDatabase. Lookups build each LoginHistory from columns 0 to 6 by position, an int then six
 * strings, so they depend on the table keeping that column order. saveOrUpdate finds the account
 * and game pair, then updates that row or inserts a new one. Both paths stamp the current time,
 * which getAll uses to list the most recent login first.
 */
package com.daldara.game.sdk.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.daldara.game.sdk.data.bean.LoginHistory;

import java.util.ArrayList;
import java.util.List;

/** 历史记录 */
public class LoginHistoryService {

    /**
     * Every method gets its database from this helper on each call.
     */
    private ManageDatabase dbManager;

    public LoginHistoryService(Context context) {
        dbManager = new ManageDatabase(context);
    }

    /** 保存 LoginHistory */
    public void save(LoginHistory loginHistory) {
        SQLiteDatabase database = dbManager.getWritableDatabase();
        // Always inserts, even when a row for the same account and game exists; last_login_time is
        // the current epoch milliseconds.
        database.execSQL(
                "insert into login_history(uid,account,password,p2,game_name,last_login_time) values(?,?,?,?,?,?)",
                new Object[]{loginHistory.getUid(), loginHistory.getAccount(), loginHistory.getPassword(),
                        loginHistory.getP2(), loginHistory.getGameName(), System.currentTimeMillis()});
    }

    /** 通过account和game_name更新 */
    public void update(LoginHistory loginHistory) {
        SQLiteDatabase database = dbManager.getWritableDatabase();
        // Every row matching the account and game name is changed; game_name is written back with
        // the value it matched on, and uid is left as stored.
        database.execSQL(
                "update login_history set password=?,p2=?,game_name=?,last_login_time=? where account=? and game_name=?",
                new Object[]{loginHistory.getPassword(), loginHistory.getP2(), loginHistory.getGameName(), System.currentTimeMillis(),
                        loginHistory.getAccount(), loginHistory.getGameName()});
    }

    /** 通过account和game_name查找 */
    public LoginHistory findByAccountGame(String account, String gameName) {
        SQLiteDatabase database = dbManager.getWritableDatabase();
        Cursor cursor = database
                .rawQuery("select * from login_history where account=? and game_name=?", new String[]{account, gameName});
        // Only the first matching row is returned, and the cursor is closed on both paths; null
        // means no match.
        if (cursor.moveToNext()) {
            LoginHistory loginHistory = new LoginHistory(Integer.valueOf(cursor.getInt(0)), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6));
            cursor.close();
            return loginHistory;
        }
        cursor.close();
        return null;
    }

    /** 通过account查找 */
    public LoginHistory findByAccount(String account) {
        SQLiteDatabase database = dbManager.getWritableDatabase();
        Cursor cursor = database
                .rawQuery("select * from login_history where account=? ", new String[]{account});
        // Matches the account under any game and returns whichever row the query yields first,
        // since no order is given.
        if (cursor.moveToNext()) {
            LoginHistory loginHistory = new LoginHistory(Integer.valueOf(cursor.getInt(0)), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6));
            cursor.close();
            return loginHistory;
        }
        cursor.close();
        return null;
    }

    /** 如果loginHistory表中存在该用户，更新；如果不存在，保存loginHistory **/
    public void saveOrUpdate(LoginHistory loginHistory) throws Exception {
        LoginHistory storedHistory = findByAccountGame(loginHistory.getAccount(), loginHistory.getGameName());
        if (storedHistory != null) {// 表里存在这个account
            // 密码为空时沿用表里的password
            if (TextUtils.isEmpty(loginHistory.getPassword())) {
                loginHistory.setPassword(storedHistory.getPassword());
            }
            this.update(loginHistory);
        } else {
            this.save(loginHistory);
        }
    }

    /** 更新密码 */
    public void updatePwd(String account, String pwd) throws Exception {
        SQLiteDatabase database = dbManager.getWritableDatabase();
        // Changes the password on every row with this account, across all games, and leaves
        // last_login_time unchanged.
        database.execSQL("update login_history set password=? where account=?", new Object[]{pwd, account});
    }

    /** 通过id查找 */
    public LoginHistory findById(Integer id) throws Exception {
        SQLiteDatabase database = dbManager.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from login_history where id=?", new String[]{String.valueOf(id)});
        if (cursor.moveToNext()) {
            LoginHistory loginHistory = new LoginHistory(Integer.valueOf(cursor.getInt(0)), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6));
            cursor.close();
            return loginHistory;
        }
        cursor.close();
        return null;
    }

    /** 删除 */
    public void delete(Integer... ids) {
        // For three ids the loop builds "?,?,?", giving "delete from login_history where id
        // in(?,?,?)" with the ids bound in order; with no ids, no statement runs.
        if (ids.length > 0) {// 判断是否存在要删除的id
            StringBuilder sb = new StringBuilder();
            for (Integer id : ids) {// 每个id拼接一个占位符
                sb.append('?').append(',');
            }
            sb.deleteCharAt(sb.length() - 1);// 删除最后的","
            SQLiteDatabase database = dbManager.getWritableDatabase();
            database.execSQL("delete from login_history where id in(" + sb + ")", (Object[]) ids);
        }
    }

    /** 查询所有 */
    public List<LoginHistory> getAll() throws Exception {
        List<LoginHistory> list = new ArrayList<LoginHistory>();
        SQLiteDatabase database = dbManager.getWritableDatabase();
        // Newest first by last_login_time; an empty table gives an empty list, not null.
        Cursor cursor = database.rawQuery("select * from login_history h order by h.last_login_time desc",
                new String[]{});
        while (cursor.moveToNext()) {
            list.add(
                    new LoginHistory(Integer.valueOf(cursor.getInt(0)), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        return list;
    }

    /** 查询数量 */
    public long getCount() {
        SQLiteDatabase db = dbManager.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from login_history", null);
        // count(*) returns one row, so the 0 fallback applies only if the cursor comes back empty.
        if (cursor.moveToLast()) {
            long count = cursor.getLong(0);
            cursor.close();
            return count;
        }
        cursor.close();
        return 0;
    }
}
