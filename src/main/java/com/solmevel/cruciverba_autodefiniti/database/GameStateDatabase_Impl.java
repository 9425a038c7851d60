/*
 * Implements GameStateDatabase on Room for the two tables game_state_v1 and lang_v1.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops, validates and opens those
 * tables, and hands it to the configured SQLite helper factory. createInvalidationTracker watches
 * the same two tables, createDao lazily builds one shared GameStateDaoImpl, and clearAllTables
 * empties both tables. The table names and column lists recur in createAllTables,
 * onValidateSchema, the tracker and clearAllTables, so a schema change must touch all of them
 * together with the delegate's version number and the migration in GameStateDatabase.
 */
package com.solmevel.cruciverba_autodefiniti.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.content.Context;

import gamestate.GameStateDao;
import gamestate.GameStateDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("rawtypes")
public final class GameStateDatabase_Impl extends GameStateDatabase {
  /**
   * Volatile so that the unlocked first check in createDao sees a fully built DAO published by
   * another thread.
   */
  public volatile GameStateDaoImpl gameStateDao;

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // There are no shadow full-text tables and no views, so both maps are empty and the tracker
    // observes only the two named tables.
    final HashMap shadowTablesMap = new HashMap<>(0);
    final HashMap viewTables = new HashMap<>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "game_state_v1",
        "lang_v1");
  }

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {

    // The delegate's version 2 must equal the database version; an older database on disk is
    // upgraded through the migrations registered in the configuration. The first string after the
    // delegate is the same identity hash that createAllTables stores in room_master_table, so the
    // two can be compared on open.
    final RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration,
        new RoomOpenHelper.Delegate(2) {
                @Override
                public final void createAllTables(final SupportSQLiteDatabase db) {
                  // These column definitions must stay in step with the expected columns built in
                  // onValidateSchema; any difference makes that check fail.
                  db.execSQL("CREATE TABLE IF NOT EXISTS `game_state_v1` (`levelId` INTEGER NOT NULL, `questionMask` INTEGER NOT NULL, `lowCellMask` INTEGER NOT NULL, `highCellMask` INTEGER NOT NULL, `fillPart` INTEGER NOT NULL, PRIMARY KEY(`levelId`))");
                  db.execSQL("CREATE TABLE IF NOT EXISTS `lang_v1` (`preferredLang` TEXT NOT NULL, PRIMARY KEY(`preferredLang`))");
                  db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                  db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '61b8cf298fdcc941b99077c4c942a868')");
                }

                @Override
                public final void dropAllTables(final SupportSQLiteDatabase db) {
                  // Dropping both tables lets Room rebuild them with createAllTables when it
                  // recreates the database from scratch.
                  db.execSQL("DROP TABLE IF EXISTS `game_state_v1`");
                  db.execSQL("DROP TABLE IF EXISTS `lang_v1`");
                  final GameStateDatabase_Impl database = GameStateDatabase_Impl.this;
                  final List _callbacks = database.mCallbacks;
                  if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                      database.mCallbacks.get(_i).getClass();
                    }
                  }
                }

                @Override
                public final void onCreate(final SupportSQLiteDatabase db) {
                  final GameStateDatabase_Impl database = GameStateDatabase_Impl.this;
                  final List _callbacks = database.mCallbacks;
                  if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                      database.mCallbacks.get(_i).getClass();
                    }
                  }
                }

                @Override
                public final void onOpen(final SupportSQLiteDatabase db) {
                  // The field is set before internalInitInvalidationTracker and the callbacks run,
                  // so they all see this db.
                  GameStateDatabase_Impl.this.mDatabase = db;
                  GameStateDatabase_Impl.this.internalInitInvalidationTracker(db);
                  final List _callbacks = GameStateDatabase_Impl.this.mCallbacks;
                  if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                      GameStateDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                  }
                }

                @Override
                public final void onPostMigrate(final SupportSQLiteDatabase db) {
                }

                @Override
                public final void onPreMigrate(final SupportSQLiteDatabase db) {
                  // Drops Room's full-text sync triggers before any migration step runs.
                  DBUtil.dropFtsSyncTriggers(db);
                }

                @Override
                public final RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                  // Expected game_state_v1 schema: five NOT NULL INTEGER columns, levelId at
                  // primary-key position 1 and the rest at 0, with no foreign keys or indices.
                  // TableInfo.equals compares it with what TableInfo.read finds, so a column
                  // renamed, retyped or made nullable in createAllTables or a migration fails
                  // here.
                  final HashMap _columnsGameState = new HashMap<>(5);
                  _columnsGameState.put("levelId", new TableInfo.Column("levelId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                  _columnsGameState.put("questionMask", new TableInfo.Column("questionMask", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                  _columnsGameState.put("lowCellMask", new TableInfo.Column("lowCellMask", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                  _columnsGameState.put("highCellMask", new TableInfo.Column("highCellMask", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                  _columnsGameState.put("fillPart", new TableInfo.Column("fillPart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                  final HashSet _foreignKeysGameState = new HashSet<>(0);
                  final HashSet _indicesGameState = new HashSet<>(0);
                  final TableInfo _infoGameState = new TableInfo("game_state_v1", _columnsGameState, _foreignKeysGameState, _indicesGameState);
                  final TableInfo _existingGameState = TableInfo.read(db, "game_state_v1");
                  if (!_infoGameState.equals(_existingGameState)) {
                    // The failure result names the table and prints both schemas, and Room refuses
                    // to open the database with it.
                    return new RoomOpenHelper.ValidationResult(false, "game_state_v1(com.solmevel.cruciverba_autodefiniti.database.GameStateEntity).\n"
                            + " Expected:\n" + _infoGameState + "\n"
                            + " Found:\n" + _existingGameState);
                  }
                  // lang_v1 has a single TEXT primary-key column, which must also match what
                  // MIGRATION_1_2 creates for databases upgraded from version 1.
                  final HashMap _columnsLang = new HashMap<>(1);
                  _columnsLang.put("preferredLang", new TableInfo.Column("preferredLang", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                  final HashSet _foreignKeysLang = new HashSet<>(0);
                  final HashSet _indicesLang = new HashSet<>(0);
                  final TableInfo _infoLang = new TableInfo("lang_v1", _columnsLang, _foreignKeysLang, _indicesLang);
                  final TableInfo _existingLang = TableInfo.read(db, "lang_v1");
                  if (!_infoLang.equals(_existingLang)) {
                    return new RoomOpenHelper.ValidationResult(false, "lang_v1(com.solmevel.cruciverba_autodefiniti.database.LangEntity).\n"
                            + " Expected:\n" + _infoLang + "\n"
                            + " Found:\n" + _existingLang);
                  }
                  // Reached only when both tables match their expected schemas.
                  return new RoomOpenHelper.ValidationResult(true, null);
                }
              },
        "61b8cf298fdcc941b99077c4c942a868", "ac8f35f4ece884fdf4b9d7ee0785b85a");
    final Context context = configuration.context;
    // The Room helper becomes the SQLite open callback, so its create, upgrade and open hooks run
    // when the database is first opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(context).name(configuration.name).callback(roomOpenHelper).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public final List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations; schema upgrades rely on manual Migration objects.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _specsSet = new HashSet<>();
    return _specsSet;
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // GameStateDao needs no type converters.
    _typeConvertersMap.put(GameStateDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final GameStateDao createDao() {
    // Double-checked lazy creation: the unlocked read serves the common case, and the re-check
    // inside the lock ensures concurrent first callers still share one GameStateDaoImpl.
    if (gameStateDao != null) {
      return gameStateDao;
    } else {
      synchronized(this) {
        if(gameStateDao == null) {
          gameStateDao = new GameStateDaoImpl(this);
        }
        return gameStateDao;
      }
    }
  }

  @Override
  public final void clearAllTables() {
    // Must be called off the main thread; both deletes run in one transaction so the tables are
    // emptied together or not at all.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `game_state_v1`");
      _db.execSQL("DELETE FROM `lang_v1`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even if a DELETE throws; it forces a full WAL checkpoint and, since
      // SQLite cannot VACUUM inside a transaction, vacuums only when no outer transaction is still
      // open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
