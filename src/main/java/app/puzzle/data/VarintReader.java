package app.puzzle.data;

import com.google.android.gms.internal.ads.k61;
import com.google.android.gms.internal.ads.kf;
import com.google.android.gms.internal.ads.rj;
import com.google.android.gms.internal.ads.sz2;

import java.io.EOFException;
import java.io.InputStream;

public final class VarintReader {
    public final Object reader;
    public int position;

    public VarintReader(InputStream reader) {
        this.reader = reader;
        this.position = 0;
    }

    /**
     * Argument 2 selects rj, which readVintFromExtractor needs. Any other value selects k61, which
     * readVintFromStream needs.
     */
    public VarintReader(int i) {
        if (i != 2) {
            this.reader = new k61(8);
        } else {
            this.reader = new rj(8);
        }
    }

    /**
     * The count of leading zero bits in the first byte gives the number of extra bytes. The marker
     * bit is cleared, and the bytes are joined high first. Example: 0x41 0x02 has one extra byte
     * and gives 258. A first byte of 0 returns Long.MIN_VALUE without moving position.
     */
    public final long readVintFromExtractor(kf extractor) throws EOFException, InterruptedException {
        rj buffer = (rj) this.reader;
        extractor.b(buffer.a, 0, 1);
        int i = buffer.a[0] & 0xFF;
        if (i == 0) return Long.MIN_VALUE;
        int mask = 128;
        int extraBytes = 0;
        while ((i & mask) == 0) {
            mask >>= 1;
            extraBytes++;
        }
        int value = i & (~mask);
        extractor.b(buffer.a, 1, extraBytes);
        for (int j = 0; j < extraBytes; j++) {
            value = (value << 8) + (buffer.a[j + 1] & 0xFF);
        }
        // Advances by the first byte plus the extra bytes.
        this.position = ++extraBytes + this.position;
        return value;
    }

    /**
     * Works the same way as readVintFromExtractor, but reads through sz2.
     */
    public final long readVintFromStream(sz2 stream) {
        k61 buffer = (k61) this.reader;
        stream.i(buffer.a, 0, 1, false);
        int i = buffer.a[0] & 0xFF;
        if (i == 0) return Long.MIN_VALUE;
        int mask = 128;
        int extraBytes = 0;
        while ((i & mask) == 0) {
            mask >>= 1;
            extraBytes++;
        }
        int value = i & (~mask);
        stream.i(buffer.a, 1, extraBytes, false);
        for (int j = 0; j < extraBytes; j++) {
            value = (value << 8) + (buffer.a[j + 1] & 0xFF);
        }
        this.position = ++extraBytes + this.position;
        return value;
    }
}
