package app.puzzle.data;

/**
 * records holds 4-byte word records. levelStarts gives the offset where each level starts, and
 * its last slot holds records.length.
 */
public final class CompressedData {
    public StringTable table;
    public byte[] records;
    public int[] levelStarts;
}
