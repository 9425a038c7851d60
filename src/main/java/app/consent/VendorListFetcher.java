/*
 * Downloads the vendor-list JSON, parses it into a fresh VendorList and publishes it under the
 * object's lock, so getVendorList returns either the old list or a complete new one.
 */
package app.consent;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;

import org.json.JSONException;

import app.net.FetchCallback;
import app.net.UrlFetcher;

import mcp.McpManager;

public final class VendorListFetcher extends VendorFetchTask implements FetchCallback
{
	public VendorList vendorList = null;

	public VendorListFetcher(GlobalApp app, McpManager store)
	{
		super(app, store);
	}

	@Override public final void onResult(String value)
	{
		// The busy flag is cleared first so another request may start. A null, empty or unparsable
		// reply keeps the previous list, yet pending work still runs.
		markIdle();
		if (value != null && !value.isEmpty())
		{
			try
			{
				VendorList list = new VendorList();
				list.loadFromJson(context, value);
				synchronized (this)
				{
					vendorList = list;
				}
			}
			catch (JSONException ignored) {}
		}

		store.tryRunPending();
	}

	@Override public final void download()
	{
		// The system property points the request at another server, such as the local stand-in.
		UrlFetcher.fetchUrl(context, System.getProperty("consent.vendorlist.url", "https://cmp.vendorlist.example/mcp-vendor-list-it.json"), this);
	}

	public final VendorList getVendorList()
	{
		synchronized (this)
		{
			return vendorList;
		}
	}
}
