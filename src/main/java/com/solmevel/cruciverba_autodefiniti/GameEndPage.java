/*
 * Records a finished level in the saved statistics and chooses one of three end screens: a plain
 * result, a promotion of another game, or a request to rate this app. onCreate updates the game
 * count, best, worst and summed fill percentages and the completed count. It then compares the
 * completed count with the stored nextRate and nextPromo marks to set endType and pushes the
 * chosen mark forward. The click handlers branch on endType. Opening a store page sets
 * returnToStart, so the following onResume moves on to StartPage.
 */
package com.solmevel.cruciverba_autodefiniti;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import base.ActivityHost;
import com.solmevel.cruciverba_autodefiniti.layouts.GameEndLayout;
import com.google.android.gms.internal.ads.bi0;
import gamestate.GamePreferences;
import promo.SizeLimits;
import app.quavafen.BoardLayoutConstants;
import app.alvolia.AppServices;
import app.theme.ThemeHelper;
import util.AppActions;
import time.TimeUtil;

public class GameEndPage extends ActivityHost
{
	/**
	 * Value from ThemeHelper.applyTheme in onCreate; onResume hands it to recreateIfChanged so a
	 * theme switch made elsewhere rebuilds this screen.
	 */
	public int savedTheme = -13331;
	/**
	 * Chosen end screen (1 plain, 2 promotion, 3 rating request), fixed in onCreate and read by
	 * every click handler below.
	 */
	public int endType = 1;
	public float fillPercent = 100.0F;
	public GameEndPage sharePage = null;
	/**
	 * Set only when a store page is opened, so returning from the store leaves this page for
	 * StartPage in onResume.
	 */
	public boolean returnToStart = false;
	/**
	 * Store package of the promoted game, filled only when endType is 2 and used by OpenPromoApp.
	 */
	public String promoPackage = "";
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		savedTheme = ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		
		GamePreferences savedInfo = GamePreferences.getInstance(this);
		sharePage = this;
		
		// A missing extra defaults to 100, which is then counted as a full board in every
		// statistic below.
		float fillPercent = getIntent().getFloatExtra("solmevel.fill_percent", 100.F);
		this.fillPercent = fillPercent;
		
		//Set savedInfo data
		savedInfo.totalGames++;
		savedInfo.bestGame = Math.max(savedInfo.bestGame, fillPercent);
		// A negative worstGame marks that no game is recorded yet; without this branch Math.min
		// would keep the negative value forever.
		if (savedInfo.worstGame < 0)
		{
			savedInfo.worstGame = fillPercent;
		}
		else
		{
			savedInfo.worstGame = Math.min(savedInfo.worstGame, fillPercent);
		}
		savedInfo.sumGames += fillPercent;
		savedInfo.save();
		// The completed count is bumped after save() and written on its own under COMP_GAMES.
		int compGames = ++savedInfo.compGames;
		SharedPreferences.Editor editor = savedInfo.editor;
		editor.putInt("COMP_GAMES", compGames);
		editor.apply();
		returnToStart = false;
		setContentView(R.layout.game_end_layout);
		GameEndLayout layout = findViewById(R.id.game_end_root);
		
		/*
			1 - Regular ending
			2 - App promo
			3 - Rate me
		*/
		int endType = 1;
		{
			GamePreferences prefs = AppServices.getInstance(this).settings;
			int gamesCompleted = prefs.compGames;
			// The rating request takes precedence over a promotion, and both need strictly more
			// completed games than the stored mark: with nextRate 8 it first fires when compGames
			// is 9.
			if ((prefs.rateDone == false) && (gamesCompleted > prefs.nextRate))
				endType = 3;
			else
			{
				if (gamesCompleted > prefs.nextPromo)
					endType = 2;
			}
		}
		this.endType = endType;
		
