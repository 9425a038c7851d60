/*
 * Partners page of the consent flow: an expandable list built from the vendor list's detail rows
 * and sections, with this class handling row actions. Group rows toggle expansion using the index
 * in their tag. Link rows open their URL tag in an external viewer. Switches update the shared
 * ConsentState by vendor id and refresh the list. Detail rows build a styled retention summary and
 * show it through the root view. setUpAdapter needs rootView.consentData to be set.
 */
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
		if (v.getTag() != null)
		{
			// Group row tags are expected to hold an Integer group index.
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
		String url = (String)v.getTag();

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		PackageManager packageManager = context.getPackageManager();
		// The URL is opened only if some activity can handle it, so no activity is started without
		// a target.
		if (intent.resolveActivity(packageManager) != null)
			context.startActivity(intent);
	}

	@Override
	public final void onItemToggled(CompoundButton buttonView, boolean isChecked)
	{
		// Switch tags are expected to hold a Long vendor id.
		long vendorId = (Long) buttonView.getTag();
		ConsentState consentState = adapter.consentState;
		// Acts only on a real change, so rebinding a switch to its current state does not cause
		// another update and full list refresh.
		if (isChecked != consentState.isAllowed(vendorId))
		{
			consentState.update(vendorId, isChecked);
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
		VendorList.Retention retention = (VendorList.Retention)tag;

		VendorList vendorList = rootView.consentData;
		ConsentStrings strings = ConsentStrings.getInstance();
		// The doubled percent sign survives formatting, so each template becomes "%d label " with
		// the resource label inserted, ready for appendDuration.
		String durationStr = String.format("%%d %s ", res.getString(strings.countLabel1));
		String monthsStr =	 String.format("%%d %s ", res.getString(strings.countLabel2));
		String daysStr =	 String.format("%%d %s ", res.getString(strings.countLabel3));
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("\n");

		// A negative standard retention means there is none, and its section is skipped.
		if (retention.standardRetention >= 0)
		{
			ConsentTextUtils.appendBoldText(builder, res.getString(strings.retentionTitle), 1f);
			builder.append("\n");
			ConsentTextUtils.appendDuration(builder, retention.standardRetention,
				durationStr, monthsStr, daysStr);
			builder.append("\n\n");
		}

		for (int i = 0; i < retention.purposeCounts.length; i++)
		{
			int id = retention.purposeCounts[i].id;
			// Ids outside 1 to length-1 and empty entries are skipped, so index 0 is never shown.
			if (id > 0 && id < vendorList.purposes.length && vendorList.purposes[id] != null)
			{
				builder.append(vendorList.purposes[id].purposeName);
				builder.append("\n");
				ConsentTextUtils.appendDuration(builder, retention.purposeCounts[i].count,
					durationStr, monthsStr, daysStr);
				builder.append("\n\n");
			}
		}
		// Special purposes follow the same bounds and null checks against their own array.
		for (int i = 0; i < retention.specialPurposeCounts.length; i++)
		{
			int id = retention.specialPurposeCounts[i].id;
			if (id > 0 && id < vendorList.specialPurposes.length && vendorList.specialPurposes[id] != null)
			{
				builder.append(vendorList.specialPurposes[id].purposeName);
				builder.append("\n");
				ConsentTextUtils.appendDuration(builder, retention.specialPurposeCounts[i].count,
					durationStr, monthsStr, daysStr);
				builder.append("\n\n");
			}
		}

		// The built text is shown under the partners title.
		rootView.showMoreInfo(builder,
			getResources().getString(ConsentStrings.getInstance().partnersTitle));
	}

	@Override
	public final void setUpAdapter()
	{
		VendorList vendorList = rootView.consentData;
		// This page is passed as both handler arguments, and the detail rows and sections select
		// the partners content.
		adapter = new ConsentListAdapter(getContext(), this, this,
			vendorList, vendorList.detailRows, vendorList.detailSections);
		setAdapter(adapter);

		// The base setup runs after the adapter is attached.
		super.setUpAdapter();
	}
}
