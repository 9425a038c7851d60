/*
 * Maps the progress page's buttons by action number to either going back or showing the send
 * error.
 */
package progress;

import android.view.View;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.send_progress.ProgressPage;

/**
 * The progress page's buttons: 0 and 2 go back, 1 sends again. Nothing in the program transfers
 * progress, so sending again reports the send error.
 */
public final class PageClickListener implements View.OnClickListener {
    public final ProgressPage page;
    public final int action;

    public PageClickListener(ProgressPage page, int action) {
        this.page = page;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Any action other than 1, including 0 and 2, goes back.
        if (action == 1) {
            page.showSendError(page.getString(R.string.txtSendError));
        } else {
            page.onBackPressed();
        }
    }
}
