/*
 * Opens the about page from the main tabs and checks the HTML that AboutWebAction produces, along
 * with the actions its page sends back. OpenFromTab builds the tab activity and starts
 * EPWebViewActivity with the about tab's intent. Page reads the HTML last loaded into that web
 * view. Replace reruns ReplaceInPage on a small template, so changes to App.data() can be checked
 * without reopening the page.
 */
package com.norbera.common.WebAction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norbera.common.Activity.MainTabsActivity;
import com.norbera.common.Activity.MainTabsTest;
import com.norbera.common.App;
import com.norbera.common.EPWebView;
import com.norbera.common.EPWebViewActivity;
import com.norbera.common.NorbeRaTestCase;
import com.norbera.common.UserProfile;
import com.norbera.common.Utils.LogUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class AboutWebActionTest extends NorbeRaTestCase {
    private EPWebViewActivity OpenFromTab() {
        MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        Intent intent = shadowOf(MainTabsTest.Spec(tabs, "about")).getContentAsIntent();
        return Robolectric.buildActivity(EPWebViewActivity.class, intent).setup().get();
    }

    private static EPWebView Web(EPWebViewActivity a) {
        // The EPWebView is taken as the first child of the activity's content frame.
        return (EPWebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String Page(EPWebViewActivity a) {
        return ((ShadowWebView) shadowOf((WebView) Web(a))).getLastLoadDataWithBaseURL().data;
    }

    private static String Replace(EPWebViewActivity a) {
        // The template joins the title, system and debug placeholders with |, so the title is the
        // text before the first |.
        return new AboutWebAction("urn:norbera:all:webview:action:ep_about").ReplaceInPage(Web(a), "##TITLE##|##SYSTEM##|##DEBUG##");
    }

    @Test
    public void aboutPageFillsEveryPlaceholder() {
        // Added before the page opens, so that the alarm line s1: 09:30 appears in the first
        // render.
        App.data().getUserProfile().AddWithPrivate("alarm", "session", "s1", "s1", "09:30");
        EPWebViewActivity a = OpenFromTab();
        String page = Page(a);
        assertFalse(page.contains("##"));
        assertTrue(page.contains("images/logo_ep.png"));
        assertTrue(page.contains("(Release Version)"));
        assertTrue(page.contains("<b>Revision: </b>512</br><b>Build Date: </b>20261215"));
        assertTrue(page.contains("<span style='color:gray'>NA</span>"));
        assertTrue(page.contains("<b>Manifest: </b>12</br>"));
        assertTrue(page.contains("s1: 09:30"));

        App.data().defines().values.put("EP_ABOUT_TITLE", "Welcome");
        // The expected PROOF VERSION text follows from a manifest location containing /proof/.
        App.data().defines().values.put("MANIFEST_URL_LOCATION", "https://manifest.example.com/proof/");
        UserProfile up = App.data().getUserProfile();
        up.AddWithPrivate("user", "id", "0", "0", "u1");
        up.AddWithPrivate("user", "profile", "type", "type", "staff");
        up.AddWithPrivate("user", "username", "urn:norbera:udent:userprofile", "0", "ada");
        // The database is opened read-write without the create flag, so userprofile.db must
        // already exist under the open activity's files dir.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getFilesDir() + "/userprofile.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO user (userid, first) VALUES ('u1', 'Ada')");
        db.close();
        App.data().bInsufficientSpace = true;
        page = Replace(a);
        assertTrue(page.startsWith("Welcome|"));
        assertTrue(page.contains("PROOF VERSION"));
        assertTrue(page.contains("color:green'>ada</span></br><b>User Type: </b>staff</br>"));
        assertTrue(page.contains("12 (Error downloading update)"));
        // Each update flag is reset before the next is set, so only one state holds per check and
        // their precedence is not tested.
        App.data().bInsufficientSpace = false;
        App.data().bManifestUpdateError = true;
        assertTrue(Replace(a).contains("12 (Error installing update)"));
        App.data().bManifestUpdateError = false;
        App.data().manifestUpdateVersion = 13;
        assertTrue(Replace(a).contains("12 (Update Queued 13)"));
    }

    @Test
    public void pageActionsToggleDebugAndEmailTheLog() {
        EPWebViewActivity a = OpenFromTab();
        ShadowWebView web = shadowOf((WebView) Web(a));
        EPWebView bridge = (EPWebView) web.getJavascriptInterface("norbera");
        // The JavaScript interface named norbera is the EPWebView itself. Each ep_log_debug flips
        // the warning flag and both log debug flags together, so the first submit turns them all
        // off.
        bridge.submit("{\"urn\":\"urn:norbera:all:webview:action:ep_log_debug\"}");
        assertFalse(App.data().defines().bWarningMessagesEnabled || LogUtil.EP_DEBUG || LogUtil.EP_SQL_DEBUG);
        // The page is told, through evaluated JavaScript, to colour the debug setting red when it
        // is off and green when it is on.
        assertTrue(web.getLastEvaluatedJavascript().contains("'color','red'"));
        bridge.submit("{\"urn\":\"urn:norbera:all:webview:action:ep_log_debug\"}");
        assertTrue(App.data().defines().bWarningMessagesEnabled && LogUtil.EP_DEBUG && LogUtil.EP_SQL_DEBUG);
        assertTrue(web.getLastEvaluatedJavascript().contains("'color','green'"));

        bridge.submit("{\"urn\":\"urn:norbera:all:webview:action:ep_email_log\"}");
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(LogUtil.GetLog(), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(LogUtil.GetLog().isEmpty());
    }
}
