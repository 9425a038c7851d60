package app.startup;

import android.os.Handler;

import com.solmevel.cruciverba_autodefiniti.database.GameStateDatabase;

import app.puzzle.data.WordDataSource;

import androidx.appcompat.app.AppCompatActivity;

import gamestate.GameStateCache;

/**
 * State container for startup process
 */
public final class StartupState
{
    public Handler handler = null;

    /**
     * Counts checks that found both flags set. retryDismiss counts once and then calls
     * dismissIfReady, which counts again, so one successful retry adds 2.
     */
    public int readyCount = 0;

    public String versionLabel = "";
    public WordDataSource wordLoader = null;
    public GameStateDatabase database = null;
    public GameStateCache puzzleIndex = null;
    public boolean dataLoaded = false;
    public boolean assetsLoaded = false;

    /**
     * Taken and cleared under the lock, so only one caller posts its runnable.
     */
    public SplashScreen2 pendingSplash = null;

    public final void setDataLoaded()
    {
        synchronized (this) {
            dataLoaded = true;
        }

        dismissIfReady();
    }

    public final void dismissIfReady()
    {
        boolean isReady;
        synchronized (this) {
            isReady = dataLoaded && assetsLoaded;
            if (isReady) {
                readyCount++;
            }
        }

        if (isReady) {
            SplashScreen2 splash;
            synchronized (this) {
                splash = pendingSplash;
                pendingSplash = null;
            }

            if (splash != null) {
                AppCompatActivity host = splash.host.getActivity();
                host.runOnUiThread(new SplashViewRunnable(splash, host, true));
            }
        }
    }

    /**
     * Polls every 500 ms on handler until both flags are set. Stops once ready, or if handler is
     * null.
     */
    public static void retryDismiss(StartupState state)
    {
        boolean isReady;
        synchronized (state) {
            isReady = state.dataLoaded && state.assetsLoaded;
            if (isReady) {
                state.readyCount++;
            }
        }

        if (isReady) {
            state.dismissIfReady();
        } else if (state.handler != null) {
            state.handler.postDelayed(() -> retryDismiss(state), 500);
        }
    }
}
