package com.solmevel.cruciverba_autodefiniti.database;

import a1.q_2;

import gamestate.GameStateDao;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Database configuration.
 */
  public abstract class GameStateDatabase extends q_2 {

  // Adds the language table introduced in version 2.
  public static final b1.a_2 MIGRATION_1_2 =
      new b1.a_2(1, 2) {
        @Override
        public final void a(f1.c_2 database) {
          // IF NOT EXISTS lets this run on a database that already holds lang_v1. The column
          // definition must match the create statement and schema check in GameStateDatabase_Impl.
          database.h(
              "CREATE TABLE IF NOT EXISTS `lang_v1` (`preferredLang` TEXT NOT NULL,"
                  + "PRIMARY KEY(`preferredLang`))");
        }
      };

  // DAO.
  public abstract GameStateDao getInvalidationTracker();

  public ThreadPoolExecutor queryExecutor = null;

  public GameStateDao invalidationTracker = null;
}
