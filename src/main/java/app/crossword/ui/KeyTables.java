package app.crossword.ui;

import limits.SizeLimits;

import com.google.android.gms.internal.ads.jn;

/**
 * KeyTables contains functions to work with a clue table.
 */

public final class KeyTables {
    public static final String[][][] tables = jn.t;
    public static final int[] counts = new int[SizeLimits.alphabetSize];
    public static int currentSet = 1;

    /**
     * Number of cells, not counting a trailer row.
     */
    public static int cellCount(int index) {
        return tables[index].length - (hasTrailerRow(index) ? 1 : 0);
    }

    /**
     * The last row is a trailer when its first string starts with '<'; the table and that string
     * must be non-empty.
     */
    public static boolean hasTrailerRow(int index) {
        String[][] tab = tables[index];
        return tab[tab.length - 1][0].charAt(0) == '<';
    }
}
