/*
 * Publishes consent to the shared preferences under the IABTCF keys, running on its own thread. It
 * writes fixed CMP fields, then walks purpose 1, the stack purposes, vendors and Google vendors,
 * feeding each allowed id both to the IAB TC string builder and to a parallel bit string. Reading
 * stack purposes also registers them in the consent state. Without preferences nothing is written.
 */
package app.consent.tcf;

import android.text.format.DateUtils;

import app.consent.VendorList;

import com.iabtcf.encoder.TCStringEncoder;

import gamestate.GamePreferences;

import java.time.Instant;

import mcp.McpViewHelper;

public final class TcfWriterTask implements Runnable {
    public final VendorList vendorList;
    public final int consentScreen;
    public final boolean acceptAll;

    public TcfWriterTask(VendorList vl, int cs, boolean all) {
        vendorList = vl;
        consentScreen = cs;
        acceptAll = all;
    }

    @Override
    public void run() {
        var settings = (GamePreferences) McpViewHelper.settings;
        if (settings == null) return;

        // putInt takes the value before the key, unlike putString.
        settings.putInt(414, "IABTCF_CmpSdkID");
        settings.putInt(2, "IABTCF_CmpSdkVersion");
        settings.putString("IABTCF_PublisherCC", "BG");
        settings.putInt(4, "IABTCF_PolicyVersion");
        settings.putInt(1, "IABTCF_gdprApplies");
        settings.putInt(0, "IABTCF_UseNonStandardStacks");
        settings.putInt(0, "IABTCF_PurposeOneTreatment");

        // One timestamp serves as both created and last-updated.
        Instant date = Instant.ofEpochMilli(System.currentTimeMillis());
        TCStringEncoder.Builder params = TCStringEncoder.newBuilder().version(2).created(date)
                .lastUpdated(date).cmpId(414).cmpVersion(2).consentScreen(consentScreen)
                .consentLanguage(McpViewHelper.language).vendorListVersion(vendorList.schemaVersion)
                .tcfPolicyVersion(4).isServiceSpecific(true).useNonStandardStacks(false)
                .purposeOneTreatment(false).publisherCC("BG");

        StringBuilder bits = new StringBuilder();

        // Purpose 1 is looked up under a fixed key.
        int purposeId = vendorList.purposes[1].purposeId;
        var state = vendorList.consentState;
        // 0x10 | 1 is id 1 with type 1, so it reads purposes bit 1.
        if(state.isAllowed(0x10L | 1)) {
            params.addPurposesConsent(purposeId);
            TcfBitStrings.appendBit(purposeId, bits);
        }

        // appendBit only pads forward, so these ids must rise for each '1' to land at its id.
        for(var purpose : vendorList.stack.stackPurposes) {
            purposeId = purpose.purposeId;
            // registerStackPurpose also adds the id to the state's stackPurposeIds, so later purpose
            // changes cascade to it.
            if(!state.isAllowed(state.registerStackPurpose(purposeId))) continue;

            // Encode purposes allowed bits.
            params.addPurposesConsent(purposeId);
            TcfBitStrings.appendBit(purposeId, bits);
        }

        String purposeConsents = TcfBitStrings.toBitStringOrZero(bits);
        bits = new StringBuilder();
        for(var purpose : vendorList.stack.stackPurposes) {
            purposeId = purpose.purposeId;
            // 122 has bits 1, 3, 4, 5 and 6 set, so those purposes never get a legitimate-interest
            // entry.
            if((1 << purposeId & 122) != 0) continue;
            // Encode purposes LI if allowed bits.
            if(state.isAllowed((long) purposeId << 4 | 2)) {
                params.addPurposesLITransparency(purposeId);
                TcfBitStrings.appendBit(purposeId, bits);
            }
        }

        String purposeLegitimateInterests = TcfBitStrings.toBitStringOrZero(bits);
        bits = new StringBuilder();

        // Encode vendor consent & legitimate interest bits.
        var vendorLegitimateBits = new StringBuilder();
        var vendors = vendorList.vendors;
        // Vendors are keyed by their list position while the id written is vendorId, and a vendor
        // with an empty mask is skipped even if allowed.
        for(int index = 0, count = vendors.size(); index < count; index++) {
            var vendor = vendors.get(index);
            if(vendor.purposeMask != 0 && state.isAllowed((long) index << 4 | 4)) {
                params.addVendorConsent(vendor.vendorId);
                TcfBitStrings.appendBit(vendor.vendorId, bits);
            }

            // Type 5 reads true unless the position is in restrictedCustoms.
            if(vendor.legitimateInterestMask != 0 && state.isAllowed((long) index << 4 | 5)) {
                params.addVendorLegitimateInterest(vendor.vendorId);
                TcfBitStrings.appendBit(vendor.vendorId, vendorLegitimateBits);
            }
        }

        String vendorConsents = TcfBitStrings.toBitStringOrZero(bits);
        String vendorLegitimateInterests = TcfBitStrings.toBitStringOrZero(vendorLegitimateBits);
        // Consent string: the core segment alone.
        settings.putString("IABTCF_TCString", params.encode());

        var additionalConsent = new StringBuilder("1~");
        // Non-null until the first entry is written; no separator before it.
        bits = new StringBuilder();
        var googles = vendorList.googleVendors;
        int i = 0;
        // Google vendor i is looked up as custom id 10000 + i, and accept-all skips the check.
        // With ids 5 and 9 written the result is "1~5.9", and with none it stays "1~".
        while(i < googles.size()) {
            if(acceptAll || state.isAllowed((long) (10000 + i) << 4 | 4)) {
                if(bits != null) bits = null;
                else additionalConsent.append('.');

                additionalConsent.append(googles.get(i).vendorId);
            }

            ++i;
        }

        settings.putString("IABTCF_AddtlConsent", additionalConsent.toString());
        settings.putString("IABTCF_PurposeConsents", purposeConsents);
        settings.putString("IABTCF_PurposeLegitimateInterests", purposeLegitimateInterests);
        settings.putString("IABTCF_VendorConsents", vendorConsents);
        settings.putString("IABTCF_VendorLegitimateInterests", vendorLegitimateInterests);

        // apply() commits the MCP_ACC_ALL flag put on this editor.
        var editor = settings.editor;
        editor.putBoolean("MCP_ACC_ALL", acceptAll);
        // Whole days since the epoch.
        settings.putInt(
            (int) (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS),
            "MCP_ON"
        );

        editor.apply();
    }
}
