/*
 * A fixed table of 26 single-letter uppercase strings: the Italian letters come first, then J, K,
 * W, X and Y.
 */
package alphabet;

/** The Italian alphabet first (the 21 pool fillers), then the foreign letters. */
public final class Alphabet {
    public static final String[] letters = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "Z", "J", "K", "W", "X", "Y"
    };
}
