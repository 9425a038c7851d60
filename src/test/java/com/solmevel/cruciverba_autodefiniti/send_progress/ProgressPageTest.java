package com.solmevel.cruciverba_autodefiniti.send_progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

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
        int logged = EventLog.entries.size();

        // 1 2 9, delete, then 3 4 5 6: the mistake is gone and the sixth digit hands the code on.
        touch(keypad, 0, 0);
        touch(keypad, 0, 1);
        touch(keypad, 2, 2);
        assertEquals("9", page.receiveRow.texts[2]);
        touch(keypad, 3, 2);
        assertNull(page.receiveRow.texts[2]);
        touch(keypad, 0, 2);
        touch(keypad, 1, 0);
        touch(keypad, 1, 1);
        assertNull(page.enteredCode);
        touch(keypad, 1, 2);
        assertEquals("123456", page.enteredCode);
        assertEquals(logged + 1, EventLog.entries.size());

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

        page.showReceiveError(0);
        ShadowLooper.idleMainLooper();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("ReceiveError"));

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
}
