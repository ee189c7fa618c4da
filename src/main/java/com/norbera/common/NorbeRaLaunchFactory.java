/*
 * Turns URNs into intents. CreateURNIntent picks the target, and CreateLayoutIntent feeds it a
 * layout item's url and adds the item's id and title. LaunchURN and NotificationLaunch start
 * whatever comes back. A null intent means the URN is not known, and every caller then skips
 * starting an activity.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norbera.common.Data.LayoutData;
import com.norbera.common.Utils.EPUtility;

/**
 * Makes the intents for layout items, URNs and notifications. A URN names a screen:
 * the about page (urn:norbera:all:webview:action:ep_about) and the contact card
 * (urn:norbera:all:contact:<id>, id "0" the user's own, "new" a new one, else a stored one).
 */
public class NorbeRaLaunchFactory {
    public static final String ABOUT_URN = "urn:norbera:all:webview:action:ep_about";
    public static final String CONTACT_URN = "urn:norbera:all:contact:";
    /** The extra that carries a notification's URN. */
    public static final String NOTIFICATION_URN = "notification_urn";

    /** The screen for a URN or http URL; null when none is known. */
    public static Intent CreateURNIntent(Context context, String urn) {
        // The about URN must match exactly, while contact URNs are matched by prefix.
        if (urn.equals(ABOUT_URN))
            return new Intent(context, EPWebViewActivity.class).putExtra("urn", urn);
        if (urn.startsWith(CONTACT_URN))
            return new Intent(context, ContactActivity.class).putExtra("urn", urn).putExtra("id", urn.substring(CONTACT_URN.length()));
        // Any other http or https address is handed to an outside viewer through ACTION_VIEW.
        if (EPUtility.IsHTTP(urn))
            return new Intent(Intent.ACTION_VIEW, Uri.parse(urn));
        return null;
    }

    /** The intent for layout item index, with the item's id and title as extras. */
    public static Intent CreateLayoutIntent(Context context, int index) {
        // index counts into the layout table, which may also hold the test item after the
        // manifest's items.
        LayoutData item = App.data().getTable("layout").GetItem(index);
        Intent intent = CreateURNIntent(context, item.Get("url"));
        if (intent != null)
            intent.putExtra("layoutid", item.GetId()).putExtra("title", item.GetTitle());
        return intent;
    }

    public static void LaunchURN(Activity activity, String urn) {
        Intent intent = CreateURNIntent(activity, urn);
        if (intent != null)
            activity.startActivity(intent);
    }

    /**
     * Opens the screen of the URN that a notification's intent carries; bNewIntent tells that the
     * intent reached a screen that was already open.
     */
    public static void NotificationLaunch(Activity activity, Intent intent, boolean bNewIntent) {
        // A null intent, or one without the extra, launches nothing.
        String urn = intent == null ? null : intent.getStringExtra(NOTIFICATION_URN);
        if (urn != null)
            LaunchURN(activity, urn);
    }
}
