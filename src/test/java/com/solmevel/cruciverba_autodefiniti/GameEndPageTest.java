/*
 * Builds GameEndPage eight times in a row on fresh preferences to record which button each end
 * screen shows and how the NEXT_RATE and NEXT_PROMO counters move. It then inflates the end layout
 * on its own to check that measuring and child placement depend only on the layout's size.
 */
package com.solmevel.cruciverba_autodefiniti;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmevel.cruciverba_autodefiniti.layouts.GameEndLayout;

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
                // 7 is also the default, so this holds whether NEXT_PROMO is unset or already 7 at
                // game 5.
                assertEquals(7, prefs.getInt("NEXT_PROMO", 7));
            }
        }
        assertEquals("Continua|Continua|Continua|Continua|Valuta il gioco|Continua|Continua|Continua|",
                buttons.toString());
        // the eighth shows the other game, and the next one waits 7 games
        assertEquals("Prova anche il nostro altro gioco!", text(page, R.id.game_end_long_text));
        // Game 8 plus the 7-game wait gives 15, while NEXT_RATE stays at the 13 set at game 5.
        assertEquals(15, prefs.getInt("NEXT_PROMO", 0));
        assertEquals(13, prefs.getInt("NEXT_RATE", 0));
    }

    /** Where the contact text ends when the layout is placed at (0, top). */
    private static int contactBottom(GameEndLayout layout, int top) {
        // Only the top of a fixed 1080 by 1920 box moves, and getBottom is relative to the layout,
        // so equal results mean child placement ignores the layout's own position.
        layout.layout(0, top, 1080, top + 1920);
        return layout.contactUsText.getBottom();
    }

    @Test
    public void anotherEndingIsMeasuredAtTheSameSizeAndPlacedBelowAnotherView() {
        // inflated alone: an end screen would move the schedule that the test above counts from
        GameEndLayout layout = (GameEndLayout) LayoutInflater.from(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.AppTheme)).inflate(R.layout.game_end_layout, null);
        layout.configure(1, "Ottimo!");
        // EXACTLY specs force a 1080 by 1920 measure, the same size the layout calls use.
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        layout.measure(width, height);
        assertEquals(contactBottom(layout, 0), contactBottom(layout, 200));

        // the rate request's text is measured to 80% of the width
        layout.configure(2, "Buono!");
        layout.measure(width, height);
        // (int) (1080 * 0.8f) is 864.
        assertEquals((int) (1080 * 0.8f), layout.longText.getMeasuredWidth());
        // The second configuration must also be placed independently of the top offset.
        assertEquals(contactBottom(layout, 0), contactBottom(layout, 200));
    }
}
