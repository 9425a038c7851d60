package app.startup;

import android.view.View;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import com.solmevel.cruciverba_autodefiniti.R;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Runs when the system splash exits and hands over to the app-drawn icon view, which
 * SplashViewRunnable removes later.
 */
public final class SplashExitListener implements SplashScreen.OnExitAnimationListener
{
    public final AppCompatActivity activity;
    public final AppSplashScreen splash;

    public SplashExitListener(AppCompatActivity activity, AppSplashScreen splash)
    {
        this.activity = activity;
        this.splash = splash;
    }

    @Override
    public final void onSplashScreenExit(SplashScreenView splashScreenView)
    {
        AppCompatActivity act = this.activity;
        AppSplashScreen this$0 = this.splash;
        // Match the app icon size to the system splash icon
        View appIconView = act.findViewById(R.id.splashscreen_app_icon);
        if (appIconView != null) {
            View splashIconView = splashScreenView.getIconView();
            if (splashIconView != null) {
                // Width is used for both sides, keeping the icon square like the 128 dp view it
                // replaces.
                int iconSize = splashIconView.getWidth();
                appIconView.getLayoutParams().width = iconSize;
                appIconView.getLayoutParams().height = iconSize;
                appIconView.requestLayout();
            }
        }

        // The app-drawn icon, sized above, stays visible after the system view is removed.
        splashScreenView.remove();

        if (this$0.host != null) {
            AppCompatActivity splashHost = this$0.host.getActivity();
            View appIconViewForResizeUi = splashHost.findViewById(this$0.splashViewId);

            // Bars are restored only when a view with splashViewId is present.
            if (appIconViewForResizeUi != null) {
                SplashWindowHelper.setSystemBarsStyle(this$0.host.getActivity());
            }
        }
    }
}
