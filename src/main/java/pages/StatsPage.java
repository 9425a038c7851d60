/*
 * Shows the saved game statistics and refills them on every resume, so changes made while the page
 * was away appear when it returns. The clear button opens a ClearStatsDialog that holds this page.
 */
package pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solmevel.cruciverba_autodefiniti.R;

import java.util.Locale;

import app.dialog.ClearStatsDialog;
import app.quavafen.TypefaceCache;
import gamestate.GamePreferences;

/**
 * The statistics page of the start screen: games played, best, worst and average result.
 */
public class StatsPage extends Fragment {
    /**
     * Null until onCreateView. onResume runs only after the view exists, so refreshStats gets a
     * non-null view there.
     */
    public View statsView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statsView = inflater.inflate(R.layout.start_stats_page, container, false);
        TextView clear = statsView.findViewById(R.id.stats_clear);
        clear.setTypeface(TypefaceCache.getInstance(getContext()).regularTypeface);
        clear.setOnClickListener(v -> {
            ClearStatsDialog dialog = new ClearStatsDialog();
            dialog.page = this;
            dialog.show(getParentFragmentManager(), "ClearStats");
        });
        return statsView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on each resume picks up games finished, or stats cleared, since the page was
        // last shown.
        refreshStats(statsView);
    }

    /** Shows the numbers saved in GamePreferences; -1 (best, worst) means no game yet. */
    public void refreshStats(View view) {
        // With totalGames 0 the average is passed as -1 and shows "-". Example: 3 games summing
        // 250 give 83.3, which shows as "83%".
        GamePreferences prefs = GamePreferences.getInstance(getContext());
        ((TextView) view.findViewById(R.id.stats_played)).setText(String.valueOf(prefs.totalGames));
        ((TextView) view.findViewById(R.id.stats_best)).setText(percent(prefs.bestGame));
        ((TextView) view.findViewById(R.id.stats_worst)).setText(percent(prefs.worstGame));
        ((TextView) view.findViewById(R.id.stats_average)).setText(
                percent(prefs.totalGames > 0 ? prefs.sumGames / prefs.totalGames : -1f));
    }

    private static String percent(float value) {
        // No decimals are printed, so the value is rounded to a whole percent; for example 87.6
        // shows as 88%.
        return value < 0 ? "-" : String.format(Locale.ITALIAN, "%.0f%%", value);
    }
}
