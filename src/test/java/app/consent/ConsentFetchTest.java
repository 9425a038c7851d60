/*
 * Runs a local consent server in a child JVM for the whole class and points the app's two consent
 * URLs at it through system properties. The tests then check what startup stored: the packed
 * location preference, the parsed vendor list, and how the loader handles failed fetches. The
 * second test drops the saved list and expects the about page's consent button to bring the
 * consent screen back.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.net.UrlFetcher;
import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.about_settings.AboutPageV2;
import gamestate.GamePreferences;
import mcp.McpManager;

/**
 * The consent fetches of the app's start against stubs/ConsentServer.java, run in its own JVM on
 * 127.0.0.1 before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentFetchTest {
	@ClassRule
	public static final ExternalResource server = new ExternalResource() {
		private Process process;

		@Override
		protected void before() throws Throwable {
			// The child runs the server source with the java launcher from this JVM's own home.
			// Error output is merged, so a failed start shows up in the first line read below.
			process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
					"stubs/ConsentServer.java", "0").redirectErrorStream(true).start();
			String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			// String.valueOf turns a null line, from a process that ended without output, into
			// "null", so the assertion fails with a message instead of a NullPointerException.
			Matcher address = Pattern.compile("http://127\\.0\\.0\\.1:\\d+/").matcher(String.valueOf(line));
			assertTrue("server started: " + line, address.find());
			// Both URLs share the printed base address; the first test reads the vendor-list
			// property back and rewrites it.
			System.setProperty("consent.pubvendors.url", address.group() + "getconfig/pubvendors");
			System.setProperty("consent.vendorlist.url", address.group() + "mcp-vendor-list-it.json");
		}

		@Override
		protected void after() {
			process.destroy();
		}
	};

	@After
	public void forgetManager() {
		// The next test's application makes its own manager, with its own preferences.
		McpManager.instance = null;
		GamePreferences.instance = null;
	}

	private static String fetch(String url) throws InterruptedException {
		// A one-element array lets the callback lambda write the result, and the latch tells a
		// missing callback apart from a failed fetch, which delivers null.
		String[] result = {"not called"};
		CountDownLatch done = new CountDownLatch(1);
		UrlFetcher.fetchUrl(RuntimeEnvironment.getApplication(), url, body -> {
			result[0] = body;
			done.countDown();
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return result[0];
	}

	@Test
	public void startFetchesRegionAndVendorListAndAFailedLoadKeepsTheList() throws Exception {
		// The startup thread creates McpManager, whose loadIfNeeded fetches both from the server.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		McpManager manager = null;
		VendorList list = null;
		// Polls for up to 30 s, sleeping 20 ms per pass, until both the vendor list and a nonzero
		// MCPLoc appear.
		for (long end = System.currentTimeMillis() + 30000; (list == null || prefs.getInt("MCPLoc", 0) == 0)
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			manager = McpManager.instance;
			list = manager == null ? null : manager.dataLoader.getVendorList();
		}

		int stored = prefs.getInt("MCPLoc", 0);
		// MCPLoc packs a 4-bit field with the day number above it: on epoch day 20000 a stored
		// 320001 gives 320001 & 15 = 1 and 320001 >> 4 = 20000.
		assertEquals(1, stored & 15);
		assertEquals(System.currentTimeMillis() / 86400000L, stored >> 4);
		assertEquals(stored, manager.location);

		assertNotNull(list);
		assertEquals(48, list.schemaVersion);
		assertEquals(8, list.purposes.length);
		assertEquals("Archiviare e/o accedere a informazioni su un dispositivo", list.purposes[1].purposeName);
		assertEquals(2, list.purposes[2].legitimateBasis);
		assertEquals(5, list.vendors.size());
		assertEquals(755, list.sortedVendors.get(0).vendorId);
		assertEquals(2, list.googleVendors.size());
		assertEquals("Pubblicità personalizzata e misurazione delle prestazioni", list.stack.stackName);
		assertEquals(4, list.stack.stackPurposes.length);
		assertEquals(7, list.stack.stackPurposes[3].purposeId);
		assertTrue(list.consentRows.size() == list.consentSections.size() && list.detailRows.size() == list.detailSections.size());

		// A non-2xx answer and a server that is down both call back with null.
		String served = System.getProperty("consent.vendorlist.url");
		assertNull(fetch(served.replace("mcp-vendor-list-it.json", "missing")));
		int freePort;
		// Port 0 makes the socket take a free port; closing it at the end of the try leaves
		// nothing listening there, so the fetch below cannot connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		String down = "http://127.0.0.1:" + freePort + "/mcp-vendor-list-it.json";
		assertNull(fetch(down));

		// A load while the server is down keeps the previous list; the pending action still runs.
		System.setProperty("consent.vendorlist.url", down);
		try {
			CountDownLatch pendingRan = new CountDownLatch(1);
			// The fetch is requested and the pending action set while manager's monitor is held,
			// so code synchronized on manager cannot run between the two steps.
			synchronized (manager) {
				manager.dataLoader.requestFetch(true);
				manager.pendingAction = pendingRan::countDown;
			}
			// The pending action running shows the failed load has finished; the loader must then
			// be idle and still hold the very same list object.
			assertTrue(pendingRan.await(20, TimeUnit.SECONDS));
			assertTrue(manager.dataLoader.isIdle());
			assertSame(list, manager.dataLoader.getVendorList());
		} finally {
			// Restores the served URL so later fetches in this JVM reach the server again.
			System.setProperty("consent.vendorlist.url", served);
		}
	}

	@Test
	public void aboutConsentButtonFetchesTheListThatSavedConsentDropped() throws Exception {
		// Waits up to 30 s for startup to create the manager and load a vendor list.
		for (long end = System.currentTimeMillis() + 30000; (McpManager.instance == null
				|| McpManager.instance.dataLoader.getVendorList() == null) && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
		}
		McpManager manager = McpManager.instance;
		// After a consent state is set and lastCheck is zeroed, clearExpired leaves the loader
		// without a list, as the next assertion checks.
		manager.setState(2, 0);
		manager.lastCheck = 0L;
		McpManager.clearExpired();
		assertNull(manager.dataLoader.getVendorList());
		((GamePreferences) manager.store).editor.putInt("MCP_ON", 20000).commit();

		AboutPageV2 page = Robolectric.buildActivity(AboutPageV2.class).setup().get();
		page.findViewById(R.id.about_game_p_settings).performClick();
		page.findViewById(R.id.priv_set_mcp).performClick();
		// Polls up to 100 times, sleeping 20 ms and advancing the main looper 50 ms per pass, so
		// the list fetch can finish and the consent screen can be shown.
		for (int i = 0; i < 100 && page.findViewById(R.id.alvolia_mcp_root) == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertNotNull(page.findViewById(R.id.alvolia_mcp_root));
	}
}
