package app.consent;

import android.content.Context;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;

import mcp.McpManager;

import time.TimeUtil;

/**
 * Base for consent data downloads: skips a request while one is running
 * or, unless forced, within 60 seconds of the last one.
 */
public abstract class VendorFetchTask
{
	public final Context context;
	public final McpManager store;

	public long lastFetchSeconds = 0L;
	public boolean busy = false;

	public VendorFetchTask(GlobalApp app, McpManager store)
	{
		context = app;
		this.store = store;
	}

	/** Starts a download unless busy or throttled. */
	public final void requestFetch(boolean force)
	{
		// lastFetchSeconds holds seconds from this helper, and the 60 and 120 below are seconds.
		long currentTime = TimeUtil.currentTime();
		// A stored time in the future, such as after a clock change, is moved back 120 seconds so
		// fetching is allowed again.
		if (lastFetchSeconds > currentTime)
			lastFetchSeconds = currentTime - 120;

		if (!force && currentTime < lastFetchSeconds + 60)
			return;

		// The busy check and set happen together, so concurrent callers start at most one
		// download; markIdle clears it.
		synchronized (this)
		{
			if (busy)
				return;
			busy = true;
		}

		lastFetchSeconds = currentTime;
		download();
	}

	public abstract void download();

	public final boolean isIdle()
	{
		synchronized (this)
		{
			return !busy;
		}
	}

	public final void markIdle()
	{
		synchronized (this)
		{
			busy = false;
		}
	}
}
