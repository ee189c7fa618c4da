/*
 * Checks what App sets up when the host starts it: defines, crash-reporter keys, localized
 * strings, the manifest, the layout table and the sign-in SDKs. The last two tests check the rule
 * by which discoverable course data replaces tables in the user profile. MakeCourse writes a
 * course database with a last-updated define, one user and one message. StoreOldData puts a stale
 * user and two messages into userprofile.db. The update tests run UpdateDiscoverableData between
 * the two and read the results through Rows.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.norbera.common.Utils.EPLocal;
import com.twitter.sdk.android.core.Twitter;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class AppTest extends NorbeRaTestCase {
    @Test
    public void startSetsDefinesAndCrashReporter() {
        assertEquals(Color.parseColor("#1F4E79"), App.data().defines().BANNER_COLOR);
        assertEquals("Europe/Oslo", App.data().getDefine("TIMEZONE"));
        // An unknown define reads as an empty string, not null.
        assertEquals("", App.data().getDefine("NO_SUCH_DEFINE"));
        assertEquals("com.norbera.common", Fabric.current.appIdentifier);
        assertEquals("512", Crashlytics.values.get("Revision"));
        assertEquals("20261215", Crashlytics.values.get("Build Date"));
        assertEquals("12", Crashlytics.values.get("Manifest"));
        assertEquals("1.0", Crashlytics.values.get("App Version"));
        assertEquals("norbera2026", Crashlytics.values.get("Confid"));

        App.data().getUserProfile().AddWithPrivate("user", "id", "0", "0", "u7");
        // Running onCreate again after a user id is stored passes that id to the crash reporter as
        // its user identifier.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("u7", Crashlytics.userIdentifier);
    }

    @Test
    public void backgroundStartLoadsStringsManifestAndSignIn() {
        // String 73 of the English table is the More label that MainTabsTest checks on the tab
        // bar.
        assertEquals("More", EPLocal.getString(73));
        assertEquals("12", App.getManifest().getManifestVersion());
        assertEquals(7, App.data().getTable("layout").GetNumItems());
        assertTrue(FacebookSdk.initialized);
        assertEquals("YOUR_TWITTER_CONSUMER_KEY", Twitter.config.authConfig.consumerKey);
        // A language without a table of its own falls back to English.
        EPLocal.SetLanguage("xx");
        // init reloads the strings after SetLanguage. Without it the language change would not
        // show.
        EPLocal.init();
        assertEquals("Cancel", EPLocal.getString(13));
    }

    private void MakeCourse(long lastUpdated) {
        // The file goes in the app's files directory, and its name carries 12, the manifest
        // version asserted above.
        SQLiteDatabase course = SQLiteDatabase.openOrCreateDatabase(new File(FilesDir(), "course_12.jet"), null);
        course.execSQL("CREATE TABLE defines (name TEXT, value TEXT)");
        // This timestamp is compared against the stored last discoverable timestamp to decide
        // whether the update runs.
        course.execSQL("INSERT INTO defines VALUES ('DISCOVERABLE_DATA_LAST_UPDATED', ?)", new Object[]{Long.toString(lastUpdated)});
        course.execSQL("CREATE TABLE user (confid, userid, first, last, image, name, state)");
        course.execSQL("INSERT INTO user VALUES ('c', 'u2', 'Grace', 'Hopper', '', 'grace', '1')");
        course.execSQL("CREATE TABLE messaging (confid, userid, eptable, tid, ts, val)");
        course.execSQL("INSERT INTO messaging VALUES ('c', 'u2', 'message', 't9', '9', 'hello')");
        course.close();
    }

    private static File FilesDir() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }

    private void StoreOldData() {
        UserProfile up = App.data().getUserProfile();
        // The query makes the user profile open, and so create userprofile.db. An OPEN_READWRITE
        // open without the create flag fails on a file that does not exist.
        up.Query("SELECT 1").close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FilesDir() + "/userprofile.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO user (userid, first) VALUES ('old', 'Old')");
        // One message belongs to u1, the logged-in user, and one to u3, so the test can see which
        // old rows survive.
        db.execSQL("INSERT INTO messaging (userid, tid, val) VALUES ('u1', 't1', 'mine')");
        db.execSQL("INSERT INTO messaging (userid, tid, val) VALUES ('u3', 't3', 'other')");
        db.close();
    }

    @Test
    public void discoverableDataIsReplacedWhenTheCourseIsNewer() {
        // A fresh profile starts with "0" as its last discoverable timestamp.
        assertEquals("0", UserProfile.GetLastTsDisc());
        App.data().getUserProfile().AddWithPrivate("user", "id", "0", "0", "u1");
        StoreOldData();
        MakeCourse(100);
        App.getApp().UpdateDiscoverableData(RuntimeEnvironment.getApplication());
        // The user table is replaced outright: old is gone and only the course's u2 remains.
        assertEquals("u2|Grace", Rows("SELECT userid, first FROM user"));
        // Messaging keeps u1's own row, drops u3's and adds the course's row for u2.
        assertEquals("u1|mine,u2|hello", Rows("SELECT userid, val FROM messaging ORDER BY userid"));
        assertEquals("100", UserProfile.GetLastTsDisc());
    }

    @Test
    public void discoverableDataUpdateSkipsOrEmptiesAsTheRulesSay() {
        // No course file: nothing changes.
        StoreOldData();
        App.getApp().UpdateDiscoverableData(RuntimeEnvironment.getApplication());
        assertEquals("0", UserProfile.GetLastTsDisc());
        assertEquals("old", Rows("SELECT userid FROM user"));

        // A course that is not newer than the stored timestamp: nothing changes.
        MakeCourse(100);
        // Equal timestamps count as not newer, so 100 against 100 skips the update.
        UserProfile.SetLastTsDisc("100");
        App.getApp().UpdateDiscoverableData(RuntimeEnvironment.getApplication());
        assertEquals("old", Rows("SELECT userid FROM user"));

        // No stored user id: messaging keeps none of its old rows.
        UserProfile.SetLastTsDisc("50");
        App.getApp().UpdateDiscoverableData(RuntimeEnvironment.getApplication());
        // Both old message rows go, u1's included, since with no stored id none count as the
        // user's own. The stored timestamp then moves to the course's 100.
        assertEquals("u2|hello", Rows("SELECT userid, val FROM messaging"));
        assertEquals("100", UserProfile.GetLastTsDisc());
    }
}
