/*
 * Ties a consent page's list to its root view and link handler. init is final and always runs
 * setUpAdapter, which subclasses override to build their adapter.
 */
package pages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import consent.view.ConsentListAdapter;

import links.LinkMovementHandler;

import mcp.McpRootView;

/**
 * Expandable list of a consent page. McpRootView sets rootView and linkHandler, then calls init;
 * the page classes build the adapter in setUpAdapter.
 */
public class ConsentExpandableLayout extends ExpandableListView
{
	public McpRootView rootView = null;
	public LinkMovementHandler linkHandler = null;
	public ConsentListAdapter adapter = null;

	public ConsentExpandableLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	/**
	 * Must be called after rootView and linkHandler are set; until then both are null.
	 */
	public final void init()
	{
		setUpAdapter();
	}

	/**
	 * Runs after the subclass has made the adapter and before any row is inflated, since rows
	 * read the link handler only when they are created.
	 */
	public void setUpAdapter()
	{
		// adapter must already be set here, or this throws. Overrides therefore create it first
		// and then call this method.
		adapter.linkMovementMethod = linkHandler;
	}
}
