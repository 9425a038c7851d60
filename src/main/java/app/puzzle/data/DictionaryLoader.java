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

    public final void loadDictionary(VarintReader input) throws IOException {
        // 13-byte header of little-endian section sizes.
        byte[] header = new byte[13];
        StreamDecoder.readFully(input, header, 13);
        // The shifted bytes never overlap, so XOR here acts as OR. Example: 0x34, 0x12 gives
        // 0x1234, which is 4660. The fields are 2, 2, 3, 1, 3 and 2 bytes long.
        int entryCount = (header[0] & 0xFF) ^ ((header[1] & 0xFF) << 8);
        int textBytes = (header[2] & 0xFF) ^ ((header[3] & 0xFF) << 8);
        int codeBytes = (header[4] & 0xFF) ^ ((header[5] & 0xFF) << 8) ^ ((header[6] & 0xFF) << 16);
        int maxEntryLength = header[7] & 0xFF;
        int recordBytes = (header[8] & 0xFF) ^ ((header[9] & 0xFF) << 8) ^ ((header[10] & 0xFF) << 16);
        int levelCount = (header[11] & 0xFF) ^ ((header[12] & 0xFF) << 8);

        StringTable strings = new StringTable();
        // maxEntryLength sizes getString's work buffer, so it must be at least the longest entry.
        strings.buffer = new char[maxEntryLength];

        // Sections are read in stream order: text, entry lengths, codes and records. Reordering
        // these reads changes what each one gets.
        byte[] text = new byte[textBytes];
        StreamDecoder.readFully(input, text, textBytes);
        strings.data = new String(text, "UTF-8").toCharArray();

        int[] offsets = new int[entryCount + 1];
        strings.offsets = offsets;
        offsets[0] = 0;
        byte[] lengths = new byte[entryCount];
        StreamDecoder.readFully(input, lengths, entryCount);
        for (int i = 0; i < entryCount; i++) {
            // Prefix sums of the byte lengths. Example: lengths 3 and 5 give offsets 0, 3 and 8.
            offsets[i + 1] = offsets[i] + (lengths[i] & 0xFF);
        }

        byte[] codes = new byte[codeBytes];
        strings.codes = codes;
        StreamDecoder.readFully(input, codes, codeBytes);

        CompressedData data = (CompressedData) this.payload;
        data.table = strings;
        data.records = new byte[recordBytes];
        data.levelStarts = new int[levelCount + 1];
        StreamDecoder.readFully(input, data.records, recordBytes);

        int level = 0;
        // Each 4-byte record whose first byte has bit 0 set starts a new level.
        // More such records than levelCount would run past levelStarts.
        for (int i = 0; i < recordBytes; i += 4) {
            if ((data.records[i] & 1) != 0) {
                data.levelStarts[level++] = i;
            }
        }
        // The end marker lets level i span levelStarts[i] up to levelStarts[i+1].
        data.levelStarts[levelCount] = data.records.length;
    }
}
