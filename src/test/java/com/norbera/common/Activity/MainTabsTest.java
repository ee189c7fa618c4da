/*
 * Drives MainTabsActivity and MoreActivity under Robolectric against the bundled layout table. The
 * tests check which layout items become tabs, which overflow to the More list, and how clicks,
 * activity results, URN extras and notifications open screens. Start builds a fully set-up
 * activity, Spec reads a tab by its tag, and LogIn writes a user id and type into the user profile
 * so that items gated on user type can appear. maxTabIndex and maxTabs are static, so a test that
 * relies on their value sets it before it starts an activity.
 */
package com.norbera.common.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norbera.common.App;
import com.norbera.common.ContactActivity;
import com.norbera.common.EPWebViewActivity;
import com.norbera.common.NorbeRaLaunchFactory;
import com.norbera.common.NorbeRaTestCase;
import com.norbera.common.Table.LayoutTable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainTabsTest extends NorbeRaTestCase {
    /**
     * The URN used both as a notification target and as the screen that result 104 opens under a
     * staff login.
     */
    static final String ABOUT = "urn:norbera:all:webview:action:ep_about";

    /**
     * setup() runs create, start, resume and visible, so tabs exist on return. A null intent gives
     * the plain launch.
     */
    static MainTabsActivity Start(Intent intent) {
        return Robolectric.buildActivity(MainTabsActivity.class, intent).setup().get();
    }

    /**
     * Returns null when no tab bar was built, as with a single layout item.
     */
    public static TabHost Tabs(View v) {
        return First(v, TabHost.class);
    }

    /**
     * Returns null when no tab has the tag, which the tests read as hidden or moved to More.
     */
    public static TabHost.TabSpec Spec(MainTabsActivity a, String tag) {
        return shadowOf(Tabs(a.getWindow().getDecorView())).getSpecByTag(tag);
    }

    /**
     * Writes user id u1 and the profile type into the user profile. A running activity only sees
     * the type after CheckTabsStatus; a fresh start sees it at once.
     */
    static void LogIn(String userType) {
        App.data().getUserProfile().AddWithPrivate("user", "id", "0", "0", "u1");
        App.data().getUserProfile().AddWithPrivate("user", "profile", "type", "type", userType);
    }

    @Test
    public void launcherBuildsTheTabBarFromTheLayout() {
        MainTabsActivity a = Start(null);
        TabHost.TabSpec about = Spec(a, "about");
        assertEquals("About", shadowOf(about).getIndicatorLabel());
        Intent intent = shadowOf(about).getContentAsIntent();
        assertEquals(EPWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("root", false));
        assertEquals("My Card", shadowOf(Spec(a, "mycard")).getIndicatorLabel());
        // The My Card tab opens the own card, whose id is "0".
        assertEquals("0", shadowOf(Spec(a, "mycard")).getContentAsIntent().getStringExtra("id"));
        assertEquals("More", shadowOf(Spec(a, "more")).getIndicatorLabel());
        assertEquals(MoreActivity.class.getName(), shadowOf(Spec(a, "more")).getContentAsIntent().getComponent().getClassName());
        // With no staff login the staff item gets no tab, and website does not fit the narrow bar.
        assertNull(Spec(a, "staff"));
        assertNull(Spec(a, "website"));
        // MoreActivity's item count also changes with this static, as
        // checkTabsStatusShowsTheUserTypeItemAfterLogin shows.
        assertEquals(5, MainTabsActivity.maxTabIndex);
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp")
    public void wideScreenHasSevenSlotsAndNoMoreTab() {
        // Zeroed first so that the value read afterwards comes from this wide start alone.
        MainTabsActivity.maxTabIndex = 0;
        MainTabsActivity a = Start(null);
        // Seven slots hold all six shown items, so addcontact gets a tab and no More tab is made.
        assertEquals(7, MainTabsActivity.maxTabs);
        assertNotNull(Spec(a, "addcontact"));
        assertNull(Spec(a, "more"));

        // Six items leave the bar short of full; the re-check still covers every item.
        LogIn("staff");
        a.CheckTabsStatus();
        assertEquals("Staff", shadowOf(Spec(a, "staff")).getIndicatorLabel());
    }

    @Test
    public void singleLayoutItemOpensAfterFourSeconds() throws Exception {
        LayoutTable table = App.data().getTable("layout");
        // Reflection keeps only the first layout item. subList(1, 7) clears entries 1 to 6 of the
        // seven, and numItems is set to 1 so that the count matches the list.
        Field items = LayoutTable.class.getDeclaredField("items");
        items.setAccessible(true);
        ((ArrayList<?>) items.get(table)).subList(1, 7).clear();
        Field numItems = LayoutTable.class.getDeclaredField("numItems");
        numItems.setAccessible(true);
        numItems.setInt(table, 1);

        MainTabsActivity a = Start(null);
        // With a single item no tab bar is built.
        assertNull(Tabs(a.getWindow().getDecorView()));
        a.onConfigurationChanged(a.getResources().getConfiguration());
        // At 3900 ms nothing has started. The next 100 ms reaches 4000 ms, when the item opens for
        // a result with request code 10, as a root web view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        assertEquals(EPWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("root", false));
    }

    @Test
    public void tabClickPausesResumesSwitchesAndCountsTheView() {
        MainTabsActivity a = Start(null);
        final List<String> broadcasts = new ArrayList<String>();
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getIntExtra(MainTabsActivity.TAB_IDX, -1) + ":" + intent.getIntExtra(MainTabsActivity.TAB_ACTION, -1));
            }
        }, new IntentFilter(MainTabsActivity.TAB_BROADCAST));
        // onClick gets a plain view whose id is 2. The assertions show that id 2 selects tab index
        // 1 (mycard).
        View indicator = new View(a);
        indicator.setId(2);
        a.onClick(indicator);
        // LocalBroadcastManager delivers through a handler on the main looper, so the looper is
        // idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Entries read as index:action. The old tab 0 gets action 0 before the new tab 1 gets
        // action 1.
        assertEquals("[0:0, 1:1]", broadcasts.toString());
        assertEquals(1, Tabs(a.getWindow().getDecorView()).getCurrentTab());
        // The click writes a viewed count of 1 under the item's name in the layout table of the
        // user profile.
        assertEquals("1", Rows("SELECT val FROM userprofile WHERE eptable='layout' AND type='viewed' AND idx='mycard'"));

        // The hidden staff item takes no slot, so the 3rd tab is New Contact.
        indicator.setId(3);
        a.onClick(indicator);
        assertEquals("1", Rows("SELECT val FROM userprofile WHERE eptable='layout' AND type='viewed' AND idx='newcontact'"));
        // An empty string means no row at all: Rows joins nothing.
        assertEquals("", Rows("SELECT val FROM userprofile WHERE eptable='layout' AND type='viewed' AND idx='staff'"));
    }

    @Test
    public void checkTabsStatusShowsTheUserTypeItemAfterLogin() {
        MainTabsActivity a = Start(null);
        assertNull(Spec(a, "staff"));
        LogIn("staff");
        a.CheckTabsStatus();
        assertEquals("Staff", shadowOf(Spec(a, "staff")).getIndicatorLabel());

        // With index 2 and an empty stored id, MoreActivity lists 4 rows. After a staff login,
        // CheckTabsStatus(false) grows the list to 5.
        MainTabsActivity.maxTabIndex = 2;
        App.data().getUserProfile().AddWithPrivate("user", "id", "0", "0", "");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // 100 is the id MoreActivity gives its list.
        ListView list = (ListView) more.findViewById(100);
        assertEquals(4, list.getAdapter().getCount());
        LogIn("staff");
        more.CheckTabsStatus(false);
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void resultsSwitchTabsOpenItemsAndRestart() {
        MainTabsActivity a = Start(null);
        // Result code 101 switches the bar to tab index 1.
        a.onActivityResult(0, 101, null);
        assertEquals(1, Tabs(a.getWindow().getDecorView()).getCurrentTab());
        a.onActivityResult(0, 104, null);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.com/", web.getDataString());
        // Past the bar, 105 is the More list's second item.
        a.onActivityResult(0, 105, null);
        assertEquals("urn:norbera:all:contact:new", shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        LogIn("staff");
        MainTabsActivity staff = Start(null);
        // The same code 104 that opened the website view earlier opens the about screen here,
        // because under a staff login the staff item counts as one of the entries.
        staff.onActivityResult(0, 104, null);
        Intent info = shadowOf(staff).getNextStartedActivity();
        assertEquals(EPWebViewActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(ABOUT, info.getStringExtra("url"));

        // Code 13 starts a new MainTabsActivity and finishes this one.
        staff.onActivityResult(0, 13, null);
        assertEquals(MainTabsActivity.class.getName(), shadowOf(staff).getNextStartedActivity().getComponent().getClassName());
        assertTrue(staff.isFinishing());
    }

    @Test
    public void urnExtraAndNotificationOpenTheirScreens() {
        // A urn extra opens its screen straight away. contact:0 opens the own card with id "0",
        // and the built ContactActivity shows its first-name field.
        MainTabsActivity a = Start(new Intent().putExtra("urn", "urn:norbera:all:contact:0"));
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals("0", card.getStringExtra("id"));
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, card).setup().get();
        assertNotNull(contact.getWindow().getDecorView().findViewWithTag("first"));

        // NOTIFICATION_URN is honoured at launch and, through onNewIntent, on an activity that is
        // already running. contact:new opens with id "new".
        MainTabsActivity b = Start(new Intent().putExtra(NorbeRaLaunchFactory.NOTIFICATION_URN, ABOUT));
        assertEquals(EPWebViewActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        b.onNewIntent(new Intent().putExtra(NorbeRaLaunchFactory.NOTIFICATION_URN, "urn:norbera:all:contact:new"));
        assertEquals("new", shadowOf(b).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void moreListsOverflowItemsAndOpensThem() {
        MainTabsActivity tabs = Start(null);
        // MoreActivity is built from the More tab's own content intent, as a tap on that tab would
        // launch it.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(Spec(tabs, "more")).getContentAsIntent()).setup().get();
        ListView list = (ListView) more.findViewById(100);
        // On the narrow screen two items overflow: Website first, then the new-contact item.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Website", ((TextView) row.findViewById(com.norbera.common.R.id.text)).getText().toString());

        // Clicking Website fires a VIEW intent and counts the view just as a tab click does. The
        // second row opens ContactActivity for a result with the contact:new URN.
        list.performItemClick(row, 0, 0);
        Intent web = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("1", Rows("SELECT val FROM userprofile WHERE eptable='layout' AND type='viewed' AND idx='website'"));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowActivity.IntentForResult card = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(ContactActivity.class.getName(), card.intent.getComponent().getClassName());
        assertEquals("urn:norbera:all:contact:new", card.intent.getStringExtra("url"));
    }
}
