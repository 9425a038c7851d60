/*
 * Turns keypad touches into edits of the page's code slots and redraws the code row after each
 * change. Filled slots always form an unbroken run from index 0. press keeps this by appending at
 * the first empty slot and deleting just before it. acceptCode is called only when a digit fills
 * the last slot.
 */
package progress;

import android.view.MotionEvent;
import android.view.View;

import com.solmevel.cruciverba_autodefiniti.send_progress.DigitInputView;
import com.solmevel.cruciverba_autodefiniti.send_progress.ProgressPage;

import java.util.Arrays;

/**
 * Keypad touches: a digit fills the next slot of the code row, the delete key (-1) empties the
 * last one, the blank key (-2) does nothing. The sixth digit hands the code to acceptCode.
 */
public final class KeyTouchListener implements View.OnTouchListener {
    public final DigitInputView view;

    public KeyTouchListener(DigitInputView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on the initial touch-down, and only while the view is attached to a page. Each
        // key whose rectangle contains the point is pressed.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && view.page != null) {
            for (int row = 0; row < DigitInputView.rowCount; ++row) {
                for (int column = 0; column < DigitInputView.columnCount; ++column) {
                    if (view.keyRects[row][column].contains(event.getX(), event.getY())) {
                        press(view.page, DigitInputView.digits[row][column]);
                    }
                }
            }
        }
        // Always consuming the event keeps the rest of the gesture on this view, so moves and
        // releases produce no other handling.
        return true;
    }

    public static void press(ProgressPage page, int key) {
        final String[] code = page.codeDigits;
        // Counting up to the first null gives the number of typed digits, because the slots are
        // kept contiguous.
        int count = 0;
        while (count < code.length && code[count] != null) {
            ++count;
        }
        // Example with six slots and count 3: digit 7 goes to slot 3 and count becomes 4. Delete
        // empties slot 2 and count becomes 2.
        if (key >= 0 && count < code.length) {
            code[count++] = String.valueOf(key);
        } else if (key == -1 && count > 0) {
            code[--count] = null;
        } else {
            // Reached for the blank key, a digit when all slots are full, or delete when all are
            // empty. Nothing changed, so nothing is redrawn.
            return;
        }
        show(page);
        // Example: count 5 and digit 4 fills slot 5. count reaches 6, equal to the length, and the
        // joined six-digit string goes to acceptCode.
        if (key >= 0 && count == code.length) {
            page.acceptCode(String.join("", code));
        }
    }

    /** Empties the typed code (the receive error dialog's retry). */
    public static void clear(ProgressPage page) {
        Arrays.fill(page.codeDigits, null);
        show(page);
    }

    public static void show(ProgressPage page) {
        if (page.receiveRow != null) {
            // Copies the slots into the row's texts, which must hold at least as many entries,
            // then redraws. When receiveRow is null only the slots change.
            System.arraycopy(page.codeDigits, 0, page.receiveRow.texts, 0, page.codeDigits.length);
            page.receiveRow.invalidate();
        }
    }
}
