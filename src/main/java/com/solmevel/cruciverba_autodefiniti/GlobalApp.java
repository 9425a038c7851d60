package com.solmevel.cruciverba_autodefiniti;

import android.app.Application;

import app.startup.StartupRunnable;
import app.startup.StartupState;

/**
 * The global application state.
 */
public class GlobalApp extends Application {

	/** State filled in by the startup thread. */
	public final StartupState state = new StartupState();

	/**
	 * Runs once per process before any activity starts, so loading begins as early as possible.
	 */
	@Override
	public final void onCreate() {
		super.onCreate();

		// Ensure state is reset before starting the thread.
		state.versionLabel = "";
		state.wordLoader = null;
		state.database = null;
		state.puzzleIndex = null;
		state.dataLoaded = false;
		state.assetsLoaded = false;
		state.pendingSplash = null;

		// Start loading content in a worker thread.
		StartupRunnable runnable = new StartupRunnable(state, this);
		// The thread is neither kept nor joined; its results are left in state.
		Thread thread = new Thread(runnable);
		thread.start();

	}

}
