package app.crossword.ui;

import app.alvolia.AlvoliaController;
import app.quavafen.CharGrid;

/**
 * GameCallbacks defines the UI callbacks used by the game.
 */

public interface GameCallbacks {
    public void showClue(String[] clues, int depth, String id, boolean ignored);
    public CharGrid getAnswers();
    /**
     * setLetter, setHint and setNote each set one string for the entry given by the same int key.
     */
    public void setLetter(int key, String letter);
    public void setHint(int key, String hint);
    public void setNote(int key, String note);
    public void setMode(int mode);
    public void showMessage(String message);
    public void setSoundHelper(SoundHelper helper);
    public void setSelection(int key);
    public void onFinish();
    public void onReset();
    public void onPrevious();
    public void onNext();
    public void onReveal();
    public void onCheck();
    public void onClear();
    public void onCellChanged(AlvoliaController gs);
}
