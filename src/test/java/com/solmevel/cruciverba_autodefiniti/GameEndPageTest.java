package com.solmevel.cruciverba_autodefiniti;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GameEndPage's schedule of endings, from fresh preferences, one end screen per completed game. */
@RunWith(RobolectricTestRunner.class)
public class GameEndPageTest {

    private static String text(GameEndPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void fifthGameAsksForRatingAndEighthShowsOtherGame() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        StringBuilder buttons = new StringBuilder();
        GameEndPage page = null;
        for (int game = 1; game <= 8; game++) {
            page = Robolectric.buildActivity(GameEndPage.class).setup().get();
            buttons.append(text(page, R.id.game_end_button)).append('|');
            if (game == 5) {
                // after the first rate request the next one waits 8 games
                assertEquals(13, prefs.getInt("NEXT_RATE", 0));
                assertEquals(7, prefs.getInt("NEXT_PROMO", 7));
            }
        }
        assertEquals("Continua|Continua|Continua|Continua|Valuta il gioco|Continua|Continua|Continua|",
                buttons.toString());
        // the eighth shows the other game, and the next one waits 7 games
        assertEquals("Prova anche il nostro altro gioco!", text(page, R.id.game_end_long_text));
        assertEquals(15, prefs.getInt("NEXT_PROMO", 0));
        assertEquals(13, prefs.getInt("NEXT_RATE", 0));
    }
}
