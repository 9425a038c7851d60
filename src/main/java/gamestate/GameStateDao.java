/*
 * Data access contract for game state rows. The base insertAll inserts one state at a time, in
 * list order.
 */
package gamestate;

import java.util.ArrayList;

public abstract class GameStateDao {
	public abstract ArrayList<GameState> getAll();

	public abstract void insert(GameState state);

	public abstract void clear();

	public void insertAll(ArrayList<GameState> states) {
		for (GameState state : states)
			insert(state);
	}
}
