/*
 * Turns navigation bar contrast enforcement back on for a window.
 */
package app.startup;

import android.view.Window;

public final class NavBarContrastOn
{
    public static void enableNavBarContrast(Window window)
    {
        window.setNavigationBarContrastEnforced(true);
    }
}
