/*
 * Replaces an activity's content with the error page and wires its two buttons to one shared
 * listener. That listener either opens the restart instructions dialog or starts contacting
 * support.
 */
package fallback;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.solmevel.cruciverba_autodefiniti.R;

import app.dialog.RestartInstructionsDialog;

import util.AppActions;

/**
 * The error page shown instead of a page's content when the application is not a GlobalApp
 * (also called recovery.AppRecovery and errors.ErrorReporter). Its root is ErrorPageLayout.
 */
public final class FallbackHandler implements View.OnClickListener {
    public final FragmentActivity activity;

    public FallbackHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    public static void handle(FragmentActivity activity) {
        // Must run before the lookups below, because the button ids exist only in this layout.
        // findViewById would return null otherwise, and setting the listener would throw.
        activity.setContentView(R.layout.error_page);

        FallbackHandler listener = new FallbackHandler(activity);
        // One instance serves both buttons, and onClick tells them apart by view id.
        activity.findViewById(R.id.ep_restart_instructions).setOnClickListener(listener);
        activity.findViewById(R.id.ep_contact_us).setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the restart button, in practice the contact button, goes to
        // AppActions.contactUs.
        if (view.getId() == R.id.ep_restart_instructions) {
            new RestartInstructionsDialog().show(activity.getSupportFragmentManager(), "RestartInstructions");
        } else {
            AppActions.contactUs(activity);
        }
    }
}
