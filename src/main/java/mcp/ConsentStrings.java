/*
 * Gathers the consent screens' string resource ids in one lazily created shared object. Pages,
 * list rows and dialogs look a text up through getInstance or get instead of naming R.string
 * directly. The fields are ids, not text: callers still resolve each one against a Context, so the
 * text follows that context's resources. Since every field is final and set inline, all instances
 * hold the same values, and the shared instance only avoids repeated creation.
 */
package mcp;

import com.solmevel.cruciverba_autodefiniti.R;

/**
 * The string resources of the consent screens, one field a text.
 */
public final class ConsentStrings {
    /**
     * Null until the first getInstance call. After that it is never replaced.
     */
    private static ConsentStrings instance;

    // Pages (McpRootView)
    public final int pageTitle = R.string.mcp_page_title;
    /**
     * Each field is an int id, fixed when resources are compiled. Changing a text means editing
     * the string resource, not this class. Adding a text means a new resource plus a new field in
     * the matching group.
     */
    public final int tosTitle = R.string.mcp_tos_title;
    public final int tosText = R.string.mcp_tos_text;
    public final int accept = R.string.mcp_accept;
    public final int acceptAll = R.string.mcp_accept_all;
    public final int save = R.string.mcp_save;
    public final int setSave = R.string.mcp_set_save;
    public final int withdraw = R.string.mcp_withdraw;
    public final int moreInfoTitle = R.string.mcp_more_info_title;
    public final int legitimateInterestText = R.string.mcp_legitimate_interest_text;
    public final int adTitle = R.string.mcp_ad_title;
    public final int adIntro = R.string.mcp_ad_intro;
    public final int adPartnersLink = R.string.mcp_ad_partners_link;
    public final int adPurposesIntro = R.string.mcp_ad_purposes_intro;
    public final int adVendorCountIntro = R.string.mcp_ad_vendor_count_intro;
    public final int seeMore = R.string.mcp_see_more;
    public final int privacy = R.string.mcp_privacy;

    // Rows of the vendor list (VendorList)
    public final int purposesTitle = R.string.mcp_purposes_title;
    public final int purposesConsentHeading = R.string.mcp_purposes_consent_heading;
    public final int featuresHeading = R.string.mcp_features_heading;
    public final int vendorsHeading = R.string.mcp_vendors_heading;
    public final int otherVendorsLink = R.string.mcp_other_vendors_link;
    public final int vendorsTitle = R.string.mcp_vendors_title;
    public final int vendorsConsentHeading = R.string.mcp_vendors_consent_heading;
    public final int vendorsConsentText = R.string.mcp_vendors_consent_text;
    public final int vendorsLinkHeading = R.string.mcp_vendors_link_heading;
    public final int vendorsLinkText = R.string.mcp_vendors_link_text;

    // Row views (ConsentListAdapter)
    public final int examplesLabel = R.string.mcp_examples_label;
    public final int vendorsLabel = R.string.mcp_vendors_label;
    public final int vendorsCountFormat = R.string.mcp_vendors_count_format;
    public final int consentTitleFormat = R.string.mcp_consent_title_format;
    public final int interestTitleFormat = R.string.mcp_interest_title_format;
    public final int legitimateTitle = R.string.mcp_legitimate_title;
    public final int retentionLabel = R.string.mcp_retention_label;
    public final int claimLabel = R.string.mcp_claim_label;
    public final int linkLabel = R.string.mcp_link_label;
    public final int specialPurposesLabel = R.string.mcp_special_purposes_label;
    public final int purposesLabel = R.string.mcp_purposes_label;
    public final int featuresLabel = R.string.mcp_features_label;
    public final int dataLabel = R.string.mcp_data_label;
    public final int moreInfoLabel = R.string.mcp_more_info_label;
    public final int prelegText = R.string.mcp_preleg_text;
    public final int legitimateSuffix = R.string.mcp_legitimate_suffix;

    // Page layouts
    public final int countLabel1 = R.string.mcp_count_label_1;
    public final int countLabel2 = R.string.mcp_count_label_2;
    public final int countLabel3 = R.string.mcp_count_label_3;
    public final int retentionTitle = R.string.mcp_retention_title;
    public final int partnersTitle = R.string.mcp_partners_title;
    public final int purposeTitle = R.string.mcp_purpose_title;

    // Dialogs
    public final int cancelLabel = R.string.mcp_cancel_label;
    public final int noInternetText = R.string.mcp_no_internet_text;
    public final int loadTitle = R.string.mcp_load_title;
    public final int partnersLabel = R.string.mcp_partners_label;
    public final int closeLabel = R.string.mcp_close_label;
    public final int consentLabel = R.string.mcp_consent_label;
    public final int legitimateLabel = R.string.mcp_legitimate_label;
    public final int unsavedTitle = R.string.mcp_unsaved_title;
    public final int unsavedText = R.string.mcp_unsaved_text;
    public final int saveLabel = R.string.mcp_save_label;
    public final int discardLabel = R.string.mcp_discard_label;

    /**
     * Synchronized on the class, so two threads calling at once still create only one instance.
     * Every later call returns that same object.
     */
    public static synchronized ConsentStrings getInstance() {
        if (instance == null)
            instance = new ConsentStrings();
        return instance;
    }

    /**
     * Same result as getInstance, under a shorter name.
     */
    public static ConsentStrings get() {
        return getInstance();
    }
}
