/*
 * Runs one word-puzzle level. When startup data arrives in setStartupState, it decodes the level's
 * four-byte word records into a PuzzleBoard, works out the cells each answer covers, and fills and
 * shuffles per-answer letter pools from a seed derived from the answers. It then wires the board,
 * grid view, keyboard, lists and help window into an AlvoliaController held in game. Click
 * handlers that touch game check it for null first, and the three help actions each end with
 * restoreView. AskForHelp and the start path of setStartupState share GamePreferences counters and
 * next-ad timestamps that gate ad attempts. onCreate reads the clue index and checked mask saved
 * by onSaveInstanceState before the controller is built, and onPause queues the current progress
 * for the database.
 */
package com.solmevel.cruciverba_autodefiniti;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.solmevel.cruciverba_autodefiniti.database.GameStateDatabase;
import com.solmevel.cruciverba_autodefiniti.layouts.HelpWindowLayout;
import com.solmevel.cruciverba_autodefiniti.layouts.SelectedQuestionLayout;
import com.solmevel.cruciverba_autodefiniti.layouts.TabletSideQuestionLayout;
import com.solmevel.cruciverba_autodefiniti.views.HelpWindowCellsView;
import com.solmevel.cruciverba_autodefiniti.views.AlvoliaView;
import com.google.android.gms.internal.ads.bi0;
import com.google.android.gms.internal.ads.LevelRules;

import app.ads.AdManager;
import alphabet.Alphabet;
import anim.HelpHandListener;
import base.ActivityHost;
import app.quavafen.CharGrid;
import app.quavafen.LayoutMetrics;
import app.quavafen.SolverState;
import app.quavafen.AlvoliaToolbar;
import app.quavafen.TypefaceCache;
import app.dialog.InitialHelpDialog;
import app.dialog.AlvoliaPageHost;
import app.dialog.AlvoliaSettingsDialog;
import gamestate.GamePreferences;
import gamestate.GameState;
import gamestate.InsertStateTask;
import app.keyboard.SimpleKeyboardView;
import app.crossword.ui.FullKeyboardView;
import app.crossword.ui.GameCallbacks;
import app.crossword.ui.LetterPopupView;
import app.crossword.ui.SoundHelper;
import mcp.McpManager;
import app.puzzle.data.CompressedData;
import app.puzzle.data.DictionaryLoader;
import app.puzzle.data.PuzzleBoard;
import app.puzzle.data.TransportPacketReader;
import fallback.FallbackHandler;
import app.alvolia.AppServices;
import app.alvolia.HelpWindowHolder;
import app.alvolia.AlvoliaController;
import app.startup.SplashExitListener;
import app.startup.SplashHost;
import app.startup.SplashScreen2;
import app.startup.StartupState;
import app.stats.StatsTracker;
import app.theme.ThemeHelper;
import util.AppActions;
import time.TimeUtil;

import java.util.Arrays;

/**
 * This activity runs one alvolia level. The board is built from level data in setStartupState, ad
 * counters and timers live in GamePreferences, and view state survives recreation through the "q",
 * "l" and "mode" bundle keys.
 */
public class AlvoliaPage extends ActivityHost implements SplashHost, AlvoliaPageHost {
    /**
     * Bound to the root content container; onCreate calls show on it and onResume calls
     * reattachSplash.
     */
    public final SplashScreen2 splashScreen = new SplashScreen2(R.id.alvolia_root_content);

    /**
     * Copied from the keyboard preference in onCreate; setStartupState uses the simple keyboard
     * for 0 and the full keyboard with letter popup for any other value.
     */
    public int inputMode = 0;
    /**
     * Holds what ThemeHelper.applyTheme returned in onCreate; onResume passes it to
     * recreateIfChanged to compare against the current theme.
     */
    public int themeSetting = -13331;
    public boolean restoredFromState = false;
    /**
     * The layout chosen by chooseLayoutId; onConfigurationChanged restarts the activity when a
     * fresh choice differs, and onSaveInstanceState stores 1 for the landscape layout and 2
     * otherwise.
     */
    public int layoutId = R.layout.alvolia_activity;
    /**
     * Clue index restored from the "q" key; -1 means none, so setStartupState picks the first
     * unsolved clue instead.
     */
    public int savedQuestionIndex = -1;
    /**
     * Restored "l" value: bit i set means question i had its letters removed, and setStartupState
     * replays blankUsedLetters for those questions.
     */
    public int savedLetterMask = 0;

    /**
     * Created on the thread that constructs the activity and handed to the controller.
     */
    public final Handler handler = new Handler();
    /**
     * Stays null until setStartupState builds it, so handlers that need it do nothing before then.
     */
    public AlvoliaController game = null;
    /**
     * Present only for the landscape layout; its null-ness also picks the 1 or 2 passed to the
     * controller.
     */
    public StatsTracker sideQuestionController = null;
    /**
     * Found or created in setStartupState; updateKeyboardListener returns early while it is null.
     */
    public GameCallbacks keyboardView = null;
    public int startLevel = 0;
    /**
     * Its loader payload is cast to CompressedData to reach the level records and string table.
     */
    public TransportPacketReader puzzle = null;
    public GameStateDatabase database = null;

