/*
 * Shows an in-app splash inside a full-screen FrameLayout set as the activity's content, then
 * swaps in the host's real layout once startup finishes. show must run first, since it stores the
 * host and app every later step uses. Readiness is checked under the StartupState lock: if data
 * and assets are already loaded, the layout is posted at once without animation; otherwise the
 * splash registers as pendingSplash and StartupState later posts the animated swap. reattachSplash
 * registers it again when its view has left the hierarchy.
 */
package app.startup;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;
import com.solmevel.cruciverba_autodefiniti.R;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.view.WindowCompat;

public final class SplashScreen2
{
    /**
     * Id that reattachSplash and SplashExitListener look up to tell whether the splash view is
     * still on screen.
     */
    public final int splashViewId;
    /**
     * Set by show; reattachSplash does nothing while host is null.
     */
    public SplashHost host = null;

    public GlobalApp app = null;

    public SplashScreen2(int splashViewId)
    {
        this.splashViewId = splashViewId;
    }

    public final void show(SplashHost splashHost, GlobalApp globalApp)
    {
        host = splashHost;
        app = globalApp;

        AppCompatActivity actHost = host.getActivity();

        // Set content view before startup
        FrameLayout rootLayout = new FrameLayout(actHost);
        rootLayout.setId(R.id.activity_root);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Resources res = app.getResources();
        rootLayout.setBackgroundColor(Build.VERSION.SDK_INT >= 23 ?
                ResourcesCompat.getColor(res, R.color.appBackgroundColor, null)
                : res.getColor(R.color.appBackgroundColor));

        actHost.setContentView(rootLayout);

        boolean dismissImmediately = false;
        // Checking both flags and setting pendingSplash under one lock means a loader finishing at
        // the same moment either finds this splash registered or has already set both flags.
        synchronized (app.state) {
            if (app.state.dataLoaded && app.state.assetsLoaded) {
                app.state.pendingSplash = null;
                dismissImmediately = true;
            } else {
                app.state.pendingSplash = this;
            }
        }

        // Startup already completed
        if (dismissImmediately) {
            // Remove splash icon and inflate the layout
            AppCompatActivity activity = this.host.getActivity();
            activity.runOnUiThread(new SplashViewRunnable(this, activity,false));
            return;
        }

        // Startup in loading ...
        AppCompatActivity act = this.host.getActivity();
        ViewGroup splashContainer = (FrameLayout) act.findViewById(R.id.activity_root);

        // If splash view already in the hierarchy, it means the correct layout
        // is already displayed. Assume it's the root layout ...
        if (splashContainer.getChildCount() < 1) {

            // Set system bar style
            Window window = act.getWindow();
            // Edge to edge with transparent bars on API 31+, so the splash draws under the system
            // bars; SplashWindowHelper later restores fitted, opaque bars.
            WindowCompat.setDecorFitsSystemWindows(window, false);
            if (Build.VERSION.SDK_INT >= 31) {
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
                NavBarContrastOff.disableNavBarContrast(window);
            }

            // Start app icon add
            if (Build.VERSION.SDK_INT >= 23) {
                ImageView splashImageView = new ImageView(act);
                splashImageView.setId(R.id.splashscreen_app_icon);

                // Layout parameters: set to EXACT size (in pixels) and center gravity
                int sizeInPx = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        128,
                        act.getResources().getDisplayMetrics()
                );
                // 128 dp in pixels, e.g. 384 px at a density of 3.0, centred in the root.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        sizeInPx,
                        sizeInPx,
                        Gravity.CENTER
                );
                splashImageView.setLayoutParams(layoutParams);
                splashImageView.setPadding(0, 0, 0, 0);
                splashImageView.setBackground(null);

                // API 31+ draws the launcher mipmap at xxxhdpi density; below that a separate
                // splash drawable is used, and below API 23 no icon is added.
                if (Build.VERSION.SDK_INT >= 31) {
                    // Launcher mipmap at a fixed density
                    splashImageView.setImageDrawable(ResourcesCompat.getDrawableForDensity(
                            act.getResources(),
                            R.mipmap.ic_launcher,
                            DisplayMetrics.DENSITY_XXXHIGH,
                            null
                    ));
                } else {
                    splashImageView.setImageDrawable(ResourcesCompat.getDrawable(
                            act.getResources(),
                            R.drawable.splashscreen_app_icon,
                            null
                    ));
                }

                // Attach the ImageView to the root container
                splashContainer.addView(splashImageView);
            }
            // End app icon add
        }

        // Covers loading that finished after the check above: pendingSplash is taken and cleared
        // under the lock, so only one of this call and the loaders' calls posts the swap.
        app.state.dismissIfReady();
    }

    public final void reattachSplash()
    {
        if (host != null) {
            AppCompatActivity actHost = this.host.getActivity();
            View existingSplash = actHost.findViewById(splashViewId);

            // With no splashViewId view present, registering again lets dismissIfReady post a
            // fresh swap, at once if startup is already complete.
            if (existingSplash == null) {
                // Splash was previously set then removed
                StartupState state = app.state;
                synchronized (state) {
                    state.pendingSplash = this;
                }
                state.dismissIfReady();
            }
        }
    }
}
