/*
 * Creates the download database through SQLiteOpenHelper and hands out sessions over one
 * SQLiteDatabase; OpenHelper builds the download table on first creation and DevOpenHelper
 * rebuilds it on upgrade.
 */
package cn.fenvonix.downloader.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the download database and starts sessions on it.
 */
public class DaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes existing databases run onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    private final SQLiteDatabase db;

    public DaoMaster(SQLiteDatabase db) {
        this.db = db;
    }

    public DaoSession newSession() {
        // Each call makes a new session on the same database.
        return new DaoSession(db);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DownloadDao.createTable(db);
        }
    }

    /**
     * Drops all tables and creates them again on a schema change, losing the stored downloads.
     */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The drop must come before onCreate, which creates the table again.
            DownloadDao.dropTable(db);
            onCreate(db);
        }
    }
}
