/*
 * Marks chosen rows as bookmarks in the database, then hosts the bookmark fragment by itself and
 * checks listing, mode switching, the row menu and the empty layout. host() must run before the
 * fragment exists, since the fragment reads the bookmarks when it starts. row() reads the two
 * lines of an entry, and pickMode() chooses a display mode and waits for the dialog to close. The
 * tests rely on the seeded rows, e.g. id 1 is 你好 and id 4 is 爱.
 */
package com.melvinor.kamusmandarin.ui.bookmark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.melvinor.kamusmandarin.AppTest;
import com.melvinor.kamusmandarin.R;
import com.melvinor.kamusmandarin.model.WordEntry;
import com.melvinor.kamusmandarin.start.FragmentHost;
import com.melvinor.kamusmandarin.start.Phone;
import com.melvinor.kamusmandarin.util.DatabaseHelper;

import java.text.Normalizer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the bookmark list of another version. */
public class BookmarkFragmentTest extends AppTest {

    /**
     * ids goes straight into the IN clause as a comma-separated list such as "1,2,3". The helper's
     * constructor runs first so that the file exists when it is opened.
     */
    private FragmentHost host(String ids) {
        Context context = RuntimeEnvironment.getApplication();
        new DatabaseHelper(context);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("dbx.db").getPath(), null, 0);
        db.execSQL("UPDATE tb_mandarin SET fav='1' WHERE _id IN (" + ids + ")");
        db.close();
        return Phone.host(BookmarkFragment.class);
    }

    private static String row(ListView list, int i) {
        WordEntry e = (WordEntry) list.getAdapter().getItem(i);
        // Gives, e.g., "你好|nǐhǎo" in Mandarin mode and "halo|你好" in Indonesian mode.
        return e.line1 + "|" + e.line2;
    }

    private static void pickMode(FragmentHost host, int mode) {
        host.findViewById(R.id.btn_result_a).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, mode, mode);
        // Waits up to two seconds for the dialog to close, which shows the choice was handled.
        assertTrue(Phone.waitFor(() -> !dialog.isShowing(), 2000));
    }

    @Test
    public void listsSwitchesAndRemoves() {
        FragmentHost host = host("1,2,3");
        ListView list = host.findViewById(R.id.list_viewx);
        assertEquals(3, list.getAdapter().getCount());
        // The whole row is normalized to composed form so that pinyin stored decomposed matches
        // the literal.
        assertEquals("你好|nǐhǎo", Normalizer.normalize(row(list, 0), Normalizer.Form.NFC));
        assertEquals(View.GONE, host.findViewById(R.id.bookmarkEmpty).getVisibility());

        // Mode 1 puts Indonesian first, keeps all three rows and labels the button "Indonesia".
        pickMode(host, 1);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("halo|你好", row(list, 0));
        assertEquals("Indonesia", ((Button) host.findViewById(R.id.btn_sumber_a)).getText().toString());

        BookmarkFragment fragment = (BookmarkFragment) host.fragment;
        // Row 1 ("air") is selected. Menu item 0 shares it and item 1 copies it, and both carry
        // the same text. Item 2 then removes the bookmark, so "terima kasih" moves up to index 1.
        list.performItemClick(null, 1, 1);
        fragment.onContextItemSelected(new RoboMenuItem(0));
        fragment.onContextItemSelected(new RoboMenuItem(1));
        ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.startsWith("air\n\n水\n\n"));
        assertEquals(copied, shadowOf(host).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        fragment.onContextItemSelected(new RoboMenuItem(2));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("terima kasih|谢谢", row(list, 1));
        assertEquals(host.getString(R.string.del_bookmark), ShadowToast.getTextOfLatestToast());
        longPress(list, 0, 1);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("halo\n\n你好\n\n"));

        // A view made again for the kept fragment lists each bookmark once.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(2, ((ListView) host.findViewById(R.id.list_viewx)).getAdapter().getCount());
    }

    @Test
    public void emptyLayoutWhenNoneLeft() {
        // With Lng=1 stored beforehand, the list opens Indonesian first.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("Lng", 1).commit();
        FragmentHost host = host("4");
        ListView list = host.findViewById(R.id.list_viewx);
        assertEquals("cinta|爱", row(list, 0));
        assertEquals("Indonesia", ((Button) host.findViewById(R.id.btn_sumber_a)).getText().toString());
        View empty = host.findViewById(R.id.bookmarkEmpty);
        assertEquals(View.GONE, empty.getVisibility());

        list.performItemClick(null, 0, 0);
        // Removing the only bookmark leaves no rows and shows bookmarkEmpty.
        host.fragment.onContextItemSelected(new RoboMenuItem(2));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Switching back to Mandarin with no bookmarks keeps the empty layout and relabels the
        // button.
        pickMode(host, 0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Mandarin", ((Button) host.findViewById(R.id.btn_sumber_a)).getText().toString());
    }
}
