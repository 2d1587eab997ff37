/*
 * Checks MainActivity's navigation drawer, its Back handling, its options item and the preferences
 * it writes. A fresh activity is started before each test. tap passes a drawer menu item straight
 * to onNavigationItemSelected, and the fragment in the container is polled rather than checked at
 * once. Intents from share, more apps and search are read back in order from the shadow activity's
 * queue, so each tap is followed by its own getNextStartedActivity.
 */
package com.melvinor.kamusmandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.melvinor.kamusmandarin.fragment.BookmarkFragment;
import com.melvinor.kamusmandarin.fragment.TranslateFragment;
import com.melvinor.kamusmandarin.fragment.WordFragment;
import com.melvinor.kamusmandarin.start.Phone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 2: MainActivity's drawer, Back, the options item and the ads location. */
public class MainActivityTest extends AppTest {
    MainActivity main;
    SharedPreferences prefs;

    @Before
    public void open() {
        main = Phone.start(MainActivity.class, new Intent());
        prefs = PreferenceManager.getDefaultSharedPreferences(main);
    }

    /**
     * Returns the fragment now in the container, or null while none is attached.
     */
    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Looks the item up in the drawer's own menu so the activity receives the same MenuItem a
     * user's tap would give it.
     */
    void tap(int id) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id));
    }

    /**
     * Waits up to 5 seconds for a fragment of the given class, then checks that the activity title
     * matches the given string resource.
     */
    void showsAfterTap(int id, Class<?> screen, int title) {
        tap(id);
        assertTrue(Phone.waitFor(() -> screen.isInstance(shown()), 5000));
        assertEquals(main.getString(title), main.getTitle().toString());
    }

    @Test
    public void drawerSwapsScreensCountsTapsAndAdsLocationIsSaved() {
        assertTrue(Phone.waitFor(() -> shown() instanceof WordFragment, 5000));
        showsAfterTap(R.id.nav_bookmark, BookmarkFragment.class, R.string.nav_bookmark);
        showsAfterTap(R.id.nav_translate, TranslateFragment.class, R.string.nav_trans);
        showsAfterTap(R.id.nav_word, WordFragment.class, R.string.nav_word);
        // Klik counts drawer taps: the three taps above leave it at 3.
        assertEquals(3, prefs.getInt("Klik", 0));
        // The location is polled for because it is written some time after start; both values are
        // stored as strings, and lng is read only once lat has appeared.
        assertTrue(Phone.waitFor(() -> "-6.914744".equals(prefs.getString("lat", null)), 5000));
        assertEquals("107.609810", prefs.getString("lng", null));
    }

    /** Runs the drawer's slide (nothing draws here, so its scroll is stepped by hand). */
    boolean settles(DrawerLayout drawer) {
        // Twenty steps of 50 ms give the drawer one second of clock time, and each step calls
        // computeScroll to move its slide forward.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(8388611);
    }

    @Test
    public void drawerActionsBackAndSearch() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // With the drawer closed, the first Back opens it instead of finishing; the second Back
        // closes it, and the activity stays alive.
        main.onBackPressed();
        assertTrue(settles(drawer));
        main.onBackPressed();
        assertFalse(settles(drawer));
        assertFalse(main.isFinishing());

        ShadowActivity started = shadowOf(main);
        tap(R.id.nav_share);
        // Share wraps an ACTION_SEND in a chooser, and the shared text must end with the app's
        // store link.
        Intent chooser = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.melvinor.kamusmandarin"));
        tap(R.id.nav_free);
        Intent store = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Apps", store.getDataString());
        // The options item is consumed and opens the search screen.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
        assertEquals(Activity_search.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
        tap(R.id.nav_review);
        // Review shows a dialog; exit finishes the activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(R.id.nav_exit);
        assertTrue(main.isFinishing());
    }
}
