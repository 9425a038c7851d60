package app.crossword.ui;

import limits.SizeLimits;

import com.google.android.gms.internal.ads.GameTables;

/**
 * The keyboard's rows of keys; each key holds its letter and, on some keys, an alternate one.
 */

public final class ClueTables {
    public static final String[][][] tables = GameTables.KEYBOARD_ROWS;
    public static final int[] letterStamps = new int[SizeLimits.alphabetSize];
    public static int currentStamp = 1;

    /**
     * Number of letter keys in the row, not counting a backspace key at its end.
     */
    public static int keyCount(int row) {
        return tables[row].length - (endsWithBackspace(row) ? 1 : 0);
    }

    /**
     * True when the row's last key is backspace, whose first string starts with '<'; the row and
     * that string must be non-empty.
     */
    public static boolean endsWithBackspace(int row) {
        String[][] keys = tables[row];
        return keys[keys.length - 1][0].charAt(0) == '<';
    }
}
