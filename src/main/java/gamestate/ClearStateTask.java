/*
 * Runnable that deletes every stored game state by calling clear() on the database's dao;
 * GameStateCache submits it to the database query executor.
 */
package gamestate;

import com.solmevel.cruciverba_autodefiniti.database.GameStateDatabase;

public final class ClearStateTask implements Runnable {
	public final GameStateDatabase database;

	public ClearStateTask(final GameStateDatabase database) {
		this.database = database;
	}

	@Override
	public final void run() {
		database.dao.clear();
	}
}
