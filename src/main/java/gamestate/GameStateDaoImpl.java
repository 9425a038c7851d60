/*
 * Implements the game state DAO by hand on Room. It reads all rows of game_state_v1 into GameState
 * objects, upserts single states, deletes every row and inserts batches. Writes use two nested
 * helpers: an insertion adapter that binds a GameState to a prepared INSERT OR REPLACE, and a
 * shared DELETE statement. getAll, insert and clear assert they are off the main thread, so
 * callers run them on an executor, as InsertStateTask and ClearStateTask do.
 */
package gamestate;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;

public final class GameStateDaoImpl extends GameStateDao {
	public final RoomDatabase database;

	public final GameStateInsertAdapter insertAdapter;
	public final GameStateDeleteAdapter deleteAdapter;

	public GameStateDaoImpl(final RoomDatabase database) {
		this.database = database;
		this.insertAdapter = new GameStateInsertAdapter(database);
		this.deleteAdapter = new GameStateDeleteAdapter(database);
	}

	@Override
	public final ArrayList<GameState> getAll() {
		// Room pools query objects. acquire takes one with zero bind arguments, and release() in
		// the finally block hands it back after the cursor is closed.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from game_state_v1", 0);
		this.database.assertNotMainThread();
		final Cursor cursor = DBUtil.query(this.database, statement, false, null);
		try {
			// Columns are found by name, so a table missing any of the five throws before any row
			// is read.
			final int levelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "levelId");
			final int questionMaskIndex = CursorUtil.getColumnIndexOrThrow(cursor, "questionMask");
			final int lowCellMaskIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lowCellMask");
			final int highCellMaskIndex = CursorUtil.getColumnIndexOrThrow(cursor, "highCellMask");
			final int fillPartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fillPart");
			// An empty table yields an empty list, not null.
			ArrayList<GameState> states = new ArrayList(cursor.getCount());
			while (cursor.moveToNext()) {
				// fillPart is read as a short and narrowed to byte to match the field.
				GameState state = new GameState(cursor.getInt(levelIdIndex),
					cursor.getLong(questionMaskIndex), cursor.getLong(lowCellMaskIndex),
						cursor.getLong(highCellMaskIndex), (byte) cursor.getShort(fillPartIndex));
				states.add(state);
			}
			return states;
		} finally {
			cursor.close();
			statement.release();
		}
	}

	@Override
	public final void insert(final GameState state) {
		this.database.assertNotMainThread();
		// The write sits between beginTransaction() and endTransaction(). endTransaction() is in
		// finally, so the pair stays balanced when the insert throws.
		this.database.beginTransaction();
		try {
			insertAdapter.insert(state);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public final void clear() {
		this.database.assertNotMainThread();
		// The statement taken from the adapter is handed back through release(statement) after
		// endTransaction(), even on failure.
		final SupportSQLiteStatement statement = deleteAdapter.acquire();
		this.database.beginTransaction();
		try {
			statement.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			deleteAdapter.release(statement);
		}
	}

	@Override
	public final void insertAll(ArrayList<GameState> states) {
		// The whole batch shares one beginTransaction()/endTransaction() pair. Each insert() opens
		// its own pair nested inside it.
		this.database.beginTransaction();
		try {
			// If any insert throws, setTransactionSuccessful is skipped and the whole batch is
			// rolled back, so none of the states are kept.
			super.insertAll(states);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * One compiled DELETE, reused across calls through acquire and release, that removes every row
	 * of the table.
	 */
	public static final class GameStateDeleteAdapter extends SharedSQLiteStatement {
		public GameStateDeleteAdapter(final RoomDatabase database) {
			super(database);
		}

		@Override
		public final String createQuery() {
			return "DELETE FROM game_state_v1";
		}
	}

	public static final class GameStateInsertAdapter extends EntityInsertionAdapter {
		public GameStateInsertAdapter(RoomDatabase database) {
			super(database);
		}

		@Override
		public final void bind(SupportSQLiteStatement statement, Object object) {
			GameState state = (GameState) object;
			// Bind indexes are 1-based and must follow the column order in createQuery().
			statement.bindLong(1, state.levelId);
			statement.bindLong(2, state.questionMask);
			statement.bindLong(3, state.lowCellMask);
			statement.bindLong(4, state.highCellMask);
			statement.bindLong(5, state.fillPart);
		}

		@Override
		public final String createQuery() {
			// OR REPLACE makes an insert that conflicts on a unique key overwrite the existing row
			// instead of failing.
			return "INSERT OR REPLACE INTO `game_state_v1` (`levelId`,`questionMask`,`lowCellMask`,`highCellMask`,`fillPart`) VALUES (?,?,?,?,?)";
		}
	}
}
