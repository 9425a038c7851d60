package app.startup;

import android.graphics.Color;
import android.os.Build;
import android.view.Window;

import app.theme.ThemeHelper;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.view.WindowCompat;

public final class SplashWindowHelper
{
    /**
     * Restores bar styling for the real layout, passing true where AppSplashScreen passed false.
     */
    public static void setSystemBarsStyle(AppCompatActivity act)
    {
        Window window = act.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, true);
        if (Build.VERSION.SDK_INT >= 31) {
            // Opaque black status bar
            window.setStatusBarColor(Color.BLACK);

            // Get the current theme navigation bar color from theme attributes
            int themeNavColor = ThemeHelper.resolveThemeAttr(android.R.attr.navigationBarColor, act.getTheme());
            // Taken from the current theme so the bar matches the inflated layout.
            window.setNavigationBarColor(themeNavColor);

            NavBarContrastOn.enableNavBarContrast(window);
        }
    }
}
