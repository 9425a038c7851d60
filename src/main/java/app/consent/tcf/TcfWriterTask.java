package app.consent.tcf;

import app.consent.VendorList;

import com.iabtcf.encoder.TCStringEncoder;

import gamestate.GamePreferences;

import java.time.Instant;

import mcp.McpViewHelper;

/**
 * Writes the TCF and additional consent keys from the VendorList's consent state; runs on its own
 * thread.
 */
public final class TcfWriterTask implements Runnable {
    public final VendorList context;
    public final int consentScreen;
    public final boolean acceptAll;

    public TcfWriterTask(VendorList vl, int cs, boolean all) {
        context = vl;
        consentScreen = cs;
        acceptAll = all;
    }

    @Override
    public void run() {
        var settings = (GamePreferences) McpViewHelper.settings;
        // With no settings store nothing is written, not even MCP_ACC_ALL.
        if (settings == null) return;

        // putInt is called with the value first and the key second.
        settings.putInt(414, "IABTCF_CmpSdkID");
        settings.putInt(2, "IABTCF_CmpSdkVersion");
        settings.putString("IABTCF_PublisherCC", "BG");
        settings.putInt(4, "IABTCF_PolicyVersion");
        settings.putInt(1, "IABTCF_gdprApplies");
        settings.putInt(0, "IABTCF_UseNonStandardStacks");
        settings.putInt(0, "IABTCF_PurposeOneTreatment");

        Instant date = Instant.ofEpochMilli(System.currentTimeMillis());
        TCStringEncoder.Builder params = TCStringEncoder.newBuilder().version(2).created(date)
                .lastUpdated(date).cmpId(414).cmpVersion(2).consentScreen(consentScreen)
                .consentLanguage(McpViewHelper.language).vendorListVersion(context.schemaVersion)
                .tcfPolicyVersion(4).isServiceSpecific(true).useNonStandardStacks(false)
                .purposeOneTreatment(false).publisherCC("BG");

        StringBuilder bits = new StringBuilder();

        // Purpose 1 is looked up under a fixed key.
        int purp = context.purposes[1].purposeId;
        var state = context.rowBuilder;
        // 0x11 is a type-1 key for id 1, so this reads purposes bit 1.
        if(state.isAllowed(0x10L | 1)) {
            params.addPurposesConsent(purp);
            TcfBitStrings.appendBit(purp, bits);
        }

        // Ids must reach appendBit in ascending order, since it never pads backwards.
        for(var pp : context.stack.stackPurposes) {
            purp = pp.purposeId;
            // registerVendor also adds the id to the state's vendorList, so later purpose changes
            // cascade to it.
            if(!state.isAllowed(state.registerVendor(purp))) continue;

            // Encode purposes allowed bits.
            params.addPurposesConsent(purp);
            TcfBitStrings.appendBit(purp, bits);
        }

        // An empty string is stored as "0".
        String purposeConsents = TcfBitStrings.toBitStringOrZero(bits);
        bits = new StringBuilder();
        for(var pp : context.stack.stackPurposes) {
            purp = pp.purposeId;
            // 122 has bits 1, 3, 4, 5 and 6 set, so those ids get no legitimate-interest bit; the
            // shift uses the id mod 32.
            if((1 << purp & 122) != 0) continue;
            // Encode purposes LI if allowed bits.
            if(state.isAllowed((long) purp << 4 | 2)) {
                params.addPurposesLITransparency(purp);
                TcfBitStrings.appendBit(purp, bits);
            }
        }

        String purposeLegitimateInterests = TcfBitStrings.toBitStringOrZero(bits);
        bits = new StringBuilder();

        // Encode vendor consent & legitimate interest bits.
        var sb2 = new StringBuilder();
        var vendors = context.vendors;
        for(int i1 = 0, i2 = vendors.size(); i1 < i2; i1++) {
            var vendor = vendors.get(i1);
            // State keys use the list index while bits use vendorId; a zero mask skips the vendor
            // in that string.
            if(vendor.purposeMask != 0 && state.isAllowed((long) i1 << 4 | 4)) {
                params.addVendorConsent(vendor.vendorId);
                TcfBitStrings.appendBit(vendor.vendorId, bits);
            }

            if(vendor.legitimateInterestMask != 0 && state.isAllowed((long) i1 << 4 | 5)) {
                params.addVendorLegitimateInterest(vendor.vendorId);
                TcfBitStrings.appendBit(vendor.vendorId, sb2);
            }
        }

        String vendorConsents = TcfBitStrings.toBitStringOrZero(bits);
        String vendorLegitimateInterests = TcfBitStrings.toBitStringOrZero(sb2);
        // Consent string: the core segment alone.
        settings.putString("IABTCF_TCString", params.encode());

        // Ids follow "1~" separated by dots; with none selected the value stays "1~".
        var sb3 = new StringBuilder("1~");
        // Non-null until the first entry is written; no separator before it.
        bits = new StringBuilder();
        var googles = context.googleVendors;
        int i = 0;
        while(i < googles.size()) {
            // Additional vendors use custom keys from id 10000 up, which never reach the purpose
            // mask check; acceptAll writes every one.
            if(acceptAll || state.isAllowed((long) (10000 + i) << 4 | 4)) {
                if(bits != null) bits = null;
                else sb3.append('.');

                sb3.append(googles.get(i).vendorId);
            }

            ++i;
        }

        settings.putString("IABTCF_AddtlConsent", sb3.toString());
        settings.putString("IABTCF_PurposeConsents", purposeConsents);
        settings.putString("IABTCF_PurposeLegitimateInterests", purposeLegitimateInterests);
        settings.putString("IABTCF_VendorConsents", vendorConsents);
        settings.putString("IABTCF_VendorLegitimateInterests", vendorLegitimateInterests);

        var editor = settings.editor;
        editor.putBoolean("MCP_ACC_ALL", acceptAll);
        // Whole days since the epoch, as 0x5265C00 is 86,400,000 ms.
        settings.putInt(
            (int) (System.currentTimeMillis() / 0x5265C00L),
            "MCP_ON"
        );

        editor.apply();
    }
}
