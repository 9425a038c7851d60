/*
 * Looks up the page's four toolbar buttons once, at construction, and lets callers show or hide
 * them together; each visibility argument takes a View constant such as VISIBLE or GONE.
 */
package app.quavafen;

import android.widget.Button;
import android.widget.ImageButton;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.AlvoliaPage;

public final class AlvoliaToolbar {
    public final Button helpButton;
    public final ImageButton questionListButton;
    public final Button dayNightButton;
    public final Button settingsButton;

    public AlvoliaToolbar(AlvoliaPage page) {
        helpButton = page.findViewById(R.id.helpButton);
        questionListButton = page.findViewById(R.id.questionListButton);
        dayNightButton = page.findViewById(R.id.sa_day_and_night_btn);
        settingsButton = page.findViewById(R.id.sa_settings_btn);
    }

    /**
     * A button whose id is absent from the page's layout was found as null and is skipped, so a
     * layout can omit buttons without a crash.
     */
    public final void setVisibilities(int helpVisibility, int questionListVisibility, int dayNightVisibility, int settingsVisibility) {
        if (helpButton != null) {
            helpButton.setVisibility(helpVisibility);
        }
        if (questionListButton != null) {
            questionListButton.setVisibility(questionListVisibility);
        }
        if (dayNightButton != null) {
            dayNightButton.setVisibility(dayNightVisibility);
        }
        if (settingsButton != null) {
            settingsButton.setVisibility(settingsVisibility);
        }

    }
}
