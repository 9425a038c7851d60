package base;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * The one base of the app's dialogs (app/dialog and app/dialogs).
 */
public class BaseDialogFragment extends AppCompatDialogFragment {
}
