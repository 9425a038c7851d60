/*
 * Appends styled runs to a SpannableStringBuilder: links with an optional dashed underline, bold
 * sized labels, scaled paragraph breaks, purpose names picked by a bit mask, and durations split
 * into years, months and days. Each helper reads the builder length before appending, so its spans
 * cover only the new text.
 */
package app.consent;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.solmevel.mcp.consent.Utils.URLSpanWithoutUnderline;

import java.util.Locale;

/**
 * Text and time helpers for the consent screens.
 */
public final class ConsentTextUtils
{
	public static void appendLink(SpannableStringBuilder sb, String text, String url, Context ctx, boolean addDash)
	{
		int start = sb.length();
		sb.append(text);
		int end = sb.length();
		sb.setSpan(new URLSpanWithoutUnderline(url), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Without a Context the dashed span cannot resolve its density and colour, so only the
		// plain link span is added.
		if (ctx != null && addDash)
			sb.setSpan(new DashedUnderlineSpan(ctx), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	public static void appendLineBreak(SpannableStringBuilder sb, float size)
	{
		sb.append("\n\n");
		int end = sb.length();
		// Only the second newline is scaled, so the blank line between paragraphs takes the
		// relative size.
		sb.setSpan(new RelativeSizeSpan(size), end - 1, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	public static void appendBoldText(SpannableStringBuilder sb, String text, float size)
	{
		int start = sb.length();
		sb.append(text);
		sb.setSpan(new StyleSpan(Typeface.BOLD), start, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// A size within 0.001 of 1 skips the extra span, since scaling by 1 changes nothing.
		if (Math.abs(size - 1) > 0.001)
			sb.setSpan(new RelativeSizeSpan(size), start, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	public static void appendPurposeNames(SpannableStringBuilder sb, int mask, VendorList.Purpose[] defs)
	{
		boolean first = true;
		for (int j = 0; j < defs.length; j++)
		{
			// Bit j of the mask selects defs[j], so a mask of 0b1010 gives defs[1] then defs[3],
			// joined by " | ".
			if ((mask & (1 << j)) != 0)
			{
				if (!first)
					sb.append(" | ");
				sb.append(defs[j].purposeName);
				first = false;
			}
		}
	}

	public static SpannableStringBuilder buildPurposeSummary(String label, int mask, VendorList.Purpose[] defs)
	{
		// Returns null for an empty mask, so callers must check the result.
		if (mask == 0)
			return null;
		SpannableStringBuilder sb = new SpannableStringBuilder();
		appendBoldText(sb, label, 1.1f);
		appendPurposeNames(sb, mask, defs);
		return sb;
	}

	public static void appendDuration(SpannableStringBuilder sb, int days, String yearStr, String monthStr, String dayStr)
	{
		// Years and months are fixed 365- and 30-day units: 400 days gives one year, then one
		// month from the 35 left, then five days.
		if (days >= 365)
		{
			sb.append(String.format(Locale.ENGLISH, yearStr, days / 365));
			days %= 365;
		}
		if (days >= 30)
		{
			sb.append(String.format(Locale.ENGLISH, monthStr, days / 30));
			days %= 30;
		}
		if (days > 0)
			sb.append(String.format(Locale.ENGLISH, dayStr, days));
	}

	public static void linkifyWithoutUnderline(TextView textView)
	{
		Spannable text = new SpannableString(textView.getText());
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		for (URLSpan span : spans)
		{
			text.setSpan(new URLSpanWithoutUnderline(span.getURL()), text.getSpanStart(span), text.getSpanEnd(span), 0);
			text.removeSpan(span);
		}
		textView.setText(text);
	}

	public static long currentTimeSeconds()
	{
		return System.currentTimeMillis() / 1000L;
	}
}
