package app.puzzle.data;

/**
 * flags holds 4-byte records. index gives the offset where each row starts, and its last slot
 * holds flags.length.
 */
public final class CompressedData {
    public StringTable table;
    public byte[] flags;
    public int[] index;
}
