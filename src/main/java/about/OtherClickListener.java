/*
 * Opens a new OtherDialog on the about layout's activity under the tag AboutOtherReq on every tap.
 * The request itself is handled inside the dialog, and the action field is never read.
 */
package about;

import android.view.View;

import com.solmevel.cruciverba_autodefiniti.about_settings.AboutPageV2Layout;

import app.dialog.OtherDialog;

/**
 * The privacy panel's other-request button.
 */
public final class OtherClickListener implements View.OnClickListener {
    public final int action;
    public final AboutPageV2Layout layout;

    public OtherClickListener(final int action, final AboutPageV2Layout layout) {
        this.action = action;
        this.layout = layout;
    }

    @Override
    public final void onClick(final View view) {
        new OtherDialog().show(this.layout.activity.getSupportFragmentManager(), "AboutOtherReq");
    }
}
