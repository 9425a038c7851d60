/*
 * Parses one JSON vendor-list document into purpose, feature, data-category, stack and vendor
 * tables, and orders vendors with VendorOrder's ids first. It also builds two row lists for list
 * views: consentRows for the purposes page and detailRows for the vendors page. Each row list has
 * a parallel section list, where index k holds the child rows of row k, or null when that row has
 * none; every append goes through addSection or adds a row and a null together, which keeps the
 * two lists aligned. loadFromJson does all of this in one pass and ends by invalidating
 * consentState, which was built against this instance.
 */
package app.consent;

import android.content.Context;
import android.content.res.Resources;

import com.solmevel.cruciverba_autodefiniti.R;

import app.consent.tcf.ConsentState;

import consent.view.ConsentItem;

import mcp.ConsentStrings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data model for a parsed vendor list.
 * Also holds the pre-built ConsentItem rows for the purposes list and the vendors list.
 */
public final class VendorList
{
	/**
	 * One entry from the purposes, specialPurposes or features arrays; examples holds the "exam"
	 * strings in document order.
	 */
	public static final class Purpose
	{
		public int purposeId;
		public String purposeName;
		public String description;
		public String examples[];

		// Only for purposes
		public int consentBasis;
		public int legitimateBasis;
	}

	public static final class DataCategory
	{
		public String categoryName;
		public String categoryDescription;
	}

	public static final class Stack
	{
		public String stackName;
		public Purpose stackPurposes[];
	}

	/**
	 * An integer key from a retention object, paired with its integer value.
	 */
	public static final class IdCount
	{
		public final int id;
		public final int count;

		public IdCount(int idValue, int countValue)
		{
			id = idValue;
			count = countValue;
		}
	}

	/**
	 * standardRetention is -1 when the vendor's "ret" object has no "stdR" entry.
	 */
	public static final class Retention
	{
		public int standardRetention;
		public IdCount purposeCounts[];
		public IdCount specialPurposeCounts[];
	}

	/**
	 * listIndex is the position in the "vendors" array; entries built from the "google" array
	 * leave it at 0 and also leave retention, the masks and legitimateUrl unset.
	 */
	public static final class Vendor
	{
		public int listIndex;
		public int vendorId;
		public String vendorName;

		public Retention retention;
		public int purposeMask;
		public int specialPurposeMask;
		public int legitimateInterestMask;
		public int featureMask;
		public int dataCategoryMask;

		public String privacyUrl;
		public String legitimateUrl;
	}

	public int schemaVersion = 0;

	public Purpose purposes[] = null;
	public Purpose specialPurposes[] = null;
	public Purpose features[] = null;
	public DataCategory dataCategories[] = null;
	public Stack stack = null;
	/**
	 * vendors keeps document order, sortedVendors holds the same objects reordered, and
	 * googleVendors comes from the separate "google" array.
	 */
	public ArrayList<Vendor> googleVendors = null;
	public ArrayList<Vendor> vendors = null;
	public ArrayList<Vendor> sortedVendors = null;

	/*** Initialization ***/

	public final ConsentState consentState = new ConsentState(this);

	/**
	 * Rows are only ever appended, so a second loadFromJson on one instance would add a second
	 * copy of every row.
	 */
	public final ArrayList<ConsentItem> consentRows = new ArrayList<>();
	public final ArrayList<ArrayList<ConsentItem>> consentSections = new ArrayList<>();
	public final ArrayList<ConsentItem> detailRows = new ArrayList<>();
	public final ArrayList<ArrayList<ConsentItem>> detailSections = new ArrayList<>();

	/*** Loading ***/

