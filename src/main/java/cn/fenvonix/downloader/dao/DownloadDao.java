/*
 * Maps DownloadDBEntity objects to rows of the DOWNLOAD table through the Android SQLite API, over
 * a database handle the caller opens and owns. Every keyed lookup or write binds DOWNLOAD_ID
 * through a "=?" argument, and both reads go through one private query that builds entities from
 * the columns in COLUMNS order. createTable and dropTable are package-private static helpers that
 * work on whatever database is passed in.
 */
package cn.fenvonix.downloader.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes DownloadDBEntity rows; values always go in as parameters.
 */
public class DownloadDao {
    public static final String TABLENAME = "DOWNLOAD";

    /**
     * The order is load-bearing: query reads cursor columns by index 0 to 6 and toValues writes by
     * index, both in constructor order, with index 0 the key.
     */
    private static final String[] COLUMNS = {"DOWNLOAD_ID", "TOTAL_SIZE", "COMPLETED_SIZE", "URL",
            "SAVE_DIR_PATH", "FILE_NAME", "DOWNLOAD_STATUS"};

    private final SQLiteDatabase db;

    public DownloadDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * IF NOT EXISTS makes a repeated call harmless on a database that already has the table.
     */
    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + " (DOWNLOAD_ID TEXT PRIMARY KEY NOT NULL,"
                + " TOTAL_SIZE INTEGER, COMPLETED_SIZE INTEGER, URL TEXT, SAVE_DIR_PATH TEXT,"
                + " FILE_NAME TEXT, DOWNLOAD_STATUS INTEGER)");
    }

    static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
    }

    public DownloadDBEntity load(String downloadId) {
        List<DownloadDBEntity> list = query(COLUMNS[0] + "=?", new String[]{downloadId});
        // No match gives null; there is never a second row to ignore, because DOWNLOAD_ID is the
        // primary key.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<DownloadDBEntity> loadAll() {
        // A null selection with null arguments selects every row, with no ordering given.
        return query(null, null);
    }

    public void insertOrReplace(DownloadDBEntity entity) {
        // CONFLICT_REPLACE drops any row with the same DOWNLOAD_ID and inserts this one, so a
        // first save and a later save are the same call.
        db.insertWithOnConflict(TABLENAME, null, toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(DownloadDBEntity entity) {
        // Changes nothing when no row has this key; a first write has to go through
        // insertOrReplace.
        db.update(TABLENAME, toValues(entity), COLUMNS[0] + "=?", new String[]{entity.getDownloadId()});
    }

    public void delete(DownloadDBEntity entity) {
        deleteByKey(entity.getDownloadId());
    }

    public void deleteByKey(String downloadId) {
        db.delete(TABLENAME, COLUMNS[0] + "=?", new String[]{downloadId});
    }

    private List<DownloadDBEntity> query(String selection, String[] args) {
        List<DownloadDBEntity> list = new ArrayList<DownloadDBEntity>();
        Cursor cursor = db.query(TABLENAME, COLUMNS, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(new DownloadDBEntity(cursor.getString(0), getLong(cursor, 1), getLong(cursor, 2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.isNull(6) ? null : cursor.getInt(6)));
            }
        } finally {
            // Runs in finally, so the cursor is closed even when building an entity throws.
            cursor.close();
        }
        return list;
    }

    private static Long getLong(Cursor cursor, int index) {
        // The isNull check keeps an unknown size as null instead of letting getLong turn a NULL
        // column into 0.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static ContentValues toValues(DownloadDBEntity entity) {
        ContentValues values = new ContentValues();
        // Null fields are put as NULL, so an entity with no totalSize clears that column on
        // update.
        values.put(COLUMNS[0], entity.getDownloadId());
        values.put(COLUMNS[1], entity.getTotalSize());
        values.put(COLUMNS[2], entity.getCompletedSize());
        values.put(COLUMNS[3], entity.getUrl());
        values.put(COLUMNS[4], entity.getSaveDirPath());
        values.put(COLUMNS[5], entity.getFileName());
        values.put(COLUMNS[6], entity.getDownloadStatus());
        return values;
    }
}
