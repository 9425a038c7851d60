package com.solmevel.cruciverba_autodefiniti.database;

import a1.i_2;
import a1.p_2;
import a1.q_2;
import a1.r_2;

import android.content.Context;

import e1.d_2;

import gamestate.GameStateDao;
import gamestate.GameStateDaoImpl;
import gamestate.LangDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m5.e_2;

@SuppressWarnings("rawtypes")
public final class GameStateDatabase_Impl extends GameStateDatabase {
  public volatile GameStateDaoImpl invalidationTrackerImpl;

  @Override
  public final i_2 d() {
    final HashMap shadowTablesMap = new HashMap<>(0);
    final HashMap viewTables = new HashMap<>(0);
    // These table names must match the tables created and checked in the open helper below.
    return new i_2(this, shadowTablesMap, viewTables, "game_state_v1",
        "lang_v1");
  }

  @Override
  public final d_2 e(final a1.b_2 configuration) {

    // The callback's version 2 must equal the migration's target version in GameStateDatabase.
    final r_2 roomOpenHelper = new r_2(configuration,
        new r_2.a_2(2) {
                @Override
                public final void a(final f1.c_2 db) {
                  // These column definitions must stay in step with the expected columns built in
                  // g; any difference makes that check fail.
                  db.h("CREATE TABLE IF NOT EXISTS `game_state_v1` (`levelId` INTEGER NOT NULL, `questionMask` INTEGER NOT NULL, `lowCellMask` INTEGER NOT NULL, `highCellMask` INTEGER NOT NULL, `fillPart` INTEGER NOT NULL, PRIMARY KEY(`levelId`))");
                  db.h("CREATE TABLE IF NOT EXISTS `lang_v1` (`preferredLang` TEXT NOT NULL, PRIMARY KEY(`preferredLang`))");
                  db.h("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                  // The hash stored here must equal the first of the two strings passed at the end
                  // of this constructor.
                  db.h("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '61b8cf298fdcc941b99077c4c942a868')");
                }

                @Override
                public final void b(final f1.c_2 db) {
                  // Both tables are dropped together, so no data from either survives this path.
                  db.h("DROP TABLE IF EXISTS `game_state_v1`");
                  db.h("DROP TABLE IF EXISTS `lang_v1`");
                  final q_2 database = GameStateDatabase_Impl.this;
                  final List _callbacks = database.f;
                  if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                      database.f.get(_i).getClass();
                    }
                  }
                }

                @Override
                public final void c(final f1.c_2 db) {
                  final q_2 database = GameStateDatabase_Impl.this;
                  final List _callbacks = database.f;
                  if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                      database.f.get(_i).getClass();
                    }
                  }
                }

                @Override
                public final void d(final f1.c_2 db) {
                  // The field is set before l and the callbacks run, so they all see this db.
                  GameStateDatabase_Impl.this.a = db;
                  GameStateDatabase_Impl.this.l(db);
                  final List _callbacks = GameStateDatabase_Impl.this.f;
                  if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                      GameStateDatabase_Impl.this.f.get(_i).a(db);
                    }
                  }
                }

                @Override
                public final void e() {
                }

                @Override
                public final void f(final f1.c_2 db) {
                  p_2.d(db);
                }

                @Override
                public final r_2.b_2 g(final f1.c_2 db) {
                  // Expected columns of game_state_v1. Only levelId, the PRIMARY KEY in the create
                  // statement, passes 1 as the first argument; the others pass 0.
                  final HashMap _columnsGameState = new HashMap<>(5);
                  _columnsGameState.put("levelId", new c1.a_2.a_3(1, 1, "levelId", "INTEGER", null, true));
                  _columnsGameState.put("questionMask", new c1.a_2.a_3(0, 1, "questionMask", "INTEGER", null, true));
                  _columnsGameState.put("lowCellMask", new c1.a_2.a_3(0, 1, "lowCellMask", "INTEGER", null, true));
                  _columnsGameState.put("highCellMask", new c1.a_2.a_3(0, 1, "highCellMask", "INTEGER", null, true));
                  _columnsGameState.put("fillPart", new c1.a_2.a_3(0, 1, "fillPart", "INTEGER", null, true));
                  final HashSet _foreignKeysGameState = new HashSet<>(0);
                  final HashSet _indicesGameState = new HashSet<>(0);
                  final c1.a_2 _infoGameState = new c1.a_2("game_state_v1", _columnsGameState, _foreignKeysGameState, _indicesGameState);
                  final c1.a_2 _existingGameState = c1.a_2.a(db, "game_state_v1");
                  // The first table that differs ends the check, returning false with the expected
                  // and found descriptions; lang_v1 is not examined then.
                  if (!_infoGameState.equals(_existingGameState)) {
                    return new r_2.b_2("game_state_v1(com.solmevel.cruciverba_autodefiniti.database.GameStateEntity).\n"
                            + " Expected:\n" + _infoGameState + "\n"
                            + " Found:\n" + _existingGameState, false);
                  }
                  final HashMap _columnsLang = new HashMap<>(1);
                  // preferredLang is the PRIMARY KEY of lang_v1, hence the leading 1.
                  _columnsLang.put("preferredLang", new c1.a_2.a_3(1, 1, "preferredLang", "TEXT", null, true));
                  final HashSet _foreignKeysLang = new HashSet<>(0);
                  final HashSet _indicesLang = new HashSet<>(0);
                  final c1.a_2 _infoLang = new c1.a_2("lang_v1", _columnsLang, _foreignKeysLang, _indicesLang);
                  final c1.a_2 _existingLang = c1.a_2.a(db, "lang_v1");
                  if (!_infoLang.equals(_existingLang)) {
                    return new r_2.b_2("lang_v1(com.solmevel.cruciverba_autodefiniti.database.LangEntity).\n"
                            + " Expected:\n" + _infoLang + "\n"
                            + " Found:\n" + _existingLang, false);
                  }
                  // Reached only when both tables match.
                  return new r_2.b_2(null, true);
                }
              },
        "61b8cf298fdcc941b99077c4c942a868", "ac8f35f4ece884fdf4b9d7ee0785b85a");
    final Context context = configuration.a;
    e_2.f(context, "context");
    final d_2.b_2 _sqliteConfig = new d_2.b_2(context, configuration.b, roomOpenHelper, false);
    return configuration.c.a(_sqliteConfig);
  }

  @Override
  public final List f(final LinkedHashMap autoMigrationSpecs) {
    // Always an empty list, whatever the argument holds.
    return Arrays.asList(new b1.a_2[0]);
  }

  @Override
  public final Set<Class<Object>> h() {
    final HashSet<Class<Object>> _specsSet = new HashSet<>();
    return _specsSet;
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> i() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // Each DAO class maps to an empty list.
    _typeConvertersMap.put(GameStateDao.class, Collections.emptyList());
    _typeConvertersMap.put(LangDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final GameStateDao getInvalidationTracker() {
    // Double-checked locking. The first read takes no lock, and the volatile field makes a fully
    // built instance visible to other threads.
    if (invalidationTrackerImpl != null) {
      return invalidationTrackerImpl;
    } else {
      synchronized(this) {
        // Re-checked under the lock so two threads racing past the first check still create only
        // one instance.
        if(invalidationTrackerImpl == null) {
          invalidationTrackerImpl = new GameStateDaoImpl(this);
        }
        return invalidationTrackerImpl;
      }
    }
  }
}
