package com.solmevel.mcp.consent.Layouts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import app.consent.ConsentTextUtils;
import app.consent.VendorList;

import consent.view.ConsentActions;
import consent.view.ConsentListAdapter;

import mcp.ConsentStrings;

import pages.ConsentExpandableLayout;

import app.consent.tcf.ConsentState;

/**
 * View class to show the advertisement providers page.
 */
public class PartnersPageLayout extends ConsentExpandableLayout implements ConsentActions
{
	public PartnersPageLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	@Override
	public final void onGroupClick(View v)
	{
		// Group headers carry their Integer group index as the tag.
		if (v.getTag() != null)
		{
			int groupIndex = (Integer) v.getTag();
			if (isGroupExpanded(groupIndex))
				collapseGroup(groupIndex);
			else
				expandGroup(groupIndex);
		}
	}

	@Override
	public final void onLinkClick(View v)
	{
		if (v.getTag() == null)
			return;
		Context context = v.getContext();
		// Link views carry the destination URL string as their tag.
		String dest = (String)v.getTag();

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(dest));
		PackageManager packageManager = context.getPackageManager();
		// Starting only when some activity resolves the intent avoids an ActivityNotFoundException
		// when no app can open the link.
		if (i.resolveActivity(packageManager) != null)
			context.startActivity(i);
	}

	@Override
	public final void onItemToggled(CompoundButton buttonView, boolean isChecked)
	{
		long vendorId = (Long) buttonView.getTag();
		ConsentState gm = adapter.consentManager;
		// Acting only on a real change means setting a switch to its stored value causes no update
		// and no list refresh.
		if (isChecked != gm.isAllowed(vendorId))
		{
			gm.update(vendorId, isChecked);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onDetailsClick(View v)
	{
		Object tag = v.getTag();
		if (rootView == null || tag == null || rootView.consentData == null)
			return;

		Resources res = v.getResources();
		VendorList.Retention ret = (VendorList.Retention)tag;

		VendorList mg = rootView.consentData;
		ConsentStrings strings = ConsentStrings.getInstance();
		// %%d survives formatting as %d, leaving a pattern such as "%d months " for appendDuration
		// to fill.
		String durationStr = String.format("%%d %s ", res.getString(strings.countLabel1));
		String monthsStr =	 String.format("%%d %s ", res.getString(strings.countLabel2));
		String daysStr =	 String.format("%%d %s ", res.getString(strings.countLabel3));
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("\n");

		// A negative standard retention means none is shown.
		if (ret.standardRetention >= 0)
		{
			ConsentTextUtils.appendBoldText(builder, res.getString(strings.retentionTitle), 1f);
			builder.append("\n");
			ConsentTextUtils.appendDuration(builder, ret.standardRetention,
				durationStr, monthsStr, daysStr);
			builder.append("\n\n");
		}

		for (int i = 0; i < ret.purposeCounts.length; i++)
		{
			int id = ret.purposeCounts[i].id;
			// Ids index the purpose arrays directly. Zero, out-of-range and unfilled slots are
			// skipped.
			if (id > 0 && id < mg.purposes.length && mg.purposes[id] != null)
			{
				builder.append(mg.purposes[id].purposeName);
				builder.append("\n");
				ConsentTextUtils.appendDuration(builder, ret.purposeCounts[i].count,
					durationStr, monthsStr, daysStr);
				builder.append("\n\n");
			}
		}
		for (int i = 0; i < ret.specialPurposeCounts.length; i++)
		{
			int id = ret.specialPurposeCounts[i].id;
			if (id > 0 && id < mg.specialPurposes.length && mg.specialPurposes[id] != null)
			{
				builder.append(mg.specialPurposes[id].purposeName);
				builder.append("\n");
				ConsentTextUtils.appendDuration(builder, ret.specialPurposeCounts[i].count,
					durationStr, monthsStr, daysStr);
				builder.append("\n\n");
			}
		}

		rootView.showMoreInfo(builder,
			getResources().getString(ConsentStrings.getInstance().partnersTitle));
	}

	@Override
	public final void setUpAdapter()
	{
		// Requires rootView and its consentData to be set. Unlike onDetailsClick, nothing is
		// checked here. This page lists detailRows and detailSections.
		VendorList mg = rootView.consentData;
		adapter = new ConsentListAdapter(getContext(), this, this,
			mg, mg.detailRows, mg.detailSections);
		setAdapter(adapter);

		super.setUpAdapter();
	}
}
