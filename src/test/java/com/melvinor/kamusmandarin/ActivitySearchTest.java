/*
 * One Robolectric scenario over Activity_search: a row is inserted straight into the database
 * file, a search must find it by text in either the Mandarin or the Indonesian column, share, copy
 * and bookmark are each checked through their visible effect, and a query with no match must empty
 * the list and show the not-found label.
 */
package com.melvinor.kamusmandarin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melvinor.kamusmandarin.start.Phone;
import com.melvinor.kamusmandarin.util.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 6: searching both columns, the not-found label and the row menu. */
public class ActivitySearchTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsTextInBothColumnsAndActsOnARow() {
        // The helper is built and dropped before dbx.db is opened by path, so whatever its
        // constructor prepares is in place first.
        new DatabaseHelper(context);
        String path = context.getDatabasePath("dbx.db").getPath();
        // Flag 0 is OPEN_READWRITE, needed for the insert.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, 0);
        // Row 68 has "zz" in both the Mandarin and the Indonesian text, and fav '0' so the
        // bookmark step can be checked.
        db.execSQL("insert into tb_mandarin values (68, 'zz球', 'bola zz', 'qiu', '0')");
        db.close();
        Activity_search search = Phone.start(Activity_search.class, new Intent());
        ListView list = search.findViewById(R.id.list_search);
        View notFound = search.findViewById(R.id.txt_not_found);

        ((EditText) search.findViewById(R.id.ed_search)).setText("zz");
        search.findViewById(R.id.btn_cari).performClick();
        assertEquals(View.GONE, notFound.getVisibility());
        // The one inserted row comes back twice, once per matching column, with its three lines
        // ordered by that column.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("bola zz", "zz球", "qiu"), Phone.texts(list.getAdapter().getView(0, null, list)));
        assertEquals(Arrays.asList("zz球", "qiu", "bola zz"), Phone.texts(list.getAdapter().getView(1, null, list)));

        // The tap selects the Mandarin-first result for the menu items below; items 0, 1 and 2 are
        // share, copy and bookmark.
        list.performItemClick(null, 1, 1);
        search.onContextItemSelected(new RoboMenuItem(0));
        // Shared and copied text is the three lines joined by blank lines, in the tapped row's
        // order.
        String text = "zz球\n\nqiu\n\nbola zz";
        assertEquals(text, shadowOf(search).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        search.onContextItemSelected(new RoboMenuItem(1));
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Disalin ke papan klip", ShadowToast.getTextOfLatestToast());
        search.onContextItemSelected(new RoboMenuItem(2));
        assertEquals("Ditambahkan ke bookmark", ShadowToast.getTextOfLatestToast());
        db = SQLiteDatabase.openDatabase(path, null, 0);
        // group_concat over fav rows returns just "68", so the bookmark marked only the inserted
        // row.
        assertEquals("68", DatabaseUtils.stringForQuery(db, "select group_concat(_id) from tb_mandarin where fav='1'", null));
        db.close();
        // A long-press on the first row copies that row instead, in its Indonesian-first order.
        longPress(list, 0, 1);
        assertEquals("bola zz\n\nzz球\n\nqiu", clip.getPrimaryClip().getItemAt(0).getText().toString());

        ((EditText) search.findViewById(R.id.ed_search)).setText("qqx");
        search.findViewById(R.id.btn_cari).performClick();
        // A query with no match empties the adapter and shows the label that was hidden before.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, notFound.getVisibility());
    }
}
