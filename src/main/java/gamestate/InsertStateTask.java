/*
 * Runnable that writes one GameState through the database's dao on the thread that runs it. The
 * state is held by reference, so its field values at run time are what get written.
 */
package gamestate;

import com.solmevel.cruciverba_autodefiniti.database.GameStateDatabase;

public final class InsertStateTask implements Runnable {
	public final GameStateDatabase database;
	public final GameState state;

	public InsertStateTask(final GameStateDatabase database, final GameState state) {
		this.database = database;
		this.state = state;
	}

	@Override
	public final void run() {
		database.dao.insert(state);
	}
}
