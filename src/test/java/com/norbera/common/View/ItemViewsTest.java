/*
 * Exercises list-row views against a shared user profile, and the image download library, under
 * Robolectric. The row tests write entries into App.data()'s UserProfile, fill a row, then read
 * back its text fields and five status icons through Icons. Each assertion therefore depends on
 * the profile state built up by the lines before it. The image test serves files from a local HTTP
 * server on pool threads and collects the download callbacks in a list while the main looper is
 * idled by hand.
 */
package com.norbera.common.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbera.common.App;
import com.norbera.common.Data.SpeakerData;
import com.norbera.common.Data.UserData;
import com.norbera.common.DownloadLibraryItem;
import com.norbera.common.NorbeRaTestCase;
import com.norbera.common.UserProfile;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ItemViewsTest extends NorbeRaTestCase {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A list screen's context; its name marks it as a detail screen. */
    static class SpeakerDetailActivity extends ContextWrapper {
        SpeakerDetailActivity(Context base) {
            super(base);
        }
    }

    /**
     * Encodes the note, star, message, new-message and blocked icons, in that order, as one letter
     * each: V for visible, g for gone and i for any other visibility, so "VViVV" means all are
     * shown but the message icon.
     */
    private static String Icons(View row) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{EPBaseItemView.NOTE_IV_ID, EPBaseItemView.STAR_IV_ID, EPBaseItemView.MSG_IV_ID,
                EPBaseItemView.NEWMSG_IV_ID, EPBaseItemView.BLOCKED_IV_ID})
            sb.append(row.findViewById(id).getVisibility() == View.VISIBLE ? "V" : row.findViewById(id).getVisibility() == View.GONE ? "g" : "i");
        return sb.toString();
    }

    private static String Text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchMoreRowIsReusedOnlyForItsOwnType() {
        SearchMoreItemView row = SearchMoreItemView.ViewHolder.CreateView(ctx, null);
        assertEquals(1, Found(row, "Search for more"));
        // Passing back a row already of this type returns that same row, while a plain View or a
        // speaker row makes CreateView build a new one.
        assertSame(row, SearchMoreItemView.ViewHolder.CreateView(ctx, row));
        assertNotSame(row, SearchMoreItemView.ViewHolder.CreateView(ctx, new View(ctx)));
        assertNotSame(row, SearchMoreItemView.ViewHolder.CreateView(ctx, SpeakerItemView.ViewHolder.createView(ctx, null, true)));
    }

    @Test
    public void speakerRowFollowsTheUserProfile() {
        UserProfile up = App.data().getUserProfile();
        up.AddWithPrivate("speaker", "note", "s1", "s1", "good talk");
        up.AddWithPrivate("speaker", "like", "s1", "s1", "1");
        up.Add("nfrom", "message", "from", "u2", "m1", "hi");
        up.AddWithPrivate("user", "blocked", "u2", "u2", "1");
        // The second argument, u2, is the id the blocked and message entries are keyed on, and s1
        // is the id the note and like are keyed on, so both sets of entries reach this row.
        SpeakerData sd = new SpeakerData("s1", "u2", "Ada", "Lovelace", "Analyst", "Engines Ltd", "");
        SpeakerItemView row = SpeakerItemView.ViewHolder.createView(ctx, null, true);
        SpeakerItemView.ViewHolder holder = (SpeakerItemView.ViewHolder) row.getTag();
        holder.fill(ctx, "speaker", sd);
        assertEquals("Ada Lovelace", Text(row, SpeakerItemView.NAME_TV_ID));
        assertEquals("Analyst", Text(row, SpeakerItemView.TITLE_TV_ID));
        assertEquals("Engines Ltd", Text(row, SpeakerItemView.SUBTITLE_TV_ID));
        // Expected VViVV: the note and like for s1 are shown, and u2 is blocked. The message came
        // in as nfrom, so the new-message icon shows instead of the message icon.
        assertEquals("VViVV", Icons(row));

        // An old message shows the message icon; no note, like or block hides theirs.
        up.Remove("message", "from", "m1", "u2");
        up.Add("ofrom", "message", "from", "u2", "m1", "hi");
        SpeakerData plain = new SpeakerData("s9", "u2", "Ada", "Lovelace", "", "", "");
        up.Remove("user", "blocked", "u2", "u2");
        holder.fill(ctx, "speaker", plain);
        assertEquals("iiVii", Icons(row));

        // The user's own id gets no message lookup.
        up.AddWithPrivate("user", "id", "0", "0", "u2");
        holder.fill(ctx, "speaker", plain);
        assertEquals("iiiii", Icons(row));

        // A row reused from a blocked speaker shows no blocked icon for one without a profile id.
        up.AddWithPrivate("user", "blocked", "u2", "u2", "1");
        // The user id moves off u2 so that filling sd below shows the blocked icon again, which
        // the next fill, with an empty profile id, must then clear.
        up.AddWithPrivate("user", "id", "0", "0", "me");
        holder.fill(ctx, "speaker", sd);
        holder.fill(ctx, "speaker", new SpeakerData("s8", "", "Ada", "Lovelace", "", "", ""));
        assertEquals("iiiii", Icons(row));

        // On a detail screen the icons are left alone.
        SpeakerItemView detail = SpeakerItemView.ViewHolder.createView(ctx, null, true);
        ((SpeakerItemView.ViewHolder) detail.getTag()).fill(new SpeakerDetailActivity(ctx), "speaker", sd);
        // A fresh row's icons are all gone, and a fill whose context is a SpeakerDetailActivity
        // keeps them that way even though sd has a note, a like and a block.
        assertEquals("ggggg", Icons(detail));

        Bundle b = new Bundle();
        b.putString("firstname", "Grace");
        b.putString("lastname", "Hopper");
        b.putString("title", "Admiral");
        b.putBoolean("like", true);
        b.putBoolean("newmsg", true);
        // This fill takes the name, title and the like and newmsg flags from the Bundle's keys
        // instead of the profile; going by the expected iVgVg, the absent note leaves that icon
        // invisible while the message and blocked icons end up gone.
        row.fill(ctx, b);
        assertEquals("Grace Hopper", Text(row, SpeakerItemView.NAME_TV_ID));
        assertEquals("Admiral", Text(row, SpeakerItemView.TITLE_TV_ID));
        assertEquals("iVgVg", Icons(row));
    }

    @Test
    public void attendeeRowFollowsTheUserProfile() {
        UserProfile up = App.data().getUserProfile();
        up.AddWithPrivate("user", "note", "u3", "u3", "met at lunch");
        up.AddWithPrivate("user", "blocked", "u3", "u3", "1");
        up.Add("ofrom", "message", "from", "u3", "m2", "hello");
        UserData ud = new UserData();
        ud.id = "u3";
        ud.first = "Grace";
        ud.last = "Hopper";
        // The user row shares the speaker layout's NAME_TV_ID. The expected ViVgV shows the old
        // message as the message icon, with no new-message icon, beside the note and block for u3.
        View row = UserItemView.getView(ctx, ud);
        assertEquals("Grace Hopper", Text(row, SpeakerItemView.NAME_TV_ID));
        assertEquals("ViVgV", Icons(row));
    }

    @Test
    public void httpImagesArriveThroughTheImageLibrary() throws Exception {
        byte[] png = Files.readAllBytes(new File("src/main/assets/images/badge.png").toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts the two requests for both.png, so that neither is answered until both have
        // arrived; this forces the two downloads of one URL to overlap.
        CountDownLatch bothAsked = new CountDownLatch(2);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean found = path.equals("/ada.png") || path.equals("/both.png");
            try {
                // Both callers of both.png are answered together, half the file, a pause, the rest.
                if (path.equals("/both.png")) {
                    bothAsked.countDown();
                    bothAsked.await(5, TimeUnit.SECONDS);
                }
                // A 404 is sent with length -1, which means no body follows.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
                if (found) {
                    exchange.getResponseBody().write(png, 0, png.length / 2);
                    exchange.getResponseBody().flush();
                    // The 300 ms pause between the two halves of both.png keeps both transfers
                    // mid-file at the same time.
                    Thread.sleep(path.equals("/both.png") ? 300 : 0);
                    exchange.getResponseBody().write(png, png.length / 2, png.length - png.length / 2);
                }
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            exchange.close();
        });
        // A pool is needed because the default executor runs exchanges one at a time, so the
        // second both.png request would not be served while the first waits on the latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final List<String> heard = new ArrayList<String>();
        try {
            EPImageView image = new EPImageView(ctx, "default_speaker", new EPImageView.Interface() {
                public void onIconImageViewUpdate(String item) {
                    heard.add("view " + item);
                }

                public void SetScaleType(ImageView.ScaleType scaleType) {
                }
            });
            image.loadImage(base + "/ada.png");
            DownloadLibraryItem.DownloadLibraryHandler handler = new DownloadLibraryItem.DownloadLibraryHandler() {
                public void DownloadLibraryUpdate(String item) {
                    heard.add("update " + item);
                }

                public void DownloadLibraryUpdatePercent(String item, int percent) {
                }

                public void DownloadLibraryUpdateFailed(String item, boolean suppressPrompt) {
                    heard.add("failed " + item);
                }

                public void DownloadLibraryFileNotFoundError(String item) {
                    heard.add("404 " + item);
                }
            };
            // none.png gets a 404 and must reach DownloadLibraryFileNotFoundError rather than the
            // update callback.
            App.data().getDownloadLibraryManager().getImageLibrary().Download(base + "/none.png", handler);
            // Two requests for the same URL go through the same handler. The test expects two
            // update calls and a file of exactly the PNG's length.
            App.data().getDownloadLibraryManager().getImageLibrary().Download(base + "/both.png", handler);
            App.data().getDownloadLibraryManager().getImageLibrary().Download(base + "/both.png", handler);
            // Waits at most 250 × 20 ms, about five seconds, for the four expected events, idling
            // the main looper each round so that anything queued on it runs.
            for (int i = 0; i < 250 && heard.size() < 4; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopped in finally, so the server ends even when a download hangs or an
            // assertion-free step throws.
            server.stop(0);
        }
        assertTrue(heard.toString(), heard.contains("view " + base + "/ada.png"));
        assertTrue(heard.toString(), heard.contains("404 " + base + "/none.png"));
        assertTrue(App.data().getDownloadLibraryManager().getImageLibrary().GetFile(base + "/ada.png").exists());
        assertEquals(heard.toString(), 2, heard.stream().filter(("update " + base + "/both.png")::equals).count());
        assertEquals(png.length, App.data().getDownloadLibraryManager().getImageLibrary().GetFile(base + "/both.png").length());
    }
}
