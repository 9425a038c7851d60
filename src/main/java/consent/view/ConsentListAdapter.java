/*
 * Builds the rows of a two-level consent settings list from group and child ConsentItem lists,
 * turning each item into one of several row layouts chosen by its numeric type. Both getGroupView
 * and getChildView go through bindView. It inflates and wires a layout once per recycled view,
 * then rebinds texts, tags, visibility and switch states on every call. Switch rows read their
 * checked state from the shared ConsentState through setSwitchState. Clicks and toggles go to the
 * ConsentActions callbacks, which receive views whose tags hold the row's mask, item, id or
 * address. Vendor rows build spanned summaries of purposes, features, data categories and
 * legitimate interest from the VendorList arrays.
 */
package consent.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import app.consent.ConsentTextUtils;
import app.consent.VendorList;
import app.consent.tcf.ConsentState;
import app.theme.ThemeHelper;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.mcp.consent.Utils.URLSpanWithoutUnderline;

import java.util.ArrayList;
import java.util.Locale;

import links.LinkMovementHandler;

import mcp.ConsentStrings;
import mcp.McpViewHelper;

/**
 * Group positions index both groups and children, so children.get(g) is the child list of group g;
 * that list may be null, which getChildrenCount counts as zero children.
 */
public final class ConsentListAdapter extends BaseExpandableListAdapter {
    /**
     * Each id array lists the text views of one layout that applyTypeface makes bold. Every id
     * must exist in the layout it is applied to, because the lookup result is used without a null
     * check.
     */
    public static final int[] onlyTextIds = {R.id.mcp_only_text};
    public static final int[] titleSwitchIds = {R.id.mcp_title_switch_title};
    public static final int[] expandableIds = {R.id.mcp_expandable_title};
    public static final int[] stackIds = {
            R.id.mcp_stack_title, R.id.mcp_stack_text,
            R.id.mcp_stack_consent_title, R.id.mcp_stack_interest_title
    };
    public static final int[] masterIds = {R.id.mcp_master_title};
    public static final int[] linkToIds = {R.id.mcp_link_to_title};
    public static final int[] subviewLinkIds = {
            R.id.mcp_subview_with_link_text, R.id.mcp_subview_with_link_examples, R.id.mcp_subview_with_link_vendors
    };
    public static final int[] partnersIds = {
            R.id.mcp_partners_spurp, R.id.mcp_partners_purp, R.id.mcp_partners_feat, R.id.mcp_partners_preleg,
            R.id.mcp_partners_leg_title, R.id.mcp_partners_leg_list, R.id.mcp_partners_data
    };
    /**
     * The four views of a vendor row's legitimate-interest block, shown or hidden together
     * according to legitimateInterestMask.
     */
    public static final int[] partnersLegIds = {
            R.id.mcp_partners_preleg, R.id.mcp_partners_leg_title,
            R.id.mcp_partners_leg_switch, R.id.mcp_partners_leg_list
    };
    /**
     * Every part of the partner details layout except its link button; the single-link row hides
     * all of these once, when it inflates that layout.
     */
    public static final int[] partnerDetailsIds = {
            R.id.mcp_partners_purp, R.id.mcp_partners_spurp, R.id.mcp_partners_feat, R.id.mcp_partners_preleg,
            R.id.mcp_partners_leg_title, R.id.mcp_partners_leg_switch, R.id.mcp_partners_leg_list,
            R.id.mcp_partners_data,
            R.id.mcp_partner_details_retention,
            R.id.mcp_partner_details_claim
    };
    /**
     * Lookup arrays taken from the vendor list; bit i of a vendor's mask refers to index i of the
     * matching array.
     */
    public final VendorList.Purpose[] purposes;
    public final VendorList.Purpose[] specialPurposes;
    public final VendorList.Purpose[] features;
    public final VendorList.DataCategory[] dataCategories;
    /**
     * Source of every switch's checked state, queried with the row's mask in setSwitchState.
     */
    public final ConsentState consentState;
    public final LayoutInflater inflater;

