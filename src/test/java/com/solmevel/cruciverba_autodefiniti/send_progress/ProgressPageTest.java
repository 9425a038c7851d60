/*
 * Tests the progress page in receive and send modes: a six-digit code typed on the custom keypad,
 * codes passed straight to acceptCode, the status each reply tag sets, and the footer's position
 * when the layout is placed lower in the window. Key presses are simulated at the centres of the
 * keypad's precomputed key rectangles.
 */
package com.solmevel.cruciverba_autodefiniti.send_progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import progress.EventLog;

@RunWith(RobolectricTestRunner.class)
public class ProgressPageTest {

    private static ProgressPage receivePage() {
        Intent intent = new Intent().putExtra("MODE", "RECEIVE");
        return Robolectric.buildActivity(ProgressPage.class, intent).setup().get();
    }

    /**
     * A down and an up with the same timestamp at the centre of the key's rectangle, so the keypad
     * sees a tap and not a hold.
     */
    private static void touch(DigitInputView keypad, int row, int column) {
        RectF key = keypad.keyRects[row][column];
        long now = SystemClock.uptimeMillis();
        keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.centerX(), key.centerY(), 0));
        keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, key.centerX(), key.centerY(), 0));
    }

    @Test
    public void sixTypedDigitsAreAcceptedAndOtherCodesRefused() {
        ProgressPage page = receivePage();
        DigitInputView keypad = page.inputView;
        // The log size is noted before typing, so the checks below show that exactly one entry is
        // added for the accepted code and none for the refused ones.
        int logged = EventLog.entries.size();

        // 1 2 9, delete, then 3 4 5 6: the mistake is gone and the sixth digit hands the code on.
        touch(keypad, 0, 0);
        touch(keypad, 0, 1);
        // As the asserted texts show, row 2, column 2 is the 9 key and row 3, column 2 deletes;
        // the digits 1 to 6 sit on rows 0 and 1.
        touch(keypad, 2, 2);
        assertEquals("9", page.receiveRow.texts[2]);
        touch(keypad, 3, 2);
        assertNull(page.receiveRow.texts[2]);
        touch(keypad, 0, 2);
        touch(keypad, 1, 0);
        touch(keypad, 1, 1);
        // After five digits no code has been handed on yet; the sixth touch below completes it.
        assertNull(page.enteredCode);
        touch(keypad, 1, 2);
        assertEquals("123456", page.enteredCode);
        assertEquals(logged + 1, EventLog.entries.size());

        // A five-digit code and a six-character code containing a letter are both refused with the
        // "ERR" marker, and neither adds a log entry.
        page.acceptCode("12345");
        assertEquals("ERR", page.enteredCode);
        page.acceptCode("12a456");
        assertEquals("ERR", page.enteredCode);
        assertEquals(logged + 1, EventLog.entries.size());
    }

    @Test
    public void eachReplyTagGivesItsStatus() {
        ProgressPage page = receivePage();
        // No reply is taken while no receive dialog is showing.
        page.handleResponse(new byte[] {7});
        assertNull(page.status);

        // Once this receive error dialog is showing, replies are processed, as the statuses below
        // show.
        page.showReceiveError(0);
        ShadowLooper.idleMainLooper();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("ReceiveError"));

        // Tag 7 gives "NO" and keeps the very same array as the payload; tag 8 gives "CODE"; any
        // other tag, an empty array or null gives "ERR".
        byte[] progress = {7, 1, 2};
        page.handleResponse(progress);
        assertEquals("NO", page.status);
        assertSame(progress, page.payload);
        page.handleResponse(new byte[] {8});
        assertEquals("CODE", page.status);
        page.handleResponse(new byte[] {3});
        assertEquals("ERR", page.status);
        page.handleResponse(new byte[0]);
        assertEquals("ERR", page.status);
        page.handleResponse(null);
        assertEquals("ERR", page.status);
    }

    /** Where the page's last text sits when its layout is placed at (0, top). */
    private static int lastTextBottom(ProgressPage page, int top) {
        View root = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The root is measured at a fixed 1080 by 1920, so both placements use the same size and
        // differ only in their offset.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, top, 1080, top + 1920);
        // The send and receive modes use different layout classes, and each has its own footer
        // field.
        return root instanceof ProgressSendLayout ? ((ProgressSendLayout) root).footerView.getBottom()
                : ((ProgressReceiveLayout) root).footer.getBottom();
    }

    @Test
    public void bothPagesKeepTheirPlaceBelowAnotherView() {
        ProgressPage receive = receivePage();
        // Equal bottoms at tops 0 and 200 show that the footer is placed relative to its layout
        // and not to the window.
        assertEquals(lastTextBottom(receive, 0), lastTextBottom(receive, 200));
        ProgressPage send = Robolectric.buildActivity(ProgressPage.class, new Intent().putExtra("MODE", "SEND")).setup().get();
        assertEquals(lastTextBottom(send, 0), lastTextBottom(send, 200));
    }
}
