/*
 * Holds nine string cells and a count of empty cells; the fields are typed Object and cast to
 * their array and builder types where used. setCell and clearCell adjust the count, and fillCells
 * resets it to zero while filling every null slot from LevelRules.letterAt.
 */
package app.quavafen;

import com.google.android.gms.internal.ads.LevelRules;

public final class CharGrid {
    public final Object cells;
    public final Object builder;
    public int emptyCount;
    public int cellCount;
    public CharGrid()
    {
        this.cells = new String[9];
        this.builder = new StringBuilder();
        ((StringBuilder) this.builder).ensureCapacity(9);
    }
    public final void setCell(final int index, final String value)
    {
        ((String[])cells)[index] = value;
        // The count changes even when the cell already held a value, so repeated sets keep
        // lowering it.
        --this.emptyCount;
    }
    public final void clearCell(final int index)
    {
        ((String[])cells)[index] = null;
        ++this.emptyCount;
    }
    public final void fillCells(final String word)
    {
        this.emptyCount = 0;
        // The word must be at most nine characters, since the loop indexes cells by position in
        // the word.
        for (int i = 0; i < word.length(); ++i) {
            if (((String[])cells)[i] == null) {
                ((String[])cells)[i] = LevelRules.letterAt(i, word);
            }
        }
    }
}
