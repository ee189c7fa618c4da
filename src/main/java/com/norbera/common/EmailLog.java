/*
 * Sends the app's log out through whatever app handles a plain-text ACTION_SEND.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Intent;

import com.norbera.common.Utils.LogUtil;

public class EmailLog {
    /** Starts an email carrying the app's log. */
    public static void EmailLogHiddenClick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getPackageName() + " log");
        // The log goes inline as the message text, not as an attached file.
        intent.putExtra(Intent.EXTRA_TEXT, LogUtil.GetLog());
        activity.startActivity(intent);
    }
}
