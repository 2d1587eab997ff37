/*
 * Hosts the offline word list fragment by itself and checks the letter list, the row menu,
 * language choice, the search button and the no-results layout. pick() taps an item in the latest
 * dialog after a button has opened it. The first test follows one word through copy, share and
 * bookmark, then switches to Indonesian and opens search. The second test uses a screen tall
 * enough for every row of a letter to be laid out. It checks that a letter without words shows
 * rel_no_found and that the request for the empty page after a list's end is made only once.
 */
package com.melvinor.kamusmandarin.ui.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvinor.kamusmandarin.ActivityPencarian;
import com.melvinor.kamusmandarin.AppTest;
import com.melvinor.kamusmandarin.R;
import com.melvinor.kamusmandarin.start.FragmentHost;
import com.melvinor.kamusmandarin.start.Phone;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.Normalizer;

/** Job 12: the offline word list of another version. */
public class FragmentKataTest extends AppTest {

    /**
     * No looper step is run, so the asserts right after a pick rely on the fragment handling the
     * click at once.
     */
    private static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private static String nfc(CharSequence s) {
        // Copied and shared texts are normalized to composed form so that they match the literal
        // "ài".
        return Normalizer.normalize(s, Normalizer.Form.NFC);
    }

    @Test
    public void listsLetterAndHandlesTheMenu() {
        FragmentHost host = Phone.host(Fragment_kata.class);
        Fragment_kata f = (Fragment_kata) host.fragment;
        ListView list = host.findViewById(R.id.list_viewx);
        assertEquals(7, list.getAdapter().getCount());

        // Row 0 (爱) is selected. Menu item 1 copies it and item 0 shares it, both as the three
        // fields joined by blank lines, and item 2 bookmarks it.
        list.performItemClick(null, 0, 0);
        f.onContextItemSelected(new RoboMenuItem(1));
        ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("爱\n\nài\n\ncinta", nfc(clip.getPrimaryClip().getItemAt(0).getText()));
        f.onContextItemSelected(new RoboMenuItem(0));
        Intent share = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("爱\n\nài\n\ncinta", nfc(share.getStringExtra(Intent.EXTRA_TEXT)));
        f.onContextItemSelected(new RoboMenuItem(2));
        assertEquals(host.getString(R.string.add_bookmark), ShadowToast.getTextOfLatestToast());
        // The fragment's own helper confirms that the row with id 4 now has fav "1".
        Cursor c = f.dbHelper.openDatabase().rawQuery("select fav from tb_mandarin where _id=4", null);
        assertTrue(c.moveToFirst());
        assertEquals("1", c.getString(0));
        c.close();
        longPress(list, 1, 1);
        assertEquals(String.join("\n\n", Phone.texts(list.getAdapter().getView(1, null, list))),
                clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Language item 1 relabels the button and lists the nine Indonesian words under A,
        // starting with "air".
        host.findViewById(R.id.btn_sumber_a).performClick();
        pick(1);
        assertEquals("Indonesia", ((TextView) host.findViewById(R.id.btn_sumber_a)).getText().toString());
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("air", f.TBentries.get(0).line1);

        // The search button opens ActivityPencarian.
        host.findViewById(R.id.btn_cari).performClick();
        assertEquals(ActivityPencarian.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** A screen tall enough to show a whole letter, so the list's end asks for an empty next page. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void letterWithoutWordsShowsNoFound() {
        FragmentHost host = Phone.host(Fragment_kata.class);
        ListView list = host.findViewById(R.id.list_viewx);
        View noFound = host.findViewById(R.id.rel_no_found);
        // Waits until the seven rows of A are laid out as child views, which the tall screen
        // allows.
        Phone.waitFor(() -> list.getChildCount() == 7, 2000);
        assertEquals(View.GONE, noFound.getVisibility());
        host.findViewById(R.id.btn_abj).performClick();
        // Item 21 of the letter dialog is V, which has no words, so the list is empty and
        // rel_no_found shows.
        pick(21);
        assertEquals("V", ((TextView) host.findViewById(R.id.txt_abj)).getText().toString());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, noFound.getVisibility());
        host.findViewById(R.id.btn_abj).performClick();
        // Item 1 (B) lays out eight rows and hides rel_no_found again.
        pick(1);
        assertTrue(Phone.waitFor(() -> list.getChildCount() == 8, 2000));
        assertEquals(View.GONE, noFound.getVisibility());
        // The empty page after the end is asked for once, not on every later layout.
        list.requestLayout();
        Phone.waitFor(() -> false, 200);
        assertEquals(50, ((Fragment_kata) host.fragment).offset);
    }
}
