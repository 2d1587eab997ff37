/*
 * Follows the launch path: the application's tracker, the splash countdown and its handover to
 * MainActivity, and the word list that screen shows first. The intent the splash starts is given
 * to a fresh MainActivity, as the system would deliver it. The test then waits for the first
 * fragment to attach before checking that the list has rows.
 */
package com.melvinor.kamusmandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melvinor.kamusmandarin.fragment.WordFragment;
import com.melvinor.kamusmandarin.start.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher's path, from MyApplication through the splash to MainActivity's word list. */
public class StartTest extends AppTest {

    @Test
    public void splashHandsOverToTheWordList() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getTracker());
        // The same instance comes back on each call, so the tracker is made once and kept.
        assertSame(app.getTracker(), app.getTracker());

        SplashActivityMediation splash = Phone.start(SplashActivityMediation.class, new Intent());
        // The countdown shows 10 at start; the splash must then start MainActivity within the wait
        // and finish itself.
        assertEquals("10", ((TextView) splash.findViewById(R.id.txt_count)).getText().toString());
        assertTrue(Phone.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Phone.start(MainActivity.class, next);
        assertTrue(Phone.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null, 5000));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WordFragment);
        ListView list = main.findViewById(R.id.list_word);
        // At least one word must be listed.
        assertTrue(list.getAdapter().getCount() > 0);
    }
}
