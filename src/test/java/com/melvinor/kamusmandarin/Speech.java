package com.melvinor.kamusmandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvinor.kamusmandarin.start.Phone;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Records the media players the app creates and checks that one plays the server's speech of a text. */
public class Speech {
    public final List<ShadowMediaPlayer> players = new ArrayList<>();

    public Speech() {
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
    }

    /**
     * The newest player started the speech URL of text in language tl, with the duration of the
     * server's answer (50 ms, then 250 ms for each Chinese character or other word).
     */
    public void assertSpoken(String text, String tl, int millis) throws Exception {
        assertTrue(Phone.waitFor(() -> !players.isEmpty() && last().getState() == ShadowMediaPlayer.State.STARTED, 5000));
        assertEquals(DataSource.toDataSource(System.getProperty("kamus.host") + "/translate_tts?ie=UTF-8&total=1&idx=0"
                + "&textlen=32&client=tw-ob&q=" + URLEncoder.encode(text, "UTF-8") + "&tl=" + tl), last().getDataSource());
        assertEquals(millis, last().getMediaInfo().duration);
    }

    private ShadowMediaPlayer last() {
        return players.get(players.size() - 1);
    }
}
