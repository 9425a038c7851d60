/*
 * Shows a fresh DeleteDataDialog on the layout's activity under the tag AboutDeleteData; the
 * confirmation and the deletion itself are left entirely to that dialog.
 */
package about;

import android.view.View;

import com.solmevel.cruciverba_autodefiniti.about_settings.AboutPageV2Layout;

import app.dialog.DeleteDataDialog;

/**
 * The privacy panel's delete button: asks before all game data is deleted.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final AboutPageV2Layout layout;

    public DeleteClickListener(final AboutPageV2Layout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(final View view) {
        new DeleteDataDialog().show(this.layout.activity.getSupportFragmentManager(), "AboutDeleteData");
    }
}
