/*
 * Loads the Roboto medium and regular fonts from the app assets once and keeps them in a lazily
 * created static instance.
 */
package app.quavafen;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public final class TypefaceCache {
    public final Typeface boldTypeface;
    public final Typeface regularTypeface;

    public static TypefaceCache instance = null;

    public TypefaceCache(final Context context) {
        AssetManager assetManager = context.getAssets();
        boldTypeface = Typeface.createFromAsset(assetManager,
            "Roboto-Medium.ttf");
        regularTypeface = Typeface.createFromAsset(assetManager,
            "Roboto-Regular.ttf");
    }

    /**
     * The first context creates the fonts; later contexts are ignored once the instance exists.
     */
    public static TypefaceCache getInstance(final Context context) {
        if (instance == null) {
            instance = new TypefaceCache(context);
        }
        return instance;
    }
}
