package com.solmevel.cruciverba_autodefiniti;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import c.f_2;

import adlisteners.PersonalizedAdsListener;

import adsettings.AdsSettings;

import themes.ThemeUtils;

import links.LinkOpener;

import ui.AppFonts;

public class AdPage extends f_2
{
    public int theme = -13331;
    /**
     * Null until onCreate loads the stored preferences.
     */
    public AdsSettings adsSettings = null;

    // Listener of the personalized ads switch
    public final PersonalizedAdsListener personalizedAdsListener =
            new PersonalizedAdsListener(this);

    // Allow to open ad providers list
    public void OnOpenAdProvidersList(View view)
    {
        // The context comes from the tapped view, so this works wherever the handler is bound in
        // the layout.
        String url = "http://support.google.com/admob/answer/9012903?hl=it";
        LinkOpener.openUrl(view.getContext(),url);
    }

    // Allow to open data-processing info
    public void OnOpenDataProcessingInfo(View view)
    {
        String url = "http://policies.google.com/technologies/partner-sites?hl=it";
        LinkOpener.openUrl(view.getContext(),url);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The theme is read before super.onCreate and setContentView, and onResume applies it
        // again.
        theme = ThemeUtils.loadTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_settings);

        // Load ads preferences
        adsSettings = AdsSettings.load(this);

        // Set fonts
        AppFonts fonts = AppFonts.get(this);

        TextView ads_page_title = findViewById(R.id.personalized_ads_title);
        ads_page_title.setTypeface(fonts.typeface);

        TextView ads_page_description = findViewById(R.id.personalized_ads_description);
        ads_page_description.setTypeface(fonts.typeface);

        TextView ads_settings_more_info = findViewById(R.id.ad_settings_more_info);
        ads_settings_more_info.setTypeface(fonts.typeface);

        TextView ads_settings_data_processing = findViewById(R.id.ad_settings_data_processing);
        ads_settings_data_processing.setTypeface(fonts.typeface);
        ads_settings_data_processing.setPaintFlags(ads_settings_data_processing.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        TextView ads_settings_ad_providers = findViewById(R.id.ad_settings_ad_providers);
        ads_settings_ad_providers.setTypeface(fonts.typeface);
        ads_settings_ad_providers.setPaintFlags(ads_settings_ad_providers.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        // Prepare personalized ad switch
        Switch sw = findViewById(R.id.personalized_ads_switch);
        // The stored value is set before the listener is attached, so this initial setChecked does
        // not reach the listener.
        sw.setChecked(adsSettings.personalized);
        sw.setOnCheckedChangeListener(personalizedAdsListener);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        ThemeUtils.applyTheme(theme,this);
    }

    public void OnGoBack(View view)
    {
        super.onBackPressed();
    }
}
