/*
 * Manages a small SQLite database that maps an app key to one stored info string, with a keyword
 * table created alongside it. saveInfo and queryInfo take an open database and create the table if
 * it is absent, so they work on any handle. Both close that database before returning, so the
 * caller cannot reuse it.
 */
package com.allatix.market.database.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class AppDownloadDbHelper extends SQLiteOpenHelper {
    private static String dbName    = "appdowned.db";
    private static int    dbVersion = 1;

    public AppDownloadDbHelper(Context context) {
        super(context, dbName, null, dbVersion);
    }

    public static void saveInfo(String appkey, String info, SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_downedapps (id INTEGER PRIMARY KEY AUTOINCREMENT, appkey "
                + "varchar(255), info varchar(255))");
        // Deleting first keeps at most one row per app key, so saving again overwrites the earlier
        // info.
        db.execSQL("delete from tb_downedapps where appkey=?", new Object[] { appkey });
        db.execSQL("insert into tb_downedapps (id, appkey, info) values(null,?,?)", new Object[] { appkey, info });
        db.close();
    }

    public static String queryInfo(String appkey, SQLiteDatabase db) {
        String str = null;
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_downedapps (id INTEGER PRIMARY KEY AUTOINCREMENT, appkey "
                + "varchar(255), info varchar(255))");
        Cursor cursor = db.rawQuery("SELECT info FROM tb_downedapps WHERE appkey=?", new String[] { appkey });
        // With no matching row the result stays null.
        if (cursor.getCount() == 0) {
            db.close();
        } else {
            cursor.moveToFirst();
            str = cursor.getString(cursor.getColumnIndex("info"));
            db.close();
        }
        cursor.close();
        return str;
    }

    public final void onCreate(SQLiteDatabase db) {
        Log.d("DB", "onCreate");
        // Dropping first makes the keyword table start empty whenever the database is created.
        db.execSQL("DROP TABLE IF EXISTS tb_keywords");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_keywords (id INTEGER PRIMARY KEY AUTOINCREMENT, keywords "
                + "varchar(90), sort_key INTEGER)");
        // The index on the keywords column speeds lookups by keyword text.
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_keywords ON tb_keywords (keywords)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_downedapps (id INTEGER PRIMARY KEY AUTOINCREMENT, appkey "
                + "varchar(255), info varchar(255))");
    }

    public final void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
    }
}
