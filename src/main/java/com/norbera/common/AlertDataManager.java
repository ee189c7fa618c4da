/*
 * Lists the user's alarms as HTML-ready text, one line for each user profile row of table "alarm".
 */
package com.norbera.common;

import android.database.Cursor;

/**
 * The alarms the user set: user profile rows of table "alarm", idx the item, val its time.
 */
public class AlertDataManager {
    /** One alarm per line; "" when none is set. */
    public String printCurrentAlarms() {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = App.data().getUserProfile().Query("SELECT idx, val FROM userprofile WHERE eptable='alarm'")) {
            while (c.moveToNext())
                sb.append("Alarm ").append(c.getString(0)).append(": ").append(c.getString(1)).append("<br/>\n");
        }
        return sb.toString();
    }
}
