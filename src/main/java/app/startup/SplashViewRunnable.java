package app.startup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solmevel.cruciverba_autodefiniti.R;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Swaps the splash icon for the host layout on the UI thread, once startup data and assets are
 * both ready.
 */
public final class SplashViewRunnable implements Runnable
{
    public final SplashScreen2 splash;
    public final AppCompatActivity activity;
    public final boolean animate;

    public SplashViewRunnable(SplashScreen2 splash, AppCompatActivity activity, boolean animate)
    {
        this.splash = splash;
        this.activity = activity;
        this.animate = animate;
    }

    @Override
    public final void run()
    {
        SplashScreen2 splash = this.splash;
        splash.getClass();

        AppCompatActivity activity = this.activity;
        // Relies on the FrameLayout that SplashScreen2.show installs as the content view.
        ViewGroup splashContainer = (FrameLayout) activity.findViewById(R.id.activity_root);

        // Start app icon removal
        View appIconView = activity.findViewById(R.id.splashscreen_app_icon);
        if (appIconView != null) {
            splashContainer.removeView(appIconView);
        }
        // End app icon removal

        // If splash view already in the hierarchy, it means the correct layout
        // is already displayed. Assume it's the root layout ...
        if (splashContainer.getChildCount() >= 1) {
            return;
        }

        // Display root layout
        SplashWindowHelper.setSystemBarsStyle(activity);
        View rootLayout = activity.getLayoutInflater().inflate(
                splash.host.getLayoutId(),
                splashContainer,
                false // no attachToRoot, since now handled directly
        );
        splashContainer.addView(rootLayout);

        // Simple fade-in animation
        if (this.animate) {

            // Starts fully transparent so the 100 ms fade ends at full opacity; used only when
            // startup finished after the splash was drawn.
            rootLayout.setAlpha(0f);
            rootLayout.animate()
                    .alpha(1f)
                    .setDuration(100)
                    .setListener(null);
        }

        // The host gets the startup state only after its layout is attached.
        splash.host.setStartupState(splash.app.state);
    }
}
