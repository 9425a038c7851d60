/*
 * Shows the ad-settings screen. onCreate applies the theme, inflates the layout, reads the shared
 * GamePreferences and sets the regular typeface on its texts. It underlines the two link texts and
 * starts the personalized-ads switch from the stored persAds value. onResume recreates the page
 * when the theme has changed since creation. The remaining handlers open two fixed external pages
 * through AppActions.openUrl or go back.
 */
package com.solmevel.cruciverba_autodefiniti;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import base.ActivityHost;

import about.AdsSwitchListener;

import gamestate.GamePreferences;

import app.theme.ThemeHelper;

import util.AppActions;

import app.quavafen.TypefaceCache;

public class AdPage extends ActivityHost
{
    /**
     * Holds the theme id returned by ThemeHelper.applyTheme in onCreate, which onResume compares
     * against. -13331 only stands until onCreate runs.
     */
    public int theme = -13331;
    /**
     * Stays null until onCreate fetches the shared instance, so nothing may read it before then.
     */
    public GamePreferences adsSettings = null;

    // Listener of the personalized ads switch
    public final AdsSwitchListener personalizedAdsListener =
            new AdsSwitchListener(this);

    // Allow to open ad providers list
    public void OnOpenAdProvidersList(View view)
    {
        String url = "http://support.google.com/admob/answer/9012903?hl=it";
        // Opens the page through the clicked view's context, which is this activity when the view
        // belongs to its layout.
        AppActions.openUrl(view.getContext(),url);
    }

    // Allow to open data-processing info
    public void OnOpenDataProcessingInfo(View view)
    {
        String url = "http://policies.google.com/technologies/partner-sites?hl=it";
        AppActions.openUrl(view.getContext(),url);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate and setContentView, and onResume recreates
        // the page when the stored theme changed since.
        theme = ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_settings);

        // Load ads preferences
        adsSettings = GamePreferences.getInstance(this);

        // Set fonts
        TypefaceCache fonts = TypefaceCache.getInstance(this);

        TextView ads_page_title = findViewById(R.id.personalized_ads_title);
        ads_page_title.setTypeface(fonts.regularTypeface);

        TextView ads_page_description = findViewById(R.id.personalized_ads_description);
        ads_page_description.setTypeface(fonts.regularTypeface);

        TextView ads_settings_more_info = findViewById(R.id.ad_settings_more_info);
        ads_settings_more_info.setTypeface(fonts.regularTypeface);

        TextView ads_settings_data_processing = findViewById(R.id.ad_settings_data_processing);
        ads_settings_data_processing.setTypeface(fonts.regularTypeface);
        // ORing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds only the underline,
        // so the text reads as a link.
        ads_settings_data_processing.setPaintFlags(ads_settings_data_processing.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        TextView ads_settings_ad_providers = findViewById(R.id.ad_settings_ad_providers);
        ads_settings_ad_providers.setTypeface(fonts.regularTypeface);
        ads_settings_ad_providers.setPaintFlags(ads_settings_ad_providers.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        // Prepare personalized ad switch
        Switch sw = findViewById(R.id.personalized_ads_switch);
        // The switch is set from the stored value before the listener is attached. This initial
        // setChecked therefore does not reach personalizedAdsListener and writes nothing back.
        sw.setChecked(adsSettings.persAds);
        sw.setOnCheckedChangeListener(personalizedAdsListener);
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
}
