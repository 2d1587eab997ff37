package com.melvinor.kamusmandarin;

import android.app.AlertDialog;
import android.widget.ListView;

import com.melvinor.kamusmandarin.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Base of the app's tests: the phone boots before each test. Robolectric runs
 * MyApplication.onCreate for every test while AnalyticsTrackers keeps its instance in a static
 * field and refuses a second initialize, so the field is cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void bootPhone() throws Exception {
        Phone.boot();
    }

    @After
    public void clearTrackers() throws Exception {
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Long-presses row of the list, as a user holding it does, and picks item of its context menu. */
    protected static void longPress(ListView list, int row, int item) {
        Phone.waitFor(() -> list.getChildCount() > row, 2000);
        list.getChildAt(row).performLongClick();
        Phone.waitFor(() -> true, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        Phone.waitFor(() -> true, 0);
    }
}