	public static Purpose[] parsePurposes(JSONObject json, String key, boolean hasBases) throws JSONException
	{
		// Entries are collected first, because the array size depends on the largest id, which is
		// known only after the pass.
		ArrayList<Purpose> list = new ArrayList<>();
		int maxId = 0;

		JSONArray array = json.getJSONArray(key);
		final int size = array.length();
		for (int i = 0; i < size; i++)
		{
			JSONObject object = array.getJSONObject(i);

			Purpose purpose = new Purpose();
			purpose.purposeId = object.getInt("id");
			purpose.purposeName = object.getString("name");
			purpose.description = object.getString("desc");

			JSONArray examples = object.getJSONArray("exam");
			int count = examples.length();
			purpose.examples = new String[count];
			for (int j = 0; j < count; j++)
				purpose.examples[j] = examples.getString(j);

			if (hasBases)
			{
				purpose.consentBasis = object.getInt("cp");
				purpose.legitimateBasis = object.getInt("cpLI");
			}

			list.add(purpose);

			if (maxId < purpose.purposeId)
				maxId = purpose.purposeId;
		}

		// The result is indexed by id, so ids 1 to 10 give an 11-slot array with slot 0 null. Gaps
		// stay null, a repeated id keeps its last entry, and an empty JSON array gives one null
		// slot.
		Purpose purposes[] = new Purpose[maxId + 1];
		for (int i = 0; i < list.size(); i++)
			purposes[list.get(i).purposeId] = list.get(i);

		return purposes;
	}

	public static IdCount[] parseCountMap(JSONObject json) throws JSONException
	{
		// The array is sized to the key count, and keys must parse as decimal integers; the order
		// follows the JSONObject's key iteration.
		int size = json.length();
		IdCount res[] = new IdCount[size];

		int i = 0;
		Iterator<String> keys = json.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			int value = json.getInt(key);
			if (i < size)
				res[i++] = new IdCount(Integer.parseInt(key), value);
		}