    /**
     * Counts the help request, may try an ad, then hides the grid, keyboard and question layout
     * and fills the help window for the selected clue. For a solved word it shows only the
     * "already done" text.
     */
    public void AskForHelp(View view) {
        if (game != null) {
            AdManager.invalidateStale(this);
            final GamePreferences preferences = GamePreferences.getInstance(this);
            final int helpCount = ++preferences.helpCount;
            final SharedPreferences.Editor editor = preferences.editor;
            editor.putInt("HELP_COUNT", helpCount);
            editor.apply();

            // Show a help ad once enough help requests have passed and the ad timers allow it
            final AppServices services = AppServices.getInstance(this);
            final long now = TimeUtil.currentTime();
            final GamePreferences adPreferences = services.settings;
            // Positive only after helpCount passes nextHelpAdCount; after an ad at helpCount 10
            // the count is 14, so requests 11 to 14 cannot trigger one.
            final int helpsSinceAd = adPreferences.helpCount - adPreferences.nextHelpAdCount;
            // A stored timestamp more than 600 units past now is pulled back, to now+240 for the
            // shared timer and now+300 for the help timer, so neither can block ads for longer
            // than that.
            final long maxDelay = 600L + now;
            if (adPreferences.nextAd > maxDelay) {
                adPreferences.setNextAd(240 + now);
            }
            final long nextAnyAd = adPreferences.nextAd;
            if (adPreferences.nextHelpAd > maxDelay) {
                final long nextHelpAd = adPreferences.nextHelpAd = 300 + now;
                final SharedPreferences.Editor adEditor = adPreferences.editor;
                adEditor.putLong("NEXT_HELP_AD", nextHelpAd);
                adEditor.apply();
            }
            // Positive only once both the shared timer and the help timer have passed. For
            // example, with now 1000, nextAd 1240 and nextHelpAd 1500 it is -500 and no ad is
            // tried.
            final long sinceDue = now - Math.max(nextAnyAd, adPreferences.nextHelpAd);
            // The && short-circuits, so tryShowAd runs only when both gates are open, and the
            // timers and count reset only when it returns true.
            if (helpsSinceAd > 0 && sinceDue > 0L && AdManager.tryShowAd(this)) {
                final AppServices shownServices = AppServices.getInstance(this);
                final long shownAt = TimeUtil.currentTime();
                final long nextHelpAd = 300 + shownAt;
                final GamePreferences shownPreferences = shownServices.settings;
                shownPreferences.nextHelpAd = nextHelpAd;
                final SharedPreferences.Editor helpAdEditor = shownPreferences.editor;
                helpAdEditor.putLong("NEXT_HELP_AD", nextHelpAd);
                helpAdEditor.apply();
                final int nextHelpAdCount = shownPreferences.nextHelpAdCount = shownPreferences.helpCount + 4;
                final SharedPreferences.Editor countEditor = shownPreferences.editor;
                countEditor.putInt("NEXT_HELP_AD_COUNT", nextHelpAdCount);
                countEditor.apply();
                // The shared next-ad time is pushed back after a help ad too, which also delays
                // start ads in setStartupState.
                shownPreferences.setNextAd(shownAt + 240);
            }

            if (game.questionListOpen) {
                game.closeQuestionList();
            }
            // OnGoBack and onBackPressed read this flag to treat back as closing the help window.
            game.helpVisible = true;

            game.view.setVisibility(View.INVISIBLE);
            game.keyboard.setKeyboardVisibility(View.INVISIBLE);
            game.questionLayout.setVisibility(View.INVISIBLE);

            // selected indexes the parallel arrays clues, cells and answers.
            final String question = PuzzleBoard.stripMarkers(game.puzzle.clues[game.selected]);
            final PuzzleBoard.WordPlacement placement = game.puzzle.cells[game.selected];

            final HelpWindowLayout helpWindow = game.helpHolder.helpWindow;

            helpWindow.questionText.setText(question);

            HelpWindowCellsView helpWindowCells = helpWindow.cellsView;

            helpWindowCells.word = placement;
            // The help cells read the grid's own letters array, so they show whatever the grid
            // holds right now.
            helpWindowCells.cellContents = game.view.letters;
            helpWindowCells.images = game.view.symbolCache;
            helpWindowCells.cellCount = placement.span();
            helpWindowCells.selectedIndex = 0;

            // Count the letters already entered before the first empty cell
            filledCells:
            for (int i = placement.minRow; i <= placement.maxRow; i++) {
                for (int j = placement.minCol; j <= placement.maxCol; j++) {
                    if (helpWindowCells.cellContents[i][j] == null) {
                        // For a five-cell word holding A,B,_,D,_ the break fires at the third
                        // cell, leaving selectedIndex 2; OnRequestOpenLetter opens that position.
                        // A fully filled word leaves it equal to the span.
                        break filledCells;
                    } else {
                        helpWindowCells.selectedIndex++;
                    }
                }
            }

            // Measuring is skipped until the window has a cached size; after that the text gets
            // exactly textWidth and at most cachedHeight.
            if (helpWindow.cachedWidth > 0) {
                helpWindow.questionText.measure(
                        View.MeasureSpec.makeMeasureSpec(helpWindow.textWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(helpWindow.cachedHeight, View.MeasureSpec.AT_MOST)
                );
            }

            // A solved word offers no actions, because all three buttons go away.
            if (LevelRules.isWordSolved(game.progress, game.selected)) {
                helpWindow.alreadyDoneText.setVisibility(View.VISIBLE);
                helpWindow.removeLettersButton.setVisibility(View.GONE);
                helpWindow.showAnswerButton.setVisibility(View.GONE);
                helpWindow.openLetterButton.setVisibility(View.GONE);
            } else {
                helpWindow.alreadyDoneText.setVisibility(View.GONE);
                helpWindow.removeLettersButton.setVisibility(View.VISIBLE);
                helpWindow.showAnswerButton.setVisibility(View.VISIBLE);
                helpWindow.openLetterButton.setVisibility(View.VISIBLE);
            }

            helpWindow.setVisibility(View.VISIBLE);

            if (helpWindow.cellsView != null) {
                helpWindow.cellsView.invalidate();
            }

            // The hand hint is shown at most once. showHand is cleared and INI_HAND stored only
            // when the word has at least two empty cells, and the hand then fades in after 1000 ms
            // over 200 ms. With fewer empty cells it stays at alpha 0 and showHand stays true, so
            // a later request can still show it.
            boolean handVisible = false;
            if (helpWindow.showHand) {
                if (helpWindow.handView != null) {
                    boolean manyEmptyCells = false;
                    final HelpWindowCellsView cellsView = helpWindow.cellsView;

                    if (cellsView != null) {
                        int emptyCount = 0;

                        // The scan stops at the second empty cell, because only "more than one"
                        // matters.
                        int row = cellsView.word.minRow;
                        emptyCells:
                        for (; row <= cellsView.word.maxRow; row++) {
                            for (int j = cellsView.word.minCol; j <= cellsView.word.maxCol; j++) {
                                if (cellsView.cellContents[row][j] == null) {
                                    emptyCount++;
                                    if (emptyCount > 1) {
                                        manyEmptyCells = true;
                                        break emptyCells;
                                    }
                                }
                            }
                        }
                    }

                    if (manyEmptyCells) {
                        helpWindow.showHand = false;
                        final GamePreferences handPreferences = GamePreferences.getInstance(helpWindow.getContext());
                        handPreferences.iniHand = true;
                        final SharedPreferences.Editor handEditor = handPreferences.editor;
                        handEditor.putBoolean("INI_HAND", true);
                        handEditor.apply();

                        handVisible = true;
                        helpWindow.handView.setAlpha(0.0f);
                        helpWindow.handView.animate()
                                .alpha(1.0f)
                                .setStartDelay(1000)
                                .setDuration(200)
                                .setListener(new HelpHandListener(helpWindow));
                    }
                }

                if (!handVisible && helpWindow.handView != null) {
                    helpWindow.handView.setAlpha(0.0f);
                }
            } else if (helpWindow.handView != null) {
                helpWindow.handView.setVisibility(View.GONE);
            }

            // All four toolbar items are hidden while help is up; restoreView is the exit path.
            game.toolbar.setVisibilities(
                    View.INVISIBLE,
                    View.INVISIBLE,
                    View.INVISIBLE,
                    View.INVISIBLE);
        }
    }

    public void OnContactUs(View view) {
        AppActions.contactUs(this);
    }

    /**
     * Closes an open question list or help window first; only when neither is open does back reach
     * the superclass. With game null nothing happens.
     */
    public void OnGoBack(View view) {
        if (game != null) {
            boolean handled;
            if (!game.questionListOpen && !game.helpVisible) {
                handled = false;
            } else {
                game.closeQuestionList();
                game.restoreView();
                handled = true;
            }
            if (!handled) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Steps the selected clue forward by one through the controller.
     */
    public void OnGoToNextQuestion(View view) {
        if (game != null) {
            game.moveSelection(1);
        }
    }

    public void OnGoToPrevQuestion(View view) {
        if (game != null) {
            game.moveSelection(-1);
        }
    }

    /**
     * The "SwSettings" tag lets onSaveInstanceState find and remove this dialog before state is
     * saved.
     */
    public void OnOpenSettings(View view) {
        final AlvoliaSettingsDialog settingsDialog = new AlvoliaSettingsDialog();
        settingsDialog.page = this;
        settingsDialog.show(getSupportFragmentManager(), "SwSettings");
    }

    /**
     * Opens one letter of the selected unsolved answer. It writes the letter into the grid, marks
     * the cell, records it in progress and knownMask, updates the keyboard and solver counts, then
     * schedules completion or navigation. restoreView closes the help window even when the word
     * was already solved.
     */
    public void OnRequestOpenLetter(View view) {
        if (game != null) {
            final int question = game.selected;
            final GameState state = game.progress;
            if (!LevelRules.isWordSolved(state, question)) {
                final GameCallbacks keyboard = game.keyboard;
                keyboard.resetEntry();
                final CharGrid slots = keyboard.getEntry();
                final HelpWindowHolder helpWindowHolder = game.helpHolder;
                int letterIndex;
                if (helpWindowHolder != null) {
                    letterIndex = helpWindowHolder.helpWindow.cellsView.selectedIndex;
                } else {
                    letterIndex = -1;
                }
                // Fall back to the first empty slot of the answer
                if (letterIndex < 0 || letterIndex >= slots.cellCount || ((String[]) slots.cells)[letterIndex] != null) {
                    for (letterIndex = 0; ((String[]) slots.cells)[letterIndex] != null; letterIndex++) {
                    }
                }
                final PuzzleBoard board = game.puzzle;
                final String letter = LevelRules.letterAt(letterIndex, board.answers[game.selected]);
                final PuzzleBoard.WordPlacement[] placements = board.cells;
                final PuzzleBoard.WordPlacement placement = placements[game.selected];
                int row = placement.minRow;
                int column = placement.minCol;
                // A word whose rows match is horizontal, so the index moves along the columns. For
                // a word starting at (3,1), index 2 lands on (3,3); for a vertical word it lands
                // on (5,1).
                if (row == placement.maxRow) {
                    column += letterIndex;
                } else {
                    row += letterIndex;
                }
                final AlvoliaView alvoliaView = game.view;
                alvoliaView.letters[row][column] = letter;
                alvoliaView.markedCells[row][column] = true;
                // Cells are numbered row-major, so with columnCount 9 the cell (3,3) is 30.
                LevelRules.markCellOpened(state, row * board.columnCount + column);
                // One bit per letter position: opening position 2 sets bit value 4.
                game.knownMask |= 1 << letterIndex;
                slots.setCell(letterIndex, letter);
                keyboard.setLetter(letterIndex, letter);
                final int current = game.selected;
                // Only questions that had letters removed, with their bit set in checkedMask, have
                // their key restriction recomputed to include the newly known letter.
                if ((game.checkedMask & 1 << current) != 0) {
                    keyboard.restrictKeys(game.knownMask, board.answers[current]);
                }
                keyboard.refresh();
                alvoliaView.invalidate();
                final PuzzleBoard.WordPlacement openedPlacement = placements[game.selected];
                int openedRow = openedPlacement.minRow;
                int openedColumn = openedPlacement.minCol;
                if (openedRow == openedPlacement.maxRow) {
                    openedColumn += letterIndex;
                } else {
                    openedRow += letterIndex;
                }
                final SolverState tracker = game.history;
                // decrementCounts gets the same cell that was just filled, recomputed from the
                // same placement.
                tracker.decrementCounts(openedRow, openedColumn);
                final StatsTracker sideLists = game.statistics;
                if (sideLists != null) {
                    // The side-list adapters take the solver's question mask, so their filled
                    // markers follow the new letter.
                    final long solvedMask = tracker.state.questionMask;
                    sideLists.horizontalAdapter.setFilledMask(solvedMask);
                    sideLists.verticalAdapter.setFilledMask(solvedMask);
                }
                // Completion wins: a finished puzzle posts completionTask after 1800 ms, a newly
                // solved word posts navigation after 2000 ms, and otherwise nothing is posted.
                final boolean complete = tracker.isSolved();
                final Handler gameHandler = game.handler;
                if (complete) {
                    gameHandler.postDelayed(game.completionTask, 1800L);
                } else if (LevelRules.isWordSolved(state, game.selected)) {
                    gameHandler.postDelayed(game.createNavigateTask(), 2000L);
                }
            }
            game.restoreView();
        }
    }

    /**
     * Sets this question's checkedMask bit, which is saved as "l" and replayed in setStartupState.
     * It then lets the board blank pool letters through blankUsedLetters and redraws the keyboard
     * keys from the updated pool.
     */
    public void OnRequestRemoveLetters(View view) {
        if (game != null) {
            if (!LevelRules.isWordSolved(game.progress, game.selected)) {
                game.checkedMask |= 1 << game.selected;
                final GameCallbacks keyboard = game.keyboard;
                keyboard.resetEntry();
                final int question = game.selected;
                final int openedMask = game.knownMask;
                final PuzzleBoard board = game.puzzle;
                board.blankUsedLetters(question, openedMask, board.answers[question]);
                final int current = game.selected;
                keyboard.showKeys(board.pools[current], game.knownMask, board.answers[current], true);
                keyboard.refresh();
            }
            game.restoreView();
        }
    }

    /**
     * Fills the whole answer of the selected unsolved word, marks the cells the player had not
     * opened as revealed, shows the answer on the keyboard and schedules completion or navigation.
     */
    public void OnRequestShowAnswer(View view) {
        if (game != null) {
            if (!LevelRules.isWordSolved(game.progress, game.selected)) {
                final int question = game.selected;
                final AlvoliaView alvoliaView = game.view;
                final String[][] letters = alvoliaView.letters;
                final SolverState tracker = game.history;
                // The solver is updated from the grid before fillWord writes the answer.
                tracker.propagate(question, letters);
                game.fillWord(game.selected, game.knownMask, true);
                final int current = game.selected;
                final int openedMask = game.knownMask;
                final PuzzleBoard board = game.puzzle;
                final PuzzleBoard.WordPlacement placement = board.cells[current];
                int row = placement.minRow;
                final boolean[][] revealed = alvoliaView.markedCells;
                // Mark every cell not opened by the player as revealed
                if (row == placement.maxRow) {
                    for (int j = placement.minCol; j <= placement.maxCol; j++) {
                        if ((1 << j - placement.minCol & openedMask) == 0) {
                            revealed[placement.minRow][j] = true;
                        }
                    }
                } else {
                    for (; row <= placement.maxRow; row++) {
                        if ((1 << row - placement.minRow & openedMask) == 0) {
                            revealed[row][placement.minCol] = true;
                        }
                    }
                }
                final GameCallbacks keyboard = game.keyboard;
                keyboard.resetEntry();
                keyboard.showAnswer(board.answers[game.selected]);
                keyboard.refresh();
                alvoliaView.invalidate();
                final StatsTracker sideLists = game.statistics;
                if (sideLists != null) {
                    final long solvedMask = tracker.state.questionMask;
                    sideLists.horizontalAdapter.setFilledMask(solvedMask);
                    sideLists.verticalAdapter.setFilledMask(solvedMask);
                }
                // Unlike opening a letter, a word shown this way is always complete, so navigation
                // is posted whenever the whole puzzle is not yet done.
                final boolean complete = tracker.isSolved();
                final Handler gameHandler = game.handler;
                if (complete) {
                    gameHandler.postDelayed(game.completionTask, 1800L);
                } else {
                    gameHandler.postDelayed(game.createNavigateTask(), 2000L);
                }
            }
            game.restoreView();
        }
    }

    /**
     * Detaches the grid's global layout listener from its view tree observer before recreate. It
     * flips the stored APP_THM value, turning 2 into 1 and anything else into 2, and sets
     * themeChanged so the next setStartupState skips the open counter and start ad once.
     */
    public void OnToggleDayAndNight(View view) {
        if (game != null) {
            if (game.view != null) {
                final ViewTreeObserver observer = game.view.getViewTreeObserver();
                if (observer != null) {
                    if (game.view.layoutListener != null) {
                        observer.removeOnGlobalLayoutListener(game.view.layoutListener);
                    }
                }
            }
        }

        int appTheme = 1;
        ThemeHelper.themeChanged = true;

        final GamePreferences preferences = GamePreferences.getInstance(this);
        if (preferences.appTheme != 2) {
            appTheme = 2;
        }
        preferences.appTheme = appTheme;
        final SharedPreferences.Editor editor = preferences.editor;
        editor.putInt("APP_THM", appTheme);
        editor.apply();
        recreate();
    }

    /**
     * Toggles the horizontal question list. Opening it swaps the button images, hides the grid,
     * keyboard and single question, shows the last three toolbar items, rebinds every row and
     * scrolls to the selected clue.
     */
    public void ToggleQuestionList(View view) {
        if (game != null) {
            if (game.questionListOpen) {
                game.closeQuestionList();
            } else {
                game.questionListOpen = true;
                final ImageButton listButton = game.toggleButton;
                if (listButton != null) {
                    listButton.setImageResource(game.openedResource);
                    listButton.setBackgroundResource(game.blueResource);
                }
                game.toolbar.setVisibilities(View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                game.view.setVisibility(View.INVISIBLE);
                game.keyboard.setKeyboardVisibility(View.INVISIBLE);
                game.questionLayout.setVisibility(View.INVISIBLE);
                final RecyclerView questionList = game.questionList;
                if (questionList != null) {
                    questionList.setVisibility(View.VISIBLE);
                    questionList.getAdapter().notifyDataSetChanged();
                    final int current = game.selected;
                    if (current >= 0) {
                        questionList.scrollToPosition(current);
                    }
                }
            }
        }
    }

    /**
     * Builds the level and the controller from startup data. It runs after onCreate has read any
     * saved bundle, and it uses savedQuestionIndex, savedLetterMask, inputMode and
     * restoredFromState.
     */
    @Override
    public final void setStartupState(StartupState startState) {
        // The level is 0 unless the launching intent carries solmevel.levelToStart.
        startLevel = 0;
        if (getIntent().getExtras() != null) {
            startLevel = getIntent().getExtras().getInt("solmevel.levelToStart");
        }

        puzzle = startState.wordLoader;
        database = startState.database;
        // The layout is recomputed from the current display metrics, and this value decides below
        // whether side lists are created.
        layoutId = chooseLayoutId();

        // Each help and contact view is looked up and styled only if the inflated layout contains
        // it.
        final TypefaceCache typefaceCache = TypefaceCache.getInstance(this);
        final TextView questionTextView = findViewById(R.id.alvolia_help_question);
        if (questionTextView != null) {
            questionTextView.setTypeface(typefaceCache.regularTypeface);
        }
        final TextView alreadyDoneView = findViewById(R.id.alvolia_help_already_done);
        if (alreadyDoneView != null) {
            alreadyDoneView.setTypeface(typefaceCache.regularTypeface);
        }
        final Button remLettersButton = findViewById(R.id.alvolia_help_rem_letters);
        if (remLettersButton != null) {
            remLettersButton.setTypeface(typefaceCache.boldTypeface);
        }
        final Button showAnswerButton = findViewById(R.id.alvolia_help_show_answer);
        if (showAnswerButton != null) {
            showAnswerButton.setTypeface(typefaceCache.boldTypeface);
        }
        final Button openLetterButton = findViewById(R.id.alvolia_help_open_letter);
        if (openLetterButton != null) {
            openLetterButton.setTypeface(typefaceCache.boldTypeface);
        }
        final TextView contactUsView = findViewById(R.id.alvolia_contact_us);
        if (contactUsView != null) {
            contactUsView.setTypeface(typefaceCache.boldTypeface);
            contactUsView.setPaintFlags(
                    contactUsView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        final TransportPacketReader packetReader = puzzle;
        final int levelIndex = startLevel;

        final CompressedData compressedData = (CompressedData) ((DictionaryLoader) packetReader.loader).payload;
        // Level n spans levelStarts[n] up to levelStarts[n+1], so the array has one more entry
        // than there are levels. Starts of [0, 48, 100] give level 0 48 bytes, which is 12 words.
        final int[] levelDataOffsets = compressedData.levelStarts;

        int currentOffset = levelDataOffsets[levelIndex];
        final int levelDataEnd = levelDataOffsets[levelIndex + 1];

        // Each word takes 4 bytes, so the byte span divided by 4 gives the word count used to size
        // the board's arrays.
        final PuzzleBoard seedBoard = new PuzzleBoard((levelDataEnd - currentOffset) / 4);
        int wordIndex = 0;
        // Each word takes 4 bytes: type, clue position, text offset (2 bytes)
        while (currentOffset < levelDataEnd) {
            final byte wordType = compressedData.records[currentOffset];
            int direction = 3;
            // The upper bits of the type byte choose a direction code: 0 gives 2, 1 gives 1, 2
            // keeps 3, 3 gives 4, 4 gives 5, and 11 gives 9, while 6, 7, 8, 12, 13 and 14 map to
            // themselves. Any other value logs and falls through to case 1. A byte with its top
            // bit set is sign-extended before the shift and lands there too. For example, 0x1A
            // gives 26>>>3 = 3, which is direction 4.
            switch (wordType >>> 3) {
                case 0:
                    direction = 2;
                    break;
                default: {
                    Log.e("AssetUtils", "Bad direction type");
                }
                // falls through
                case 1:
                    direction = 1;
                    break;
                case 2:
                    break;
                case 3:
                    direction = 4;
                    break;
                case 4:
                    direction = 5;
                    break;
                case 6:
                    direction = 6;
                    break;
                case 7:
                    direction = 7;
                    break;
                case 8:
                    direction = 8;
                    break;
                case 11:
                    direction = 9;
                    break;
                case 12:
                    direction = 12;
                    break;
                case 13:
                    direction = 13;
                    break;
                case 14:
                    direction = 14;
                    break;
            }

            // Bits 1 and 2 of the type byte give a clue offset from 1 to 4, and bit 0 is not used.
            // For 0x1A, (7&26)>>1 = 1, so the offset is 2.
            final int questionOffset = ((7 & wordType) >> 1) + 1;
            final byte layoutByte = compressedData.records[currentOffset + 1];
            // Little-endian 16-bit offset; the two parts occupy separate bits, so XOR acts as OR.
            // Bytes 0x34 and 0x12 give 0x1234.
            final int textOffset = (compressedData.records[currentOffset + 2] & 0xff) ^ ((compressedData.records[currentOffset + 3] & 0xff) << 8);

            // The layout byte is split into two nibbles, each 0 to 15, for the placement
            // constructor.
            seedBoard.cells[wordIndex] = new PuzzleBoard.WordPlacement(
                    (byte) direction,
                    (layoutByte >>> 4) & 15,
                    layoutByte & 15);
            seedBoard.answers[wordIndex] = compressedData.table.getString(textOffset);
            // The clue string sits questionOffset past the answer's offset in the same table.
            seedBoard.clues[wordIndex] = compressedData.table.getString(textOffset + questionOffset);

            // Cells covered by the answer, relative to the clue cell
            final PuzzleBoard.WordPlacement placement = seedBoard.cells[wordIndex];
            final int length = seedBoard.answers[wordIndex].length();
            final byte placementDirection = placement.direction;
            int column = placement.clueCol;
            int row = placement.clueRow;
            // Turns the clue cell and direction into the span of answer cells. Direction 1 from
            // clue (2,3) with length 4 covers row 2, columns 4 to 7. Direction 7 from (5,2) with
            // length 3 covers column 3, rows 4 to 6. The other cases start the answer beside,
            // above or below the clue cell in the same way.
            switch (placementDirection) {
                case 1:
                    placement.minRow = row;
                    placement.maxRow = row;
                    placement.minCol = column + 1;
                    placement.maxCol = column + length;
                    break;
                case 2:
                    placement.minRow = row + 1;
                    placement.maxRow = row + length;
                    placement.minCol = column;
                    placement.maxCol = column;
                    break;
                case 3:
                    row--;
                    placement.minRow = row;
                    placement.maxRow = row;
                    placement.minCol = column;
                    placement.maxCol = column + length - 1;
                    break;
                case 4:
                    row++;
                    placement.minRow = row;
                    placement.maxRow = row;
                    placement.minCol = column;
                    placement.maxCol = column + length - 1;
                    break;
                case 5:
                    placement.minRow = row;
                    placement.maxRow = row + length - 1;
                    column++;
                    placement.minCol = column;
                    placement.maxCol = column;
                    break;
                case 6:
                    row--;
                    placement.minRow = row;
                    placement.maxRow = row;
                    placement.minCol = column - 1;
                    placement.maxCol = column + length - 2;
                    break;
                case 7:
                    placement.minRow = row - 1;
                    placement.maxRow = row + length - 2;
                    column++;
                    placement.minCol = column;
                    placement.maxCol = column;
                    break;
                case 8:
                    row--;
                    placement.minRow = row;
                    placement.maxRow = row;
                    placement.minCol = column + 1;
                    placement.maxCol = column + length;
                    break;
                case 9:
                    placement.minRow = row - 1;
                    placement.maxRow = row + length - 2;
                    column--;
                    placement.minCol = column;
                    placement.maxCol = column;
                    break;
                case 12:
                    placement.minRow = row + 1;
                    placement.maxRow = row + length;
                    column++;
                    placement.minCol = column;
                    placement.maxCol = column;
                    break;
                case 13:
                    placement.minRow = row;
                    placement.maxRow = row + length - 1;
                    column--;
                    placement.minCol = column;
                    placement.maxCol = column;
                    break;
                case 14:
                    row++;
                    placement.minRow = row;
                    placement.maxRow = row;
                    placement.minCol = column + 1;
                    placement.maxCol = column + length;
                    break;
                default:
                    break;
            }

            wordIndex++;
            currentOffset += 4;
        }

        // The grid size is taken from the furthest answer cells only, so a clue cell outside every
        // answer does not enlarge it. A largest maxCol of 8 gives 9 columns.
        seedBoard.columnCount = 0;
        seedBoard.rowCount = 0;
        for (int i = 0; i < seedBoard.cells.length; i++) {
            seedBoard.columnCount = Math.max(seedBoard.columnCount, seedBoard.cells[i].maxCol + 1);
            seedBoard.rowCount = Math.max(seedBoard.rowCount, seedBoard.cells[i].maxRow + 1);
        }

        // The seed depends only on the answer count and the answers' first characters, so a given
        // level always gets the same pools. Two answers starting with C and A give 2*15013+12 =
        // 30038, then 30038*15013+10 = 450960504.
        long seed = seedBoard.answers.length;
        for (int i = 0; i < seedBoard.answers.length; i++) {
            seed = seed * 15013
                    + Character.getNumericValue(seedBoard.answers[i].charAt(0));
        }

        seedBoard.random.setSeed(seed);

        // Fill each letter pool with the answer's letters plus random ones, then shuffle
        for (int c = 0; c < seedBoard.pools.length; c++) {
            final String[] grid = seedBoard.pools[c];
            final String answer = seedBoard.answers[c];
            int p = 0;
            // The answer's own letters come first, and the rest of the pool is padded with letters
            // picked by nextInt modulo 21 from Alphabet.letters.
            for (; p < answer.length(); p++) {
                grid[p] = answer.substring(p, p + 1);
            }
            for (; p < grid.length; p++) {
                grid[p] = Alphabet.letters[Math.abs(seedBoard.random.nextInt()) % 21];
            }

            // Each position p swaps with an index strictly below p, so the letter at p always
            // moves in that step.
            for (p = 1; p < grid.length; p++) {
                final int r = Math.abs(seedBoard.random.nextInt()) % p;
                final String tmp = grid[p];
                grid[p] = grid[r];
                grid[r] = tmp;
            }

            for (p = 0; p < grid.length; p++) {
                // For a position with same-letter neighbours, up to three random partners are
                // tried. A swap is kept, ending the tries, only if the two positions' combined
                // conflict count drops, for example from 3 to 1. Otherwise it is swapped back.
                int conflictCount = LevelRules.sameLetterNeighbours(p, grid);
                if (conflictCount > 0) {
                    for (int k = 0; k < 3; k++) {
                        final int randomIndex = seedBoard.random.nextInt(grid.length);
                        if (p != randomIndex) {
                            final int newConflictCount = conflictCount + LevelRules.sameLetterNeighbours(randomIndex, grid);

                            final String tmp1 = grid[p];
                            grid[p] = grid[randomIndex];
                            grid[randomIndex] = tmp1;

                            if (newConflictCount > LevelRules.sameLetterNeighbours(p, grid)
                                    + LevelRules.sameLetterNeighbours(randomIndex, grid)) {
                                break;
                            } else {
                                final String tmp2 = grid[p];
                                grid[p] = grid[randomIndex];
                                grid[randomIndex] = tmp2;
                            }
                        }
                    }
                }
            }
        }

        for (int i = 0; i < seedBoard.order.length; i++) {
            seedBoard.order[i] = i;
        }

        // indexes starts as the identity and is sorted by cellComparator. It decides which unsolved
        // question is selected first below.
        Arrays.sort(seedBoard.order, seedBoard.cellComparator);

        final AlvoliaView alvoliaView = findViewById(R.id.zoomble_alvolia);
        final SelectedQuestionLayout questionLayout = findViewById(R.id.single_question);

        GameCallbacks keyboardViewObj;
        // A keyboard already in the layout is reused. Otherwise one is created, given the button
        // background from the theme and appended to the root, with the full keyboard also getting
        // a 0×0 popup that shares its drawCache.
        if (inputMode == 0) {
            keyboardViewObj = (GameCallbacks) findViewById(R.id.alvolia_input);
            if (keyboardViewObj == null) {
                final SimpleKeyboardView simpleKeyboard = new SimpleKeyboardView(this);
                keyboardViewObj = simpleKeyboard;

                simpleKeyboard.setId(R.id.alvolia_input);
                simpleKeyboard.setVisibility(View.VISIBLE);
                TypedValue outValue = new TypedValue();
                this.getTheme().resolveAttribute(R.attr.swButtonBackground, outValue, true);
                simpleKeyboard.setBackgroundResource(outValue.resourceId);
                simpleKeyboard.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                ViewGroup rootContent = findViewById(R.id.alvolia_root_content);
                rootContent.addView(simpleKeyboard);
            }
        } else {
            keyboardViewObj = (GameCallbacks) findViewById(R.id.alvolia_full_keyboard);
            if (keyboardViewObj == null) {
                final LetterPopupView letterPopupWindow = new LetterPopupView(this);
                letterPopupWindow.setId(R.id.alvolia_letter_popup);
                letterPopupWindow.setVisibility(View.INVISIBLE);
                letterPopupWindow.setLayoutParams(
                        new ViewGroup.LayoutParams(0, 0));

                final FullKeyboardView fullKeyboard = new FullKeyboardView(this);

                fullKeyboard.setId(R.id.alvolia_full_keyboard);
                fullKeyboard.setVisibility(View.VISIBLE);
                TypedValue outValue = new TypedValue();
                this.getTheme().resolveAttribute(R.attr.swButtonBackground, outValue, true);
                fullKeyboard.setBackgroundResource(outValue.resourceId);
                fullKeyboard.setLayoutParams(new ViewGroup.LayoutParams(0,0));

                fullKeyboard.preview = letterPopupWindow;

                final int theme = ThemeHelper.themeIndex(getTheme());
                // Theme index 2 switches the full keyboard to its light drawing.
                if (theme == 2) {
                    fullKeyboard.lightTheme = true;
                }

                letterPopupWindow.layout = fullKeyboard.drawCache;

                ViewGroup rootContent = findViewById(R.id.alvolia_root_content);
                rootContent.addView(fullKeyboard);
                rootContent.addView(letterPopupWindow);
                keyboardViewObj = fullKeyboard;
            }
        }
        keyboardView = keyboardViewObj;

        ViewGroup rootContent = findViewById(R.id.alvolia_root_content);
        if (rootContent != null) {
            // The keyboards appended above would otherwise sit in front of the single-question
            // panel among the root's children.
            rootContent.bringChildToFront(rootContent.findViewById(R.id.single_question));
        }

        // Applies the key-sound preference now that keyboardView exists.
        updateKeyboardListener();

        final RecyclerView questionRecyclerView = findViewById(R.id.alvolia_question_list);
        if (questionRecyclerView != null) {
            questionRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));

            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
            final int theme = ThemeHelper.themeIndex(getTheme());
            // Theme index 2 uses the night divider drawable; a missing drawable throws rather than
            // leaving the default divider.
            if (theme == 2) {
                final Drawable dividerDrawable
                        = getResources().getDrawable(R.drawable.list_divider_night);
                if (dividerDrawable == null) {
                    throw new IllegalArgumentException("Drawable cannot be null.");
                }
                dividerItemDecoration.setDrawable(dividerDrawable);
            }

            questionRecyclerView.addItemDecoration(dividerItemDecoration);
        }

        final ImageButton questionListButton = findViewById(R.id.questionListButton);

        final HelpWindowHolder helpWindowHolder = new HelpWindowHolder(this);

        // Side question lists exist only in the landscape layout, and the controller receives 1
        // with them and 2 without.
        if (layoutId == R.layout.alvolia_activity_landscape) {
            final TabletSideQuestionLayout leftQuestionList = findViewById(R.id.left_sw_question_list);
            final TabletSideQuestionLayout rightQuestionList = findViewById(R.id.right_sw_question_list);

            sideQuestionController
                    = new StatsTracker(this, leftQuestionList, rightQuestionList,
                    seedBoard);
        } else {
            sideQuestionController = null;
        }

        final GameState state = startState.puzzleIndex.getState(startLevel);
        // Clears solved bits from the answer count up to bit 19, so stored progress cannot mark
        // questions this level lacks; with 14 answers, bits 14 to 19 are cleared.
        for (int i = seedBoard.answers.length; i < 20; i++) {
            state.questionMask &= ~(1L << i);
        }

        game = new AlvoliaController(this,
                seedBoard, state, alvoliaView, keyboardView, questionLayout,
                questionRecyclerView, questionListButton, helpWindowHolder,
                new AlvoliaToolbar(this), this.sideQuestionController,
                ((sideQuestionController != null) ? 1 : 2), this.handler,
                getTheme());

        game.checkedMask = savedLetterMask;
        // Questions restored as checked but still unsolved have their pools blanked again, using
        // the cells currently filled in the grid as the mask.
        for (int i = 0; i < game.puzzle.answers.length; i++) {
            if (((1 << i) & game.checkedMask) != 0) {
                if (!LevelRules.isWordSolved(game.progress, i)) {
                    final PuzzleBoard.WordPlacement placement = game.puzzle.cells[i];
                    game.puzzle.blankUsedLetters(i, game.view.getWordMask(placement), game.puzzle.answers[i]);
                }
            }
        }

        if (sideQuestionController != null) {
            final long solvedMask = game.history.state.questionMask;
            sideQuestionController.horizontalAdapter.filledMask = solvedMask;
            sideQuestionController.verticalAdapter.filledMask = solvedMask;
        }

        // A restored index outside this level's answers is ignored. Otherwise the first question
        // in order with a clear solved bit is chosen, and if every bit is set the first in order
        // is used. For order [3,0,1,2] and mask 0b1001, question 1 is selected.
        if (savedQuestionIndex >= 0 && savedQuestionIndex < game.puzzle.answers.length) {
            game.selectClue(savedQuestionIndex, false);
        } else {
            boolean isSet = false;
            for (final int index : game.puzzle.order) {
                if ((game.progress.questionMask & (1L << index)) == 0) {
                    game.selectClue(index, false);
                    isSet = true;
                    break;
                }
            }

            if (!isSet) {
                game.selectClue(game.puzzle.order[0], false);
            }
        }

        // On the very first run, INI_HELP is stored and the initial help dialog is shown, and the
        // open counter and start ad are skipped for that launch.
        if (!GamePreferences.getInstance(this).iniHelp) {
            final GamePreferences preferences = GamePreferences.getInstance(this);
            preferences.iniHelp = true;
            final SharedPreferences.Editor editor = preferences.editor;
            editor.putBoolean("INI_HELP", true);
            editor.apply();

            final InitialHelpDialog dialog = new InitialHelpDialog();
            final FragmentManager fragmentManager = getSupportFragmentManager();
            dialog.show(fragmentManager, "InitialHelp");
        } else {
            // A restored bundle with a nonzero mode sets restoredFromState. onSaveInstanceState
            // always writes 1 or 2, so any restore from saved state skips the open counter and the
            // start ad. A theme toggle also skips them once and clears its flag.
            if (ThemeHelper.themeChanged) {
                ThemeHelper.themeChanged = false;
            } else {
                AdManager.invalidateStale(this);
                if (!restoredFromState) {
                    final AdManager adManager = AdManager.instance;
                    if (adManager != null) {
                        adManager.preload(this);
                    }
                    final GamePreferences preferences = GamePreferences.getInstance(this);
                    final int gameOpenCount = ++preferences.gameOpen;
                    final SharedPreferences.Editor editor = preferences.editor;
                    editor.putInt("GAME_OPEN", gameOpenCount);
                    editor.apply();

                    // Show a start ad once enough game starts have passed and the ad timers allow it
                    final AppServices services = AppServices.getInstance(this);
                    final long now = TimeUtil.currentTime();
                    final GamePreferences adPreferences = services.settings;
                    // Same gate as AskForHelp with a 420 start timer. After an ad at gameOpen 7
                    // the count becomes 9, so opens 8 and 9 cannot show another.
                    final int opensSinceAd = adPreferences.gameOpen - adPreferences.nextStartAdCount;
                    final long maxDelay = 600L + now;
                    if (adPreferences.nextAd > maxDelay) {
                        adPreferences.setNextAd(240 + now);
                    }
                    final long nextAnyAd = adPreferences.nextAd;
                    if (adPreferences.nextStartAd > maxDelay) {
                        final long nextStartAd = adPreferences.nextStartAd = 420 + now;
                        final SharedPreferences.Editor adEditor = adPreferences.editor;
                        adEditor.putLong("NEXT_START_AD", nextStartAd);
                        adEditor.apply();
                    }
                    final long sinceDue = now - Math.max(nextAnyAd, adPreferences.nextStartAd);
                    if (opensSinceAd > 0 && sinceDue > 0L && AdManager.tryShowAd(this)) {
                        final AppServices shownServices = AppServices.getInstance(this);
                        final long shownAt = TimeUtil.currentTime();
                        final long nextStartAd = 420 + shownAt;
                        final GamePreferences shownPreferences = shownServices.settings;
                        shownPreferences.nextStartAd = nextStartAd;
                        final SharedPreferences.Editor startAdEditor = shownPreferences.editor;
                        startAdEditor.putLong("NEXT_START_AD", nextStartAd);
                        startAdEditor.apply();
                        final int nextStartAdCount = shownPreferences.nextStartAdCount = shownPreferences.gameOpen + 2;
                        final SharedPreferences.Editor countEditor = shownPreferences.editor;
                        countEditor.putInt("NEXT_START_AD_COUNT", nextStartAdCount);
                        countEditor.apply();
                        // Start ads also push back the shared next-ad time that help ads check.
                        shownPreferences.setNextAd(shownAt + 240);
                    }
                }
            }
        }
    }

    /**
     * Recomputes from the display each call instead of returning the stored layoutId.
     */
    @Override
    public final int getLayoutId() {
        return chooseLayoutId();
    }

    @Override
    public final ActivityHost getActivity() {
        return this;
    }

    /**
     * The first back press closes the question list or help window, and only a back press with
     * neither open leaves the page.
     */
    @Override
    public final void onBackPressed() {
        if (game != null) {
            boolean handled;
            if (!game.questionListOpen && !game.helpVisible) {
                handled = false;
            } else {
                game.closeQuestionList();
                game.restoreView();
                handled = true;
            }
            if (handled) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Restarts only when the layout choice changes, so other configuration changes keep the
     * running level.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final int newLayoutId = chooseLayoutId();
        if (layoutId != newLayoutId) {
            AppActions.restartActivity(this);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The keyboard mode, theme and bundle values are read before super.onCreate.
        inputMode = GamePreferences.getInstance(this).keyboard;
        themeSetting = ThemeHelper.applyTheme(this);

        if (bundle != null) {
            // onSaveInstanceState always writes a nonzero mode, so any restore from saved state
            // sets the flag.
            if (bundle.getInt("mode") != 0) {
                restoredFromState = true;
            }
            savedQuestionIndex = bundle.getInt("q", -1);
            savedLetterMask = bundle.getInt("l", 0);
        }

        final SplashScreen2 helper = splashScreen;
        // The exit animation listener is registered only from Android 12, the level where
        // getSplashScreen is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getSplashScreen().setOnExitAnimationListener(new SplashExitListener(this, helper));
        }
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        GlobalApp app = null;
        // If the application is not a GlobalApp, the cast fails, app stays null and
        // FallbackHandler runs instead of the splash.
        try {
            app = (GlobalApp) getApplication();
        } catch (final ClassCastException e) {
        }

        if (app == null) {
            FallbackHandler.handle(this);
        } else {
            helper.show(this, app);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        bi0.a();
        // Progress is saved at every pause.
        saveGameState();
    }

    @Override
    public final void onResume() {
        super.onResume();
        bi0.a();

        splashScreen.reattachSplash();

        McpManager.clearExpired();

        ThemeHelper.recreateIfChanged(themeSetting, this);

        if (game != null) {
            // Reselects the last clue with the flag set to true, so the controller can refresh
            // after returning.
            final int resumeQuestion = game.lastSelected;
            if (resumeQuestion >= 0) {
                game.selectClue(resumeQuestion, true);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Removes the settings dialog, whose page field is set only in OnOpenSettings, so it is
        // not restored with a new activity.
        final Fragment settingsFragment = fragmentManager.findFragmentByTag("SwSettings");
        if (settingsFragment != null) {
            fragmentManager.beginTransaction().remove(settingsFragment).commitAllowingStateLoss();
        }

        int mode = 1;
        if (layoutId != R.layout.alvolia_activity_landscape) {
            mode = 2;
        }

        bundle.putInt("mode", mode);

        if (game != null) {
            // These keys feed savedQuestionIndex and savedLetterMask in the next onCreate.
            bundle.putInt("q", game.selected);
            bundle.putInt("l", game.checkedMask);
        }

        super.onSaveInstanceState(bundle);
    }

    /**
     * Attaches the shared SoundHelper when key sound is on, creating it on first use, and passes
     * null to silence the keys otherwise.
     */
    public final void updateKeyboardListener() {
        if (keyboardView == null) {
            return;
        }

        if (GamePreferences.getInstance(this).keySound) {
            if (SoundHelper.instance == null) {
                SoundHelper.instance = new SoundHelper(this);
            }
            keyboardView.setSoundHelper(SoundHelper.instance);
        } else {
            keyboardView.setSoundHelper(null);
        }
    }

    public Class<?> getNextPageClass() {
        return GameEndPage.class;
    }

    /**
     * Picks the landscape layout only when the screen is more than 6% wider than tall and the
     * estimated keyboard area is neither too short nor leaves too little side room. With density
     * 2, width 2000 and height 1200, the list height is 500 and the keyboard height is 527, giving
     * landscape. With width 1000 and height 900, the list is 400, the keyboard is 312 and
     * (1000-312)/4 = 172 < 180, giving the portrait layout.
     */
    public final int chooseLayoutId() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if (displayMetrics.widthPixels > displayMetrics.heightPixels * 1.06f) {
            LayoutMetrics metrics = LayoutMetrics.getInstance(this);
            int layoutWidth = displayMetrics.widthPixels;
            int layoutHeight = displayMetrics.heightPixels;

            // Clamps width/2.5 into the range from 200dp to 250dp.
            float questionListHeight = Math.min(250.0f * metrics.density,
                    Math.max(metrics.density * 200.0f, layoutWidth / 2.5f));
            int keyboardHeight = (int) (layoutHeight - (int) (20.0f * metrics.density)
                    - 104.0f * metrics.density - questionListHeight * 0.85f);

            if (keyboardHeight > 0 && keyboardHeight < layoutWidth
                    && ((layoutWidth - keyboardHeight) / (2.0f * metrics.density) < 180.0f
                    || (keyboardHeight / metrics.density < 110.0f))) {
                return R.layout.alvolia_activity;
            }

            return R.layout.alvolia_activity_landscape;
        }
        return R.layout.alvolia_activity;
    }

    public final void saveGameState() {
        GameStateDatabase db = database;
        if (db != null && game != null) {
            int numQuestions = game.puzzle.answers.length;
            // The fill part is computed from the answer count before the state is wrapped in a new
            // GameState and queued for insertion on the database's queryExecutor.
            game.progress.computeFillPart(numQuestions);
            GameState snapshot = new GameState(game.progress);
            db.queryExecutor.execute(new InsertStateTask(db, snapshot));
        }
    }
}
