package app.puzzle.data;

public final class CountingStream {
    public final Object stream;
    public int position;

    public CountingStream(java.io.InputStream stream) {
        this.stream = stream;
        this.position = 0;
    }
}