		return res;
	}

	// Adds rows for a list of purposes/features to the consent list (non-detail)
	public final void addPurposeRows(Purpose purposes[])
	{
		for (Purpose purpose : purposes)
		{
			// Null slots come from the id-indexed arrays built by parsePurposes, such as slot 0.
			if (purpose == null)
				continue;

			ConsentItem heading = new ConsentItem();
			heading.type = 2;
			heading.showDivider = true;
			heading.title = purpose.purposeName;

			ConsentItem text = new ConsentItem();
			text.type = 5;
			text.showDivider = true;
			text.id = 0;
			text.title = purpose.purposeName;
			text.description = purpose.description;
			text.examples = purpose.examples;
			text.purpose = null;

			// Each purpose becomes a heading row with its text row as the only child.
			addSection(consentRows, consentSections, heading, text);
		}
	}

	public final void loadFromJson(Context ctx, String in) throws JSONException
	{
		JSONObject root = new JSONObject(in);

		// A missing required key or a wrong type throws JSONException and leaves in place the
		// fields assigned so far.
		schemaVersion = root.getInt("version");

		// Purposes
		purposes = parsePurposes(root, "purposes", true);
		specialPurposes = parsePurposes(root, "specialPurposes", false);
		features = parsePurposes(root, "features", false);

		// Data categories
		DataCategory categories[] = new DataCategory[root.getInt("maxDataCategories") + 1];
		// Each category goes in the slot of its id, and the array is sized by maxDataCategories,
		// so an id above that bound throws ArrayIndexOutOfBoundsException.
		JSONArray list = root.getJSONArray("dataCategories");
		for (int i = 0, size = list.length(); i < size; i++)
		{
			JSONObject object = list.getJSONObject(i);

			int id = object.getInt("id");

			categories[id] = new DataCategory();
			categories[id].categoryName = object.getString("name");
			categories[id].categoryDescription = object.getString("desc");
		}
		dataCategories = categories;

		// Stack
		Stack s = new Stack();
		JSONObject stackJson = root.getJSONObject("stack42");
		int stackPurposesMask = stackJson.getInt("purp");
		s.stackName = stackJson.getString("name");
		// Bit i of "purp" selects purposes[i], so a mask of 0b110 picks ids 1 and 2, in id order.
		s.stackPurposes = new Purpose[Integer.bitCount(stackPurposesMask)];
		for (int i = 0, j = 0; i < purposes.length; i++)
		{
			if ((stackPurposesMask & (1 << i)) != 0)
				s.stackPurposes[j++] = purposes[i];
		}
		stack = s;

		// Google
		ArrayList<Vendor> googleVendors = new ArrayList<>();
		JSONArray googlevendors = root.getJSONArray("google");
		for (int i = 0, size = googlevendors.length(); i < size; i++)
		{
			JSONObject object = googlevendors.getJSONObject(i);

			Vendor vendor = new Vendor();
			vendor.vendorId = object.getInt("id");
			vendor.vendorName = object.getString("name");
			vendor.privacyUrl = object.getString("url");
			googleVendors.add(vendor);
		}
		this.googleVendors = googleVendors;

		// IAB vendors
		ArrayList<Vendor> vendors = new ArrayList<>();
		JSONArray jsonvendors = root.getJSONArray("vendors");
		for (int i = 0, size = jsonvendors.length(); i < size; i++)
		{
			JSONObject object = jsonvendors.getJSONObject(i);

			Vendor vendor = new Vendor();
			vendor.listIndex = i;
			vendor.vendorId = object.getInt("id");
			vendor.vendorName = object.getString("name");

			JSONObject retention = object.getJSONObject("ret");
			Retention retentionObj = new Retention();

			// optInt gives -1 when "stdR" is absent, while "purp" and "spurp" are required.
			retentionObj.standardRetention = retention.optInt("stdR", -1);
			retentionObj.purposeCounts = parseCountMap(retention.getJSONObject("purp"));
			retentionObj.specialPurposeCounts = parseCountMap(retention.getJSONObject("spurp"));
			vendor.retention = retentionObj;

			vendor.purposeMask = object.getInt("purp");
			vendor.specialPurposeMask = object.getInt("spec");
			vendor.legitimateInterestMask = object.getInt("LI");
			vendor.featureMask = object.getInt("feat");
			vendor.dataCategoryMask = object.getInt("data");

			vendor.privacyUrl = object.getString("pURL");
			vendor.legitimateUrl = object.getString("lURL");

			vendors.add(vendor);
		}
		this.vendors = vendors;

		// Sort vendors based on priorities
		TreeMap<Integer, Vendor> priorityMap = new TreeMap<>();
		// The map serves only for lookup: priority ids are seeded with null, matching vendors
		// replace them, and a repeated vendor id keeps the last match.
		final int priorities[] = VendorOrder.priorityVendorIds;
		for (int i = 0; i < priorities.length; i++)
			priorityMap.put(priorities[i], null);

		for (Vendor vendor : vendors)
		{
			if (priorityMap.containsKey(vendor.vendorId))
				priorityMap.put(vendor.vendorId, vendor);
		}

		ArrayList<Vendor> sortedVendors = new ArrayList<>(vendors.size());
		// Priority vendors are taken in the order of priorityVendorIds, not in the map's sorted
		// order, and ids missing from the list are skipped.
		for (int i = 0; i < priorities.length; i++)
		{
			Vendor v = priorityMap.get(priorities[i]);
			if (v != null)
				sortedVendors.add(v);
		}

		// All other vendors follow in document order, so each vendor appears once unless ids
		// repeat.
		for (Vendor vendor : vendors)
		{
			if (priorityMap.containsKey(vendor.vendorId))
				continue;

			sortedVendors.add(vendor);
		}
		this.sortedVendors = sortedVendors;

		Resources resources = ctx.getResources();
		ConsentStrings strings = ConsentStrings.getInstance();

		// Fill purposes/features lists

		ArrayList<ConsentItem> crows = consentRows;
		ArrayList<ArrayList<ConsentItem>> csections = consentSections;

		ConsentItem topSpacing = new ConsentItem();
		topSpacing.type = 10;
		topSpacing.flags = 16;
		crows.add(topSpacing);
		csections.add(null);

		String purposesDesc = resources.getString(R.string.mcp_purposes_text_1);
		ConsentItem purposesDescItem = new ConsentItem();
		purposesDescItem.type = 1;
		purposesDescItem.description = purposesDesc;
		crows.add(purposesDescItem);
		csections.add(null);

		// Purposes consent list

		String consentText = resources.getString(strings.purposesTitle);
		ConsentItem consentHeading = new ConsentItem();
		consentHeading.type = 7;
		consentHeading.title = consentText;
		consentHeading.flags = ConsentState.encode(2);
		crows.add(consentHeading);
		csections.add(null);

		// Purpose 1 - Consent

		String purposesConsentText = resources.getString(strings.purposesConsentHeading);
		crows.add(ConsentItem.heading(purposesConsentText));
		csections.add(null);

		// The purposes table must contain id 1, or this dereference throws NullPointerException.
		Purpose adBasicsPurpose = purposes[1];
		ConsentItem adBasicsItem = new ConsentItem();
		adBasicsItem.type = 5;
		adBasicsItem.showDivider = true;
		adBasicsItem.id = adBasicsPurpose.purposeId;
		adBasicsItem.title = adBasicsPurpose.purposeName;
		adBasicsItem.description = adBasicsPurpose.description;
		adBasicsItem.examples = adBasicsPurpose.examples;
		adBasicsItem.purpose = adBasicsPurpose;
		addSection(crows, csections, ConsentItem.labeled(adBasicsPurpose.purposeName, 1 | 0x10L), adBasicsItem);

		// Stack

		ArrayList<ConsentItem> stackPurposeList = new ArrayList<>();
		for (int i = 0, size = stack.stackPurposes.length; i < size; i++)
		{
			Purpose purpose = stack.stackPurposes[i];
			// Each stack purpose is registered with consentState in stack order, and the returned
			// value becomes the row's flags.
			long flags = consentState.registerStackPurpose(purpose.purposeId);
			long descId = 0;

			// Ids other than 1, 3, 4, 5 and 6 get an info value of the id shifted left four bits
			// with 2 in the low bits, so id 7 gives 114; the listed ids keep 0.
			if (purpose.purposeId != 1 && purpose.purposeId != 3 && purpose.purposeId != 4 && purpose.purposeId != 5 && purpose.purposeId != 6)
				descId = ((long)purpose.purposeId << 4) | 2;

			ConsentItem item = new ConsentItem();
			item.type = 6;
			item.id = purpose.purposeId;
			item.title = purpose.purposeName;
			item.description = purpose.description;
			item.examples = purpose.examples;
			item.flags = flags;
			item.infoFlags = descId;
			item.purpose = purpose;
			stackPurposeList.add(item);
		}

		// The stack is a single heading whose children are all of its purpose rows.
		addSectionWithChildren(crows, csections, ConsentItem.labeled(stack.stackName, ConsentState.encode(1)), stackPurposeList);

		// Special purposes

		addPurposeRows(specialPurposes);
		// Clears the divider on the last row added, normally the heading of the final
		// special-purpose section.
		crows.get(crows.size() - 1).showDivider = false;

		// Features

		crows.add(ConsentItem.heading(resources.getString(strings.featuresHeading)));
		csections.add(null);

		addPurposeRows(features);
		crows.get(crows.size() - 1).showDivider = false;

		// Vendors - Consent

		crows.add(ConsentItem.heading(resources.getString(strings.vendorsHeading)));
		csections.add(null);

		ConsentItem otherVendorsItem = new ConsentItem();
		otherVendorsItem.type = 8;
		otherVendorsItem.title = resources.getString(strings.otherVendorsLink);
		crows.add(otherVendorsItem);
		csections.add(null);

		crows.add(ConsentItem.heading(""));
		csections.add(null);

		// Vendors page

		resources = ctx.getResources();
		strings = ConsentStrings.getInstance();

		ArrayList<ConsentItem> drows = detailRows;
		ArrayList<ArrayList<ConsentItem>> dsections = detailSections;

		ConsentItem detailSpacing = new ConsentItem();
		detailSpacing.type = 10;
		detailSpacing.flags = 22;
		drows.add(detailSpacing);
		dsections.add(null);

		String details = resources.getString(strings.vendorsTitle);
		ConsentItem detailsHeading = new ConsentItem();
		detailsHeading.type = 7;
		detailsHeading.title = details;
		detailsHeading.flags = ConsentState.encode(3);
		drows.add(detailsHeading);
		dsections.add(null);

		// Vendors - consent link

		String vendorsConsentText = resources.getString(strings.vendorsConsentHeading);
		drows.add(ConsentItem.heading(vendorsConsentText));
		dsections.add(null);

		String vendorsConsentDesc = resources.getString(strings.vendorsConsentText);
		ConsentItem vendorsConsentItem = new ConsentItem();
		vendorsConsentItem.type = 1;
		vendorsConsentItem.description = vendorsConsentDesc;
		drows.add(vendorsConsentItem);
		dsections.add(null);

		// Iterates vendors in document order, not sortedVendors, so i matches listIndex.
		for (int i = 0, size = this.vendors.size(); i < size; i++)
		{
			Vendor vendor = this.vendors.get(i);
			long flags = 0;

			// A vendor with purposeMask 0 gets label flags 0. Otherwise index 3 gives (3 << 4) | 4
			// = 52, while its detail row always gets (3 << 4) | 5 = 53.
			if (vendor.purposeMask != 0)
				flags = (long)i << 4 | 4;

			ConsentItem vendorItem = new ConsentItem();
			vendorItem.type = 9;
			vendorItem.showDivider = true;
			vendorItem.vendor = vendor;
			vendorItem.flags = 5 | (long)i << 4;

			addSection(drows, dsections, ConsentItem.labeled(vendor.vendorName, flags), vendorItem);
		}

		// Vendors - link

		drows.add(ConsentItem.heading(resources.getString(strings.vendorsLinkHeading)));
		dsections.add(null);

		String vendorsLinkText = resources.getString(strings.vendorsLinkText);
		ConsentItem vendorsLinkItem = new ConsentItem();
		vendorsLinkItem.type = 1;
		vendorsLinkItem.description = vendorsLinkText;
		drows.add(vendorsLinkItem);
		dsections.add(null);

		for (int i = 0, size = this.googleVendors.size(); i < size; i++)
		{
			Vendor vendor = this.googleVendors.get(i);
			// Offsetting by 10000 keeps these values apart from the vendor-list indices while that
			// list has fewer than 10000 entries; index 0 gives 160004.
			long flags = (long)(i + 10000) << 4 | 4;

			ConsentItem linkItem = new ConsentItem();
			linkItem.type = 11;
			linkItem.showDivider = true;
			linkItem.url = vendor.privacyUrl;

			addSection(drows, dsections, ConsentItem.labeled(vendor.vendorName, flags), linkItem);
		}

		drows.add(ConsentItem.heading(""));
		dsections.add(null);

		consentState.invalidate();
	}

	/**
	 * Adds one row whose children list holds just entry, keeping items and sections aligned.
	 */
	public static void addSection(ArrayList<ConsentItem> items, ArrayList<ArrayList<ConsentItem>> sections, ConsentItem section, ConsentItem entry)
	{
		ArrayList<ConsentItem> children = new ArrayList<>();
		children.add(entry);
		items.add(section);
		sections.add(children);
	}

	/**
	 * Stores the caller's list itself as the children, so later changes to that list show in the
	 * section.
	 */
	public static void addSectionWithChildren(ArrayList<ConsentItem> items, ArrayList<ArrayList<ConsentItem>> sections, ConsentItem section, ArrayList<ConsentItem> children)
	{
		items.add(section);
		sections.add(children);
	}
}
