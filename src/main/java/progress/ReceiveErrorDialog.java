/*
 * Builds a receive error alert from fields set before it is shown. A back button and a retry
 * button run the page's listeners.
 */
package progress;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.solmevel.cruciverba_autodefiniti.R;

import base.BaseDialogFragment;

/**
 * Tells that progress could not be received (with the error code when one is set), with a back
 * and a retry button that run the page's listeners.
 */
public class ReceiveErrorDialog extends BaseDialogFragment {
    public Runnable backListener = null;
    public Runnable retryListener = null;
    public int errorCode = 0;

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // Example: errorCode 3 gives the message that includes the code. 0 or any negative value
        // gives the plain message.
        builder.setMessage(errorCode > 0
                ? getString(R.string.txtReceiveErrorCode, errorCode)
                : getString(R.string.txtReceiveError));
        // A null listener leaves the button doing nothing but closing the dialog, which
        // AlertDialog buttons always do.
        builder.setNegativeButton(R.string.txtReceiveErrorBack, (dialog, which) -> {
            if (backListener != null) backListener.run();
        });
        builder.setPositiveButton(R.string.txtReceiveErrorRetry, (dialog, which) -> {
            if (retryListener != null) retryListener.run();
        });
        return builder.create();
    }
}
