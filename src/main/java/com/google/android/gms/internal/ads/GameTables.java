/*
 * Static lookup data for letter drawing and the on-screen keyboard; the label array is filled when
 * the class loads.
 */
package com.google.android.gms.internal.ads;

/**
 * The game's own letter and keyboard tables.
 */
public final class GameTables {
	/** Letter bitmap labels, indexed by char - 'A': the capitals, then '[' .. '`', then the small letters. */
	public static final String[] LETTER_LABELS = new String['z' - 'A' + 1];

	/** Labels below CAPITAL_COUNT are capitals, drawn in the normal colour and face; the rest are small alternates. */
	public static final int CAPITAL_COUNT = 26;

	/** Full keyboard rows; a key is {letter} or {letter, alternate}; row 2 ends with backspace. */
	public static final String[][][] KEYBOARD_ROWS = {
			{{"Q"}, {"E", "w"}, {"R"}, {"T", "y"}, {"U"}, {"I", "j"}, {"O"}, {"P"}},
			{{"A"}, {"S"}, {"D"}, {"F"}, {"G"}, {"H"}, {"L", "k"}},
			{{"Z", "x"}, {"C"}, {"V"}, {"B"}, {"N"}, {"M"}, {"<"}},
	};

	/** The longest clue that still tries the medium text size (raised on wide screens). */
	public static int mediumClueMaxLength = 60;

	static {
		// Fills 'z' - 'A' + 1 = 58 labels with consecutive characters from 'A': index 0 is "A", 25
		// is "Z", 32 is "a".
		for (int i = 0; i < LETTER_LABELS.length; i++)
			LETTER_LABELS[i] = String.valueOf((char) ('A' + i));
	}
}
