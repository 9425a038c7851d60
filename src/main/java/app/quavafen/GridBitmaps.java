/*
 * Decodes the two grid drawables into bitmaps; StartListAdapter.updateLevelLayout creates the
 * static instance lazily and then shares it through LevelDrawState.
 */
package app.quavafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solmevel.cruciverba_autodefiniti.R;

public final class GridBitmaps {
    public static GridBitmaps instance = null;
    public Bitmap crossGridBitmap = null;
    public Bitmap filledGridBitmap = null;
    public GridBitmaps(Context context) {
        crossGridBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.crossword_grid);
        filledGridBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.filled_crossword_grid);
    }
}
