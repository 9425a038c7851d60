/*
 * Stateless helpers over a GameState's bit masks and a letter pool array. The mark method writes
 * straight into the passed state, and the checks only read it. Word and cell numbers act as bit
 * positions.
 */
package com.google.android.gms.internal.ads;

import gamestate.GameState;

/**
 * The game's own rules on a level's state and its letter pools.
 */
public final class LevelRules {
	/** Letters per row of a letter pool, shown as two rows. */
	private static final int POOL_ROW = 7;

	/** Whether word number word of the level is solved. */
	public static boolean isWordSolved(GameState state, int word) {
		// Java masks a long shift count to six bits, so word 64 tests bit 0 again.
		return (state.questionMask & (1L << word)) != 0;
	}

	/** The letter at index i of word, as a String. */
	public static String letterAt(int i, String word) {
		return word.substring(i, i + 1);
	}

	/** Whether grid cell number cell was opened by a help. */
	public static boolean isCellOpened(GameState state, int cell) {
		// Cells 0..63 live in lowCellMask and 64..127 in highCellMask; cell 70 tests bit 6 of the
		// high mask.
		return cell < 64 ? (state.lowCellMask & (1L << cell)) != 0
				: (state.highCellMask & (1L << (cell - 64))) != 0;
	}

	/** Marks grid cell number cell as opened by a help. */
	public static void markCellOpened(GameState state, int cell) {
		if (cell < 64)
			state.lowCellMask |= 1L << cell;
		else
			state.highCellMask |= 1L << (cell - 64);
	}

	/** How many neighbours of slot pos in the letter pool (left, right, above, below) hold the same letter. */
	public static int sameLetterNeighbours(int pos, String[] pool) {
		String letter = pool[pos];
		int count = 0;
		// col is the slot's column in a row of 7; pos 7 has col 0, so its left check is skipped
		// rather than comparing with pos 6 at the end of the row above.
		int col = pos % POOL_ROW;
		if (col > 0 && letter.equals(pool[pos - 1]))
			count++;
		// The length bound also covers a last row shorter than 7.
		if (col < POOL_ROW - 1 && pos + 1 < pool.length && letter.equals(pool[pos + 1]))
			count++;
		if (pos >= POOL_ROW && letter.equals(pool[pos - POOL_ROW]))
			count++;
		// A slot in the last row, or one with nothing below it, has no lower neighbour.
		if (pos + POOL_ROW < pool.length && letter.equals(pool[pos + POOL_ROW]))
			count++;
		return count;
	}
}
