/*
 * Tests the drawer's translate screen inside MainActivity. open starts the activity once per test
 * and waits for the word screen. It then selects the translate item and waits for a new
 * TranslateFragment whose view holds the translate button, so a second call yields a fresh
 * fragment. translate enters text, presses the button, and waits up to 5 seconds for the progress
 * bar to hide. Results come from the page at kamus.host, and speech is checked through Speech.
 */
package com.melvinor.kamusmandarin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.melvinor.kamusmandarin.AppTest;
import com.melvinor.kamusmandarin.MainActivity;
import com.melvinor.kamusmandarin.R;
import com.melvinor.kamusmandarin.Speech;
import com.melvinor.kamusmandarin.start.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the drawer's translate screen. */
public class TranslateFragmentTest extends AppTest {
    private MainActivity main;

    private void open() {
        // The activity is kept between calls, so a second open tests whether the chosen direction
        // survives a new fragment.
        if (main == null) {
            main = Phone.start(MainActivity.class, new Intent());
            assertTrue(Phone.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WordFragment, 5000));
        }
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment before = fm.findFragmentById(R.id.container);
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_translate));
        // Comparing with the previous fragment stops this from passing on the old screen, and the
        // button check waits until the new view exists.
        assertTrue(Phone.waitFor(() -> fm.findFragmentById(R.id.container) instanceof TranslateFragment
                && fm.findFragmentById(R.id.container) != before && main.findViewById(R.id.btn_trans) != null, 5000));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void translate(String input) {
        ((EditText) main.findViewById(R.id.txt_input)).setText(input);
        main.findViewById(R.id.btn_trans).performClick();
        assertTrue(Phone.waitFor(() -> main.findViewById(R.id.progressBar).getVisibility() == View.GONE, 5000));
    }

    @Test
    public void translatesBothWaysAndCopiesSharesSpeaks() throws Exception {
        Speech speech = new Speech();
        open();
        // The screen starts as Mandarin into Indonesian: the Indonesian result goes to txt_abjad
        // and the Chinese result view stays hidden.
        assertEquals("Mandarin - Indonesia", text(R.id.txt_trans));
        translate("你好");
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_hasil).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txt_trans_hasil).getVisibility());
        assertEquals("halo", text(R.id.txt_abjad));
        main.findViewById(R.id.btn_tts).performClick();
        speech.assertSpoken("halo", "id-ID", 300);

        main.findViewById(R.id.btn_lng).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 reverses the direction.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("Indonesia - Mandarin", text(R.id.txt_trans));
        translate("terima kasih saya");
        // Into Mandarin, the characters go to txt_trans_hasil and the reading to txt_abjad; speech
        // uses zh-CN for 50 + 3 × 250 = 800 ms.
        assertEquals("谢谢我", text(R.id.txt_trans_hasil));
        assertEquals("xiè xiè wǒ", text(R.id.txt_abjad));
        main.findViewById(R.id.btn_tts).performClick();
        speech.assertSpoken("谢谢我", "zh-CN", 800);
        speech.failFor("谢谢我", "zh-CN");
        main.findViewById(R.id.btn_tts).performClick();
        speech.assertSilent();

        // Copy joins the input, the result and the reading; share adds two trailing newlines.
        String all = "terima kasih saya\n\n谢谢我\nxiè xiè wǒ";
        main.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(all, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        main.findViewById(R.id.btn_share).performClick();
        assertEquals(all + "\n\n", shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // A new fragment still shows Indonesia - Mandarin, so the direction is kept outside the
        // fragment.
        open();
        assertEquals("Indonesia - Mandarin", text(R.id.txt_trans));
    }

    @Test
    public void offlineOrUnreachableLeavesTheScreenUsable() {
        open();
        String host = System.getProperty("kamus.host");
        System.setProperty("kamus.host", "http://127.0.0.1:9");
        try {
            translate("你好");
        } finally {
            System.setProperty("kamus.host", host);
        }
        // After the failed fetch the result card stays hidden; with the real host back, the same
        // input succeeds.
        assertEquals(View.GONE, main.findViewById(R.id.card_hasil).getVisibility());
        translate("你好");
        assertEquals("halo", text(R.id.txt_abjad));

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a click on the button shows the No Internet toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.btn_trans).performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
    }
}
