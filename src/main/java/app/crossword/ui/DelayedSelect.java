/*
 * Runs once a key has been held long enough, and only if the touch that posted it is still
 * current. It marks the owner's hold as triggered. For a key whose table entry has two strings, it
 * places the owner's preview popup above that key and shows the second string. For the "<" key, it
 * clears every unfixed cell through the owner's shared KeyboardState.
 */
package app.crossword.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

public final class DelayedSelect implements Runnable {

    public final FullKeyboardView owner;
    /**
     * Snapshot of the owner's touch counter at posting time; any later change to that counter
     * turns run into a no-op.
     */
    public final int serial;

    public DelayedSelect(final FullKeyboardView keyboard, final int touchSerial) {
        owner = keyboard;
        serial = touchSerial;
    }

    @Override
    public final void run() {
        // only act if the key is still held since this task was posted
        if (serial == owner.touchSerial) {
            // Set before either check below, so it is set even when neither the popup nor the
            // clearing applies.
            owner.holdTriggered = true;

            final String[][][] tables = ClueTables.tables;
            if (owner.preview != null
                    && owner.pressedRow >= 0
                    && owner.pressedCol >= 0
                    && tables[owner.pressedRow][owner.pressedCol].length == 2
                    && !owner.keys[owner.pressedRow][owner.pressedCol].disabled) {
                final FullKeyboardView.DrawCache cache = owner.drawCache;

                // Half the width difference between the layout and inner rects, e.g. 20 and 14
                // give a margin of 3.
                final float gap = cache.layoutRect.width() - cache.innerRect.width();
                final float margin = gap / 2.0F;
                // Row top minus popup height minus 6 dp puts the popup just above the pressed row.
                owner.popupBounds.top = (int) (owner.keyboardHeight + (float) (owner.pressedRow
                        * owner.rowHeight) - cache.layoutRect.height() - 6.0F * owner.metrics.density);
                owner.popupBounds.right = (int) ((float) (owner.pressedCol * owner.columnWidth)
                        + owner.columnStarts[owner.pressedRow] - margin);
                final Rect bounds = owner.popupBounds;
                // Collapsing the rect to one point lets the offset call translate just that anchor
                // into the parent's coordinates.
                bounds.left = bounds.right;
                bounds.bottom = bounds.top;
                ((ViewGroup) owner.getParent()).offsetDescendantRectToMyCoords(owner, owner.popupBounds);
                owner.preview.setX(owner.popupBounds.left);
                owner.preview.setY(owner.popupBounds.top);
                final LetterPopupView popup = owner.preview;
                // Locale.ENGLISH keeps upper-casing the same whatever the device locale.
                popup.letter = tables[owner.pressedRow][owner.pressedCol][1].toUpperCase(Locale.ENGLISH);
                popup.letterImage = null;
                popup.invalidate();
                owner.preview.setVisibility(View.VISIBLE);
            }

            // holding the backspace key clears every cell that isn't fixed
            if (owner.pressedRow >= 0
                    && owner.pressedCol >= 0
                    && tables[owner.pressedRow][owner.pressedCol][0].equals("<")) {

                int i = 0;
                while (true) {
                    if (i >= owner.state.cellCount) {
                        break;
                    }
                    if (!owner.state.fixedCells[i]
                            && ((String[]) owner.state.entry.cells)[i] != null && i >= 0) {

                        owner.state.entry.clearCell(i);
                        // Once answerState is zero, later cells skip this block, so clearMarks
                        // runs at most once per hold.
                        if ((owner.state.controller != null)
                                && (owner.state.controller.answerState != 0)) {
                            owner.state.controller.answerState = 0;
                            owner.state.controller.keyboard.clearMarks();
                        }

                        owner.state.answerBar.invalidate();
                    }
                    i += 1;
                }
            }
        }
    }
}
