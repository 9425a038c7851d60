/*
 * Describes one consent list row as plain public fields that the adapter reads by type. The two
 * factories fill in the common header and switch rows; everything else stays at its default.
 */
package consent.view;

import app.consent.VendorList;

/**
 * One row of the consent lists, built by VendorList. type picks the row layout: 1 text, 2
 * expandable title, 3 header, 4 title with switch, 5 text with links, 6 stack purpose, 7 master
 * switch, 8 link to the partners page, 9 vendor details, 10 gap of flags dp, 11 link button.
 */
public final class ConsentItem {
    public int type;
    /** ConsentState key of the row's switch (0 = none); the gap in dp for type 10. */
    public long flags;
    /** ConsentState key of the legitimate-interest switch of a stack purpose (0 = none). */
    public long infoFlags;
    public String title;
    public CharSequence description;
    public boolean showDivider;
    /** Purpose id, 0 when the row shows no vendors link. */
    public int id;
    public VendorList.Purpose purpose;
    public String examples[];
    public String url;
    public VendorList.Vendor vendor;

    /**
     * The other fields keep their defaults: flags 0 means no switch, and the row has no divider.
     */
    public static ConsentItem heading(String title) {
        ConsentItem item = new ConsentItem();
        item.type = 3;
        item.title = title;
        return item;
    }

    /**
     * The row's switch reads and writes the ConsentState entry keyed by flags. The row is drawn
     * with a divider.
     */
    public static ConsentItem labeled(String title, long flags) {
        ConsentItem item = new ConsentItem();
        item.type = 4;
        item.title = title;
        item.flags = flags;
        item.showDivider = true;
        return item;
    }
}
