package app.puzzle.data;

public final class VarintReader {
    public final Object reader;
    public int position;

    public VarintReader(java.io.InputStream reader) {
        this.reader = reader;
        this.position = 0;
    }
}
