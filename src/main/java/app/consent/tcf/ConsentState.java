/*
 * Keeps a user's consent choices as bit sets, group switches and per-vendor overrides, all
 * addressed by long keys that pack an id above a 4-bit type. update writes one entry and then
 * cascades: the purposes switch fills or clears all purposes, the stack switch pushes to
 * registered stack purposes, and purpose changes recompute the switches. A version counter expires
 * vendor decisions in bulk, because overrides and the enabled, disabled and custom markers count
 * only while they equal it.
 */
package app.consent.tcf;

import app.consent.VendorList;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

public final class ConsentState {
    /**
     * Bit n is consent for purpose n, read by type-1 keys.
     */
    public final LongBitSet purposes = new LongBitSet();
    public final LongBitSet purposeLegitimateInterests = new LongBitSet();
    /**
     * Bit 1 is the stack switch, bit 2 the all-purposes switch and bit 3 the vendors-enabled
     * switch.
     */
    public final LongBitSet groupSwitches = new LongBitSet();
    public final ArrayList<Integer> stackPurposeIds = new ArrayList<>();

    public final VendorList vendorList;

    /**
     * Markers and overrides stamped with an older version are ignored.
     */
    public int version = 1;
    public int disabledVersion = 0;
    public int enabledVersion = 0;
    public int customVersion = 0;

    /**
     * Maps a vendor id to (version << 1) | allowed, so 7 means allowed at version 3.
     */
    public final TreeMap customOverrides = new TreeMap<Integer, Integer>();
    public final TreeSet restrictedCustoms = new TreeSet<Integer>();

    public ConsentState(VendorList list) {
        vendorList = list;
    }

    // Keys hold the id above the low four bits and the entry type in them.
    public static long encode(int id) {
        // Type 3 reads groupSwitches; for example encode(2) is 0x23.
        return 3 | (long) id << 4;
    }

    /**
     * Adds id once and returns its type-1 key, e.g. 0x41 for 4.
     */
    public long registerStackPurpose(int id) {
        boolean isRegistered = false;
        for(var registeredId : stackPurposeIds) {
            if(registeredId == id) {
                isRegistered = true;
                break;
            }
        }

        if(!isRegistered) stackPurposeIds.add(id);

        return 1 | (long) id << 4;
    }

    /**
     * Unknown types read false, and 0x23 reads groupSwitches bit 2.
     */
    public boolean isAllowed(long key) {
        int id = (int) (key >> 4);
        switch((int) (0x0F & key)) {
            case 1:
                return purposes.get(id);
            case 2:
                return purposeLegitimateInterests.get(id);
            case 3:
                return groupSwitches.get(id);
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
        // Order matters: a current override wins first. Then ids of 10000 and up are refused under
        // the current customVersion, and the enabled and disabled markers are checked. Lower ids
        // then need every bit of their purposeMask consented, e.g. mask 0b110 with purposes 0b111
        // is allowed.
        if(override != null && (quickOverride = (int) override) >> 1 == version) {
            return 1 == (1 & quickOverride);
        }

        if(id >= 10000 && customVersion == version) return false;

        if(enabledVersion == version) return true;
        if(disabledVersion == version) return false;

        if(id >= 10000) return false;

        var vendor = vendorList.vendors.get(id);
        return vendor.purposeMask == (purposes.bits & vendor.purposeMask);

    }


    /**
     * Switching bit 3 on last bumps version and stamps enabledVersion, so every vendor reads
     * allowed.
     */
    public void reset() {
        purposes.fill();
        groupSwitches.fill();
        purposeLegitimateInterests.fill();
        restrictedCustoms.clear();
        update(encode(3), true);
    }

    /**
     * With every marker stale, ids of 10000 and up read refused and lower ids pass only with an
     * empty purposeMask.
     */
    public void invalidate() {
        purposes.bits = 0L;
        groupSwitches.bits = 0L;
        purposeLegitimateInterests.fill();
        ++version;
        customOverrides.clear();
        restrictedCustoms.clear();
    }

    /// Will cause cascading updates.
    public void update(long key, boolean value) {
        int id = (int) (key >> 4);
        var restrictedCustoms = this.restrictedCustoms;
        var customOverrides = this.customOverrides;
        var purposeLegitimateInterests = this.purposeLegitimateInterests;
        var purposes = this.purposes;
        var groupSwitches = this.groupSwitches;
        long purposesKey = encode(2),
            stackKey = encode(1);

        switch((int) (0x0F & key)) {
            case 1:
                purposes.set(id, value);
                break;
            case 2:
                purposeLegitimateInterests.set(id, value);
                break;
            case 3:
                groupSwitches.set(id, value);
                break;
            case 4:
                // Only a change from the current answer is stored, stamped with the current
                // version.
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

        // The new value of flag 2 is copied to flag 1 and fills or clears both purpose bit sets.
        if(key == purposesKey) {
            final boolean purposeAllowed = isAllowed(key);
            groupSwitches.set(1, purposeAllowed);
            if(purposeAllowed) {
                purposes.fill();
                purposeLegitimateInterests.fill();
            } else {
                purposes.bits = 0L;
                purposeLegitimateInterests.bits = 0L;
            }
        }

        var purposeIds = stackPurposeIds;
        // Flag 1 is pushed to every registered purpose's consent bit.
        if(key == stackKey) {
            boolean stackAllowed = isAllowed(key);
            for(var purposeId : purposeIds) {
                purposes.set(purposeId, stackAllowed);
            }

            // The all-purposes switch holds only while the stack switch and purpose 1 are both on.
            groupSwitches.set(2, groupSwitches.get(1) && purposes.get(1));
        }

        switch((int) (0x0F & key)) {
            case 1:
                boolean allPurposesAllowed = true;
                for(var purposeId : purposeIds) {
                    if(purposes.get(purposeId)) continue;

                    allPurposesAllowed = false;
                    break;
                }

                // True only when every registered purpose's consent bit is set, including when none
                // are registered.
                groupSwitches.set(1, allPurposesAllowed);
                groupSwitches.set(2, groupSwitches.get(1) && purposes.get(1));
                break;
            case 3:
                // Only switch 3 moves the markers, each time with a fresh version.
                if(key == encode(3)) {
                    if(isAllowed(key)) enabledVersion = ++version;
                    else disabledVersion = ++version;
                }
                break;
            case 4:
                // Clearing enabledVersion stops other vendors defaulting to allowed through that
                // marker.
                if(!isAllowed(key)) {
                    enabledVersion = 0;
                    groupSwitches.set(3, version == 0);
                }
                break;
            default: break;
        }

        // Purpose changes and changes to switch 1 or 2 start a new version and drop overrides and
        // restrictions. With purposes on, ids of 10000 and up read refused and lower ids read
        // allowed; otherwise lower ids fall back to their purpose masks.
        if((int) (0x0F & key) == 1 || key == purposesKey || key == stackKey) {
            final boolean isOptedIn = isAllowed(purposesKey);
            ++version;
            restrictedCustoms.clear();
            enabledVersion = customVersion = isOptedIn ? version : 0;
            disabledVersion = 0;
            customOverrides.clear();
            groupSwitches.set(3, enabledVersion == version);
        }
    }


}