    public final ArrayList<ConsentItem> groups;
    public final ArrayList<ArrayList<ConsentItem>> children;
    public final ConsentActions actions;
    public final ExpandableListView expandableListView;

    public final boolean nightMode;
    public final float density;

    /**
     * Movement method for the links in the stack interest title and the vendor data line. It is
     * applied only when those rows are inflated, so it must be set before the list first builds
     * them; rows already created keep whatever they had.
     */
    public LinkMovementHandler linkMovementMethod = null;

    public ConsentListAdapter(Context context, ConsentActions actions,
                       ExpandableListView expandableListView, VendorList vendors,
                       ArrayList<ConsentItem> groups,
                       ArrayList<ArrayList<ConsentItem>> children
    ) {
        this.actions = actions;
        this.expandableListView = expandableListView;
        // True only when ThemeHelper reports theme index 2; it selects the night variants of every
        // row background.
        nightMode = ThemeHelper.themeIndex(context.getTheme())
                == 2;
        // Pixels per dp, densityDpi over the 160 dpi baseline. The float cast keeps the fraction,
        // so 240 dpi gives 1.5 instead of the integer 1, and 480 dpi gives 3.0.
        density = context.getResources().getDisplayMetrics().densityDpi
                / (float)DisplayMetrics.DENSITY_DEFAULT;

        inflater = LayoutInflater.from(context);
        purposes = vendors.purposes;
        specialPurposes = vendors.specialPurposes;
        features = vendors.features;
        dataCategories = vendors.dataCategories;
        consentState = vendors.consentState;
        this.groups = groups;
        this.children = children;
    }

    /**
     * Sets a button's label and click callback, and applies the shared bold typeface only when one
     * is loaded; otherwise the layout font stays.
     */
    public static void setupButton(AppCompatButton button, @StringRes int labelId,
                                    View.OnClickListener clickListener) {
        button.setText(labelId);
        button.setOnClickListener(clickListener);
        if (McpViewHelper.typefaceBold != null)
            button.setTypeface(McpViewHelper.typefaceBold);
    }

