/*
 * Pins down the tap counter and the rate dialog that MainActivity's drawer triggers. tapWith
 * stores the tap count Klik and the answer rev, taps more apps, and returns how many dialogs have
 * been shown so far. That number adds up within a test, so a result of 1 after a dialog has
 * already appeared means no new one. answer shows the rate dialog directly through the activity's
 * adManager and presses one of its buttons.
 */
package com.melvinor.kamusmandarin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.melvinor.kamusmandarin.start.Phone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** AppUtils' click cycle and rate dialog, reached through MainActivity's drawer. */
public class RateRulesTest extends AppTest {
    MainActivity main;
    SharedPreferences prefs;

    @Before
    public void open() {
        main = Phone.start(MainActivity.class, new Intent());
        prefs = PreferenceManager.getDefaultSharedPreferences(main);
    }

    /** Taps "more apps" with the stored count and answer given; returns the dialogs shown by then. */
    int tapWith(int klik, int rev) {
        // commit writes synchronously, so both values are in place before the tap reads them.
        prefs.edit().putInt("Klik", klik).putInt("rev", rev).commit();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_free));
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void tenthTapAsksUnlessAnsweredAndSeventyFifthRestarts() {
        // Klik 8 becomes 9 with no dialog; Klik 9 becomes 10 and shows one, so the tenth tap asks.
        assertEquals(0, tapWith(8, 0));
        assertEquals(9, prefs.getInt("Klik", 0));
        assertEquals(1, tapWith(9, 0));
        assertEquals(10, prefs.getInt("Klik", 0));
        // With rev 1 the tenth tap adds no dialog, and from Klik 10 the eleventh tap adds none
        // either.
        assertEquals(1, tapWith(9, 1));
        assertEquals(1, tapWith(10, 0));
        // From Klik 74 the seventy-fifth tap sets the count back to 0 instead of storing 75.
        assertEquals(1, tapWith(74, 0));
        assertEquals(0, prefs.getInt("Klik", -1));
    }

    void answer(int button) {
        main.adManager.showRateDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Phone.waitFor(() -> true, 0);
    }

    @Test
    public void rateDialogButtonsStoreTheAnswerAndYaOpensTheStore() {
        // The positive button stores 1 and opens the market link, the negative button stores 0,
        // and the neutral button stores 1.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs.getInt("rev", 0));
        assertEquals("market://details?id=com.melvinor.kamusmandarin", shadowOf(main).getNextStartedActivity().getDataString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Each default is the opposite of the expected value, so an assertion fails if nothing was
        // written.
        assertEquals(0, prefs.getInt("rev", 1));
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, prefs.getInt("rev", 0));

        // Without a store app, Ya falls back to the store's web page.
        String web = "https://play.google.com/store/apps/details?id=com.melvinor.kamusmandarin";
        // With activity checking on, only the web URL is given a resolver; the market link has
        // none, so the dialog falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
