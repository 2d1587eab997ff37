package com.melvinor.kamusmandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvinor.kamusmandarin.start.Phone;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Records the media players the app creates and checks that one plays the server's speech of a text. */
public class Speech {
    public final List<ShadowMediaPlayer> players = new ArrayList<>();
    private int failedAfter;

    /** A player used in a state a device refuses throws, as a device's does. */
    public Speech() {
        ShadowMediaPlayer.setCreateListener((p, s) -> {
            s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(s);
        });
    }

    private static DataSource source(String text, String tl) throws Exception {
        return DataSource.toDataSource(System.getProperty("kamus.host") + "/translate_tts?ie=UTF-8&total=1&idx=0"
                + "&textlen=32&client=tw-ob&q=" + URLEncoder.encode(text, "UTF-8") + "&tl=" + tl);
    }

    /** The speech of text in tl cannot be loaded, as with no network: the player's source throws. */
    public void failFor(String text, String tl) throws Exception {
        ShadowMediaPlayer.addException(source(text, tl), new IOException("Prepare failed.: status=0x1"));
        failedAfter = players.size();
    }

    /** A player was made after failFor, was never started and its progress dialog closed. */
    public void assertSilent() {
        assertTrue(Phone.waitFor(() -> players.size() > failedAfter && !ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals(ShadowMediaPlayer.State.IDLE, last().getState());
    }

    /**
     * The newest player started the speech URL of text in language tl, with the duration of the
     * server's answer (50 ms, then 250 ms for each Chinese character or other word).
     */
    public void assertSpoken(String text, String tl, int millis) throws Exception {
        assertTrue(Phone.waitFor(() -> !players.isEmpty() && last().getState() == ShadowMediaPlayer.State.STARTED, 5000));
        assertEquals(source(text, tl), last().getDataSource());
        assertEquals(millis, last().getMediaInfo().duration);
    }

    private ShadowMediaPlayer last() {
        return players.get(players.size() - 1);
    }
}