    /**
     * The tag carries what the click callback needs, such as the item or its id. GONE frees the
     * space instead of leaving a blank slot.
     */
    public static void setTaggedVisible(TextView view, Object tag, boolean visible) {
        view.setTag(tag);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when no bold typeface is loaded, leaving the layout fonts in place.
     */
    public static void applyTypeface(View view, int[] ids) {
        if (McpViewHelper.typefaceBold != null) {
            for (int id : ids) {
                TextView text = view.findViewById(id);
                text.setTypeface(McpViewHelper.typefaceBold);
            }
        }
    }

    /**
     * A null builder hides the line, so callers can pass a summary that has nothing to show. A
     * non-null one makes the line visible again, which matters for recycled rows hidden by an
     * earlier bind.
     */
    public static void setTextOrHide(View parent, @IdRes int viewId, @Nullable SpannableStringBuilder text) {
        TextView view = parent.findViewById(viewId);
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * position is always a group position, even for child rows, because getChildView passes
     * groupPosition; the divider checks use it to look up the group.
     */
    public View bindView(View view, ConsentItem item, int position, boolean expanded) {
        // Fills one row for either a group or a child, choosing its layout by item.type. A
        // recycled view always has the same kind, because the list reuses views per type. So
        // inflation, typefaces and listeners happen only when view is null, and every per-row
        // value (text, tags, visibility, switch state) must be set on every call. Otherwise a
        // recycled row would keep data from another row. Returns null for an unknown kind.
        switch (item.type) {
            case 1: { // plain text
                if (view == null) {
                    view = inflater.inflate(R.layout.mcp_only_text, null);
                    applyTypeface(view, onlyTextIds);
                }
                ((TextView) view.findViewById(R.id.mcp_only_text)).setText(item.description);
                break;
            }
            case 3: { // header
                if (view == null) {
                    view = inflater.inflate(R.layout.mcp_header, null);
                    if (McpViewHelper.typefaceRegular != null) {
                        TextView header = view.findViewById(R.id.mcp_header_title);
                        header.setTypeface(McpViewHelper.typefaceRegular);
                    }
                }
                ((TextView) view.findViewById(R.id.mcp_header_title)).setText(item.title);
                break;
            }
            case 2: { // expandable title
                if (view == null) {
                    view = inflater.inflate(R.layout.mcp_expandable_view, null);
                    applyTypeface(view, expandableIds);
                }
                // The separator background is used only when the item asks for a divider and its
                // group is collapsed; an expanded group gets the plain container.
                view.setBackgroundResource(!item.showDivider || expandableListView.isGroupExpanded(position)
                        ? getBackgroundRes()
                        : (nightMode ? R.drawable.mcp_white_container_with_separator_night
                        : R.drawable.mcp_white_container_with_separator));
                ((ImageView)view.findViewById(R.id.mcp_expandable_icon)).setImageResource(
                        expanded ? R.drawable.mcp_expand_open : R.drawable.mcp_expand_closed);
                ((TextView)view.findViewById(R.id.mcp_expandable_title)).setText(item.title);
                break;
            }
            case 4: { // expandable title with switch
                if (view == null) {
                    view = inflater.inflate(R.layout.mcp_title_with_switch, null);
                    applyTypeface(view, titleSwitchIds);
                    // Listeners are attached once at inflation. The tag set below on every bind
                    // holds the current group position, which the shared callback can read from
                    // the view it receives.
                    view.setOnClickListener(actions::onClick);
                    SwitchCompat toggle = view.findViewById(R.id.mcp_title_switch_switch);
                    toggle.setOnCheckedChangeListener(actions::onCheckedChanged);
                }
                view.setTag(position);
                view.setBackgroundResource(!item.showDivider || expandableListView.isGroupExpanded(position)
                        ? getBackgroundRes()
                        : (nightMode ? R.drawable.mcp_white_container_with_separator_night
                        : R.drawable.mcp_white_container_with_separator));
                ((ImageView)view.findViewById(R.id.mcp_title_switch_icon)).setImageResource(
                        expanded ? R.drawable.mcp_expand_open : R.drawable.mcp_expand_closed);
                ((TextView)view.findViewById(R.id.mcp_title_switch_title)).setText(item.title);
                SwitchCompat toggle = view.findViewById(R.id.mcp_title_switch_switch);
                // With flags of zero the row has no consent mask. INVISIBLE keeps the switch's
                // space in the layout, unlike GONE, and its checked state is not refreshed.
                toggle.setVisibility(item.flags == 0 ? View.INVISIBLE : View.VISIBLE);
                if (item.flags != 0)
                    setSwitchState(toggle, item.flags);
                break;
            }
            case 5: { // text with examples and vendors links
                if (view == null) {
                    view = inflater.inflate(R.layout.mcp_subview_with_link, null);
                    // The examples and vendors labels are fixed strings, so they are set once at
                    // inflation; only their tags and visibility change per bind.
                    setLinkText(view.findViewById(R.id.mcp_subview_with_link_examples),
                            ConsentStrings.getInstance().examplesLabel);
                    view.findViewById(R.id.mcp_subview_with_link_vendors).setOnClickListener(actions::onClick);
                    applyTypeface(view, subviewLinkIds);
                }
                setRowBackground(view, item, position);
                ((TextView)view.findViewById(R.id.mcp_subview_with_link_text)).setText(item.description);
                // The examples link is shown only when the item has at least one example, and its
                // tag is the whole item.
                setTaggedVisible(view.findViewById(R.id.mcp_subview_with_link_examples), item,
                        item.examples.length != 0);
                TextView vendorsCount = view.findViewById(R.id.mcp_subview_with_link_vendors);
                // The vendor count text is filled only for an item with a non-zero id and a
                // purpose. The format receives purpose.consentBasis, so a count of 12 fills the
                // format's number with 12.
                if (item.id != 0 && item.purpose != null) {
                    vendorsCount.setText(String.format(Locale.ENGLISH,
                            view.getResources().getString(ConsentStrings.getInstance().vendorsCountFormat),
                            item.purpose.consentBasis));
                }
                // The vendors link is tagged with the id and shown only when the id is non-zero.
                setTaggedVisible(vendorsCount, item.id, item.id != 0);
                break;
            }
            case 6: { // stack with consent and legitimate interest switches
                if (view == null) {
                    view = inflater.inflate(R.layout.mcp_stack_subview, null);
                    applyTypeface(view, stackIds);
                    SwitchCompat toggle = view.findViewById(R.id.mcp_stack_consent);
                    toggle.setOnCheckedChangeListener(actions::onCheckedChanged);
                    toggle = view.findViewById(R.id.mcp_stack_interest);
                    toggle.setOnCheckedChangeListener(actions::onCheckedChanged);
                    ConsentStrings strings = ConsentStrings.getInstance();
                    setLinkText(view.findViewById(R.id.mcp_stack_examples), strings.examplesLabel);
                    setLinkText(view.findViewById(R.id.mcp_stack_vendors), strings.vendorsLabel);
                    TextView interestTitle = view.findViewById(R.id.mcp_stack_interest_title);
                    if (linkMovementMethod != null) {
                        interestTitle.setLinksClickable(true);
                        interestTitle.setMovementMethod(linkMovementMethod);
                    }
                }
                // Stack, master and link-to rows always use the plain background, never the
                // separator.
                view.setBackgroundResource(getBackgroundRes());
                ((TextView)view.findViewById(R.id.mcp_stack_title)).setText(item.title);
                ((TextView)view.findViewById(R.id.mcp_stack_text)).setText(item.description);
                int titleId = ConsentStrings.getInstance().consentTitleFormat;
                // item.purpose is dereferenced without a check, so every stack item must carry a
                // purpose.
                int vendorCount = item.purpose.consentBasis;
                TextView consentTitle = view.findViewById(R.id.mcp_stack_consent_title);
                if (consentTitle != null) {
                    consentTitle.setText(String.format(Locale.ENGLISH,
                            consentTitle.getResources().getString(titleId), vendorCount));
                }
                // The consent switch uses flags and the interest switch uses infoFlags as its
                // mask; setSwitchState also stores each mask in the switch's tag.
                setSwitchState(view.findViewById(R.id.mcp_stack_consent), item.flags);
                setSwitchState(view.findViewById(R.id.mcp_stack_interest), item.infoFlags);
                setTaggedVisible(view.findViewById(R.id.mcp_stack_examples), item, true);
                // In stack rows the examples and vendors links are always shown, unlike in the
                // subview row, where each depends on the item.
                setTaggedVisible(view.findViewById(R.id.mcp_stack_vendors), item.id, true);
                // With no legitimate-interest mask, both the interest title and its switch are
                // hidden. The switch state is still set above from infoFlags.
                if (item.infoFlags == 0) {
                    view.findViewById(R.id.mcp_stack_interest_title).setVisibility(View.GONE);
                    view.findViewById(R.id.mcp_stack_interest).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.mcp_stack_interest_title).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.mcp_stack_interest).setVisibility(View.VISIBLE);
                    TextView interestTitle = view.findViewById(R.id.mcp_stack_interest_title);
                    Resources res = view.getResources();
                    titleId = ConsentStrings.getInstance().interestTitleFormat;
                    vendorCount = item.purpose.legitimateBasis;
                    // The interest title is the formatted legitimateBasis count, a space, and a
                    // "(?)" link appended through ConsentTextUtils. The spanned text is then
                    // passed to linkifyWithoutUnderline.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(String.format(Locale.ENGLISH, res.getString(titleId), vendorCount));
                    builder.append(" ");
                    ConsentTextUtils.appendLink(builder, "(?)", "https://consent-host.example/mcp_legitimate_interest",
                            null, false);
                    interestTitle.setText(builder);
                    ConsentTextUtils.linkifyWithoutUnderline(interestTitle);
                }
                break;
            }
            case 7: { // master title with switch
                if (view == null) {
                    view = inflater.inflate(R.layout.mcp_master_title_with_switch, null);
                    applyTypeface(view, masterIds);
                    SwitchCompat toggle = view.findViewById(R.id.mcp_master_switch);
                    toggle.setOnCheckedChangeListener(actions::onCheckedChanged);
                }
                view.setBackgroundResource(getBackgroundRes());
                ((TextView)view.findViewById(R.id.mcp_master_title)).setText(item.title);
                setSwitchState(view.findViewById(R.id.mcp_master_switch), item.flags);
                break;
            }
            case 8: { // link to another page
                if (view == null) {
                    view = inflater.inflate(R.layout.mcp_link_to_page, null);
                    applyTypeface(view, linkToIds);
                    // The whole row is the click target, and no tag is set on it, so the callback
                    // receives the bare view.
                    view.setOnClickListener(actions::onClick);
                }
                view.setBackgroundResource(getBackgroundRes());
                ((TextView)view.findViewById(R.id.mcp_link_to_title)).setText(item.title);
                break;
            }
            case 9: { // vendor details
                if (view == null) {
                    view = inflater.inflate(R.layout.mcp_partner_details, null);
                    // Static labels and button callbacks are set once per inflated vendor row. The
                    // claim button goes to actions.openUrl, while the retention and link buttons
                    // go to actions.onClick.
                    ConsentStrings strings = ConsentStrings.getInstance();
                    ((TextView)view.findViewById(R.id.mcp_partners_leg_title))
                            .setText(strings.legitimateTitle);
                    AppCompatButton button = view.findViewById(R.id.mcp_partner_details_retention);
                    setupButton(button, strings.retentionLabel, actions::onClick);
                    button = view.findViewById(R.id.mcp_partner_details_claim);
                    setupButton(button, strings.claimLabel, actions::openUrl);
                    button = view.findViewById(R.id.mcp_partner_details_link);
                    setupButton(button, strings.linkLabel, actions::onClick);
                    SwitchCompat toggle = view.findViewById(R.id.mcp_partners_leg_switch);
                    toggle.setOnCheckedChangeListener(actions::onCheckedChanged);
                    TextView dataText = view.findViewById(R.id.mcp_partners_data);
                    if (linkMovementMethod != null) {
                        dataText.setLinksClickable(true);
                        dataText.setMovementMethod(linkMovementMethod);
                    }
                    applyTypeface(view, partnersIds);
                }
                ConsentStrings strings = ConsentStrings.getInstance();
                Resources res = view.getResources();
                setRowBackground(view, item, position);
                String linkText = res.getString(strings.specialPurposesLabel);
                // Each summary line is built from one vendor bit mask and its matching lookup
                // array, then passed to setTextOrHide, which hides the line when the builder is
                // null.
                SpannableStringBuilder builder = ConsentTextUtils.buildPurposeSummary(
                        linkText, item.vendor.specialPurposeMask, specialPurposes);
                setTextOrHide(view, R.id.mcp_partners_spurp, builder);
                linkText = res.getString(strings.purposesLabel);
                builder = ConsentTextUtils.buildPurposeSummary(
                        linkText, item.vendor.purposeMask, purposes);
                setTextOrHide(view, R.id.mcp_partners_purp, builder);
                linkText = res.getString(strings.featuresLabel);
                builder = ConsentTextUtils.buildPurposeSummary(
                        linkText, item.vendor.featureMask, features);
                setTextOrHide(view, R.id.mcp_partners_feat, builder);
                linkText = res.getString(strings.dataLabel);
                int vendorId = item.vendor.listIndex;
                builder = null;
                // A zero data category mask leaves builder null, so the data line is hidden.
                if (item.vendor.dataCategoryMask != 0) {
                    builder = new SpannableStringBuilder();
                    builder.append(linkText);
                    // Only the label is bold, from 0 to its length; the exclusive end keeps later
                    // text such as the colon out of the span.
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(": ");
                    boolean first = true;
                    // Bit i of dataCategoryMask selects dataCategories[i], and bits at or beyond
                    // dataCategories.length are ignored. For example, mask 0b101 gives "name0 | name2".
                    // The shift is on an int, so only the low 32 bits can be tested.
                    for (int i = 0; i < dataCategories.length; i++) {
                        if ((item.vendor.dataCategoryMask & 1 << i) != 0) {
                            if (!first) {
                                builder.append(" | ");
                            }
                            first = false;
                            builder.append(dataCategories[i].categoryName);
                        }
                    }
                    // The more-info label is appended last and wrapped in a link span. Its target
                    // is a fixed base address followed by the vendor's listIndex, so index 42 ends
                    // the target with "42".
                    builder.append("  ");
                    int start = builder.length();
                    builder.append(res.getString(strings.moreInfoLabel));
                    builder.setSpan(new URLSpanWithoutUnderline(String.format(
                            Locale.ENGLISH, "%s%d", "https://consent-host.example/mcp/", vendorId)),
                            start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                setTextOrHide(view, R.id.mcp_partners_data, builder);
                // Visibility is set first for all four legitimate-interest views. When the mask is
                // non-zero, the setTextOrHide calls below set the preleg and list lines again from
                // their builders.
                int visibility = item.vendor.legitimateInterestMask == 0
                        ? View.GONE : View.VISIBLE;
                for (int id: partnersLegIds) {
                    view.findViewById(id).setVisibility(visibility);
                }
                if (item.vendor.legitimateInterestMask != 0) {
                    builder = new SpannableStringBuilder();
                    ConsentTextUtils.appendBoldText(builder, res.getString(strings.prelegText), 1.1f);
                    // The vendor name is placed between « and », followed by a space and the
                    // suffix string.
                    builder.append('\u00AB');
                    builder.append(item.vendor.vendorName);
                    builder.append("\u00BB ");
                    builder.append(res.getString(strings.legitimateSuffix));
                    setTextOrHide(view, R.id.mcp_partners_preleg, builder);
                    int legMask = item.vendor.legitimateInterestMask;
                    builder = new SpannableStringBuilder();
                    // Appends the names of the purposes selected by the set bits of legMask.
                    ConsentTextUtils.appendPurposeNames(builder, legMask, purposes);
                    setTextOrHide(view, R.id.mcp_partners_leg_list, builder);
                    SwitchCompat legToggle = view.findViewById(R.id.mcp_partners_leg_switch);
                    // The leg switch state comes from the item's flags, not from
                    // legitimateInterestMask.
                    setSwitchState(legToggle, item.flags);
                }
                // The retention button carries the vendor's retention value as its tag for the
                // click callback.
                view.findViewById(R.id.mcp_partner_details_retention).setTag(item.vendor.retention);
                AppCompatButton button = view.findViewById(R.id.mcp_partner_details_claim);
                // legitimateUrl and privacyUrl must be non-null. An empty string hides the button,
                // and otherwise the tag holds the address for the callback.
                linkText = item.vendor.legitimateUrl;
                button.setTag(linkText);
                button.setVisibility(linkText.isEmpty() ? View.GONE : View.VISIBLE);
                button = view.findViewById(R.id.mcp_partner_details_link);
                linkText = item.vendor.privacyUrl;
                button.setTag(linkText);
                button.setVisibility(linkText.isEmpty() ? View.GONE : View.VISIBLE);
                break;
            }
            case 10: { // vertical gap, height in dp
                if (view == null) {
                    view = inflater.inflate(R.layout.mcp_ui_gap, null);
                }
                // item.flags is reused as the gap height in dp and scaled by density, so 8 dp at
                // density 2.75 gives 22 px after truncation. The height is written into the
                // existing layout params on every bind.
                view.findViewById(R.id.mcp_gap).getLayoutParams().height =
                        (int)(item.flags * density);
                break;
            }
            case 11: { // single link button
                if (view == null) {
                    // Reuses the partner details layout with everything but the link button
                    // hidden. The hiding is done only at inflation, because a recycled view of
                    // this type was already hidden the same way.
                    view = inflater.inflate(R.layout.mcp_partner_details, null);
                    AppCompatButton button = view.findViewById(R.id.mcp_partner_details_link);
                    setupButton(button, ConsentStrings.getInstance().linkLabel, actions::onClick);
                    applyTypeface(view, partnersIds);
                    for (int id: partnerDetailsIds) {
                        view.findViewById(id).setVisibility(View.GONE);
                    }
                }
                setRowBackground(view, item, position);
                // The button's tag holds item.url for the click callback; it is the only per-row
                // value in this row.
                view.findViewById(R.id.mcp_partner_details_link).setTag(item.url);
                break;
            }
            default:
                return null;
        }
        return view;
    }

    /**
     * Plain row background, picked by nightMode.
     */
    public int getBackgroundRes() {
        return nightMode ? R.drawable.mcp_white_container_night : R.drawable.mcp_white_container;
    }

    /**
     * The separator is drawn only when both the item and its group ask for a divider; a child with
     * showDivider true under a group with showDivider false gets the plain background.
     */
    public void setRowBackground(View view, ConsentItem item, int position) {
        view.setBackgroundResource(!item.showDivider || !groups.get(position).showDivider
                ? getBackgroundRes()
                : (nightMode ? R.drawable.mcp_white_container_with_separator_night
                : R.drawable.mcp_white_container_with_separator));
    }

    /**
     * Turns a text view into a link label: clicks go to actions.onClick, the text comes from the
     * string resource, and it is made bold when a bold typeface is loaded.
     */
    public void setLinkText(TextView view, int labelRes) {
        view.setOnClickListener(actions::onClick);
        view.setText(labelRes);
        if (McpViewHelper.typefaceBold != null)
            view.setTypeface(McpViewHelper.typefaceBold);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs group and child as (g+1)*50000 + c + 1, so group 2, child 3 gives 150004. Ids stay
        // distinct across groups while each group has fewer than 50000 children.
        return (groupPosition + 1) * 50000L + childPosition + 1;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The item type must lie in 0 to 11 to fit getChildTypeCount. The list uses it to hand
        // bindView only recycled views of the same type.
        return children.get(groupPosition).get(childPosition).type;
    }

    @Override
    public int getChildTypeCount() {
        // Twelve view types cover type values 0 through 11, the highest being the single-link row.
        return 12;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        ConsentItem item = children.get(groupPosition).get(childPosition);
        // Child rows are bound with the group position and expanded false, so an expandable-title
        // layout bound as a child always shows the closed arrow.
        return bindView(view, item, groupPosition, false);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<ConsentItem> list = children.get(groupPosition);
        // A group with no child list reports zero children.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids run from 1 upward and stay below the smallest child id, 50001, while there are
        // fewer than 50001 groups.
        return groupPosition + 1;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return groups.get(groupPosition).type;
    }

    @Override
    public int getGroupTypeCount() {
        return 12;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        ConsentItem item = groups.get(groupPosition);
        return bindView(view, item, groupPosition, isExpanded);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not declared stable, so the list does not rely on getGroupId and getChildId to
        // track rows across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, whatever its type.
        return true;
    }

    /**
     * The tag is set before setChecked, so if setChecked fires the attached change listener, the
     * switch already holds this row's mask. The checked state is whatever consentState.isAllowed
     * returns for that mask.
     */
    public void setSwitchState(SwitchCompat toggle, long mask) {
        toggle.setTag(mask);
        toggle.setChecked(consentState.isAllowed(mask));
    }
}
