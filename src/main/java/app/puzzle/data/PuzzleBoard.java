/*
 * Keeps the per-word data for one puzzle: clues, answers, a placement on the grid, a display
 * order, and a pool of 14 letter keys for each word. The word index is shared by these arrays, and
 * cellComparator sorts indices through their placements. blankUsedLetters compares each pool with
 * the letters of the answer that are still hidden.
 */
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
    public final String[][] pools;
    public final Integer[] order;
    public final Random random;
    /**
     * Static, so every board shares one count array, and each blankUsedLetters call overwrites
     * what the previous call left.
     */
    public static final int[] letterCounts = new int[SizeLimits.alphabetSize];
    /**
     * Sorts word indices, such as the entries of order, by their placements. Each compared index
     * needs a non-null entry in cells.
     */
    public final Comparator<Integer> cellComparator = new Comparator<Integer>() {
        @Override
        public final int compare(Integer first, Integer second) {
            PuzzleBoard.WordPlacement[] placements = cells;
            return placements[first.intValue()].compareTo(placements[second.intValue()]);
        }
    };

    /**
     * size fixes the number of words, and every per-word array is that long. columnCount and
     * rowCount are not set here.
     */
    public PuzzleBoard(int size) {
        this.clues = new String[size];
        this.answers = new String[size];
        this.cells = new WordPlacement[size];
        this.order = new Integer[size];
        // Each pool holds 14 letters.
        this.pools = new String[size][14];
        this.random = new Random();
    }

    public static String stripMarkers(String s) {
        return s.replace("\u00a6", "").replace("\\", " ");
    }

    /**
     * Returns the slot of word in order. It returns 0 when word is missing too, which looks the
     * same as a match in slot 0.
     */
    public final int findIndex(int word) {
        int slot = 0;
        while (true) {
            Integer[] order = this.order;
            if (slot >= order.length) {
                return 0;
            }
            // Every slot that is scanned must hold a value, because a null entry throws on
            // intValue.
            if (order[slot].intValue() == word) {
                return slot;
            }
            slot++;
        }
    }

    /**
     * Counts the answer's letters at positions whose mask bit is clear. It then clears pool keys
     * whose first letter is not covered by a count. Letters must be 'A' to 'Z'. Example: answer
     * "ABA" with mask 0b010 counts A twice, so in a pool "A","A","A" the third key is blanked.
     */
    public final void blankUsedLetters(int word, int knownMask, String answer) {
        int[] counts = this.letterCounts;
        Arrays.fill(counts, 0);
        int slot = 0;
        for (int position = 0; position < answer.length(); position++) {
            if ((knownMask & (1 << position)) == 0) {
                int letter = answer.charAt(position) - 65;
                counts[letter] = counts[letter] + 1;
            }
        }
        while (true) {
            String[][] pools = this.pools;
            if (slot < pools[word].length) {
                // Keys that are already empty are skipped and do not use up a count.
                if (!pools[word][slot].isEmpty()) {
                    int poolLetter = this.pools[word][slot].charAt(0) - 65;
                    if (counts[poolLetter] > 0) {
                        counts[poolLetter] = counts[poolLetter] - 1;
                    } else {
                        this.pools[word][slot] = "";
                    }
                }
                slot++;
            } else {
                return;
            }
        }
    }

    /**
     * Placement of one word: its clue cell, its direction, and a bounding box whose min and max
     * fields are set after construction.
     */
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
         * Length of the longer side. Example: row 4 with columns 2 to 6 gives 6 - 2 + 1 = 5.
         */
        public final int span() {
            return Math.max(this.maxRow - this.minRow, this.maxCol - this.minCol) + 1;
        }

        @Override
        public final int compareTo(WordPlacement other) {
            int diff;
            // A placement whose minRow equals maxRow (one row) sorts before all others, and these
            // are ordered by row and then column. All other placements are ordered by column and
            // then row. Example: row 3 against a column-2 word gives -1.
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
