/*
 * Turns a screen width and height in pixels into pixel sizes for the board area (topGap), the
 * question list (listSize), two key rows (keySize and keyHeight), a bottom gap and a spacing
 * value. One static instance caches the result for the last size it was given. When the base parts
 * fit in the height, the spare height is shared out among them; otherwise the keys and the list
 * are shrunk.
 */
package app.quavafen;

import android.content.Context;

public final class LayoutMetrics {
    public float density;

    public int lastWidth;
    public int lastHeight;

    public int keySize;
    public int keyHeight;

    public int contentSize;
    public int contentHeight;

    public int listSize;
    public int minKeySize;
    public int spacing;
    public int topGap;
    public int bottomGap;
    public boolean compact;

    public static LayoutMetrics instance = null;
    public LayoutMetrics(final Context context) {
        this.lastWidth = -1;
        this.lastHeight = -1;
        this.bottomGap = 0;
        this.compact = false;
        // Pixels per dp: 480 dpi gives 3.0.
        this.density = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
    }

    public static LayoutMetrics getInstance(final Context context) {
        if (instance == null) {
            instance = new LayoutMetrics(context);
        }
        return instance;
    }

    public final void computeLayout(final Context context, final int width, final int height) {
        // A repeat call with the same size keeps every earlier result and does not reread density.
        if (width == this.lastWidth && height == this.lastHeight) {
            return;
        }
        this.lastWidth = width;
        this.lastHeight = height;
        this.density = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        this.bottomGap = 0;
        this.compact = false;
        // Height over 800 dp gives 56 dp keys, otherwise 48 dp: 2400 px at density 3 is exactly
        // 800 dp, so keys are 144 px.
        if (this.lastHeight / this.density > 800.0f) {
            this.keyHeight = this.keySize = (int)(56.0f * this.density);
            this.minKeySize = (int)(48.0f * this.density);
        }
        else {
            this.keyHeight = this.keySize = (this.minKeySize = (int)(48.0f * this.density));
        }
        // For 1080 px at density 3: floor is max(600, 432) = 600, listBase is min(750, 600) = 600,
        // and listLimit is max(600, 568.4) = 600.
        final float listFloor = Math.max(200.0f * this.density, this.lastWidth / 2.5f);
        final float listBase = Math.min(250.0f * this.density, listFloor);
        final float listLimit = Math.max(listBase, this.lastWidth / 1.9f);
        // 1080 px gives a 960 px board and a margin of 0.04 × 960 = 38.4.
        final float boardSize = this.lastWidth * 8 / 9.0f;
        final float boardMargin = 0.08f * boardSize / 2.0f;
        final float keySpace = (float)this.keySize;
        final float keyRowSpace = (float)this.keyHeight;
        final float totalHeight = (float)this.lastHeight;
        // With the numbers above and a height of 2400: 600 + 960 + 144 + 144 = 1848 fits, leaving
        // 552 spare; the list gains 0, keyHeight gains 14 to 158, the margin takes 38.4, and 499.6
        // stays free.
        if (listBase + boardSize + keySpace + keyRowSpace < totalHeight + 0.1f) {
            // Spare height is shared out between the list, the keys and the board margin
            final float spare = Math.max(0.0f, totalHeight - listBase - boardSize - keySpace - keyRowSpace);
            final float listExtra = Math.min(listLimit - listBase, spare);
            final float listHeight = listBase + listExtra;
            final float leftover = spare - listExtra;
            final int keyExtra = (int)Math.min(this.keyHeight * 0.1f, leftover);
            this.keyHeight += keyExtra;
            final float afterKeys = leftover - keyExtra;
            final float marginUsed = Math.min(boardMargin, afterKeys);
            final float boardHeight = boardSize + marginUsed;
            final float freeSpace = afterKeys - marginUsed;
            if (freeSpace > 0.0f) {
                this.compact = true;
            }
            // 499.6 over 28.8 + 31.6 + 90 + 38.4 exceeds 1, so growth is 1: topGap 1036, listSize
            // 690, keyHeight 189, keySize 172, and gap 313.
            final float growth = Math.min(1.0f, freeSpace / (this.keySize * 0.2f + this.keyHeight * 0.2f + 0.15f * listHeight + boardMargin));
            this.topGap = (int)(boardMargin * growth + boardHeight);
            this.listSize = (int)((1.0f + growth * 0.15f) * listHeight);
            this.keyHeight = (int)((1.0f + growth * 0.2f) * this.keyHeight);
            this.keySize = (int)((1.0f + growth * 0.2f) * this.keySize);
            final int gap = this.lastHeight - this.topGap - this.listSize - this.keyHeight - this.keySize;
            // A gap under 10, including a negative one, goes into the list so that the parts add
            // up to the full height.
            if (gap < 10) {
                this.listSize += gap;
            }
            else {
                // Scale is at most 0.08 and shrinks in proportion when gap is below 8% of list
                // plus keyHeight; the example gives list 745, keyHeight 204 and bottomGap 243.
                final float scale = Math.min(gap, 0.08f * (this.listSize + this.keyHeight)) / (0.08f * (this.listSize + this.keyHeight)) * 0.08f;
                this.listSize += (int)(this.listSize * scale);
                this.keyHeight += (int)(this.keyHeight * scale);
                this.bottomGap = this.lastHeight - this.topGap - this.listSize - this.keyHeight - this.keySize;
            }
        }
        else {
            // Not enough height: shrink the keys and the list
            final float overflow = Math.max(0.0f, boardSize - (totalHeight - listBase - keySpace - keyRowSpace));
            final float currentKeySize = (float)this.keySize;
            final float currentKeyHeight = (float)this.keyHeight;
            // A small overflow shrinks keySize by up to 10% and keyHeight by up to 5% while the
            // board keeps its full size; a larger one applies fixed cuts and gives the board
            // whatever is left.
            if (overflow <= currentKeySize * 0.1f + listBase * 0.1f + 0.05f * currentKeyHeight + 0.1) {
                final float shrink = overflow / (currentKeySize * 0.1f + listBase * 0.1f + 0.05f * currentKeyHeight);
                this.keySize = (int)((1.0f - 0.1f * shrink) * currentKeySize);
                this.keyHeight = (int)((1.0f - 0.05f * shrink) * currentKeyHeight);
                this.topGap = (int)boardSize;
                this.listSize = this.lastHeight - this.topGap - this.keySize - this.keyHeight;
            }
            else {
                this.keySize = (int)(currentKeySize * 0.9f);
                this.keyHeight = (int)(currentKeyHeight * 0.95f);
                this.listSize = (int)(listBase * 0.85);
                this.topGap = this.lastHeight - this.listSize - this.keySize - this.keyHeight;
            }
        }
        // Both content values are the height minus the lower key row and the bottom gap.
        this.contentHeight = (this.contentSize = this.lastHeight - this.keySize - this.bottomGap);
        final float spacingWidth = (this.lastWidth - this.keyHeight * 2) * 0.08f;
        final float keyHalf = this.keyHeight * 0.5f * 0.87f;
        this.spacing = 0;
        // Spacing stays 0 unless the screen is narrower than 520 dp and the key ratio term exceeds
        // 0.05.
        if (this.lastWidth < this.density * 520.0f && (spacingWidth / (keyHalf / 1.1f) - 1.0f) * 0.95f > 0.05) {
            this.spacing = Math.min((int)(Math.min(this.lastWidth / 31.0f * 3.0f, this.listSize / 13.9f * 3.0f) * 1.25f / 3.0f * 0.4f), (int)((spacingWidth / (keyHalf / 1.1f) - 1.0f) * 0.95f * this.keyHeight));
        }
    }
}
