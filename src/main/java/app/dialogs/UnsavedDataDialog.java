/*
 * Asks whether to keep unsaved consent choices in a cancelable dialog built from
 * mcp_unsaved_data_dialog. onCreateDialog fills the title, message, and save and discard buttons
 * with ConsentStrings resources and McpViewHelper fonts, skipping any view the layout lacks. Save
 * goes to a DialogButtonListener of kind 0 and discard to an IndexedActionListener of index 1;
 * both listeners are created with the fragment. show drops the call once the manager has saved its
 * state and always uses the tag "UnsavedDialog".
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;

import actions.IndexedActionListener;
import base.BaseDialogFragment;

import app.theme.ThemeHelper;
import mcp.ConsentStrings;
import mcp.McpRootView;
import mcp.McpViewHelper;

public class UnsavedDataDialog extends BaseDialogFragment
{
    /**
     * Must be set before save is clicked, since the save listener reads mcpRoot and its
     * consentData.
     */
    public McpRootView mcpRoot = null;

    // Interaction listeners
    public final DialogButtonListener saveListener = new DialogButtonListener(0, this);
    /**
     * The save listener above, kind 0, closes mcpRoot, updates consent and dismisses this
     * dialog; both listeners are shared by every view this fragment inflates.
     */
    public final IndexedActionListener discardListener = new IndexedActionListener(1, this);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(requireActivity());
        // Inflated with a null parent, so the root's own layout attributes are not applied until
        // the AlertDialog hosts the view.
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.mcp_unsaved_data_dialog, null);
        if (view != null)
        {
            AppCompatButton button;
            TextView titleAlert, textAlert;
            ConsentStrings strings;
            Typeface font;
            // value holds the resolved background color; text is reused for each string resource
            // id in turn.
            int value;
            int text;

            strings = ConsentStrings.getInstance();

            // Colors
            value = ThemeHelper.resolveThemeAttr(R.attr.mcpDialogBackground,
                    view.getContext().getTheme());
            view.setBackgroundColor(value);

            titleAlert = view.findViewById(R.id.mcp_unsaved_title);
            text = strings.unsavedTitle;
            font = McpViewHelper.typefaceRegular;

            if (titleAlert != null)
            {
                titleAlert.setText(text);

                if (font != null)
                    titleAlert.setTypeface(font);
            }

            textAlert = view.findViewById(R.id.mcp_unsaved_text);
            font = McpViewHelper.typefaceBold;
            if (textAlert != null)
            {
                text = strings.unsavedText;
                textAlert.setText(text);

                if (font != null)
                    textAlert.setTypeface(font);
            }

            // Save button
            button = view.findViewById(R.id.mcp_unsaved_save);

            if (button != null)
            {
                text = strings.saveLabel;
                button.setOnClickListener(this.saveListener);
                button.setText(text);

                font = McpViewHelper.typefaceRegular;
                if (font != null)
                    button.setTypeface(font);
            }

            // Discard button
            button = view.findViewById(R.id.mcp_unsaved_discard);

            if (button != null)
            {
                text = strings.discardLabel;
                button.setOnClickListener(this.discardListener);
                button.setText(text);

                font = McpViewHelper.typefaceRegular;
                if (font != null)
                    button.setTypeface(font);
            }
        }

        dialogBuilder.setView(view);

        Dialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        // Back presses and outside touches cancel without running either button listener, so that
        // path neither saves nor discards.
        dialog.setCanceledOnTouchOutside(true);

        this.setCancelable(true);
        // Acts only if the fragment already holds a dialog; the one configured above is what gets
        // returned.
        Dialog dialogInstance = this.getDialog();
        if (dialogInstance != null)
            dialogInstance.setCancelable(true);

        return dialog;
    }

    @Override
    public final void show(FragmentManager manager, String tag)
    {
        // After the manager saves state, committing the show transaction would throw
        // IllegalStateException, so the call returns quietly; the tag argument is ignored.
        if (manager.isStateSaved())
            return;

        super.show(manager, "UnsavedDialog");
    }
}
