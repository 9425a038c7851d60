package gamestate;

import a1.d_2;
import a1.p_2;
import a1.q_2;
import a1.s_2;
import a1.u_2;

import android.database.Cursor;

import e1.g_2;

import java.util.ArrayList;

public final class GameStateDaoImpl extends GameStateDao {
	public final q_2 database;

	public final GameStateInsertAdapter insertAdapter;
	public final GameStateDeleteAdapter deleteAdapter;

	public GameStateDaoImpl(final q_2 database) {
		this.database = database;
		this.insertAdapter = new GameStateInsertAdapter(database);
		this.deleteAdapter = new GameStateDeleteAdapter(database);
	}

	@Override
	public final ArrayList<GameState> getAll() {
		// The query takes no bind arguments, hence the 0.
		final s_2 statement = s_2.s(0, "SELECT * from game_state_v1");
		this.database.b();
		final Cursor cursor = p_2.j(this.database, statement);
		try {
			final int levelIdIndex = p_2.e(cursor, "levelId");
			final int questionMaskIndex = p_2.e(cursor, "questionMask");
			final int lowCellMaskIndex = p_2.e(cursor, "lowCellMask");
			final int highCellMaskIndex = p_2.e(cursor, "highCellMask");
			final int fillPartIndex = p_2.e(cursor, "fillPart");
			// Presized to the row count, so adding rows never regrows the list.
			ArrayList<GameState> states = new ArrayList(cursor.getCount());
			while (cursor.moveToNext()) {
				// fillPart is read as a short and narrowed to a byte, so 300 would become 44.
				GameState state = new GameState(cursor.getInt(levelIdIndex),
					cursor.getLong(questionMaskIndex), cursor.getLong(lowCellMaskIndex),
						cursor.getLong(highCellMaskIndex), (byte) cursor.getShort(fillPartIndex));
				states.add(state);
			}
			return states;
		} finally {
			cursor.close();
			statement.u();
		}
	}

	@Override
	public final void insert(final GameState state) {
		this.database.b();
		// The write sits between c() and k(). k() is in finally, so the pair stays balanced when
		// the insert throws.
		this.database.c();
		try {
			insertAdapter.e(state);
			database.n();
		} finally {
			database.k();
		}
	}

	@Override
	public final void clear() {
		this.database.b();
		// The statement taken from the adapter is handed back through c(statement) after k(), even
		// on failure.
		final g_2 statement = deleteAdapter.a();
		this.database.c();
		try {
			statement.l();
			database.n();
		} finally {
			database.k();
			deleteAdapter.c(statement);
		}
	}

	@Override
	public final void insertAll(ArrayList<GameState> states) {
		// The whole batch shares one c()/k() pair. Each insert() opens its own pair nested inside
		// it.
		this.database.c();
		try {
			super.insertAll(states);
			database.n();
		} finally {
			database.k();
		}
	}

	public static final class GameStateDeleteAdapter extends u_2 {
		public GameStateDeleteAdapter(final q_2 database) {
			super(database);
		}

		@Override
		public final String b() {
			// There is no WHERE clause, so every saved state row is removed.
			return "DELETE FROM game_state_v1";
		}
	}

	public static final class GameStateInsertAdapter extends d_2 {
		public GameStateInsertAdapter(q_2 database) {
			super(database);
		}

		@Override
		public final void d(g_2 statement, Object object) {
			GameState state = (GameState) object;
			// Bind indexes are 1-based and must follow the column order in b().
			statement.z(1, state.levelId);
			statement.z(2, state.questionMask);
			statement.z(3, state.lowCellMask);
			statement.z(4, state.highCellMask);
			statement.z(5, state.fillPart);
		}

		@Override
		public final String b() {
			// On a key conflict the existing row is replaced rather than the insert failing.
			return "INSERT OR REPLACE INTO `game_state_v1` (`levelId`,`questionMask`,`lowCellMask`,`highCellMask`,`fillPart`) VALUES (?,?,?,?,?)";
		}
	}
}
