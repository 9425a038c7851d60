/*
 * Lists ad partners from a VendorList in a RecyclerView inside a cancelable dialog, with an
 * optional pair of tabs for consent and legitimate interest. The caller sets mode, filter and
 * partnerData before the dialog is created. onCreateDialog builds a PartnersAdapter from filter
 * and partnerData, and in mode 3 it wires the two tab buttons. selectTab underlines one tab,
 * refilters the adapter and rewrites the title with the item count. SecondTabListener calls
 * selectTab with 2, and CloseClickListener dismisses the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.cruciverba_autodefiniti.R;

import base.BaseDialogFragment;

import app.consent.VendorList;
import listeners.IndexedClickListener;
import app.theme.ThemeHelper;
import mcp.ConsentStrings;
import mcp.McpViewHelper;

import java.util.Locale;

public class AdPartnersDialog extends BaseDialogFragment
{
    /**
     * Chooses the tab layout: only 3 shows the tab buttons, and any value other than 1 runs
     * selectTab(1) at the end of onCreateDialog.
     */
    public int mode;
    public boolean nightMode = false;
    /**
     * Must be non-null before onCreateDialog, since the adapter constructor reads its vendor
     * lists.
     */
    public VendorList partnerData = null;
    /**
     * Bit index handed to PartnersAdapter, which builds its mask as 1 << filter.
     */
    public int filter;
    public PartnersAdapter adapter = null;

    public TextView titleView = null;
    public AppCompatButton consentButton = null;
    public AppCompatButton legitimateButton = null;
    /**
     * Base title taken from partnersLabel; selectTab appends the current item count to it.
     */
    public String titleText = "";

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ConsentStrings strings;

        final FragmentActivity activity = requireActivity();

        // Theme index 2 makes selectTab use the night variant of the tab underline.
        this.nightMode = ThemeHelper.themeIndex(activity.getTheme()) == 2;

        final AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(activity);
        final View view =
                activity.getLayoutInflater().inflate(R.layout.mcp_ad_partners_dialog, null);
        if (view != null)
        {
            strings = ConsentStrings.getInstance();

            int value;

            this.titleView = view.findViewById(R.id.mcp_part_dialog_title);
            this.consentButton = view.findViewById(R.id.mcp_part_dialog_cons);
            this.legitimateButton = view.findViewById(R.id.mcp_part_dialog_leg);

            this.titleText = view.getResources().getString(strings.partnersLabel);

            value = ThemeHelper.resolveThemeAttr(R.attr.mcpDialogBackground,
                    view.getContext().getTheme());
            view.setBackgroundColor(value);

            final TextView title = this.titleView;
            final Typeface titleFont = McpViewHelper.typefaceRegular;
            if (title != null)
            {
                final int titleRes = strings.partnersTitle;
                // A zero resource id keeps the layout's own text
                if (titleRes != 0)
                    title.setText(titleRes);
                if (titleFont != null)
                    title.setTypeface(titleFont);
            }

            AppCompatButton button = view.findViewById(R.id.mcp_part_dialog_close);
            this.setupButton(button, strings.closeLabel, new CloseClickListener(this));

            final Context context = requireContext();
            this.adapter = new PartnersAdapter(context, this.filter,
                    this.partnerData);

            // Setup List
            RecyclerView list = view.findViewById(R.id.mcp_part_dialog_list);
            // Unlike the other views, the list is used without a null check, so the inflated
            // layout must provide it.
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(this.adapter);

            // Tabs for consent and legitimate interest are only shown in this mode
            if (this.mode == 3)
            {
                this.setupButton(this.consentButton, strings.consentLabel,
                        new IndexedClickListener(1, this));
                this.setupButton(this.legitimateButton, strings.legitimateLabel,
                        new SecondTabListener(this));

                this.consentButton.setVisibility(View.VISIBLE);
                this.legitimateButton.setVisibility(View.VISIBLE);
            }
        }

        dialogBuilder.setView(view);

        Dialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        this.setCancelable(true);
        Dialog dialogInstance = this.getDialog();
        if (dialogInstance != null)
            dialogInstance.setCancelable(true);

        // The adapter starts with showLegitimate false, so filter(false, true) returns early here
        // without rebuilding. The call only underlines the consent tab and sets the title, for
        // example "Partners (12)" for 12 items. It uses both tab buttons and the title even in
        // modes where the tabs stay hidden.
        if (this.mode != 1)
            this.selectTab(1);

        return dialog;
    }

    @Override
    public final void show(FragmentManager manager, String tag)
    {
        if (manager.isStateSaved())
            return;

        super.show(manager, "AdPartnersDialog");
    }

    public final void selectTab(int code)
    {
        final int drawableId = this.nightMode ?
                R.drawable.mcp_partners_dialog_underline_night :
                R.drawable.mcp_partners_dialog_underline;

        // Code 1 lists vendors by purpose mask; any other code lists them by legitimate-interest
        // mask. Locale.ENGLISH keeps the count in ASCII digits whatever the device locale.
        if (code == 1)
        {
            this.consentButton.setBackgroundResource(drawableId);
            this.legitimateButton.setBackground(null);
            this.adapter.filter(false, true);

            this.titleView.setText(String.format(Locale.ENGLISH, "%s (%d)",
                    this.titleText, this.adapter.getItemCount()));
        }
        else
        {
            this.legitimateButton.setBackgroundResource(drawableId);
            this.consentButton.setBackground(null);
            this.adapter.filter(true, true);

            this.titleView.setText(String.format(Locale.ENGLISH, "%s (%d)",
                    this.titleText, this.adapter.getItemCount()));
        }
    }

    /**
     * Skips a missing button. text is a string resource id, and the regular font is applied only
     * when McpViewHelper has one loaded.
     */
    public final void setupButton(final AppCompatButton button, final int text,
                                  final View.OnClickListener listener)
    {
        if (button == null)
            return;

        button.setOnClickListener(listener);
        button.setText(text);

        final Typeface font = McpViewHelper.typefaceRegular;
        if (font != null)
            button.setTypeface(font);
    }
}