		{
			switch(endType)
			{
			case 3:
				// Rate request: count it and schedule the next one.
				savedInfo = GamePreferences.getInstance(this);
				int rateCount = ++savedInfo.rateCount;
				editor = savedInfo.editor;
				editor.putInt("RATE_COUNT", rateCount);
				editor.apply();
				
				{
					savedInfo = AppServices.getInstance(this).settings;
					int gamesCompleted = savedInfo.compGames;
					int prompts = savedInfo.rateCount;
					int nextRate = gamesCompleted;
					// The wait grows with each request, 4, 8, 16, then 25 games; for example
					// compGames 12 with rateCount 2 gives nextRate 28.
					if (prompts == 0)
						nextRate += 4;
					else if (prompts == 1)
						nextRate += 8;
					else if (prompts == 2)
						nextRate += 16;
					else
						nextRate += 25;
					savedInfo.nextRate = nextRate;
					editor = savedInfo.editor;
					editor.putInt("NEXT_RATE", nextRate);
					editor.apply();
				}
				
				layout.configure(2, getResultText());
			break;
			case 2:
				// Promotion of another app: count it and schedule the next one.
				savedInfo = GamePreferences.getInstance(this);
				int promoCount = savedInfo.promoCount;
				savedInfo.promoCount = promoCount + 1;
				editor = savedInfo.editor;
				editor.putInt("PROMO_COUNT", promoCount + 1);
				editor.apply();
				{
					savedInfo = AppServices.getInstance(this).settings;
					int gamesCompleted = savedInfo.compGames;
					int promotions = savedInfo.promoCount;
					// Every third promotion waits 10 games and the others 7; for example
					// promoCount 3 with compGames 30 sets nextPromo 40.
					if ((promotions != 0) && ((promotions % 3) == 0))
						savedInfo.nextPromo = gamesCompleted + 10;
					else
						savedInfo.nextPromo = gamesCompleted + 7;
					editor = savedInfo.editor;
					editor.putInt("NEXT_PROMO", savedInfo.nextPromo);
					editor.apply();
				}
				// The app shown is picked from the count before this promotion.
				int gameNum = (promoCount % 3);
				promoPackage = SizeLimits.GAME_APP_PACKAGE[gameNum];
				layout.configure(3, getResultText());
				layout.secondaryImage.setImageResource(SizeLimits.GAME_APP_IMAGES[gameNum]);
				layout.titleText.setText(SizeLimits.GAME_APP_NAME[gameNum]);
				layout.messageText.setText(R.string.txtOurOtherGame);
			break;
			default:
				layout.configure(1, getResultText());
			}
		}
	}
	
	/**
	 * cellSize is checked before keySize, so the first threshold fillPercent reaches picks the
	 * text; below both the plain completion text is returned.
	 */
	public final String getResultText() {
		float fillRate = fillPercent;
		if (fillRate >= BoardLayoutConstants.cellSize)
			return "Ottimo!";
		if (fillRate >= BoardLayoutConstants.keySize)
			return "Buono!";
		return "Livello completato!";
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		bi0.a();
	}

	@Override
	public final void onResume() {
		super.onResume();
		bi0.a();
		if (returnToStart == true)
			ContinueToStartPage(null);
		else
        	ThemeHelper.recreateIfChanged(savedTheme, this);
	}
	
	public void CloseGameEndWindow(View sender) {
		onBackPressed();
	}
	
	public void ContactUs(View sender) {
		AppActions.contactUs(this);
	}
	
	public void ContinueToStartPage(View sender) {
		// CLEAR_TOP with SINGLE_TOP reuses an existing StartPage and removes the activities above
		// it, this page included, instead of stacking a new start screen.
		Intent intent = new Intent(this, StartPage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	public void DoRateMe(View sender) {
		returnToStart = true;
		GamePreferences savedInfo = AppServices.getInstance(this).settings;
		// Once rateDone is true, the check in onCreate never picks the rating screen again.
		savedInfo.rateDone = true;
		SharedPreferences.Editor editor = savedInfo.editor;
		editor.putBoolean("RATE_DONE", true);
		editor.apply();
		savedInfo.setNextAd(TimeUtil.currentTime() + 240);
		AppActions.openStorePage(this, "com.solmevel.cruciverba_autodefiniti");
	}
	
	public void GameEndImageClick(View sender) {
		// On the plain screen (endType 1) an image tap does nothing.
		switch(endType) {
		case 2:
			OpenPromoApp(null);
			break;
		case 3:
			DoRateMe(null);
			break;
		}
	}
	
	public void OnClickGameEndBottomText(View sender) {
		// The bottom text contacts support on the plain and promotion screens but skips to the
		// start screen on the rating screen.
		switch(endType) {
		case 1:
		case 2:
			ContactUs(null);
			break;
		case 3:
			ContinueToStartPage(null);
			break;
		}
	}
	
	public void OnClickOnEndScreenButton(View sender) {
		// The main button continues to the start screen except on the rating screen, where it
		// opens the rating flow.
		switch(endType) {
		case 1:
		case 2:
			ContinueToStartPage(null);
			break;
		case 3:
			DoRateMe(null);
			break;
		}
	}
	
	public void OnOpenShareDialog(View sender) {
		// sharePage is set to this in onCreate, so the check only matters for a call made before
		// onCreate.
		if(sharePage != null) {
			AppActions.share(sharePage);
		}
	}
	
	public void OpenPromoApp(View sender) {
		returnToStart = true;
		// Open the store page of the promoted app.
		AppActions.openStorePage(this, promoPackage);
	}
}
