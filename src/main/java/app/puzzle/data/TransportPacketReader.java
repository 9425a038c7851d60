package app.puzzle.data;

import android.content.res.AssetManager;

public final class TransportPacketReader {
    public Object bitReader;
    public final Object demuxer;

    public TransportPacketReader(AssetManager assets) {
        this.bitReader = null;
        this.demuxer = new DictionaryLoader();
        this.bitReader = assets;
    }
}
