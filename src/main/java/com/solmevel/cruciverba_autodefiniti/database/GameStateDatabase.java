/*
 * Declares the Room database for game state: the migration that adds the lang_v1 language table
 * when upgrading from schema version 1 to 2, and the abstract accessor that yields the DAO.
 */
package com.solmevel.cruciverba_autodefiniti.database;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import gamestate.GameStateDao;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Database configuration.
 */
  public abstract class GameStateDatabase extends RoomDatabase {

  // Adds the language table introduced in version 2.
  public static final Migration MIGRATION_1_2 =
      new Migration(1, 2) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
          // The column and key here must match lang_v1 in createAllTables and onValidateSchema, or
          // upgraded databases fail schema validation.
          database.execSQL(
              "CREATE TABLE IF NOT EXISTS `lang_v1` (`preferredLang` TEXT NOT NULL,"
                  + "PRIMARY KEY(`preferredLang`))");
        }
      };

  // DAO.
  public abstract GameStateDao createDao();

  public ThreadPoolExecutor queryExecutor = null;

  public GameStateDao dao = null;
}
