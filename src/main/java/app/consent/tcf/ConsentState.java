package app.consent.tcf;

import app.consent.VendorList;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Version counters gate custom decisions: an enabled, disabled or custom version applies only
 * while it equals version, so incrementing version voids them together.
 */
public final class ConsentState {
    public final LongBitSet purposes = new LongBitSet();
    public final LongBitSet vendors = new LongBitSet();
    public final LongBitSet legitimateInterests = new LongBitSet();
    public final ArrayList<Integer> vendorList = new ArrayList<>();

    public final VendorList context;

    public int version = 1;
    public int disabledVersion = 0;
    public int enabledVersion = 0;
    public int customVersion = 0;

    public final TreeMap customOverrides = new TreeMap<Integer, Integer>();
    public final TreeSet restrictedCustoms = new TreeSet<Integer>();

    public ConsentState(VendorList ctx) {
        context = ctx;
    }

    // Keys hold the id above the low four bits and the entry type in them.
    public static long encode(int id) {
        // Type 3 reads legitimateInterests; for example encode(2) is 0x23.
        return 3 | (long) id << 4;
    }

    public long registerVendor(int id) {
        boolean isVendorCached = false;
        for(var vendor : vendorList) {
            if(vendor == id) {
                isVendorCached = true;
                break;
            }
        }

        if(!isVendorCached) vendorList.add(id);

        // Type 1 keys read the purposes bit at this id.
        return 1 | (long) id << 4;
    }

    public boolean isAllowed(long key) {
        int id = (int) (key >> 4);
        switch((int) (0x0F & key)) {
            case 1:
                return purposes.get(id);
            case 2:
                return vendors.get(id);
            case 3:
                return legitimateInterests.get(id);
            case 4:
                return isCustomAllowed(id);
            case 5:
                return !restrictedCustoms.contains(id);
            default: return false;
        }
    }

    public boolean isCustomAllowed(int id) {
        int quickOverride;
        var override = customOverrides.get(id);
        // An override is version << 1 | allowed and counts only in that version; true at version 5
        // is stored as 11.
        if(override != null && (quickOverride = (int) override) >> 1 == version) {
            return 1 == (1 & quickOverride);
        }

        if(id >= 10000 && customVersion == version) return false;

        if(enabledVersion == version) return true;
        if(disabledVersion == version) return false;

        // Ids from 10000 up never reach the purpose mask check.
        if(id >= 10000) return false;

        var vendor = context.vendors.get(id);
        // A vendor passes only when every purpose in its mask is set; a zero mask always passes.
        return vendor.purposeMask == (purposes.bits & vendor.purposeMask);

    }


    public void reset() {
        purposes.fill();
        legitimateInterests.fill();
        vendors.fill();
        restrictedCustoms.clear();
        update(encode(3), true);
    }

    public void invalidate() {
        purposes.bits = 0L;
        legitimateInterests.bits = 0L;
        vendors.fill();
        // Bumping version voids the enabled, disabled and custom versions without resetting them.
        ++version;
        customOverrides.clear();
        restrictedCustoms.clear();
    }

    /// Will cause cascading updates.
    public void update(long key, boolean value) {
        int id = (int) (key >> 4);
        var restrictedCustoms = this.restrictedCustoms;
        var customOverrides = this.customOverrides;
        var vendors = this.vendors;
        var purposes = this.purposes;
        var legitimateInterests = this.legitimateInterests;
        long purposeDeps = encode(2),
            vendorDeps = encode(1);

        switch((int) (0x0F & key)) {
            case 1:
                purposes.set(id, value);
                break;
            case 2:
                vendors.set(id, value);
                break;
            case 3:
                legitimateInterests.set(id, value);
                break;
            case 4:
                // An override is stored only when it differs from the computed answer.
                if(value != isCustomAllowed(id)) {
                    customOverrides.put(id, (version << 1) | (value ? 1 : 0));
                }
                break;
            case 5:
                if(value) restrictedCustoms.remove(id);
                else restrictedCustoms.add(id);
                break;
            default: break;
        }

        // The new value of flag 2 is copied to flag 1 and fills or clears purposes and vendors.
        if(key == purposeDeps) {
            final boolean purposeAllowed = isAllowed(key);
            legitimateInterests.set(1, purposeAllowed);
            if(purposeAllowed) {
                purposes.fill();
                vendors.fill();
            } else {
                purposes.bits = 0L;
                vendors.bits = 0L;
            }
        }

        var vlist = vendorList;
        // Flag 1 is pushed to every registered vendor's purpose bit.
        if(key == vendorDeps) {
            boolean vendorAllowed = isAllowed(key);
            for(var vendor : vlist) {
                purposes.set(vendor, vendorAllowed);
            }

            legitimateInterests.set(2, legitimateInterests.get(1) && purposes.get(1));
        }

        switch((int) (0x0F & key)) {
            case 1:
                boolean allVendorsAllowed = true;
                for(var vendor : vlist) {
                    if(purposes.get(vendor)) continue;

                    allVendorsAllowed = false;
                    break;
                }

                // True only when every registered vendor's purpose bit is set, including when none
                // are registered.
                legitimateInterests.set(1, allVendorsAllowed);
                legitimateInterests.set(2, legitimateInterests.get(1) && purposes.get(1));
                break;
            case 3:
                if(key == encode(3)) {
                    if(isAllowed(key)) enabledVersion = ++version;
                    else disabledVersion = ++version;
                }
                break;
            case 4:
                if(!isAllowed(key)) {
                    enabledVersion = 0;
                    legitimateInterests.set(3, version == 0);
                }
                break;
            default: break;
        }

        // Runs after the cascades above so flag 2 is read with its final value; every custom
        // override and restriction is dropped.
        if((int) (0x0F & key) == 1 || key == purposeDeps || key == vendorDeps) {
            final boolean isOptedIn = isAllowed(purposeDeps);
            ++version;
            restrictedCustoms.clear();
            enabledVersion = customVersion = isOptedIn ? version : 0;
            disabledVersion = 0;
            customOverrides.clear();
            legitimateInterests.set(3, enabledVersion == version);
        }
    }


}
