package app.puzzle.data;

import com.solmevel.cruciverba_autodefiniti.data.Native;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class StreamDecoder {
    public static void readFully(VarintReader input, byte[] buf, int len) throws IOException {
        int start = input.position, read = 0;
        while (read < len) {
            // Reads in chunks of at most 4096 bytes, and position grows by each read.
            int chunk = Math.min(4096, len - read);
            int got = ((InputStream) input.stream).read(buf, read, chunk);
            // A stream that ends before len bytes is an error, not a read of -1 bytes.
            if (got < 0) throw new EOFException();
            input.position += got;
            read += got;
        }
        // The last argument is the position from before this read started.
        Native.process(buf, 0, len, start);
    }
}
