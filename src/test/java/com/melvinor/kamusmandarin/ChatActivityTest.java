/*
 * Tests the spoken chat screen by answering its recognizer requests by hand and reading the chat
 * bubbles back as text. The helper say clicks a speak button, takes the intent the activity
 * started for a result, and returns a one-phrase result; that intent's language extra shows which
 * side spoke. Translations and speech come from the host in the kamus.host system property. The
 * second test points that property at an unreachable address to force a failed fetch, then
 * restores it.
 */
package com.melvinor.kamusmandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;

import com.melvinor.kamusmandarin.start.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 8: the spoken chat. */
public class ChatActivityTest extends AppTest {
    private ChatActivity chat;
    private ViewGroup bubbles;

    private void start() {
        chat = Phone.start(ChatActivity.class, new Intent());
        bubbles = chat.findViewById(R.id.layout_chat);
    }

    /** Presses a speak button and answers the recognizer with the phrase; returns its language. */
    private String say(int button, String phrase) {
        chat.findViewById(button).performClick();
        // getNextStartedActivityForResult removes the request it returns, so each call to say
        // consumes exactly one recognizer launch.
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase)));
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, data);
        return asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);
    }

    @Test
    public void translatesSpeechIntoBubblesAndSpeaksThem() throws Exception {
        Speech speech = new Speech();
        start();
        List<String> welcome = Arrays.asList("Selamat datang di terjemahan percakapan", "欢迎使用对话翻译器");
        assertEquals(welcome, Phone.texts(bubbles));

        // Indonesian side: the recognizer is asked for in-id, the new bubble holds the phrase and
        // its Chinese translation, and the Chinese text is spoken for 50 + 3 × 250 = 800 ms.
        assertEquals("in-id", say(R.id.btn_speak_ind, "terima kasih saya"));
        assertTrue(Phone.waitFor(() -> bubbles.getChildCount() == 2, 5000));
        assertEquals(Arrays.asList("terima kasih saya", "谢谢我"), Phone.texts(bubbles.getChildAt(1)));
        assertNotNull(bubbles.getChildAt(1).findViewById(R.id.btn_chat_left_tts));
        speech.assertSpoken("谢谢我", "zh-CN", 800);

        // The Mandarin button asks for cmn-Hans-CN; its bubble carries a right-side speak button,
        // and the one-word reply halo plays for 50 + 250 = 300 ms.
        assertEquals("cmn-Hans-CN", say(R.id.btn_speak_man, "你好"));
        assertTrue(Phone.waitFor(() -> bubbles.getChildCount() == 3, 5000));
        assertEquals(Arrays.asList("你好", "halo"), Phone.texts(bubbles.getChildAt(2)));
        assertNotNull(bubbles.getChildAt(2).findViewById(R.id.btn_chat_right_tts));
        speech.assertSpoken("halo", "id-ID", 300);
        assertFalse(chat.getProgressDialog().isShowing());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_progress).getVisibility());

        // The welcome bubble's speak button replays its Chinese line: nine characters give 50 + 9
        // × 250 = 2300 ms.
        bubbles.getChildAt(0).findViewById(R.id.btn_chat_left_tts).performClick();
        speech.assertSpoken("欢迎使用对话翻译器", "zh-CN", 2300);

        // When the speech cannot be loaded, the bubble is still added, giving four, and no player
        // ever starts.
        speech.failFor("halo", "id-ID");
        say(R.id.btn_speak_man, "你好");
        speech.assertSilent();
        assertEquals(4, bubbles.getChildCount());

        // Deleting the chat leaves only the welcome bubble.
        assertTrue(chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_chat_del)));
        assertEquals(welcome, Phone.texts(bubbles));
    }

    @Test
    public void noRecognizerOrUnreachablePageAddsNoBubble() {
        start();
        // The host is saved before the override and put back in finally, so the override does not
        // leak into other tests even when an assertion inside fails.
        String host = System.getProperty("kamus.host");
        // Port 9 on the loopback address serves as a host the page fetch cannot reach.
        System.setProperty("kamus.host", "http://127.0.0.1:9");
        try {
            say(R.id.btn_speak_ind, "halo");
            assertTrue(Phone.waitFor(() -> !chat.getProgressDialog().isShowing(), 5000));
        } finally {
            System.setProperty("kamus.host", host);
        }
        assertEquals(View.GONE, chat.findViewById(R.id.chat_progress).getVisibility());
        // Only the welcome bubble remains: the failed fetch adds none and hides both progress
        // views.
        assertEquals(1, bubbles.getChildCount());

        // With activity checking on, the recognizer intent has nothing to resolve to, so the click
        // ends in the screen's unsupported-device toast instead of a recognizer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chat.findViewById(R.id.btn_speak_ind).performClick();
        assertEquals("Maaf Handphone anda tidak mendukung fitur suara ke teks", ShadowToast.getTextOfLatestToast());
    }
}
