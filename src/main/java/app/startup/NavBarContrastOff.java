package app.startup;

import android.view.Window;

public final class NavBarContrastOff
{
    /**
     * Needs API 29; AppSplashScreen calls it only after an SDK 31 check.
     */
    public static void disableNavBarContrast(Window window)
    {
        window.setNavigationBarContrastEnforced(false);
    }
}
