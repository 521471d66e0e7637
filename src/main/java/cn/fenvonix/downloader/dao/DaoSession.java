package cn.fenvonix.downloader.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Hands out the DAOs of one open database.
 */
public class DaoSession {
    private final DownloadDao downloadDao;

    public DaoSession(SQLiteDatabase db) {
        downloadDao = new DownloadDao(db);
    }

    public DownloadDao getDownloadDao() {
        return downloadDao;
    }
}
