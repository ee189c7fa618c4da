/*
 * Shared base for the app's Robolectric tests. It supplies the runner, a teardown of App's data
 * after each test, and helpers that turn user-profile queries into strings and search view trees.
 */
package com.norbera.common;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tests run on the app as the host starts it; App's statics are dropped after each test, so the
 * next test's start builds them again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NorbeRaTestCase {
    @After
    public void resetApp() {
        // The current data is exited through App.data() before resetData drops App's statics.
        App.data().exit();
        App.resetData();
    }

    /** The rows of a user-profile query, each row's columns joined by "|", rows by ",". */
    protected static String Rows(String sql) {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the cursor even if a read throws. An empty result yields "",
        // which tests use to mean no rows.
        try (Cursor c = App.data().getUserProfile().Query(sql)) {
            while (c.moveToNext()) {
                if (sb.length() > 0)
                    sb.append(',');
                for (int i = 0; i < c.getColumnCount(); i++)
                    sb.append(i > 0 ? "|" : "").append(c.getString(i));
            }
        }
        return sb.toString();
    }

    /** The first view of the type in v's tree, v included; null when there is none. */
    public static <T extends View> T First(View v, Class<T> type) {
        // The search is depth-first and pre-order, so v itself wins over its children, and earlier
        // children over later ones.
        if (type.isInstance(v))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = First(((ViewGroup) v).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** How many views in v's tree show the text. */
    protected static int Found(View v, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // A TextView matches when its text contains the given text, ignoring case.
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }
}
