package app.consent.tcf;

import a3.a_2;
import a3.e_2;
import a3.f_2;
import a3.g_2;

import app.consent.VendorList;

import e3.c_2;

import gamestate.GamePreferences;

import java.util.ArrayList;
import java.util.Iterator;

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

        e_2 params = new e_2();
        c3.b_2 date = new c3.b_2(System.currentTimeMillis());
        params.a = 2;
        params.k = 4;
        params.b = date;
        params.c = date;
        params.d = 414;
        params.e = 2;
        params.f = consentScreen;
        params.g = e_2.a(McpViewHelper.language, c_2.CORE_CONSENT_LANGUAGE);
        params.h = context.schemaVersion;
        params.l = true;
        params.m = false;
        params.p = false;
        params.q = e_2.a("BG", c_2.CORE_PUBLISHER_CC);

        StringBuilder bits = new StringBuilder();

        // Purpose 1 is looked up under a fixed key.
        int purp = context.purposes[1].id;
        var state = context.rowBuilder;
        // 0x11 is a type-1 key for id 1, so this reads purposes bit 1.
        if(state.isAllowed(0x10L | 1)) {
            params.i.a.set(purp);
            TcfBitStrings.appendBit(purp, bits);
        }

        // Ids must reach appendBit in ascending order, since it never pads backwards.
        for(var pp : context.stack.items) {
            purp = pp.id;
            // registerVendor also adds the id to the state's vendorList, so later purpose changes
            // cascade to it.
            if(!state.isAllowed(state.registerVendor(purp))) continue;

            // Encode purposes allowed bits.
            params.i.a.set(purp);
            TcfBitStrings.appendBit(purp, bits);
        }

        // An empty string is stored as "0".
        String purposeConsents = TcfBitStrings.toBitStringOrZero(bits);
        bits = new StringBuilder();
        for(var pp : context.stack.items) {
            purp = pp.id;
            // 122 has bits 1, 3, 4, 5 and 6 set, so those ids get no legitimate-interest bit; the
            // shift uses the id mod 32.
            if((1 << purp & 122) != 0) continue;
            // Encode purposes LI if allowed bits.
            if(state.isAllowed((long) purp << 4 | 2)) {
                params.o.a.set(purp);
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
                params.j.a.set(vendor.vendorId);
                TcfBitStrings.appendBit(vendor.vendorId, bits);
            }

            if(vendor.legitimateInterestMask != 0 && state.isAllowed((long) i1 << 4 | 5)) {
                params.r.a.set(vendor.vendorId);
                TcfBitStrings.appendBit(vendor.vendorId, sb2);
            }
        }

        String vendorConsents = TcfBitStrings.toBitStringOrZero(bits);
        String vendorLegitimateInterests = TcfBitStrings.toBitStringOrZero(sb2);
        // Consent string.
        if(params.a == 1) {
            if(params.a != 1) throw new IllegalArgumentException("version must be 1: " + params.a);

            var date1 = params.b;
            var date2 = params.c;
            int cmpId = params.d;
            int cmpVersion = params.e;
            int consentScreen = params.f;
            String consentLanguage = params.g;
            int vendorListVersion = params.h;
            var purposesConsent = params.i.a();
            var vendorConsent = params.j.a();
            a_2 builder = new a_2();
            builder.d(1, c_2.V1_VERSION);
            builder.f(date1, c_2.V1_CREATED);
            builder.f(date2, c_2.V1_LAST_UPDATED);
            builder.d(cmpId, c_2.V1_CMP_ID);
            builder.d(cmpVersion, c_2.V1_CMP_VERSION);
            builder.d(consentScreen, c_2.V1_CONSENT_SCREEN);
            builder.i(consentLanguage);
            builder.d(vendorListVersion, c_2.V1_VENDOR_LIST_VERSION);
            builder.h(purposesConsent, c_2.V1_PURPOSES_ALLOW);

            var rg = new g_2();
            rg.c = false;
            rg.a(vendorConsent);
            var encoded = rg.b(true);
            builder.e(encoded);
            settings.putString("IABTCF_TCString", builder.b());
        } else {
            var core = new f_2(params);
            a_2 coreBuilder = new a_2();
            coreBuilder.d(core.a, c_2.CORE_VERSION);
            coreBuilder.f(core.b, c_2.CORE_CREATED);
            coreBuilder.f(core.c, c_2.CORE_LAST_UPDATED);
            coreBuilder.d(core.d, c_2.CORE_CMP_ID);
            coreBuilder.d(core.e, c_2.CORE_CMP_VERSION);
            coreBuilder.d(core.f, c_2.CORE_CONSENT_SCREEN);
            coreBuilder.i(core.g);
            coreBuilder.d(core.h, c_2.CORE_VENDOR_LIST_VERSION);
            coreBuilder.d(core.k, c_2.CORE_TCF_POLICY_VERSION);
            coreBuilder.j(core.l);
            coreBuilder.j(core.m);
            coreBuilder.h(core.n, c_2.CORE_SPECIAL_FEATURE_OPT_INS);
            coreBuilder.h(core.i, c_2.CORE_PURPOSES_CONSENT);
            coreBuilder.h(core.o, c_2.CORE_PURPOSES_LI_TRANSPARENCY);
            coreBuilder.j(core.p);
            coreBuilder.i(core.q);

            var vendorRanges = new g_2();
            vendorRanges.a(core.j);
            // Vendor consent ranges come before legitimate-interest ranges.
            coreBuilder.e(vendorRanges.b(false));
            var legitimateInterestRanges = new g_2();
            legitimateInterestRanges.a(core.r);
            coreBuilder.e(legitimateInterestRanges.b(false));

            ArrayList restrictions = core.z;
            // The restriction count is written before any entries.
            coreBuilder.d(restrictions.size(), c_2.CORE_NUM_PUB_RESTRICTION);
            Iterator iterator = restrictions.iterator();
            if(iterator.hasNext()) {
                iterator.next();
                coreBuilder.d(0, c_2.PURPOSE_ID);
                throw null;
            }

            String coreSegment = coreBuilder.b();
            String disclosedVendors = core.a(b3.a_2.DISCLOSED_VENDOR);
            String allowedVendors = core.a(b3.a_2.ALLOWED_VENDOR);

            e3.b_2 publisherConsents = core.u;
            e3.b_2 publisherLegitimateInterests = core.y;
            int customPurposes = core.v;
            String publisherSegment;
            // An empty publisher segment is dropped by the join below.
            if(publisherConsents.isEmpty() && publisherLegitimateInterests.isEmpty() && customPurposes == 0) {
                publisherSegment = "";
            } else {
                a_2 publisherBuilder = new a_2();
                publisherBuilder.d(3, c_2.PPTC_SEGMENT_TYPE);
                publisherBuilder.h(publisherConsents, c_2.PPTC_PUB_PURPOSES_CONSENT);
                publisherBuilder.h(publisherLegitimateInterests, c_2.PPTC_PUB_PURPOSES_LI_TRANSPARENCY);
                publisherBuilder.d(customPurposes, c_2.PPTC_NUM_CUSTOM_PURPOSES);
                publisherBuilder.g(core.w, customPurposes);
                publisherBuilder.g(core.x, customPurposes);
                publisherSegment = publisherBuilder.b();
            }

            // Non-empty segments are joined with dots.
            String[] segments = {coreSegment, disclosedVendors, allowedVendors, publisherSegment};
            StringBuilder tcString = new StringBuilder();
            // Order is core, disclosed, allowed, publisher; e.g. only core and publisher gives
            // core.publisher.
            for(String segment : segments) {
                if(segment != null && !segment.isEmpty()) {
                    if(tcString.length() != 0) tcString.append(".");
                    tcString.append(segment);
                }
            }

            settings.putString("IABTCF_TCString", tcString.toString());
        }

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
