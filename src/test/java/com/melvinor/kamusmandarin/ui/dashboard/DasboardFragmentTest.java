/*
 * Hosts the dashboard fragment by itself and checks the first-run language choice and the screens
 * its buttons start. On the first start a dialog appears. Choosing item 1 swaps the source and
 * result labels and stores 1 under both alert_chose and Lng, and hosting again opens no new dialog
 * and keeps the swapped label. The second test follows speech input, the input field, chat, camera
 * and the video list, which fills in asynchronously, to the intents each one starts.
 */
package com.melvinor.kamusmandarin.ui.dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvinor.kamusmandarin.AppTest;
import com.melvinor.kamusmandarin.CameraActivity;
import com.melvinor.kamusmandarin.ChatActivity;
import com.melvinor.kamusmandarin.R;
import com.melvinor.kamusmandarin.TranslateActivity;
import com.melvinor.kamusmandarin.VideoActivity;
import com.melvinor.kamusmandarin.start.FragmentHost;
import com.melvinor.kamusmandarin.start.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 11: the dashboard. */
public class DasboardFragmentTest extends AppTest {

    /**
     * Reads the text of a view by id; this works for buttons as well, since Button is a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunPickStoresChoiceAndSwapsLabels() {
        FragmentHost host = Phone.host(DasboardFragment.class);
        assertEquals("Mandarin", text(host, R.id.btn_sumber));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("Indonesia", text(host, R.id.btn_sumber));
        assertEquals("Mandarin", text(host, R.id.btn_result));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(host).getInt("alert_chose", 0));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(host).getInt("Lng", 0));
        FragmentHost again = Phone.host(DasboardFragment.class);
        // The latest dialog is still the first one, so the second host showed none once
        // alert_chose was stored.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("Indonesia", text(again, R.id.btn_sumber));
    }

    @Test
    public void buttonsOpenTheirScreensAndVideosFill() {
        FragmentHost host = Phone.host(DasboardFragment.class);
        ShadowActivity shadow = shadowOf(host);

        host.findViewById(R.id.btn_bicara).performClick();
        // Speech recognition is started for a result, with "zh" as its language.
        Intent speech = shadow.getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        assertEquals("zh", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Of the returned matches, only the first one, "你好", is passed to TranslateActivity as
        // DATA.
        shadow.receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("你好", "你"))));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("你好", next.getStringExtra("DATA"));

        // Tapping the input field opens TranslateActivity with an empty DATA extra.
        host.findViewById(R.id.txt_input).performClick();
        next = shadow.getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("DATA"));

        host.findViewById(R.id.btn_chat).performClick();
        assertEquals(ChatActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.btn_camera).performClick();
        assertEquals(CameraActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        LinearLayout videos = host.findViewById(R.id.lin_video);
        // The videos arrive asynchronously, so the looper runs for up to five seconds until three
        // entries are added; findViewById then finds the first entry's title.
        assertTrue(Phone.waitFor(() -> videos.getChildCount() == 3, 5000));
        assertEquals("Belajar Mandarin: Salam dan Perkenalan", text(host, R.id.txt_video_judul));
        // Clicking the second video opens VideoActivity with that video's id in the ID extra.
        videos.getChildAt(1).performClick();
        next = shadow.getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Zp7HtQw2xLb", next.getStringExtra("ID"));
    }
}
