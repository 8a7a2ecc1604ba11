package com.norsavan.yuein.camera.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Index of the recordings and pictures saved on the phone, one row per file:
 * (id, did, filepath, type "video" or "picture", createtime "yyyy-MM-dd HH:mm:ss").
 * open() before use, close() after.
 */
public class DatabaseUtil {
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PICTURE = "picture";

    private static final String DATABASE_NAME = "camera_record.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "cameravidpic";

    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " did TEXT NOT NULL, filepath TEXT NOT NULL, type TEXT NOT NULL, createtime TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    public DatabaseUtil(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public long insertVideoOrPicture(String did, String filepath, String type, String createtime) {
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("filepath", filepath);
        values.put("type", type);
        values.put("createtime", createtime);
        return db.insert(TABLE, null, values);
    }

    /** Every file of one camera, newest first. */
    public Cursor queryVideoOrPicture(String did) {
        return db.query(TABLE, new String[]{"id", "filepath", "type", "createtime"}, "did = ?",
                new String[]{did}, null, null, "createtime DESC");
    }

    public boolean deleteVideoOrPicture(String did, String filepath, String type) {
        return db.delete(TABLE, "did = ? AND filepath = ? AND type = ?", new String[]{did, filepath, type}) > 0;
    }
}
