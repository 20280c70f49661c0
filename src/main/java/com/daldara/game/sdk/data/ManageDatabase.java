/*
 * Opens the SDK's SQLite database at a fixed path under the app's files directory and defines its
 * single login_history table. When the schema version changes, the table is dropped and recreated,
 * so stored rows do not survive an upgrade.
 */
package com.daldara.game.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldara.game.common.util.BaiYunSDKUtil;

import java.io.File;

public class ManageDatabase extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which deletes every stored login_history
     * row.
     */
    public final static int VERSION = 1;
    public final static String DB_PATH = "db";

    public ManageDatabase(Context context) {
        super(context, getMyDatabaseName(context), null, VERSION);
    }


    /**
     * Returns an absolute path, which SQLiteOpenHelper accepts as the database name. The directory
     * is created first because SQLite does not create missing parent folders.
     */
    private static String getMyDatabaseName(Context context){

        // Always in the app's private files: the table holds passwords, which other apps must not read.
        String dbPath = context.getFilesDir().getPath()+File.separator+BaiYunSDKUtil.FileDirName+File.separator+DB_PATH+File.separator;
        File dbp = new File(dbPath);
        //如果目录不存在，创建这个目录
        if (!dbp.exists()) {
            dbp.mkdirs();
        }

        dbPath = dbPath+"br_gzsx_sdk.db";
        return dbPath;
    }


    /**
     * 只在创建数据库的时候调用一次
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sq = "CREATE TABLE IF NOT EXISTS login_history (id integer primary key autoincrement," +
                "uid varchar(32), account varchar(20), " +
                "password varchar(32),p2 varchar(32),game_name varchar(60),last_login_time varchar(13))";

        db.execSQL(sq);
    }

    /**
     * 当数据库表需要更新的时候，调用此方法
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 删除原来的表后重新创建
        db.execSQL("DROP TABLE IF EXISTS login_history");
        onCreate(db);
    }


}
