/*
 * Maps the stored appTheme preference to a style, reads theme attributes, and recreates an
 * activity when the stored value differs from the one it started with.
 */
package app.theme;

import android.content.res.Resources;
import android.util.TypedValue;

import com.solmevel.cruciverba_autodefiniti.R;

import base.ActivityHost;

import gamestate.GamePreferences;

public final class ThemeHelper
{
	public static boolean themeChanged;

	public static int resolveThemeAttr(int attrId, Resources.Theme theme)
	{
		TypedValue typedValue = new TypedValue();
		theme.resolveAttribute(attrId, typedValue, true);
		return typedValue.data;
	}

	public static int themeIndex(Resources.Theme theme)
	{
		TypedValue typedValue = new TypedValue();
		theme.resolveAttribute(R.attr.swThemeName, typedValue, true);

		// Returns 2 only when swThemeName resolves to "night", and 1 otherwise.
		return typedValue.string.equals("night") ? 2 : 1;
	}

	/*** Theme ***/

	/**
	 * Applies the saved theme to an activity
	 * @param activity base activity
	 * @return the used theme
	 */
	public static int applyTheme(ActivityHost activity)
	{
		int theme = GamePreferences.getInstance(activity).appTheme;
		switch (theme)
		{
		// Any value other than 2 gets the day style, but the stored value is returned as is, so
		// recreateIfChanged compares raw values.
		default:
		case 1:
			activity.setTheme(R.style.AppTheme);
			break;

		case 2:
			activity.setTheme(R.style.AppThemeNight);
			break;
		}

		return theme;
	}

	public static boolean recreateIfChanged(int theme, ActivityHost activity)
	{
		if (theme != GamePreferences.getInstance(activity).appTheme)
		{
			activity.recreate();
			return true;
		}

		return false;
	}
}
