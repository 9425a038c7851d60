package com.solmevel.cruciverba_autodefiniti.send_progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The progress page's script (not run by Surefire's default includes):
 * mvn -B -o test -Dtest=ProgressDriver -Dsurefire.failIfNoSpecifiedTests=false
 * Starts ProgressPage in receive and send mode, types a code with a mistake and its deletion,
 * opens both error dialogs, shows the error page (an application that is not GlobalApp) with its
 * restart instructions, and writes each screen to target/progress-screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressDriver {

    static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/progress-screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + dir + "/" + name + ".png");
    }

    static void saveDialog(Activity page, String tag, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ((DialogFragment) ((ProgressPage) page).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        save(dialog.getWindow().getDecorView(), name);
    }

    static void press(DigitInputView keypad, int row, int column) {
        RectF key = keypad.keyRects[row][column];
        long now = SystemClock.uptimeMillis();
        keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.centerX(), key.centerY(), 0));
        keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, key.centerX(), key.centerY(), 0));
    }

    @Test
    public void run() throws Exception {
        ProgressPage receive = Robolectric.buildActivity(ProgressPage.class,
                new Intent().putExtra("MODE", "RECEIVE")).setup().get();
        View root = receive.getWindow().getDecorView();
        save(root, "1-receive");
        press(receive.inputView, 0, 0);
        press(receive.inputView, 0, 1);
        press(receive.inputView, 2, 2);
        save(root, "2-receive-mistake");
        press(receive.inputView, 3, 2);
        press(receive.inputView, 0, 2);
        press(receive.inputView, 1, 0);
        press(receive.inputView, 1, 1);
        press(receive.inputView, 1, 2);
        save(root, "3-receive-code");
        System.out.println("entered code: " + receive.enteredCode);
        receive.showReceiveError(3);
        saveDialog(receive, "ReceiveError", "4-receive-error");

        ProgressPage send = Robolectric.buildActivity(ProgressPage.class).setup().get();
        save(send.getWindow().getDecorView(), "5-send");
        send.findViewById(com.solmevel.cruciverba_autodefiniti.R.id.send_progress_footer).performClick();
        saveDialog(send, "SendError", "6-send-error");
    }

    @Test
    @Config(application = android.app.Application.class)
    public void errorPage() throws Exception {
        ProgressPage page = Robolectric.buildActivity(ProgressPage.class).setup().get();
        save(page.getWindow().getDecorView(), "7-error-page");
        page.findViewById(com.solmevel.cruciverba_autodefiniti.R.id.ep_restart_instructions).performClick();
        saveDialog(page, "RestartInstructions", "8-restart-instructions");
    }
}
