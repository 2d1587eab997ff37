/*
 * Drives the translator screen through several steps: translating the DATA extra at start,
 * swapping languages, dictionary lookups with readings, speech, copy and share, and the video
 * list. search types into the input and presses the search button. awaitPage polls until the
 * horizontal progress bar is gone and, when a reading is expected, until the reading is shown. The
 * second test sets the Lng preference before start and points kamus.host at an unreachable address
 * for the start only.
 */
package com.melvinor.kamusmandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvinor.kamusmandarin.start.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.Normalizer;

/** Job 7: the translator screen of another version, with its dictionary lookup and video list. */
public class TranslateActivityTest extends AppTest {
    private TranslateActivity act;

    /**
     * Reads a TextView's current text as a String.
     */
    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private void search(String input) {
        ((EditText) act.findViewById(R.id.txt_input)).setText(input);
        act.findViewById(R.id.btn_cari).performClick();
    }

    /** Waits for the page's answer and, into Mandarin, for its reading. */
    private void awaitPage(boolean reading) {
        // Both conditions are polled together because the reading can show later than the progress
        // bar hides; with reading false only the bar counts.
        assertTrue(Phone.waitFor(() -> act.findViewById(R.id.progress_horizontal).getVisibility() == View.GONE
                && (!reading || act.findViewById(R.id.txt_baca).getVisibility() == View.VISIBLE), 5000));
    }

    @Test
    public void translatesLooksUpSpeaksAndListsVideos() throws Exception {
        Speech speech = new Speech();
        // The DATA extra is translated from Mandarin into Indonesian at start, and Indonesian
        // output has no reading.
        act = Phone.start(TranslateActivity.class, new Intent().putExtra("DATA", "你好"));
        awaitPage(false);
        assertEquals("halo", text(R.id.txt_hasil));
        assertEquals(View.GONE, act.findViewById(R.id.txt_baca).getVisibility());
        act.findViewById(R.id.btn_tts).performClick();
        // halo is one word: 50 + 250 = 300 ms.
        speech.assertSpoken("halo", "id-ID", 300);

        act.findViewById(R.id.btn_sumber_a).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("Indonesia", text(R.id.btn_sumber_a));
        assertEquals("Mandarin", text(R.id.btn_result_a));

        // buku is checked right after the click, so this lookup answers synchronously; its reading
        // is compared after NFC normalization because the tone mark may come decomposed.
        search("buku");
        assertEquals("书", text(R.id.txt_hasil));
        assertEquals("shū", Normalizer.normalize(text(R.id.txt_baca), Normalizer.Form.NFC));
        // sekolah goes to the page, so awaitPage(true) waits for both the result and its reading.
        search("sekolah");
        awaitPage(true);
        assertEquals("学校", text(R.id.txt_hasil));
        assertEquals("xué xiào", text(R.id.txt_baca));
        act.findViewById(R.id.btn_tts).performClick();
        // Two characters: 50 + 2 × 250 = 550 ms.
        speech.assertSpoken("学校", "zh-CN", 550);
        speech.failFor("学校", "zh-CN");
        act.findViewById(R.id.btn_tts).performClick();
        speech.assertSilent();

        // Copy joins the result and reading with a blank line; share also puts the input first.
        act.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("学校\n\nxué xiào", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        act.findViewById(R.id.btn_share).performClick();
        assertEquals("sekolah\n\n学校\n\nxué xiào", shadowOf(act).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        ViewGroup videos = act.findViewById(R.id.lin_video);
        assertTrue(Phone.waitFor(() -> videos.getChildCount() == 3, 5000));
        // Clicking the second row starts VideoActivity with the row's ID and title as extras.
        View row = videos.getChildAt(1);
        assertEquals("Belajar Mandarin: Angka 1 sampai 10", ((TextView) row.findViewById(R.id.txt_video_judul)).getText());
        row.findViewById(R.id.lib_video_click).performClick();
        Intent video = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("Zp7HtQw2xLb", video.getStringExtra("ID"));
        assertEquals("Belajar Mandarin: Angka 1 sampai 10", video.getStringExtra("TITLE"));
    }

    @Test
    public void phraseGoesToThePageAndAFailedFetchKeepsTheScreen() {
        // Lng is stored before start so the activity reads it when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("Lng", 1).commit();
        String host = System.getProperty("kamus.host");
        System.setProperty("kamus.host", "http://127.0.0.1:9");
        try {
            act = Phone.start(TranslateActivity.class, new Intent().putExtra("DATA", "terima kasih"));
            awaitPage(false);
        } finally {
            System.setProperty("kamus.host", host);
        }
        // When the fetch fails, the online section stays hidden but the screen stays open.
        assertEquals(View.GONE, act.findViewById(R.id.layout_online).getVisibility());

        // With the real host back, the same phrase now gets its result and reading from the page.
        search("terima kasih");
        awaitPage(true);
        assertEquals("谢谢", text(R.id.txt_hasil));
        assertEquals("xiè xiè", text(R.id.txt_baca));
        // Unlike lowercase buku earlier, Buku shows the progress bar right after the click and
        // gets 书 only once the page answers.
        search("Buku");
        assertEquals(View.VISIBLE, act.findViewById(R.id.progress_horizontal).getVisibility());
        awaitPage(true);
        assertEquals("书", text(R.id.txt_hasil));
    }
}
