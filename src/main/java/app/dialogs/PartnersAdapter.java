/*
 * Feeds a RecyclerView with bulleted vendor names chosen from a VendorList by a single-bit filter.
 * The constructor builds the mask from the filter index and fills items. filter later rebuilds
 * items from sortedVendors, testing each vendor's purposeMask or legitimateInterestMask, or takes
 * everything plus googleVendors for mask 1. It then tells the RecyclerView to rebind all rows.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.cruciverba_autodefiniti.R;

import app.consent.VendorList;
import mcp.McpViewHelper;

import java.util.ArrayList;

public final class PartnersAdapter extends RecyclerView.Adapter<PartnersAdapter.PartnerViewHolder>
{
    /**
     * Records which vendor mask the current items were built from; filter compares against it to
     * skip repeat calls.
     */
    public boolean showLegitimate = false;
    public final LayoutInflater inflater;
    public final VendorList data;
    public final ArrayList<VendorList.Vendor> items;
    /**
     * For filter 3 the mask is 8, so a vendor with purposeMask 0b1010 passes (0b1010 & 8 = 8)
     * while 0b0101 does not. Java uses only the low five bits of the shift count, so filter 32
     * would also give mask 1.
     */
    public final int filterMask;

    public static final class PartnerViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView nameView;

        public PartnerViewHolder(final View view, final TextView nameView)
        {
            super(view);
            this.nameView = nameView;
        }
    }

    public PartnersAdapter(Context context, int filter, final VendorList data)
    {
        super();

        this.inflater = LayoutInflater.from(context);
        this.data = data;
        // data must be non-null. The capacity covers every list filter can build except under mask
        // 1, where googleVendors are appended as well.
        this.items = new ArrayList<>(data.sortedVendors.size());
        // Single bit for the selected filter index
        this.filterMask = 1 << filter;
        // Builds the first list unconditionally, with showLegitimate false.
        this.filter(false, false);
    }

    @Override
    public final int getItemCount()
    {
        return this.items.size();
    }

    @Override
    public final PartnerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        final View view = this.inflater.inflate(R.layout.mcp_ad_partners_item, parent, false);

        final TextView text = view.findViewById(R.id.mcp_ad_list_name);
        final Typeface font = McpViewHelper.typefaceBold;
        if (font != null)
            text.setTypeface(font);

        return new PartnerViewHolder(view, text);
    }

    @Override
    public final void onBindViewHolder(final PartnersAdapter.PartnerViewHolder holder,
                                       int position)
    {
        // Formats with the default locale, prefixing each name with a bullet and spaces.
        final String name = String.format("•   %s", items.get(position).vendorName);
        holder.nameView.setText(name);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void filter(final boolean showLegitimate, boolean notify)
    {
        // With notify set, an unchanged showLegitimate skips the rebuild; notifyDataSetChanged runs
        // on every rebuild regardless.
        if (notify && this.showLegitimate == showLegitimate)
            return;

        this.showLegitimate = showLegitimate;
        this.items.clear();

        // Mask 1 ignores showLegitimate and appends googleVendors after sortedVendors.
        if (this.filterMask == 1)
        {
            this.items.addAll(this.data.sortedVendors);
            this.items.addAll(this.data.googleVendors);
        }
        else if (this.showLegitimate)
        {
            for (VendorList.Vendor vendor : this.data.sortedVendors)
                if ((vendor.legitimateInterestMask & this.filterMask) != 0)
                    this.items.add(vendor);
        }
        else
            for (VendorList.Vendor vendor : this.data.sortedVendors)
                if ((vendor.purposeMask & this.filterMask) != 0)
                    this.items.add(vendor);

        this.notifyDataSetChanged();
    }
}
