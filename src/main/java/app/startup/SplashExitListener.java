/*
 * Handles the exit of the system splash screen: it sizes the in-app splash icon to the system
 * icon's width, removes the system splash view, and, when SplashScreen2 has a host whose splash
 * view is still present, restores the standard system bar style.
 */
package app.startup;

import android.view.View;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import com.solmevel.cruciverba_autodefiniti.R;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashExitListener implements SplashScreen.OnExitAnimationListener
{
    public final AppCompatActivity activity;
    public final SplashScreen2 splash;

    public SplashExitListener(AppCompatActivity activity, SplashScreen2 splash)
    {
        this.activity = activity;
        this.splash = splash;
    }

    @Override
    public final void onSplashScreenExit(SplashScreenView splashScreenView)
    {
        AppCompatActivity activity = this.activity;
        SplashScreen2 splash = this.splash;
        // Match the app icon size to the system splash icon
        View appIconView = activity.findViewById(R.id.splashscreen_app_icon);
        if (appIconView != null) {
            View splashIconView = splashScreenView.getIconView();
            if (splashIconView != null) {
                // One width drives both sides, so the icon stays square and matches the system
                // icon it replaces.
                int iconSize = splashIconView.getWidth();
                appIconView.getLayoutParams().width = iconSize;
                appIconView.getLayoutParams().height = iconSize;
                appIconView.requestLayout();
            }
        }

        splashScreenView.remove();

        // host stays null until SplashScreen2.show runs, and then nothing more happens here.
        if (splash.host != null) {
            AppCompatActivity hostActivity = splash.host.getActivity();
            View splashView = hostActivity.findViewById(splash.splashViewId);

            if (splashView != null) {
                SplashWindowHelper.setSystemBarsStyle(splash.host.getActivity());
            }
        }
    }
}
