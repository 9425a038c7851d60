/*
 * Keeps one GameState per level id in an array, each created zeroed on first request. clear()
 * empties the array at once, then deletes the stored rows asynchronously on the database's query
 * executor.
 */
package gamestate;

import com.solmevel.cruciverba_autodefiniti.database.GameStateDatabase;

public final class GameStateCache {
	public GameState[] states = null;
	public GameStateDatabase database = null;
	public GameStateCache(GameStateDatabase database, int size) {
		this.states = new GameState[size];
		this.database = database;
	}

	public final void clear() {
		final GameStateDatabase database = this.database;
		final GameState[] states = this.states;
		if (database != null && states != null) {
			for (int i = 0; i < states.length; ++i)
				states[i] = null;
			database.queryExecutor.execute(new ClearStateTask(database));
		}
	}

	/**
	 * levelId must lie in 0 to size - 1, or the array access throws. A new zeroed state is not
	 * written to the database.
	 */
	public final GameState getState(int levelId) {
		if (states[levelId] == null)
			states[levelId] = new GameState(levelId, 0, 0, 0, (byte) 0);
		return states[levelId];
	}
}
