/*
 * Wraps one SQLite file under FilesUtil.getDir(). OpenFile must run before GetValue, Execute or
 * GetDatabase, and close releases the handle and sets it to null. GetValue and Execute pass each
 * statement to LogUtil.sql first. They log a failure through LogUtil and return "" or false
 * instead of throwing.
 */
package com.norbera.common.Manifest;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;

import java.io.File;

/**
 * A SQLite file in the app's files dir.
 */
public class NorbeRaDatabase {
    private static final String TAG = "NorbeRaDatabase";
    private final String path;
    private final boolean create;
    private SQLiteDatabase db;

    public NorbeRaDatabase(Context context, String file, boolean create) {
        this.path = FilesUtil.getDir() + "/" + file;
        this.create = create;
    }

    /** False when the file is missing and may not be created, or cannot be opened. */
    public boolean OpenFile() {
        // Without create, a missing file is refused here before SQLite is asked, so opening
        // without create never makes an empty database.
        if (!create && !new File(path).exists())
            return false;
        try {
            // CREATE_IF_NECESSARY is added only when create is set, and the database is always
            // opened read-write.
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE | (create ? SQLiteDatabase.CREATE_IF_NECESSARY : 0));
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "Unable to open " + path + ": " + e.getLocalizedMessage());
            return false;
        }
    }

    public SQLiteDatabase GetDatabase() {
        return db;
    }

    /** The first column of the first row, or "" when there is none. */
    public String GetValue(String sql, String... args) {
        LogUtil.sql(TAG, sql);
        // The cursor is closed by try-with-resources on every path. Any failure, including a call
        // while db is null, lands in the catch and yields "".
        try (Cursor c = db.rawQuery(sql, args)) {
            // A NULL in the first column is treated the same as no row.
            if (c.moveToFirst() && !c.isNull(0))
                return c.getString(0);
        } catch (Exception e) {
            LogUtil.e(TAG, "GetValue: " + e.getLocalizedMessage());
        }
        return "";
    }

    public boolean Execute(String sql, Object... args) {
        LogUtil.sql(TAG, sql);
        try {
            db.execSQL(sql, args);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "Execute: " + e.getLocalizedMessage());
            return false;
        }
    }

    public void close() {
        if (db != null)
            db.close();
        // Set to null so that a second close does nothing.
        db = null;
    }
}
