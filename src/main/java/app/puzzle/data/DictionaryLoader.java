package app.puzzle.data;

import java.io.IOException;

/**
 * The constructor makes the CompressedData payload that loadDictionary fills.
 */
public final class DictionaryLoader {
    public final Object payload;

    public DictionaryLoader() {
        this.payload = new CompressedData();
    }

    public final void loadDictionary(VarintReader vi) throws IOException {
        // 13-byte header of little-endian section sizes.
        byte[] header = new byte[13];
        StreamDecoder.readFully(vi, header, 13);
        // The shifted bytes never overlap, so XOR here acts as OR. Example: 0x34, 0x12 gives
        // 0x1234, which is 4660. The fields are 2, 2, 3, 1, 3 and 2 bytes long.
        int mwCount = (header[0] & 0xFF) ^ ((header[1] & 0xFF) << 8);
        int teCount = (header[2] & 0xFF) ^ ((header[3] & 0xFF) << 8);
        int ctCount = (header[4] & 0xFF) ^ ((header[5] & 0xFF) << 8) ^ ((header[6] & 0xFF) << 16);
        int mtCount = header[7] & 0xFF;
        int mcCount = (header[8] & 0xFF) ^ ((header[9] & 0xFF) << 8) ^ ((header[10] & 0xFF) << 16);
        int mrCount = (header[11] & 0xFF) ^ ((header[12] & 0xFF) << 8);

        StringTable st = new StringTable();
        // mtCount sizes getString's work buffer, so it must be at least the longest entry.
        st.buffer = new char[mtCount];

        // Sections are read in stream order: text, then entry lengths, codes and flags. Reordering
        // these reads changes what each one gets.
        byte[] teBuf = new byte[teCount];
        StreamDecoder.readFully(vi, teBuf, teCount);
        st.data = new String(teBuf, "UTF-8").toCharArray();

        int[] offsets = new int[mwCount + 1];
        st.offsets = offsets;
        offsets[0] = 0;
        byte[] mwBuf = new byte[mwCount];
        StreamDecoder.readFully(vi, mwBuf, mwCount);
        for (int i = 0; i < mwCount; i++) {
            // Prefix sums of the byte lengths. Example: lengths 3 and 5 give offsets 0, 3 and 8.
            offsets[i + 1] = offsets[i] + (mwBuf[i] & 0xFF);
        }

        byte[] codes = new byte[ctCount];
        st.codes = codes;
        StreamDecoder.readFully(vi, codes, ctCount);

        CompressedData cd = (CompressedData) this.payload;
        cd.table = st;
        cd.flags = new byte[mcCount];
        cd.index = new int[mrCount + 1];
        StreamDecoder.readFully(vi, cd.flags, mcCount);

        int j = 0;
        // Flags form 4-byte records. Each record whose first byte has bit 0 set starts a new row.
        // More such records than mrCount would run past index.
        for (int i = 0; i < mcCount; i += 4) {
            if ((cd.flags[i] & 1) != 0) {
                cd.index[j++] = i;
            }
        }
        // The end marker lets row i span index[i] up to index[i+1].
        cd.index[mrCount] = cd.flags.length;
    }
}
