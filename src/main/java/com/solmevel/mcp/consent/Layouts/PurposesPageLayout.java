/*
 * Purposes page of the consent flow: an expandable list built from the vendor list's consent rows
 * and sections, with this class handling row actions. A switch change updates the shared
 * ConsentState, then walks the view tree to bring every tagged switch in line, without rebinding
 * the list. Link clicks replace the current page with page 5 using slide animations. Detail clicks
 * either show a purpose's examples or open the partners dialog for an integer tag.
 */
package com.solmevel.mcp.consent.Layouts;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.solmevel.cruciverba_autodefiniti.R;

import app.consent.ConsentTextUtils;
import app.consent.VendorList;

import consent.view.ConsentActions;
import consent.view.ConsentItem;
import consent.view.ConsentListAdapter;

import mcp.ConsentStrings;

import pages.ConsentExpandableLayout;

import app.consent.tcf.ConsentState;

/** Describes a single page with a list of options for the user to consent to. */
public class PurposesPageLayout extends ConsentExpandableLayout implements ConsentActions
{
	public PurposesPageLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	@Override
	public final void onGroupClick(View v)
	{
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
		if (rootView == null)
			return;
		// The current page slides out before page 5 slides in, and page 5 is then pushed onto
		// pageStack.
		rootView.removeCurrentPage(AnimationUtils.loadAnimation(
			rootView.getContext(), R.anim.mcp_slide_out_rl));
		rootView.showPage(5, AnimationUtils.loadAnimation(
			rootView.getContext(), R.anim.mcp_slide_in_rl));
		rootView.pageStack.add(5);
	}

	@Override
	public final void onItemToggled(CompoundButton buttonView, boolean isChecked)
	{
		if (buttonView.getTag() == null)
			return;
		long id = (Long) buttonView.getTag();
		// A zero id is ignored.
		if (id == 0)
			return;
		ConsentState consentState = adapter.consentState;
		if (consentState.isAllowed(id) != isChecked)
		{
			consentState.update(id, isChecked);
			// Refresh the switches within this view.
			refreshSwitches(this);
		}
	}

	@Override
	public final void onDetailsClick(View v)
	{
		Object tag = v.getTag();
		if (rootView == null || tag == null)
			return;

		if (tag instanceof ConsentItem)
		{
			ConsentItem item = (ConsentItem)tag;
			// With no examples, nothing is shown.
			if (item.examples.length == 0)
				return;

			CharSequence headline;
			String title;

			headline = item.title;
			title = getResources().getString(ConsentStrings.getInstance().purposeTitle);
			String[] lines = item.examples;

			SpannableStringBuilder builder = new SpannableStringBuilder();
			ConsentTextUtils.appendLineBreak(builder, 0.25f);
			builder.append(headline);
			// Bold and 1.1x size cover from offset 2 to the current end. With INCLUSIVE_EXCLUSIVE,
			// the example lines appended later stay unstyled.
			builder.setSpan(new StyleSpan(Typeface.BOLD), 2, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.setSpan(new RelativeSizeSpan(1.1f), 2, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// Each detail line starts on its own line.
			for (String line : lines)
			{
				ConsentTextUtils.appendLineBreak(builder, 1f);
				builder.append(line);
			}
			rootView.showMoreInfo(builder, title);
		}
		else
			rootView.showAdPartnersDialog((Integer) tag);
	}

	@Override
	public final void setUpAdapter()
	{
		VendorList vendorList = rootView.consentData;
		adapter = new ConsentListAdapter(getContext(), this, this, vendorList, vendorList.consentRows, vendorList.consentSections);
		setAdapter(adapter);

		super.setUpAdapter();
	}

	/**
	 * Recursively refreshes all switch statuses against the current user consent.
	 *
	 * @param group - the root view for which to refresh the switches.
	 */
	public final void refreshSwitches(ViewGroup group)
	{
		// Visits children depth first, going into nested groups that are not switches.
		int count = group.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View v = group.getChildAt(i);
			if (v instanceof SwitchCompat)
			{
				SwitchCompat sw = (SwitchCompat)v;
				if (sw.getTag() == null)
					continue;

				long id = (Long)sw.getTag();
				boolean isAllowed = adapter.consentState.isAllowed(id);
				// Only switches that do not match the current consent are changed.
				if (isAllowed != sw.isChecked())
					sw.setChecked(isAllowed);
			}
			else if (v instanceof ViewGroup)
				refreshSwitches((ViewGroup)v);
		}
	}
}
