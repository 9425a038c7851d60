package app.startup;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;

import app.ads.AdManager;

import gamestate.GamePreferences;

import mcp.McpManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runnable wrapper to initialize globale app state (static)
 * -> State must be initialized at first
 * -> Use executor
 */
public final class StartupRunnable implements Runnable
{
    public final StartupState state;
    public final GlobalApp app;

    public StartupRunnable(StartupState state, GlobalApp app)
    {
        this.state = state;
        this.app = app;
    }

    @Override
    public final void run()
    {
        StartupState startupState = this.state;
        GlobalApp app = this.app;
        startupState.getClass();

        // Retry callbacks run on the main thread, whatever thread runs this.
        startupState.handler = new Handler(Looper.getMainLooper());

        // Preparer threads
        int corePoolSize = 0;
        // No idle core thread and at most one worker, so database loading and later queries run
        // one at a time. The worker ends after 10 idle minutes.
        int maximumPoolSize = 1;
        long keepAliveTime = 10;
        TimeUnit unit = TimeUnit.MINUTES;
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                corePoolSize, maximumPoolSize,
                keepAliveTime, unit,
                workQueue
        );

        // Get application data
        GamePreferences prefs = GamePreferences.getInstance(app);

        // Initialize mcp management
        McpManager mcpManager;
        // Created under the class lock so concurrent callers share one instance.
        synchronized (McpManager.class) {
            if (McpManager.instance == null) {
                McpManager.instance = new McpManager(app, prefs);
            }
            mcpManager = McpManager.instance;
        }
        // A negative lastShown means no time has been recorded yet.
        if (mcpManager.lastShown < 0) {
            // Set time now to synchronize the start counting
            mcpManager.lastShown = System.currentTimeMillis();
        }
        mcpManager.loadIfNeeded(app);

        // Remember the previous label and store the current one
        startupState.versionLabel = prefs.versionLabel;
        // The old label is read into the state above before it is overwritten. The DatabaseLoader
        // submitted next relies on it to repair saves from earlier labels.
        prefs.versionLabel = "4_";
        SharedPreferences.Editor editor = prefs.editor;
        editor.putString("VERSION_LABEL", "4_");
        // apply writes asynchronously; the in-memory field already holds the new label.
        editor.apply();

        // --- START database thread ---
        executor.execute(new DatabaseLoader(app, startupState, prefs, executor));
        // --- END database thread ---

        // Query the default user-agent once so it is ready for later use
        try {
            WebSettings.getDefaultUserAgent(app);
        } catch (Exception ignored) {
        }

        // Initialize ads management
        if (AdManager.instance == null) {
            AdManager.instance = new AdManager(app, prefs);
        }

        // Dismiss the splash screen if needed
        startupState.setDataLoaded();

        // Retry every 500ms until startup is complete
        startupState.handler.postDelayed(() -> StartupState.retryDismiss(startupState), 500);
    }
}
