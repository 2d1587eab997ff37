/*
 * Hosts the about fragment by itself in FragmentHost and checks its rows of settings. The first
 * test checks the version label, the three row labels in order, and what each row starts: a view
 * intent to the store's developer page, a chooser that wraps a share text ending with the app's
 * store id, or a rating dialog. The second test sets the consent flag before hosting. This adds a
 * fourth row, which opens Activity_Web, and the test then starts that activity with the captured
 * intent to check that it loads the bundled privacy page.
 */
package com.melvinor.kamusmandarin.ui.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvinor.kamusmandarin.Activity_Web;
import com.melvinor.kamusmandarin.AppTest;
import com.melvinor.kamusmandarin.R;
import com.melvinor.kamusmandarin.start.FragmentHost;
import com.melvinor.kamusmandarin.start.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 14: the about screen of another version. */
public class AboutFragmentTest extends AppTest {

    @Test
    public void rowsOpenStoreShareAndRate() {
        FragmentHost host = Phone.host(AboutFragment.class);
        assertEquals("1.0", ((TextView) host.findViewById(R.id.app_version)).getText().toString());
        ViewGroup rows = host.findViewById(R.id.lin_setting);
        assertEquals(3, rows.getChildCount());
        // Phone.texts gathers only visible, non-empty text views in layout order, so this compares
        // just the row labels.
        assertEquals("[Aplikasi Lain, Bagikan, Beri Nilai]", Phone.texts(rows).toString());

        rows.getChildAt(0).performClick();
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/developer"));

        rows.getChildAt(1).performClick();
        // The share row starts a chooser; the send intent itself is carried in its EXTRA_INTENT.
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + host.getPackageName()));

        rows.getChildAt(2).performClick();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void consentMenuAddsPrivacyPage() {
        // commit() writes the flag at once, so the fragment created on the next line reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("shouldShowConsentDialog", true).commit();
        FragmentHost host = Phone.host(AboutFragment.class);
        ViewGroup rows = host.findViewById(R.id.lin_setting);
        assertEquals(4, rows.getChildCount());
        rows.getChildAt(3).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(Activity_Web.class.getName(), web.getComponent().getClassName());
        // Robolectric only records started activities, so the test starts Activity_Web itself; its
        // WebView is expected as the first child of the content frame.
        Activity_Web page = Phone.start(Activity_Web.class, web);
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/privacy.html", shadowOf(view).getLastLoadedUrl());
    }
}
