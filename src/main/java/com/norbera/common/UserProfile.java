/*
 * Owns userprofile.db: the constructor opens or creates the file and makes the three tables. The
 * other methods read and write userprofile rows keyed by eptable, type, idx and tid. Add replaces
 * a row by deleting the same key before inserting, and stamps ts with the current time in
 * milliseconds. The user table backs GetUserDataFromId, while the last update time of the
 * discoverable data lives in shared preferences, not in the database. close must come last, as
 * every query goes through the one open database.
 */
package com.norbera.common;

import android.content.Context;
import android.database.Cursor;

import com.norbera.common.Data.UserData;
import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.Manifest.NorbeRaDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's data in userprofile.db: table userprofile holds one row per item (eptable, type,
 * idx, tid, perm, ts, val); user and messaging hold the discoverable data.
 */
public class UserProfile {
    private static final String PREFS = "userprofile";
    private final NorbeRaDatabase db = new NorbeRaDatabase(null, "userprofile.db", true);

    public UserProfile() {
        db.OpenFile();
        // CREATE TABLE IF NOT EXISTS lets the constructor run on every start without touching
        // stored rows.
        db.Execute("CREATE TABLE IF NOT EXISTS userprofile (eptable TEXT, type TEXT, idx TEXT, tid TEXT, perm TEXT, ts TEXT, val TEXT)");
        db.Execute("CREATE TABLE IF NOT EXISTS user (confid TEXT, userid TEXT, first TEXT, last TEXT, image TEXT, name TEXT, state TEXT)");
        db.Execute("CREATE TABLE IF NOT EXISTS messaging (confid TEXT, userid TEXT, eptable TEXT, tid TEXT, ts TEXT, val TEXT)");
    }

    public void close() {
        db.close();
    }

    public static String GetTime() {
        return Long.toString(System.currentTimeMillis());
    }

    /** The discoverable data's last update; "0" before the first one. */
    public static String GetLastTsDisc() {
        return App.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("last_ts_disc", "0");
    }

    public static void SetLastTsDisc(String ts) {
        App.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("last_ts_disc", ts).commit();
    }

    public Cursor Query(String sql, String... args) {
        return db.GetDatabase().rawQuery(sql, args);
    }

    public String GetMyId() {
        // The user's id is the val of row user/id/0. It is "" when that row is missing, which
        // IsLoggedIn reads as logged out.
        return db.GetValue("SELECT val FROM userprofile WHERE eptable='user' AND type='id' AND idx='0'");
    }

    public boolean IsMyId(String id) {
        // An empty id is never counted as the user's, even when no id is stored.
        return !id.isEmpty() && id.equals(GetMyId());
    }

    public boolean IsLoggedIn() {
        return !GetMyId().isEmpty();
    }

    public UserProfileItem GetItem(String table, String type, String idx) {
        // Only the first matching row is read, whatever its tid, and no row gives null.
        try (Cursor c = Query("SELECT val FROM userprofile WHERE eptable=? AND type=? AND idx=?", table, type, idx)) {
            return c.moveToFirst() ? new UserProfileItem(c.getString(0)) : null;
        }
    }

    public boolean ItemExists(String table, String type, String idx) {
        return GetItem(table, type, idx) != null;
    }

    public boolean ItemExistsWithPerm(String perm, String table, String type, String idx) {
        // GetValue gives "" when no row matches, so any row that is found reads as true.
        return !db.GetValue("SELECT 1 FROM userprofile WHERE perm=? AND eptable=? AND type=? AND idx=?", perm, table, type, idx).isEmpty();
    }

    /** Stores val, replacing the row of the same table, type, idx and tid. */
    public void Add(String perm, String table, String type, String idx, String tid, String val) {
        // Deleting first keeps at most one row for each table, type, idx and tid, when both
        // statements succeed.
        db.Execute("DELETE FROM userprofile WHERE eptable=? AND type=? AND idx=? AND tid=?", table, type, idx, tid);
        db.Execute("INSERT INTO userprofile (eptable, type, idx, tid, perm, ts, val) VALUES (?, ?, ?, ?, ?, ?, ?)",
                table, type, idx, tid, perm, GetTime(), val);
    }

    public void AddWithPrivate(String table, String type, String idx, String tid, String val) {
        Add("privt", table, type, idx, tid, val);
    }

    /** True when a row went. */
    public boolean Remove(String table, String type, String tid, String idx) {
        // Takes tid before idx, the reverse of Add's order. The row count that delete returns
        // decides the result.
        return db.GetDatabase().delete("userprofile", "eptable=? AND type=? AND tid=? AND idx=?", new String[]{table, type, tid, idx}) > 0;
    }

    /**
     * Reads each row into a map of val, tid and idx by column position, so the SELECT must list
     * those three columns in that order. The returned count is the number of rows added to list.
     */
    private int GetRows(String sql, ArrayList<Map<String, String>> list, String... args) {
        int count = 0;
        try (Cursor c = Query(sql, args)) {
            while (c.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                row.put("val", c.getString(0));
                row.put("tid", c.getString(1));
                row.put("idx", c.getString(2));
                list.add(row);
                count++;
            }
        }
        return count;
    }

    /** The stored contact whose tid is id; gives the number of rows found. */
    public int GetContact(String id, ArrayList<Map<String, String>> list) {
        return GetRows("SELECT val, tid, idx FROM userprofile WHERE eptable='contact' AND type='mecard' AND tid=?", list, id);
    }

    /** The user's own card, kept apart from the contacts. */
    public int GetMyContactInfo(ArrayList<Map<String, String>> list) {
        return GetRows("SELECT val, tid, idx FROM userprofile WHERE eptable='user' AND type='mecard' AND idx='0'", list);
    }

    public void AddMyContactInfo(String val) {
        // The user's card sits at idx 0 and tid 0 under eptable user, so each call replaces it
        // through Add.
        AddWithPrivate("user", "mecard", "0", "0", val);
    }

    public boolean GetUserDataFromId(String id, UserData ud) {
        // Only the first matching user row fills ud, and a false result leaves ud untouched.
        try (Cursor c = Query("SELECT userid, first, last, image FROM user WHERE userid=?", id)) {
            if (!c.moveToFirst())
                return false;
            ud.id = c.getString(0);
            ud.first = c.getString(1);
            ud.last = c.getString(2);
            ud.image = c.getString(3);
            return true;
        }
    }
}
