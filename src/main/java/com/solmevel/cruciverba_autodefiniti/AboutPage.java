package com.solmevel.cruciverba_autodefiniti;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import c.f_2;

import themes.ThemeUtils;

import links.LinkOpener;

import ui.AppFonts;

public class AboutPage extends f_2
{
    public int theme = -13331;
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The theme is read before super.onCreate and setContentView, and onResume applies it
        // again.
        theme = ThemeUtils.loadTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_game);

        AppFonts fonts = AppFonts.get(this);
        ((TextView) findViewById(R.id.about_game_version)).setTypeface(fonts.typeface);
        ((TextView) findViewById(R.id.about_game_version_text)).setTypeface(fonts.typeface);

        TextView policy_link = findViewById(R.id.about_game_user_policy);
        policy_link.setTypeface(fonts.typeface);
        // OR-ing keeps the existing paint flags and only adds the underline that marks this text
        // as a link.
        policy_link.setPaintFlags(policy_link.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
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

    public void OnOpenUserTerms(View view)
    {
        LinkOpener.openUrl(this,"http://apps.example/app_policies/privacy_policy.html?hl=it");
    }
}
