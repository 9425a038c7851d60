package app.consent.tcf;

public final class TcfBitStrings {
    /**
     * Puts '1' at 1-based position predecessors; e.g. 3 on empty gives "001".
     */
    public static void appendBit(int predecessors, StringBuilder bits) {
        for(int i = predecessors - 1; bits.length() < i; ) {
            bits.append('0');
        }

        bits.append('1');
    }

    public static String toBitStringOrZero(StringBuilder bits) {
        String str = bits.toString();
        return str.isEmpty() ? "0" : str;
    }
}
