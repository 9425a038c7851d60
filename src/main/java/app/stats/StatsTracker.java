/*
 * Builds the two side lists from one PuzzleBoard, and the constructor does all of the work. Each
 * word goes to one list or the other depending on whether its cells span a single row. Each list
 * gets its own SideQuestionAdapter, which is installed on its TabletSideQuestionLayout and
 * receives this tracker as its owner. controller is a public field that starts null and is never
 * assigned here.
 */
package app.stats;

import android.content.res.Resources;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solmevel.cruciverba_autodefiniti.AlvoliaPage;
import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.layouts.TabletSideQuestionLayout;

import java.util.ArrayList;

import app.alvolia.AlvoliaController;
import app.puzzle.data.PuzzleBoard;
import app.quavafen.LayoutMetrics;
import app.quavafen.SideQuestionAdapter;
import app.quavafen.TypefaceCache;
import app.theme.ThemeHelper;

/**
 * The landscape side lists of the game screen: horizontal clues on the left, vertical ones on the
 * right, in display order. A tap selects the clue through controller.
 */
public final class StatsTracker {
    /**
     * Starts null and is never set in this class.
     */
    public AlvoliaController controller = null;
    public final PuzzleBoard puzzle;
    public final SideQuestionAdapter horizontalAdapter;
    public final SideQuestionAdapter verticalAdapter;

    public StatsTracker(AlvoliaPage page, TabletSideQuestionLayout left, TabletSideQuestionLayout right, PuzzleBoard puzzle) {
        this.puzzle = puzzle;
        // puzzle is assigned first because createAdapter reads puzzle.order and puzzle.cells.
        horizontalAdapter = createAdapter(page, left, true, R.string.side_list_horizontal);
        verticalAdapter = createAdapter(page, right, false, R.string.side_list_vertical);
    }

    /**
     * Sets up the layout's child views, list manager and title. It then filters puzzle.order down
     * to the words of one direction, keeping their sequence, and attaches a new adapter coloured
     * from the page theme.
     */
    public final SideQuestionAdapter createAdapter(AlvoliaPage page, TabletSideQuestionLayout layout, boolean horizontal, int title) {
        final TypefaceCache fonts = TypefaceCache.getInstance(page);
        final Resources.Theme theme = page.getTheme();
        // Runs before layout.list is used on the next line.
        layout.findChildViews();
        layout.list.setLayoutManager(new LinearLayoutManager(page));
        layout.setStyledText(fonts, LayoutMetrics.getInstance(page).density, title);
        final ArrayList<Integer> ids = new ArrayList<>();
        for (Integer i : puzzle.order) {
            final PuzzleBoard.WordPlacement placement = puzzle.cells[i];
            // A word is horizontal when minRow equals maxRow: a word on rows 3..3 joins the left
            // list when horizontal is true, and one on rows 2..5 joins the right list.
            if ((placement.minRow == placement.maxRow) == horizontal) ids.add(i);
        }
        // ids keeps the sequence of puzzle.order; the adapter also gets four resolved theme
        // colours and the dot drawable.
        final SideQuestionAdapter adapter = new SideQuestionAdapter(puzzle, ids.toArray(new Integer[0]), fonts, this, layout.list,
                ThemeHelper.resolveThemeAttr(R.attr.swCurrentlySelectedQuestionBackground, theme),
                ThemeHelper.resolveThemeAttr(R.attr.swBoardBackgroundColor, theme),
                ThemeHelper.resolveThemeAttr(R.attr.swKeyboardSmallLetterColor, theme),
                ThemeHelper.resolveThemeAttr(R.attr.swSideQuestionUnansweredColor, theme),
                R.drawable.side_question_dot);
        layout.list.setAdapter(adapter);
        return adapter;
    }
}
