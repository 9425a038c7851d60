package app.consent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.style.ReplacementSpan;

import com.solmevel.cruciverba_autodefiniti.R;

import app.quavafen.LayoutMetrics;

import app.theme.ThemeHelper;

public final class DashedUnderlineSpan extends ReplacementSpan
{
	public final float density;
	public float measuredWidth = 0;
	public final Paint paint;

	public float lastX = -1, lastBaseline = -1, lastWidth = -1;
	public Path path = null;

	public DashedUnderlineSpan(Context context)
	{
		density = LayoutMetrics.getInstance(context).density;

		paint = new Paint();
		paint.setColor(ThemeHelper.resolveThemeAttr(R.attr.mcpContentTextColor, context.getTheme()));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density * 0.6f);
	}

	@Override public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
	{
		canvas.drawText(text, start, end, x, y, paint);

		float baseline = y;
		float width = measuredWidth;

		if (path == null || Math.abs(x - lastX) > 0.01 || Math.abs(baseline - lastBaseline) > 0.01 || Math.abs(width - lastWidth) > 0.01)
		{
			lastX = x;
			lastBaseline = baseline;
			lastWidth = width;

			path = new Path();
			path.moveTo(lastX, lastBaseline + density * 3.4f);
			path.lineTo(lastX + measuredWidth, lastBaseline + density * 3.4f);
		}

		canvas.drawPath(path, this.paint);
	}

	@Override public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
	{
		float width = paint.measureText(text, start, end);

		if (Math.abs(measuredWidth - width) > 0.01)
		{
			measuredWidth = width;

			// Adjust dashes to fit the text width, always with a dash at both ends
			float pixelsPerDash = density * 9;
			// With density 2 and a 100-pixel width, 100/18 truncates to 5, giving 11 equal
			// segments of about 9.09 pixels: six dashes and five gaps.
			int totalDashes = (int)(measuredWidth / pixelsPerDash) * 2 + 1;
			float dashSize = measuredWidth / totalDashes;

			this.paint.setPathEffect(new DashPathEffect(new float[]{dashSize, dashSize}, 0));
		}

		// The width is truncated to whole pixels, and fm is left untouched, so the line height
		// follows the text.
		return (int)measuredWidth;
	}
}
