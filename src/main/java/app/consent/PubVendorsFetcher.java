package app.consent;

import android.text.format.DateUtils;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;

import app.net.FetchCallback;
import app.net.UrlFetcher;

import gamestate.GamePreferences;

import mcp.McpManager;

public final class PubVendorsFetcher extends VendorFetchTask implements FetchCallback
{
	public PubVendorsFetcher(GlobalApp app, McpManager store)
	{
		super(app, store);
	}

	@Override public final void onResult(String value)
	{
		markIdle();
		// Null means the request failed and nothing is stored; a body containing "true" gives 1,
		// any other body gives 2.
		int result = 0;
		if (value != null)
			result = value.contains("true") ? 1 : 2;

		if (result != 0)
		{
			// Low four bits hold the result, the rest the day it was received
			int location = store.location = result | (int)(System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS) << 4;
			GamePreferences preferences = (GamePreferences)store.store;
			// Example: result 1 on day 20000 since the epoch stores 320001.
			preferences.putInt(location, "MCPLoc");
			preferences.editor.apply();
			store.tryRunPending();
		}
	}

	@Override public final void download()
	{
		// The system property points the request at another server, such as the local stand-in.
		UrlFetcher.fetchUrl(context, System.getProperty("consent.pubvendors.url", "https://adservice.google.com/getconfig/pubvendors"), this);
	}
}
