package app.crossword.ui;

import app.alvolia.AlvoliaController;
import app.quavafen.CharGrid;

/**
 * GameCallbacks defines the UI callbacks used by the game.
 */

public interface GameCallbacks {
    public void showKeys(String[] keys, int knownMask, String answer, boolean restrict);
    public CharGrid getEntry();
    /**
     * In knownMask, bit i set means letter i of the answer is already in the grid.
     */
    public void setLetter(int index, String letter);
    public void restrictKeys(int knownMask, String answer);
    public void showKnownLetters(int knownMask, String answer);
    public void setLetterCount(int count);
    public void showAnswer(String answer);
    public void setSoundHelper(SoundHelper helper);
    public void setKeyboardVisibility(int visibility);
    public void resetEntry();
    public void markRight();
    public void clearMarks();
    public void refresh();
    public void hideLetters();
    public void markWrong();
    public void returnLetters();
    public void setController(AlvoliaController controller);
}
