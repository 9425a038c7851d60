/*
 * Link span that keeps URLSpan's colour and click handling but draws no underline.
 */
package com.solmevel.mcp.consent.Utils;

import android.text.TextPaint;
import android.text.style.URLSpan;

/** Link span drawn without the underline. */
public class URLSpanWithoutUnderline extends URLSpan
{
	public URLSpanWithoutUnderline(String url)
	{
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
		super.updateDrawState(ds);
		// Cleared after super, which turns the underline on.
		ds.setUnderlineText(false);
	}
}
