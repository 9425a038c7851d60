package com.google.android.gms.internal.ads;

/**
 * The game's own letter and keyboard tables (the release build had merged them into this class
 * name; they are not part of any ads SDK).
 */
public final class jn {
	/** Letter bitmap labels, indexed by char - 'A': the capitals, then '[' .. '`', then the small letters. */
	public static final String[] r = new String['z' - 'A' + 1];

	/** Labels below s are capitals, drawn in the normal colour and face; the rest are small alternates. */
	public static final int s = 26;

	/** Full keyboard rows; a key is {letter} or {letter, alternate}; row 2 ends with backspace. */
	public static final String[][][] t = {
			{{"Q"}, {"E", "w"}, {"R"}, {"T", "y"}, {"U"}, {"I", "j"}, {"O"}, {"P"}},
			{{"A"}, {"S"}, {"D"}, {"F"}, {"G"}, {"H"}, {"L", "k"}},
			{{"Z", "x"}, {"C"}, {"V"}, {"B"}, {"N"}, {"M"}, {"<"}},
	};

	/** The longest clue that still tries the medium text size (raised on wide screens). */
	public static int u = 60;

	static {
		for (int i = 0; i < r.length; i++)
			r[i] = String.valueOf((char) ('A' + i));
	}
}
