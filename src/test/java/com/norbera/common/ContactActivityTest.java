/*
 * Drives ContactActivity through CreateURNIntent for the own card (id 0), for a new contact and
 * for a stored one, and round-trips MECard encoding. Fields are found by view tag and edited
 * through setText. onClick on the ok or delete view saves or removes, and results are read back
 * from the user profile with Rows or GetMyContactInfo. A delete shows a confirm dialog; the test
 * presses its positive button, then idles the main looper before it checks the outcome.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

public class ContactActivityTest extends NorbeRaTestCase {
    private static ContactActivity Open(String id) {
        // The last URN part is the id: "0" for the own card, "new", or a stored tid.
        Intent card = NorbeRaLaunchFactory.CreateURNIntent(RuntimeEnvironment.getApplication(), "urn:norbera:all:contact:" + id);
        return Robolectric.buildActivity(ContactActivity.class, card).setup().get();
    }

    private static View Find(ContactActivity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void Type(ContactActivity a, String tag, String text) {
        ((EditText) Find(a, tag)).setText(text);
    }

    private static MECard Card(String first, String last, String title) {
        MECard card = new MECard();
        card.SetFirstName(first);
        card.SetLastName(last);
        card.SetTitle(title);
        return card;
    }

    /**
     * Counts v and every descendant that carries the tag, where findViewWithTag stops at the first
     * match. It is used to see that delete appears twice.
     */
    private static int CountTag(View v, String tag) {
        int n = tag.equals(v.getTag()) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            n += CountTag(((ViewGroup) v).getChildAt(i), tag);
        return n;
    }

    @Test
    public void ownCardShowsAndSaves() {
        App.data().getUserProfile().AddMyContactInfo(Card("Ada", "Lovelace", "Countess").Encode(-1));
        ContactActivity a = Open("0");
        assertEquals("Ada", ((EditText) Find(a, "first")).getText().toString());
        assertEquals("Countess", ((EditText) Find(a, "title")).getText().toString());
        Type(a, "title", "Analyst");
        a.onClick(Find(a, "ok"));
        // Ok finishes the screen and rewrites the single own-card row, keeping the fields that
        // were not edited.
        assertTrue(a.isFinishing());
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // The call returns the row count and fills the list with maps whose "val" holds the
        // encoded card.
        assertEquals(1, App.data().getUserProfile().GetMyContactInfo(list));
        MECard saved = new MECard();
        saved.Decode(list.get(0).get("val"));
        assertEquals("Ada", saved.GetFirstName());
        assertEquals("Analyst", saved.GetTitle());
    }

    @Test
    public void newContactIsStoredOnceUnderItsNames() {
        // The same names are saved twice: the second save only shows a toast and adds no row.
        for (int i = 0; i < 2; i++) {
            ContactActivity a = Open("new");
            Type(a, "first", "Grace");
            Type(a, "last", "Hopper");
            a.onClick(Find(a, "ok"));
        }
        assertEquals("Grace's card is already stored", ShadowToast.getTextOfLatestToast());
        // The row's idx is the last name, then the first name, joined by a colon.
        assertEquals("Hopper:Grace", Rows("SELECT idx FROM userprofile WHERE eptable='contact' AND type='mecard'"));
    }

    @Test
    public void storedContactIsLockedSavedAndDeleted() {
        UserProfile up = App.data().getUserProfile();
        // The stored card has type mecard, idx Hopper:Grace and tid t5.
        up.AddWithPrivate("contact", "mecard", "Hopper:Grace", "t5", Card("Grace", "Hopper", "Admiral").Encode(-1));
        ContactActivity a = Open("t5");
        // A stored card opens read-only, so the first-name field is not focusable, and delete
        // shows in two places.
        assertFalse(Find(a, "first").isFocusable());
        assertEquals(2, CountTag(a.getWindow().getDecorView(), "delete"));
        a.onClick(Find(a, "ok"));
        // Ok on a stored card adds a scanned row with the same tid beside the mecard row.
        assertEquals("mecard|t5,scanned|t5", Rows("SELECT type, tid FROM userprofile WHERE eptable='contact' ORDER BY type"));

        // Removal fails when the row is already gone: a toast, and the screen stays.
        ContactActivity b = Open("t5");
        b.onClick(Find(b, "delete"));
        // The row is removed after the dialog opens and before it is confirmed, so the activity's
        // own delete finds nothing.
        up.Remove("contact", "mecard", "t5", "Hopper:Grace");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to delete the contact", ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());

        // The card is stored again, this time with an empty title, for a delete that succeeds.
        up.AddWithPrivate("contact", "mecard", "Hopper:Grace", "t5", Card("Grace", "Hopper", "").Encode(-1));
        ContactActivity c = Open("t5");
        c.onClick(Find(c, "delete"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.isFinishing());
        // Confirming removes the mecard row and finishes the screen.
        assertEquals("", Rows("SELECT 1 FROM userprofile WHERE type='mecard' AND tid='t5'"));
    }

    @Test
    public void meCardKeepsEscapedCharacters() {
        // Every field holds a semicolon, comma, colon or backslash. Encode must escape these so
        // that Decode splits the fields back exactly.
        MECard card = Card("A;b", "C,d", "e:f\\g");
        card.SetNote("x;y,z:");
        MECard back = new MECard();
        back.Decode(card.Encode(-1));
        assertEquals("A;b", back.GetFirstName());
        assertEquals("C,d", back.GetLastName());
        assertEquals("e:f\\g", back.GetTitle());
        assertEquals("x;y,z:", back.GetNote());
    }
}
