/*
 * Checks that the application's own startup, with no help from the test, ends with both loading
 * flags set, one progress slot per level, a database, and the consent and ad managers created.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AdManager;
import app.puzzle.data.CompressedData;
import app.puzzle.data.DictionaryLoader;
import mcp.McpManager;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	@Test
	public void appStartLoadsTheLevelsAndCreatesTheManagers() throws InterruptedException {
		// Robolectric creates the manifest's GlobalApp, whose onCreate starts the startup thread.
		StartupState state = ((GlobalApp) RuntimeEnvironment.getApplication()).state;
		boolean ready = false;
		// Polls for up to 30 s, reading both flags together while holding state's monitor.
		for (long end = System.currentTimeMillis() + 30000; !ready && System.currentTimeMillis() < end; Thread.sleep(20)) {
			synchronized (state) {
				ready = state.dataLoaded && state.assetsLoaded;
			}
		}
		assertTrue("dataLoaded and assetsLoaded", ready);

		CompressedData data = (CompressedData) ((DictionaryLoader) state.wordLoader.loader).payload;
		// levelStarts has one entry more than there are levels.
		int levels = data.levelStarts.length - 1;
		assertTrue(levels >= 4);
		assertEquals(levels, state.puzzleIndex.states.length);
		assertNotNull(state.database);
		assertNotNull(McpManager.instance);
		assertNotNull(AdManager.instance);
	}
}
