/*
 * Sends both taps and long presses on the grid view to AlvoliaView.onCellTouched, so either
 * gesture picks a cell the same way.
 */
package app.quavafen;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.solmevel.cruciverba_autodefiniti.views.AlvoliaView;

public final class AlvoliaGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final AlvoliaView view;

    public AlvoliaGestureListener(AlvoliaView view) {
        this.view = view;
    }

    /**
     * Returning true from onDown is what lets the detector go on to report the tap or long press.
     */
    @Override
    public final boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        view.onCellTouched(event);
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        view.onCellTouched(event);
    }
}
