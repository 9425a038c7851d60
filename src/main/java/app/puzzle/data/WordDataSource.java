package app.puzzle.data;

import android.content.res.AssetManager;

public final class WordDataSource {
    public Object assets;
    public final Object loader;

    public WordDataSource(AssetManager assets) {
        this.assets = null;
        this.loader = new DictionaryLoader();
        this.assets = assets;
    }
}
