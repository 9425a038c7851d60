/*
 * Builds TCF bit strings in which character n is '1' when id n is present, with "0" standing for
 * an empty set.
 */
package app.consent.tcf;

public final class TcfBitStrings {
    /**
     * Puts '1' at the 1-based position; e.g. 3 on empty gives "001".
     */
    public static void appendBit(int position, StringBuilder bits) {
        for(int i = position - 1; bits.length() < i; ) {
            bits.append('0');
        }

        bits.append('1');
    }

    public static String toBitStringOrZero(StringBuilder bits) {
        String bitString = bits.toString();
        return bitString.isEmpty() ? "0" : bitString;
    }
}
