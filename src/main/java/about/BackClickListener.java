/*
 * Sends the back button through the activity's OnBackPressedDispatcher instead of finishing
 * directly, so registered back callbacks handle it in their usual order. The action field is
 * stored but onClick never reads it.
 */
package about;

import android.view.View;

import com.solmevel.cruciverba_autodefiniti.about_settings.AboutPageV2Layout;

/**
 * The about page's back button: the same as a system back press, so an open privacy panel or
 * consent overlay closes first.
 */
public final class BackClickListener implements View.OnClickListener {
    public final int action;
    public final AboutPageV2Layout layout;

    public BackClickListener(final int action, final AboutPageV2Layout layout) {
        this.action = action;
        this.layout = layout;
    }

    @Override
    public final void onClick(final View view) {
        this.layout.activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
