/*
 * Drives the consent overlay under Robolectric and checks what each way of saving leaves in the
 * shared preferences. setUp waits for the McpManager that the app creates, hands its two loaders
 * fixed answers, and gives each test a host activity whose content is an empty ConstraintLayout
 * for McpViewHelper.show to fill. Tests find buttons and switches inside that layout and advance
 * the main looper with settle. They finish through save, which waits for a background write before
 * any preference is read. Each result is checked twice: as the plain IABTCF_* strings and as the
 * TC string decoded with iabtcf.
 */
package mcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.iabtcf.decoder.TCString;
import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.StartPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import base.ActivityHost;
import gamestate.GamePreferences;

/**
 * The consent overlay on the stubs/ vendor list, as StartPage and the About page open it: the
 * choice saved by its buttons ends in the IABTCF_* keys and a TC string that iabtcf reads back;
 * where the region answer says consent is not asked, the start page shows no overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentScreensTest {
    /**
     * Hosts the overlay; it is built anew in setUp for every test.
     */
    private ActivityHost activity;
    /**
     * Holds the overlay, so every view lookup in the tests starts here and not at the activity
     * root.
     */
    private ConstraintLayout layout;
    private McpManager manager;

    @Before
    public void setUp() throws Exception {
        // The app's start makes the manager; its own fetches fail (the test run points them at a
        // closed port), and the answers of the two servers are handed in as they would arrive.
        for (long end = System.currentTimeMillis() + 20000; (McpManager.instance == null
                || !McpManager.instance.syncLoader.isIdle() || !McpManager.instance.dataLoader.isIdle())
                && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        // The shared instance set up by the app's start, so all tests use the same manager and its
        // loaders.
        manager = McpManager.instance;
        assertNotNull(manager);
        manager.syncLoader.onResult("{\"is_request_in_eea_or_unknown\":true}");
        // The path is relative, so it resolves against the working directory and the test must run
        // from the project root.
        manager.dataLoader.onResult(new String(Files.readAllBytes(Paths.get("stubs/mcp-vendor-list-it.json")),
                StandardCharsets.UTF_8));
        // The theme is set after setup and the content view is replaced, so the overlay is drawn
        // into this layout alone.
        activity = Robolectric.buildActivity(ActivityHost.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        layout = new ConstraintLayout(activity);
        activity.setContentView(layout);
    }

    /**
     * Advances the main looper 50 ms at a time, and the count rounds up. For example, 700 gives 14
     * steps, and 120 gives 3 steps, which is 150 ms.
     */
    private void settle(long millis) {
        for (long t = 0; t < millis; t += 50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void tap(int id) {
        View v = layout.findViewById(id);
        // The resource entry name becomes the failure message, so a missing view reports which id
        // was absent.
        assertNotNull(activity.getResources().getResourceEntryName(id), v);
        v.performClick();
        // The 700 ms lets the steps that the tap starts, such as a page fading out, run before the
        // next lookup.
        settle(700);
    }

    /**
     * Depth-first search that returns the first SwitchCompat whose tag equals the key as a Long;
     * an Integer tag of the same value does not match. It returns null when nothing matches, so
     * callers that click at once fail with a NullPointerException.
     */
    private SwitchCompat switchFor(View root, long key) {
        if (root instanceof SwitchCompat && Long.valueOf(key).equals(root.getTag()))
            return (SwitchCompat) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SwitchCompat found = switchFor(((ViewGroup) root).getChildAt(i), key);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Clears the TC string, runs the save, and waits for the writer thread to store it again. */
    private SharedPreferences save(int buttonId) throws Exception {
        SharedPreferences prefs = GamePreferences.getInstance(activity).preferences;
        // Removing the key first means that contains below can only turn true through the write
        // this save starts, not through one left by an earlier test.
        prefs.edit().remove("IABTCF_TCString").commit();
        tap(buttonId);
        assertNull(layout.findViewById(R.id.alvolia_mcp_root));
        // Stops after 10 s without failing; the checks that follow then see whatever is stored.
        for (long end = System.currentTimeMillis() + 10000; !prefs.contains("IABTCF_TCString")
                && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        // Only the low four bits are compared; if the key is absent, the default 0 makes this
        // fail.
        assertEquals(2, prefs.getInt("MCPState", 0) & 15);
        return prefs;
    }

    @Test
    public void firstStartAcceptAllWritesEveryPurposeAndVendor() throws Exception {
        // Page 1 with no vendor list passed in, so the list comes from the manager's data loader
        // as handed in during setUp.
        McpViewHelper.show(activity, null, layout, 1, null);
        settle(100);
        tap(R.id.mcp_tos_accept);
        // Page 4 comes after the terms page fades out.
        assertNotNull(layout.findViewById(R.id.mcp_ads_accept));
        SharedPreferences prefs = save(R.id.mcp_ads_accept);

        // Purpose 1 and the stack's purposes 2, 3, 4 and 7; legitimate interest for 2 and 7.
        assertEquals("1111001", prefs.getString("IABTCF_PurposeConsents", ""));
        assertEquals("0100001", prefs.getString("IABTCF_PurposeLegitimateInterests", ""));
        String vendors = prefs.getString("IABTCF_VendorConsents", "");
        // One character per vendor id up to the highest consented one, so vendor id n sits at
        // index n - 1; vendor 755 is the last character.
        assertEquals(755, vendors.length());
        // Removing the zeros leaves only the granted vendors, which are exactly the four checked
        // below.
        assertEquals(4, vendors.replace("0", "").length());
        for (int id : new int[] {21, 25, 52, 755})
            assertEquals('1', vendors.charAt(id - 1));
        assertEquals("1~89.1301", prefs.getString("IABTCF_AddtlConsent", ""));
        assertTrue(prefs.getBoolean("MCP_ACC_ALL", false));

        TCString tc = TCString.decode(prefs.getString("IABTCF_TCString", ""));
        assertEquals(414, tc.getCmpId());
        assertEquals(48, tc.getVendorListVersion());
        assertEquals("[1, 2, 3, 4, 7]", Arrays.toString(tc.getPurposesConsent().toStream().toArray()));
        assertEquals("[21, 25, 52, 755]", Arrays.toString(tc.getVendorConsent().toStream().toArray()));
        assertEquals("[25, 264]", Arrays.toString(tc.getVendorLegitimateInterest().toStream().toArray()));
    }

    @Test
    public void savedCustomChoiceWritesOnlyTheChosenPurposes() throws Exception {
        // As after a first save that was not an accept-all: page 3 opens with everything off.
        GamePreferences.getInstance(activity).preferences.edit().putBoolean("MCP_ACC_ALL", false).commit();
        // The list is passed in here, unlike the first-start test, which passes null.
        McpViewHelper.show(activity, null, layout, 3, manager.dataLoader.getVendorList());
        settle(700);
        View list = layout.findViewById(R.id.mcp_purposes_container);
        // Purpose 1's own switch, then purpose 2 inside the opened stack group.
        switchFor(list, 0x11L).performClick();
        View stackRow = switchFor(list, 0x13L);
        ((View) stackRow.getParent()).performClick();
        settle(100);
        switchFor(list, 0x21L).performClick();
        SharedPreferences prefs = save(R.id.mcp_purposes_set_save);

        // The string stops at the last granted purpose. With purposes 1 and 2 it is "11", while
        // the accept-all test ends at purpose 7 with "1111001"; with no vendor granted, the vendor
        // string is a single "0".
        assertEquals("11", prefs.getString("IABTCF_PurposeConsents", ""));
        assertEquals("0", prefs.getString("IABTCF_VendorConsents", ""));
        TCString tc = TCString.decode(prefs.getString("IABTCF_TCString", ""));
        assertEquals("[1, 2]", Arrays.toString(tc.getPurposesConsent().toStream().toArray()));
        // The consent screen equals the page number 3 passed to show above.
        assertEquals(3, tc.getConsentScreen());
    }

    @Test
    public void withdrawClearsTheSavedConsents() throws Exception {
        // As after an accept-all: page 3 opens with everything on.
        GamePreferences.getInstance(activity).preferences.edit().putBoolean("MCP_ACC_ALL", true).commit();
        McpViewHelper.show(activity, null, layout, 3, manager.dataLoader.getVendorList());
        settle(700);
        // Confirms that the switches start on, so the empty result below comes from the withdraw
        // button and not from an unset state.
        assertTrue(switchFor(layout.findViewById(R.id.mcp_purposes_container), 0x11L).isChecked());
        SharedPreferences prefs = save(R.id.mcp_purposes_set_withdraw);

        assertEquals("0", prefs.getString("IABTCF_PurposeConsents", ""));
        assertEquals("0", prefs.getString("IABTCF_VendorConsents", ""));
        // The additional-consent value keeps its "1~" prefix, with no ids after it.
        assertEquals("1~", prefs.getString("IABTCF_AddtlConsent", ""));
        TCString tc = TCString.decode(prefs.getString("IABTCF_TCString", ""));
        assertTrue(tc.getPurposesConsent().isEmpty());
        assertTrue(tc.getVendorConsent().isEmpty());
    }

    @Test
    public void noOverlayWhenTheRegionAnswerIsFalse() throws Exception {
        // Terms not yet accepted, which alone would open the overlay on the start page.
        manager.setState(0, 0);
        // Replaces setUp's answer of true before the start page is built, so only this test sees
        // the false region.
        manager.syncLoader.onResult("{\"is_request_in_eea_or_unknown\":false}");
        StartPage page = Robolectric.buildActivity(StartPage.class).setup().get();
        // The start page asks for the notice once the startup data has arrived.
        for (int i = 0; i < 200 && !page.contentReady; i++)
            settle(50);
        assertTrue(page.contentReady);
        // An extra 500 ms lets an overlay that opens late appear before the null check.
        settle(500);
        assertNull(page.findViewById(R.id.alvolia_mcp_root));
    }
}
