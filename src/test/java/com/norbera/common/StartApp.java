/*
 * Follows the real start path instead of building a chosen activity. It asks the package manager
 * for the launch intent, loads the launcher class named there, sets it up under Robolectric, and
 * prints the application class, the screen class and the content view tree. For a TabHost the
 * print adds the tab of every layout item, the More tab and the current tab tag. It asserts
 * nothing and does not extend NorbeRaTestCase, so App's data is not reset afterwards.
 */
package com.norbera.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.norbera.common.Table.LayoutTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The app's start under Robolectric: the host creates the Application the manifest names and
 * launches the manifest's launcher activity; this prints what that screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity for this
        // package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        // The print starts at android.R.id.content, so only the app's own views print and the
        // window decor does not.
        Print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void Print(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof TabHost) {
            ShadowTabHost tabs = shadowOf((TabHost) v);
            LayoutTable table = App.data().getTable("layout");
            // Each layout item's tab is looked up by the item's name field. Items without a tab,
            // whether hidden or overflowed, print nothing because PrintTab skips null.
            for (int i = 0; i < table.GetNumItems(); i++)
                PrintTab(tabs.getSpecByTag(table.GetItem(i).Get("name")), indent + "  tab ");
            // The More tab's tag does not come from the table, so it is looked up on its own.
            PrintTab(tabs.getSpecByTag("more"), indent + "  tab ");
            System.out.println(indent + "  current tab: " + ((TabHost) v).getCurrentTabTag());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                Print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    private static void PrintTab(TabHost.TabSpec spec, String prefix) {
        if (spec != null)
            System.out.println(prefix + "\"" + shadowOf(spec).getIndicatorLabel() + "\" -> " + shadowOf(spec).getContentAsIntent());
    }
}
