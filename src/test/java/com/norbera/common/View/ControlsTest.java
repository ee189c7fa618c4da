/*
 * Builds custom cells and buttons on a bare Activity, outside any app screen, and checks their
 * view trees and callbacks. Profile makes a DefinesProfileView whose handler records every
 * callback in heard, so one list shows the order of click and update events. The other tests reuse
 * heard for their own handlers. Views are located with Found by text and with First by type.
 */
package com.norbera.common.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbera.common.Defines.DefinesProfileView;
import com.norbera.common.Defines.DefinesRightLeftButtonView;
import com.norbera.common.NorbeRaTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ControlsTest extends NorbeRaTestCase {
    /**
     * JUnit makes a new instance for each test, so ctx and heard start fresh every time.
     */
    private final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<String>();

    private DefinesProfileView Profile() {
        DefinesProfileView profile = new DefinesProfileView(new DefinesProfileView.DefinesProfileViewHandler() {
            public void onDefinesProfileViewUpdate(String item) {
                heard.add("update " + item);
            }

            public void onDefinesProfileViewUpdateFailed(String item) {
                heard.add("failed " + item);
            }

            public void onDefinesProfileImageClick() {
                heard.add("click");
            }
        });
        profile.SetParameters("Ada", "Lovelace", "Speaker", " Engines Ltd ");
        profile.SetIconImage("ada");
        return profile;
    }

    @Test
    public void profileCellShowsNamesIconsAndTellsItsHandler() {
        DefinesProfileView profile = Profile();
        profile.SetForegroundDrawable("badge");
        View cell = profile.BuildView(ctx);
        assertEquals(1, Found(cell, "Ada"));
        assertEquals(1, Found(cell, "Lovelace"));
        assertEquals(1, Found(cell, "Engines Ltd"));
        // View 105 exists only when a foreground drawable was set; a profile built without one has
        // none.
        assertNotNull(cell.findViewById(105));
        assertNull(Profile().BuildView(ctx).findViewById(105));

        EPImageView icon = First(cell, EPImageView.class);
        ProgressBar progress = First(cell, ProgressBar.class);
        // The progress bar and the icon swap: one is VISIBLE while the other is GONE, in both
        // directions.
        profile.SetProgressVisible(true);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, icon.getVisibility());
        profile.SetProgressVisible(false);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());

        // Built while loading: the progress shows, the icon does not.
        DefinesProfileView loading = Profile();
        loading.SetProgressVisible(true);
        View loadingCell = loading.BuildView(ctx);
        assertEquals(View.VISIBLE, First(loadingCell, ProgressBar.class).getVisibility());
        assertEquals(View.GONE, First(loadingCell, EPImageView.class).getVisibility());

        // Only updates for the profile's own icon name, ada, reach the update callback, so the
        // update for other is dropped. The failure for other is still passed on, which gives
        // click, update ada, failed other.
        icon.performClick();
        profile.DownloadLibraryUpdate("other");
        profile.DownloadLibraryUpdate("ada");
        profile.DownloadLibraryUpdateFailed("other", false);
        assertEquals("[click, update ada, failed other]", heard.toString());
    }

    @Test
    public void prevNextAreasCallTheHandlerAndButtonsFade() {
        View overlay = new DefinesRightLeftButtonView(new DefinesRightLeftButtonView.DefinesRightLeftButtonHandler() {
            public void OnLeftButtonClick() {
                heard.add("left");
            }

            public void OnRightButtonClick() {
                heard.add("right");
            }
        }).BuildView(ctx);
        // The overlay's tappable areas carry the tags prevItem and nextItem. Clicking them calls
        // the left and right handler methods in that order.
        View prev = overlay.findViewWithTag("prevItem");
        View next = overlay.findViewWithTag("nextItem");
        prev.performClick();
        next.performClick();
        assertEquals("[left, right]", heard.toString());
        // Each area's parent fills the overlay's height, and each area's first child has an
        // animation set once the view is built.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((View) prev.getParent()).getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((View) next.getParent()).getLayoutParams().height);
        assertNotNull(((ViewGroup) prev).getChildAt(0).getAnimation());
        assertNotNull(((ViewGroup) next).getChildAt(0).getAnimation());
    }

    @Test
    public void roundedButtonPassesTextColourAndTagToItsButton() {
        // The lambda reports the clicked view's tag. The assertions show that text, text colour
        // and tag set on RoundedButtonView reach its inner Button, so the click reports download.
        RoundedButtonView rounded = new RoundedButtonView(ctx, v -> heard.add((String) v.getTag()), Color.BLUE, Color.CYAN);
        rounded.setText("Download");
        rounded.SetTextColor(Color.RED);
        rounded.setTag("download");
        Button button = First(rounded, Button.class);
        assertEquals("Download", button.getText().toString());
        assertEquals(Color.RED, button.getCurrentTextColor());
        button.performClick();
        assertEquals("[download]", heard.toString());
    }

    @Test
    public void trackBannerUsesItsColoursOrWhite() {
        TextView banner = new TrackBannerItemView(ctx, "Track A", "#112233", "#445566", false);
        // "#112233" parses to the opaque colour 0xFF112233 for the background.
        assertEquals(0xFF112233, ((ColorDrawable) banner.getBackground()).getColor());
        assertEquals(0xFF445566, banner.getCurrentTextColor());
        // Colour strings that cannot be parsed fall back to white for both background and text.
        TextView invalid = new TrackBannerItemView(ctx, "Track B", "nope", "bad", false);
        assertEquals(Color.WHITE, ((ColorDrawable) invalid.getBackground()).getColor());
        assertEquals(Color.WHITE, invalid.getCurrentTextColor());
        // With the last argument true the background is a GradientDrawable instead of a flat
        // ColorDrawable.
        assertTrue(new TrackBannerItemView(ctx, "Track C", "#112233", "#FFFFFF", true).getBackground() instanceof GradientDrawable);
    }
}
