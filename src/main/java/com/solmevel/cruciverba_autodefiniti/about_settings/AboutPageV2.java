package com.solmevel.cruciverba_autodefiniti.about_settings;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.activity.OnBackPressedDispatcher;

import com.solmevel.cruciverba_autodefiniti.R;
import com.google.android.gms.internal.ads.bi0;

import base.ActivityHost;

import app.theme.ThemeHelper;

import util.AppActions;
import util.DeviceUtils;

/**
 * About the game page, version 2.
 */
public class AboutPageV2 extends ActivityHost {

    /**
     * Saved theme.
     */
    public int savedTheme = -13331;

    /**
     * Night mode value at the time the activity was created.
     */
    public int currentTheme = -123;

    /* -- ACTIVITY CALLBACKS -- */

    @Override
    public final void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // If we changed theme type, restart the activity so that everything
        // can adjust.

        if (this.currentTheme != DeviceUtils.getScreenConfig(this)) {
            AppActions.restartActivity(this);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        // Apply the theme.
        //
        this.savedTheme = ThemeHelper.applyTheme(this);
        // Kept so onConfigurationChanged recreates only when the night mode differs from the one
        // the views were built with.
        this.currentTheme = DeviceUtils.getScreenConfig(this);

        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_game_v2);

        // Set the back press listeners.
        //
        final AboutPageV2Layout layout = findViewById(R.id.about_game_root);
        layout.activity = this;

        final OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        dispatcher.addCallback(this, layout.adPrefsBackCallback);
        // The dispatcher calls the most recently added enabled callback first, so this one takes
        // priority over the ad-preferences callback while both are enabled.
        dispatcher.addCallback(this, layout.alvoliaBackCallback);
    }


    @Override
    public final void onPause()
    {
        super.onPause();
        bi0.a();
    }


    @Override
    public final void onResume()
    {
        super.onResume();
        bi0.a();

        // Restart activity if we changed theme color setting.
        //
        ThemeHelper.recreateIfChanged(this.savedTheme, this);
    }
}
