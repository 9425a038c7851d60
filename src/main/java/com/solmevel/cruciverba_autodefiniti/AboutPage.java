/*
 * Shows the about screen. onCreate applies the stored theme, inflates the layout, sets the cached
 * regular typeface on the version texts and the policy link, and underlines that link. onResume
 * recreates the page when the theme has changed, OnGoBack returns through the normal back
 * handling, and OnOpenUserTerms passes a fixed policy URL to AppActions.openUrl.
 */
package com.solmevel.cruciverba_autodefiniti;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.ActivityHost;

import app.theme.ThemeHelper;

import util.AppActions;

import app.quavafen.TypefaceCache;

public class AboutPage extends ActivityHost
{
    /**
     * Holds the theme id returned by ThemeHelper.applyTheme in onCreate. onResume compares it with
     * the current theme, so -13331 only matters before onCreate has run.
     */
    public int theme = -13331;
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate and setContentView, and onResume recreates
        // the page when the stored theme changed since.
        theme = ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_game);

        TypefaceCache fonts = TypefaceCache.getInstance(this);
        ((TextView) findViewById(R.id.about_game_version)).setTypeface(fonts.regularTypeface);
        ((TextView) findViewById(R.id.about_game_version_text)).setTypeface(fonts.regularTypeface);

        TextView policy_link = findViewById(R.id.about_game_user_policy);
        policy_link.setTypeface(fonts.regularTypeface);
        // ORing the flag in keeps the paint flags the TextView already has and only adds the
        // underline.
        policy_link.setPaintFlags(policy_link.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        ThemeHelper.recreateIfChanged(theme,this);
    }

    public void OnGoBack(View view)
    {

        super.onBackPressed();
    }

    public void OnOpenUserTerms(View view)
    {
        AppActions.openUrl(this,"http://apps.example/app_policies/privacy_policy.html?hl=it");
    }
}
