/*
 * Shows a cancelable loading dialog whose cancel button, title and no-internet notice take their
 * text from ConsentStrings and their fonts from McpViewHelper. onCreateDialog builds the view,
 * then checks connectivity. When offline, it sets noInternet and swaps the progress view for the
 * notice. When online, it posts showRunnable on handler to run 500 ms later. Cancel clicks and
 * onPause both go through cancelListener, which sets noInternet and dismisses.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;

import base.BaseDialogFragment;

import network.NetworkMonitor;
import tasks.IndexedTask;
import app.theme.ThemeHelper;
import mcp.ConsentStrings;
import mcp.McpViewHelper;

public class AboutMcpDialog extends BaseDialogFragment
{
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; onCreateDialog uses it for the delayed showRunnable.
     */
    public final Handler handler = new Handler();
    public final CancelClickListener cancelListener = new CancelClickListener(this);

    public int timeout = 11;

    public boolean noInternet = false;

    public Runnable pendingRunnable = null;

    public TextView noInternetView = null;
    public View progressView = null;

    @Override
    public final void onPause()
    {
        super.onPause();
        // Passing null works because CancelClickListener ignores its view, so any pause marks
        // noInternet and dismisses the dialog.
        this.cancelListener.onClick(null);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(this.requireActivity());
        final View view =
                this.requireActivity().getLayoutInflater().inflate(R.layout.mcp_load_dialog, null);
        if (view != null)
        {
            AppCompatButton cancelButton;
            TextView title;
            ConsentStrings strings;
            Typeface font;
            // value first holds a resolved color and then a string resource id; text holds a
            // string resource id.
            int value, text;

            strings = ConsentStrings.getInstance();
            this.noInternetView = view.findViewById(R.id.mcp_load_no_internet);
            this.progressView = view.findViewById(R.id.mcp_load_progress);

            // Resolves the theme attribute to a color int for the root view's background.
            value = ThemeHelper.resolveThemeAttr(R.attr.mcpDialogBackground,
                    view.getContext().getTheme());
            view.setBackgroundColor(value);

            // Cancel button
            cancelButton = view.findViewById(R.id.mcp_load_cancel);
            value = strings.cancelLabel;

            if (cancelButton != null)
            {
                cancelButton.setOnClickListener(this.cancelListener);
                cancelButton.setText(value);

                font = McpViewHelper.typefaceRegular;
                if (font != null)
                    cancelButton.setTypeface(font);
            }

            // No Internet
            font = McpViewHelper.typefaceBold;
            if (this.noInternetView != null)
            {
                this.noInternetView.setText(strings.noInternetText);
                if (font != null)
                    this.noInternetView.setTypeface(font);
            }

            // Title
            title = view.findViewById(R.id.mcp_load_title);
            font = McpViewHelper.typefaceRegular;

            if (title != null)
            {
                text = strings.loadTitle;
                title.setText(text);

                if (font != null)
                    title.setTypeface(font);
            }
        }

        dialogBuilder.setView(view);

        Dialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        this.setCancelable(true);
        // Acts only if the fragment already holds a dialog; the new dialog above was configured
        // directly.
        Dialog dialogInstance = this.getDialog();
        if (dialogInstance != null)
            dialogInstance.setCancelable(true);

        // Check internet, else start the delayed task
        if (!NetworkMonitor.get(this.requireContext()).isConnected())
        {
            // When offline the delayed task is never posted, so the progress view stays hidden and
            // only the notice shows.
            this.noInternet = true;

            if (this.progressView != null)
                this.progressView.setVisibility(View.INVISIBLE);
            if (this.noInternetView != null)
                this.noInternetView.setVisibility(View.VISIBLE);
        }
        else
            this.handler.postDelayed(this.showRunnable, 500L);

        return dialog;
    }

    @Override
    public final void show(FragmentManager manager, String tag)
    {
        // Once the manager has saved state, committing the show transaction would throw
        // IllegalStateException, so the call is dropped; the passed tag is ignored in favor of a
        // fixed one.
        if (manager.isStateSaved())
            return;

        super.show(manager, "AboutMCP");
    }

    /**
     * Field initializers run in declaration order at construction, so this exists before
     * onCreateDialog posts it, even though it is declared last.
     */
    public final IndexedTask showRunnable =
            new IndexedTask(1, this);
}
