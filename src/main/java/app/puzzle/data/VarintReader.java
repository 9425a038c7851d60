/*
 * Wraps an InputStream with a byte count that readFully advances after each read.
 */
package app.puzzle.data;

public final class VarintReader {
    public final Object stream;
    public int position;

    public VarintReader(java.io.InputStream stream) {
        this.stream = stream;
        this.position = 0;
    }
}
