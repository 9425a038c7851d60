/*
 * Watches global layout passes on the grid's view tree and asks AlvoliaView to lay out again only
 * when its size differs from the size it last recorded.
 */
package listener;

import android.view.ViewTreeObserver;

import com.solmevel.cruciverba_autodefiniti.views.AlvoliaView;

/** Registered by the grid on its view tree: lays the grid out again when its size changes. */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AlvoliaView view;

    public LayoutListener(AlvoliaView view) {
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // Global layout fires on every layout pass. Comparing against viewWidth and viewHeight
        // keeps updateLayout from running when nothing changed size.
        if (view.getWidth() != view.viewWidth || view.getHeight() != view.viewHeight) {
            view.updateLayout();
        }
    }
}
