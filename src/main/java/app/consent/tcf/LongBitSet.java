/*
 * Stores a set of ints 0 to 63 as the bits of one long, where fill sets bits 0 to 59.
 */
package app.consent.tcf;

public final class LongBitSet {
    public long bits = 0L;

    public boolean get(int i) {
        return (bits & 1L << i) != 0;
    }

    public void fill() {
        bits = 0x0FFFFFFFFFFFFFFFL;
    }

    public void set(int i, boolean b) {
        if(b) bits |= 1L << i;
        else bits &= bits ^ 1L << i;
    }

}
