/*
 * Renders each label in BoardLayoutConstants.labels into its own square transparent bitmap, stored
 * at the slot given by the label's first character minus 65, so a label starting with 'C' lands at
 * index 2. getInstance keeps one static cache and redraws every bitmap when the requested normal
 * color changes; getLetterBitmap then finds letters by the same index.
 */
package app.quavafen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.gms.internal.ads.GameTables;

public final class LetterBitmapCache {
    public static LetterBitmapCache instance;
    public final Bitmap[] letterBitmaps;
    /**
     * Normal color the bitmaps were last drawn with; the constructor stores a fixed value instead,
     * so the first getInstance call redraws everything unless normalColor equals that value.
     */
    public int color;

    public LetterBitmapCache(int canvasSize, TypefaceCache typefaces, int normalColor, int highlightColor) {
        color = 0XFFFFFFF3;
        // Each cell is an eighth of canvasSize; for example, canvasSize 800 gives cellSize 100,
        // text size 80 and baseline 78, with the text centered at x=50.
        int cellSize = canvasSize / 8;
        float scaleF = cellSize;
        float textSize = 0.8F * scaleF;
        float baseline = 0.78F * scaleF;
        TextPaint normalPaint = createPaint(textSize, normalColor, typefaces.regularTypeface);
        TextPaint boldPaint = createPaint(textSize, highlightColor, typefaces.boldTypeface);
        // for every letter create bitmap
        letterBitmaps = new Bitmap[BoardLayoutConstants.labels.length];

        for (int i = 0; i < BoardLayoutConstants.labels.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            TextPaint paint;

            // Labels before index GameTables.CAPITAL_COUNT use the normal color and regular face; the
            // rest use the highlight color and bold face.
            if (i < GameTables.CAPITAL_COUNT) {
                paint = normalPaint;
            } else {
                paint = boldPaint;
            }
            // draw letter on bitmap
            bitmapCanvas.drawText(BoardLayoutConstants.labels[i], scaleF / 2.0F, baseline, paint);
            letterBitmaps[BoardLayoutConstants.labels[i].charAt(0) - 65] = bitmap;
        }
    }

    public static TextPaint createPaint(float textSize, int color, Typeface typeface) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    public static LetterBitmapCache getInstance(int canvasSize, TypefaceCache typefaces, int normalColor, int highlightColor) {

        if (instance == null) {
            instance = new LetterBitmapCache(canvasSize, typefaces, normalColor, highlightColor);
        }
        // Bitmap size is checked only when the color differs, so a new canvasSize with an
        // unchanged color keeps the old bitmaps.
        if (instance.color != normalColor) {
            instance.color = normalColor;
            int cellSize = canvasSize / 8;
            float scaleF = cellSize;
            float textSize = 0.8F * scaleF;
            float baseline = 0.78F * scaleF;
            TextPaint normalPaint = createPaint(textSize, normalColor, typefaces.regularTypeface);
            TextPaint boldPaint = createPaint(textSize, highlightColor, typefaces.boldTypeface);
            // for every letter create bitmap
            Bitmap[] bitmaps = instance.letterBitmaps;
            // Reallocates every bitmap when the first one's width no longer matches cellSize; for
            // example, 100-pixel bitmaps are replaced when canvasSize 960 asks for 120.
            if (bitmaps.length > 0 && bitmaps[0].getWidth() != cellSize) {
                for (int i = 0; i < BoardLayoutConstants.labels.length; i++) {
                    bitmaps[i] = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
                }
            }

            for (int i = 0; i < BoardLayoutConstants.labels.length; i++) {
                Bitmap bitmap = bitmaps[BoardLayoutConstants.labels[i].charAt(0) - 65];
                // Clearing to transparent before drawing keeps the previous glyph from showing
                // under the new one.
                bitmap.eraseColor(0X00000000);
                Canvas bitmapCanvas = new Canvas(bitmap);
                TextPaint paint;

                if (i < GameTables.CAPITAL_COUNT) {
                    paint = normalPaint;
                } else {
                    paint = boldPaint;
                }
                // draw characters over transparent board
                bitmapCanvas.drawText(BoardLayoutConstants.labels[i], scaleF / 2.0F, baseline, paint);
            }
        }
        return instance;
    }
    public final Bitmap getLetterBitmap(String letter) {
        // Empty input yields null; otherwise only the first character picks the bitmap, so "CA"
        // and "C" return the same one.
        if (letter.isEmpty()) {
            return null;
        }
        return letterBitmaps[letter.charAt(0) - 65];
    }
}
