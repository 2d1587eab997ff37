/*
 * Drives the word list screen inside the main activity and checks what it shows and does. start()
 * launches MainActivity and returns the WordFragment it places in the container. row() renders one
 * adapter row and reads its texts, and pick() taps a chooser button and then an item in the dialog
 * it opens; both need start() first. The first test walks through letter choice, the row menu,
 * bookmarking and language choice, and checks that a new list keeps the language. The second adds
 * rows to check paging in steps of fifty and that paging stops after an empty page.
 */
package com.melvinor.kamusmandarin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvinor.kamusmandarin.AppTest;
import com.melvinor.kamusmandarin.MainActivity;
import com.melvinor.kamusmandarin.R;
import com.melvinor.kamusmandarin.start.Phone;
import com.melvinor.kamusmandarin.util.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;

/** Job 3: the word list by letter, its paging, letter and language choice and the row menu. */
public class WordFragmentTest extends AppTest {
    /**
     * The application context, used for the clipboard, the preferences and the database path.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by start(); row() and pick() look up views through it.
     */
    private MainActivity main;

    private WordFragment start() {
        main = Phone.start(MainActivity.class, new Intent());
        // The assert fails the test if no WordFragment is in the container after 5000 ms of
        // running the looper.
        assertTrue(Phone.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WordFragment, 5000));
        return (WordFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private List<String> row(int i) {
        ListView list = main.findViewById(R.id.list_word);
        // A fresh view is built from the adapter (null convertView), so rows that are off screen
        // can be read too; empty or hidden text views are left out of the list.
        return Phone.texts(list.getAdapter().getView(i, null, list));
    }

    private void pick(int view, int item) {
        main.findViewById(view).performClick();
        // An always-true condition runs the main looper for one 20 ms step, so the dialog the
        // click opened exists before getLatestDialog reads it.
        Phone.waitFor(() -> true, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        // One more looper step, so the fragment has reloaded before the caller's asserts run.
        Phone.waitFor(() -> true, 0);
    }

    /**
     * Pinyin is compared in decomposed form, where a toned vowel such as à is a base letter
     * followed by a combining mark.
     */
    private static String nfd(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD);
    }

    @Test
    public void listsLettersInBothOrdersAndActsOnAWord() {
        WordFragment f = start();
        ListView list = main.findViewById(R.id.list_word);
        // Letter A opens first with seven rows in Mandarin, pinyin, Indonesian order.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(Arrays.asList("爱", nfd("ài"), "cinta"), row(0));
        assertEquals(Arrays.asList("矮", nfd("ǎi"), "pendek"), row(6));

        // Item 1 of the letter dialog is B, which holds eight rows.
        pick(R.id.btn_abj, 1);
        assertEquals("B", ((TextView) main.findViewById(R.id.txt_abj)).getText().toString());
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(Arrays.asList("爸爸", nfd("bàba"), "ayah"), row(0));

        // Clicking row 0 selects the word the menu acts on: item 0 shares, 1 copies and 2
        // bookmarks; the shared and copied text is the three fields joined by blank lines.
        list.performItemClick(null, 0, 0);
        f.onContextItemSelected(new RoboMenuItem(0));
        String text = "爸爸\n\n" + nfd("bàba") + "\n\nayah";
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
        f.onContextItemSelected(new RoboMenuItem(1));
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Disalin ke papan klip", ShadowToast.getTextOfLatestToast());
        f.onContextItemSelected(new RoboMenuItem(2));
        assertEquals("Ditambahkan ke bookmark", ShadowToast.getTextOfLatestToast());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("dbx.db").getPath(), null, 0);
        // group_concat joins every id with fav='1', so "13" shows that the bookmarked row is the
        // only one marked.
        assertEquals("13", DatabaseUtils.stringForQuery(db, "select group_concat(_id) from tb_mandarin where fav='1'", null));
        db.close();
        longPress(list, 1, 1);
        assertEquals(String.join("\n\n", row(1)), clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Language item 1 stores Lng=1 and puts Indonesian first; B still has eight rows.
        pick(R.id.btn_lng, 1);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("Lng", 0));
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(Arrays.asList("baik", "好", nfd("hǎo")), row(0));

        // The language is remembered by the next word list.
        main.loadFragment(0);
        // Waits for loadFragment(0) to replace f with a new fragment, which reads the stored
        // language.
        assertTrue(Phone.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != f, 5000));
        assertEquals("Indonesia - Mandarin", ((TextView) main.findViewById(R.id.txt_trans)).getText().toString());
        assertEquals(Arrays.asList("air", "水", nfd("shuǐ")), row(0));
    }

    @Test
    public void pagesFiftyRowsAtATime() {
        // Building the helper creates the database file before it is opened directly. The 55 rows
        // (i from 10 to 64) have pinyin starting with "a", so letter A grows from 7 to 62 rows.
        new DatabaseHelper(context);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("dbx.db").getPath(), null, 0);
        for (int i = 10; i < 65; i++) {
            db.execSQL("insert into tb_mandarin(man, ind, pinyin, fav) values (?, ?, ?, '0')", new Object[]{"字" + i, "kata" + i, "azi" + i});
        }
        db.close();
        WordFragment f = start();
        ListView list = main.findViewById(R.id.list_word);
        // The first page holds 50 of the 62 rows.
        assertEquals(50, list.getAdapter().getCount());
        // The handle a query used is the one its later openDatabase().close() closes.
        SQLiteDatabase used = f.dbHelper.openDatabase();
        f.dbHelper.openDatabase().close();
        assertFalse(used.isOpen());

        list.setSelection(49);
        // Selecting the last loaded row asks for the next page, which adds the remaining 12 rows,
        // e.g. 50 + 12 = 62.
        assertTrue(Phone.waitFor(() -> list.getAdapter().getCount() == 62, 2000));
        assertEquals(Arrays.asList("矮", nfd("ǎi"), "pendek"), row(61));
        list.setSelection(61);
        // Scrolling to the end asks for a page past the last row, which comes back empty, so the
        // count stays 62.
        Phone.waitFor(() -> false, 300);
        assertEquals(62, list.getAdapter().getCount());
        // The empty page after the end is asked for once, not on every later scroll.
        list.setSelection(60);
        Phone.waitFor(() -> false, 300);
        // An offset still at 100 after one more scroll shows that no repeat request was made.
        assertEquals(100, f.offset);
    }
}
