package app.puzzle.data;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

import limits.SizeLimits;

public final class PuzzleBoard {
    public final String[] clues;
    public final String[] answers;
    public final WordPlacement[] cells;
    public int columnCount;
    public int rowCount;
    public final String[][] grid;
    public final Integer[] indexes;
    public final Random random;
    /**
     * This array is shared by every board, and blankUsedLetters clears it at the start of each
     * call.
     */
    public static final int[] letterCounts = new int[SizeLimits.alphabetSize];
    /**
     * Orders the boxed word indexes by their placements, using WordPlacement.compareTo.
     */
    public final Comparator<Integer> cellComparator = new Comparator<Integer>() {
        @Override
        public final int compare(Integer num, Integer num2) {
            PuzzleBoard.WordPlacement[] wordPlacementArr = cells;
            return wordPlacementArr[num.intValue()].compareTo(wordPlacementArr[num2.intValue()]);
        }
    };

    public PuzzleBoard(int size) {
        this.clues = new String[size];
        this.answers = new String[size];
        this.cells = new WordPlacement[size];
        this.indexes = new Integer[size];
        // Each row holds 14 cells.
        this.grid = new String[size][14];
        this.random = new Random();
    }

    public static String stripMarkers(String s) {
        return s.replace("\u00a6", "").replace("\\", " ");
    }

    /**
     * Returns the slot of i in indexes. It returns 0 when i is missing too, which looks the same
     * as a match in slot 0.
     */
    public final int findIndex(int i) {
        int i2 = 0;
        while (true) {
            Integer[] numArr = this.indexes;
            if (i2 >= numArr.length) {
                return 0;
            }
            if (numArr[i2].intValue() == i) {
                return i2;
            }
            i2++;
        }
    }

    /**
     * Counts the word's letters at positions whose mask bit is clear. It then clears row cells
     * whose first letter is not covered by a count. Letters must be 'A' to 'Z'. Example: word
     * "ABA" with mask 0b010 counts A twice, so in a row "A","A","A" the third cell is blanked.
     */
    public final void blankUsedLetters(int row, int mask, String word) {
        int[] letterCounts = this.letterCounts;
        Arrays.fill(letterCounts, 0);
        int i = 0;
        for (int i2 = 0; i2 < word.length(); i2++) {
            if ((mask & (1 << i2)) == 0) {
                int charAt = word.charAt(i2) - 65;
                letterCounts[charAt] = letterCounts[charAt] + 1;
            }
        }
        while (true) {
            String[][] strArr = this.grid;
            if (i < strArr[row].length) {
                if (!strArr[row][i].isEmpty()) {
                    int charAt2 = this.grid[row][i].charAt(0) - 65;
                    if (letterCounts[charAt2] > 0) {
                        letterCounts[charAt2] = letterCounts[charAt2] - 1;
                    } else {
                        this.grid[row][i] = "";
                    }
                }
                i++;
            } else {
                return;
            }
        }
    }

    public static final class WordPlacement implements Comparable<WordPlacement> {
        public final int clueRow;
        public final int clueCol;
        public final byte direction;
        public int minRow;
        public int maxRow;
        public int minCol;
        public int maxCol;

        public WordPlacement(byte direction, int clueRow, int clueCol) {
            this.clueRow = clueRow;
            this.clueCol = clueCol;
            this.direction = direction;
        }

        /**
         * Length along the longer side. For example, minCol 2 and maxCol 6 on one row give 5.
         */
        public final int span() {
            return Math.max(this.maxRow - this.minRow, this.maxCol - this.minCol) + 1;
        }

        @Override
        public final int compareTo(WordPlacement other) {
            int diff;
            if (this.minRow == this.maxRow && other.minRow == other.maxRow) {
                diff = this.minRow - other.minRow;
                if (diff == 0) {
                    diff = this.minCol - other.minCol;
                }
            } else if (this.minRow == this.maxRow) {
                diff = -1;
            } else if (other.minRow == other.maxRow) {
                diff = 1;
            } else if ((diff = this.minCol - other.minCol) == 0) {
                diff = this.minRow - other.minRow;
            }
            return diff;
        }
    }
}
