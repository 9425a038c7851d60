/*
 * Drives DatabaseLoader directly on a one-thread executor, loading the packed puzzle data and the
 * Room database into a fresh StartupState each time. One test saves a game through one load and
 * reads it back through the next, checking every level's word records on the way. Another clears
 * the progress cache and table, and the last feeds the dictionary loader truncated data.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import app.puzzle.data.CompressedData;
import app.puzzle.data.DictionaryLoader;
import app.puzzle.data.StringTable;
import app.puzzle.data.VarintReader;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;

import gamestate.GamePreferences;
import gamestate.GameState;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseLoaderTest {
	/**
	 * One core thread, one maximum thread and an unbounded queue run submitted work one task at a
	 * time, in submission order.
	 */
	private final ThreadPoolExecutor executor =
			new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

	/** Room refuses the main thread, so each step runs on the executor, as in the app. */
	private <T> T onExecutor(Callable<T> work) throws Exception {
		// Waits at most 20 s; an exception thrown by the work comes back wrapped in
		// ExecutionException, which the last test unwraps.
		return executor.submit(work).get(20, TimeUnit.SECONDS);
	}

	private StartupState load(GlobalApp app) throws Exception {
		// Each call builds a new StartupState, so a second load sees only what reached the
		// database.
		StartupState state = new StartupState();
		onExecutor(() -> {
			new DatabaseLoader(app, state, GamePreferences.getInstance(app), executor).run();
			return null;
		});
		return state;
	}

	@Test
	public void loadsEveryLevelAndTheSavedProgress() throws Exception {
		GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
		StartupState first = load(app);
		assertTrue(first.assetsLoaded);
		GameState saved = new GameState(2, 0b101L, 1L << 3, 0L, (byte) 4);
		onExecutor(() -> {
			first.database.dao.insert(saved);
			return null;
		});

		StartupState state = load(app);
		CompressedData data = (CompressedData) ((DictionaryLoader) state.wordLoader.loader).payload;
		StringTable strings = data.table;
		// levelStarts holds one more offset than there are levels, and the last offset marks the
		// end of the records.
		int levels = data.levelStarts.length - 1;
		assertTrue(levels >= 4);
		assertEquals(levels, state.puzzleIndex.states.length);
		for (int level = 0; level < levels; level++) {
			// Each word is a 4-byte record, so a level's byte span divided by 4 gives its word
			// count.
			int words = (data.levelStarts[level + 1] - data.levelStarts[level]) / 4;
			assertTrue(words >= 4 && words <= 20);
			for (int w = 0; w < words; w++) {
				int record = data.levelStarts[level] + 4 * w;
				// Bytes 2 and 3 form a little-endian string index, and the clue's index follows it
				// by 1 to 4, taken from bits 1 and 2 of byte 0. For example, bytes 0x06, x, 0x34,
				// 0x12 give answer 4660 and clue 4660 + 3 + 1 = 4664.
				int answer = (data.records[record + 2] & 0xFF) | (data.records[record + 3] & 0xFF) << 8;
				int clue = answer + ((data.records[record] >> 1) & 3) + 1;
				assertTrue(strings.getString(answer).matches("[A-Z]{2,9}"));
				assertTrue(strings.getString(clue).matches(".*[a-z].*"));
			}
		}

		GameState back = state.puzzleIndex.states[2];
		assertEquals(0b101L, back.questionMask);
		assertEquals(1L << 3, back.lowCellMask);
		assertEquals(4, back.fillPart);
		// A level with no saved row keeps a null slot.
		assertNull(state.puzzleIndex.states[1]);
	}

	@Test
	public void clearingProgressEmptiesTheCacheAndTheTable() throws Exception {
		GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
		StartupState state = load(app);
		state.puzzleIndex.getState(0).questionMask = 1L;
		onExecutor(() -> {
			state.database.dao.insert(state.puzzleIndex.getState(0));
			return null;
		});

		state.puzzleIndex.clear();

		assertNull(state.puzzleIndex.states[0]);
		// getAll runs on the same single-thread executor, so it comes after any work already
		// queued there.
		assertEquals(0, (int) onExecutor(() -> state.database.dao.getAll().size()));
		// After clearing, getState fills the emptied slot again on demand.
		assertNotNull(state.puzzleIndex.getState(0));
	}

	@Test
	public void dataThatEndsEarlyIsAnError() throws Exception {
		// the header asks for 16 bytes of text, and the data ends after it
		byte[] header = new byte[13];
		header[2] = 16;
		try {
			onExecutor(() -> {
				new DictionaryLoader().loadDictionary(new VarintReader(new ByteArrayInputStream(header)));
				return null;
			});
			// fail throws an AssertionError, which the catch below does not take, so a load that
			// does not throw fails the test.
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getCause() instanceof EOFException);
		}
	}
}
