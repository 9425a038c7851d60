/*
 * Forwards a tap on the contact text to AppActions.contactUs with the about layout's context; the
 * layout is held only to supply that context.
 */
package about;

import android.view.View;

import com.solmevel.cruciverba_autodefiniti.about_settings.AboutPageV2Layout;

import util.AppActions;

/**
 * The about page's contact text: opens the mail to the studio.
 */
public final class ContactClickListener implements View.OnClickListener {
    public final AboutPageV2Layout layout;

    public ContactClickListener(final AboutPageV2Layout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View view) {
        AppActions.contactUs(this.layout.getContext());
    }
}
