/*
 * Exercises the bookmark screen against the app's SQLite file dbx.db. Rows are marked by setting
 * fav to '1' in tb_mandarin before MainActivity starts. favs counts the marked rows straight from
 * the file, so deletes are checked on disk as well as in the list. open waits for the word screen,
 * then switches to bookmarks with loadFragment(1). row renders one adapter row and reads its
 * texts, and readings are compared in NFD form.
 */
package com.melvinor.kamusmandarin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ListView;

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

/** Job 4: the bookmark list, its row menu, its language order and deleting all bookmarks. */
public class BookmarkFragmentTest extends AppTest {
    /**
     * The application context, used for the database path and the clipboard.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    private BookmarkFragment open() {
        main = Phone.start(MainActivity.class, new Intent());
        assertTrue(Phone.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WordFragment, 5000));
        main.loadFragment(1);
        assertTrue(Phone.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BookmarkFragment, 5000));
        return (BookmarkFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private List<String> row(int i) {
        ListView list = main.findViewById(R.id.list_word);
        // Builds the row view from the adapter, so rows can be read without the list being laid
        // out.
        return Phone.texts(list.getAdapter().getView(i, null, list));
    }

    private long favs() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("dbx.db").getPath(), null, 0);
        long n = DatabaseUtils.queryNumEntries(db, "tb_mandarin", "fav='1'");
        // The direct handle is closed at once so it is not left open next to the app's own
        // connection.
        db.close();
        return n;
    }

    private static String nfd(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD);
    }

    @Test
    public void listsActsOnAndDeletesBookmarks() {
        new DatabaseHelper(context);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("dbx.db").getPath(), null, 0);
        // Marks ids 1, 3 and 4; the rows checked below show them as 你好, 谢谢 and 爱.
        db.execSQL("update tb_mandarin set fav='1' where _id in (1, 3, 4)");
        db.close();
        BookmarkFragment f = open();
        ListView list = main.findViewById(R.id.list_word);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(Arrays.asList("你好", nfd("nǐhǎo"), "halo"), row(0));
        assertEquals(View.GONE, main.findViewById(R.id.txt_kosong).getVisibility());

        // Tapping row 1 picks 谢谢 as the row the menu items act on: item 0 shares it, item 1 copies
        // it, and item 2 removes its bookmark.
        list.performItemClick(null, 1, 1);
        f.onContextItemSelected(new RoboMenuItem(0));
        String text = "谢谢\n\n" + nfd("xièxie") + "\n\nterima kasih";
        assertEquals(text, shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        f.onContextItemSelected(new RoboMenuItem(1));
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());
        f.onContextItemSelected(new RoboMenuItem(2));
        assertEquals("Dihapus dari bookmark", ShadowToast.getTextOfLatestToast());
        // The removal reaches the database, and the list drops to two rows.
        assertEquals(2, favs());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("爱", nfd("ài"), "cinta"), row(1));
        // A long press acts on the pressed row, not on the one tapped before.
        longPress(list, 0, 1);
        assertEquals("你好\n\n" + nfd("nǐhǎo") + "\n\nhalo", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Choosing item 1 in the language dialog puts the Indonesian word first in each row and
        // keeps the count.
        main.findViewById(R.id.btn_lng).performClick();
        Phone.waitFor(() -> true, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("halo", "你好", nfd("nǐhǎo")), row(0));

        // Delete-all asks first; confirming clears every fav flag, empties the list and shows the
        // empty text.
        shadowOf(main).clickMenuItem(R.id.action_searcdel);
        Phone.waitFor(() -> true, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> true, 0);
        assertEquals(0, favs());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_kosong).getVisibility());

        // A fresh list with no bookmarks shows the empty text too.
        main.loadFragment(1);
        // Waiting for a fragment other than f makes the checks run on the newly made list.
        assertTrue(Phone.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != f, 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_kosong).getVisibility());
        // The card that holds the list stays hidden when there are no bookmarks.
        assertEquals(View.GONE, main.findViewById(R.id.card_list).getVisibility());
    }
}
