/*
 * Robolectric tests of ActivityPencarian through its real views: the notice and its "don't show
 * again" box, searches in both language directions with an ad row among the results, the snackbar
 * for a multi-word query, and a search started from the keyboard's Go action. Preferences survive
 * between opens within a test, so later opens see what earlier clicks stored.
 */
package com.melvinor.kamusmandarin;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvinor.kamusmandarin.start.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the offline search screen. */
public class ActivityPencarianTest extends AppTest {

    /**
     * Each call launches a new activity with an empty intent, so the notice check runs again.
     */
    private ActivityPencarian open() {
        return Phone.start(ActivityPencarian.class, new Intent());
    }

    private LinearLayout search(ActivityPencarian a, String word) {
        ((EditText) a.findViewById(R.id.txt_input)).setText(word);
        a.findViewById(R.id.btn_cari).performClick();
        Phone.waitFor(() -> true, 0);
        return a.findViewById(R.id.list_cari_offline);
    }

    /** Row i's first line, or null for the ad row. */
    private static String line1(LinearLayout list, int i) {
        TextView t = list.getChildAt(i).findViewById(R.id.txt_lin1);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void noticeStopsOnlyWhenTicked() {
        open();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // OK without ticking the box writes no preference, so the next open must show a new
        // notice.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> true, 0);
        open();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A different dialog object proves the notice appeared again.
        assertNotSame(notice, again);
        ((CheckBox) again.findViewById(R.id.check_offline)).setChecked(true);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> true, 0);
        open();
        // No new dialog was made, so the latest is still the ticked one and the notice was
        // suppressed.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void searchesByLanguageWithOneAdRow() {
        ActivityPencarian a = open();
        LinearLayout list = search(a, "你");
        // Two words plus the ad row: the ad row goes after the third word, or last when fewer are
        // found.
        assertEquals(3, list.getChildCount());
        assertEquals("你好", line1(list, 0));
        assertEquals("halo", ((TextView) list.getChildAt(0).findViewById(R.id.text_lin3)).getText().toString());
        assertEquals("你", line1(list, 1));
        assertNull(line1(list, 2));

        a.findViewById(R.id.btn_sumber_a).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is Indonesian to Mandarin; the labels swap and "Lng" stores 1.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("Indonesia", ((TextView) a.findViewById(R.id.btn_sumber_a)).getText().toString());
        assertEquals("Mandarin", ((TextView) a.findViewById(R.id.btn_result_a)).getText().toString());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt("Lng", 0));

        list = search(a, "a");
        // nine words: the ad row follows the third
        assertEquals(10, list.getChildCount());
        assertEquals("air", line1(list, 0));
        assertEquals("水", ((TextView) list.getChildAt(0).findViewById(R.id.txt_lin2)).getText().toString());
        assertNull(line1(list, 3));
    }

    @Test
    public void phraseShowsSnackbarAndEmptyInputDoesNothing() {
        ActivityPencarian a = open();
        assertEquals(3, search(a, "你").getChildCount());
        // Empty input leaves the previous three rows and shows no snackbar.
        assertEquals(3, search(a, "").getChildCount());
        assertNull(a.findViewById(R.id.snackbar_text));
        // A two-word query is refused: the list keeps its three rows and the snackbar appears.
        assertEquals(3, search(a, "terima kasih").getChildCount());
        TextView snack = a.findViewById(R.id.snackbar_text);
        assertTrue(snack.getText().toString().startsWith("Maaf, pencarian offline"));
    }

    @Test
    public void goActionSearchesTheChosenLanguage() {
        // commit writes synchronously, so the stored direction is in place when the activity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("Lng", 1).commit();
        ActivityPencarian a = open();
        EditText input = a.findViewById(R.id.txt_input);
        input.setText("terima");
        // The Go action searches without the button, and the list is checked without any wait.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        LinearLayout list = a.findViewById(R.id.list_cari_offline);
        assertEquals(2, list.getChildCount());
        assertEquals("terima kasih", line1(list, 0));
        assertNull(line1(list, 1));
    }
}
