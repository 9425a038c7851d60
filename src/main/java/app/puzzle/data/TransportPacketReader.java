/*
 * Pairs an AssetManager with a new DictionaryLoader that is made at construction.
 */
package app.puzzle.data;

import android.content.res.AssetManager;

public final class TransportPacketReader {
    public Object assets;
    public final Object loader;

    public TransportPacketReader(AssetManager assets) {
        this.assets = null;
        this.loader = new DictionaryLoader();
        this.assets = assets;
    }
}
