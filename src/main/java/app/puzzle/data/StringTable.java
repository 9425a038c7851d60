/*
 * Holds a character table, code bytes and entry offsets, and rebuilds each entry as a String by
 * mapping its code bytes through the table.
 */
package app.puzzle.data;

public final class StringTable {
    public Object codes;
    public Object buffer;
    public Object data;
    public Object offsets;

    public StringTable(Object buffer, Object data, Object offsets, Object codes) {
        this.buffer = buffer;
        this.data = data;
        this.offsets = offsets;
        this.codes = codes;
    }

    public StringTable() {}

    // Maps each code byte of the entry to its character through the shared buffer.
    public final String getString(int ti) {
        int[] arr = (int[]) this.offsets;
        int startIdx = arr[ti];
        int endIdx = arr[ti + 1];
        int len = endIdx - startIdx;
        int ri = 0;
        // Entry ti covers codes offsets[ti] up to offsets[ti+1]. With offsets {0,3,5}, entry 1
        // decodes codes 3 and 4. buffer must be at least that long, and the String copies it.
        for (int si = startIdx; si < endIdx; si++) {
            ((char[]) this.buffer)[ri++] = ((char[]) this.data)[((byte[]) this.codes)[si] & 0xFF];
        }
        return new String((char[]) this.buffer, 0, len);
    }
}
