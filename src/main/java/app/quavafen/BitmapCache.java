/*
 * Decodes six bitmaps (key backspace, four coloured cells and a help mark) for a theme and holds
 * them in one static instance. Theme 1 selects one set of drawables; any other value selects the
 * _night set. getInstance creates the instance on first use and asks it to reload each time.
 * loadBitmaps decodes again only when the requested theme differs from the one last loaded, so
 * calls that repeat the same theme return the cached bitmaps.
 */
package app.quavafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solmevel.cruciverba_autodefiniti.R;

public final class BitmapCache {
    public int theme;

    public Bitmap greenCell;
    public Bitmap redCell;
    public Bitmap blueCell;
    public Bitmap orangeCell;
    public Bitmap helpUsedMark;
    public Bitmap keyBackspace;
    public static BitmapCache instance = null;

    public BitmapCache(final Context context, final int theme) {
        // The sentinel differs from the themes callers pass, so the loadBitmaps call below does
        // not return early and decodes on construction.
        this.theme = -13331;
        greenCell = null;
        redCell = null;
        blueCell = null;
        orangeCell = null;
        helpUsedMark = null;
        keyBackspace = null;
        loadBitmaps(context, theme);
    }

    /**
     * On the first call the constructor has already loaded the requested theme, so the loadBitmaps
     * call below returns at once; a later call with a new theme, e.g. 1 then 2, decodes the night
     * set.
     */
    public static BitmapCache getInstance(final Context context, final int theme) {
        if (instance == null) {
            instance = new BitmapCache(context, theme);
        }
        instance.loadBitmaps(context, theme);
        return instance;
    }

    public final void loadBitmaps(final Context context, final int theme) {
        // Same theme as last time: the existing bitmaps are kept and nothing is decoded.
        if (theme == this.theme) return;
        this.theme = theme;
        if (theme == 1) {
            keyBackspace  = BitmapFactory.decodeResource(context.getResources(), R.drawable.key_backspace);
            greenCell     = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_cell);
            redCell       = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_cell);
            blueCell      = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_cell);
            orangeCell    = BitmapFactory.decodeResource(context.getResources(), R.drawable.orange_cell);
            helpUsedMark  = BitmapFactory.decodeResource(context.getResources(), R.drawable.help_used_mark);
        } else {
            keyBackspace  = BitmapFactory.decodeResource(context.getResources(), R.drawable.key_backspace_night);
            greenCell     = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_cell_night);
            redCell       = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_cell_night);
            blueCell      = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_cell_night);
            orangeCell    = BitmapFactory.decodeResource(context.getResources(), R.drawable.orange_cell_night);
            helpUsedMark  = BitmapFactory.decodeResource(context.getResources(), R.drawable.help_used_mark_night);
        }
    }
}
