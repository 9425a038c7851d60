/*
 * Loads settings, game statistics and ad and prompt counters from the default SharedPreferences
 * into public fields once, in the constructor, and keeps one shared instance through getInstance.
 * The fields are plain in-memory copies, so changing one stores nothing until a method writes it.
 * Every write goes through the single editor made in the constructor. setNextAd, setStartOffset
 * and save call apply(), and that also flushes anything staged earlier by putInt or putString.
 */
package gamestate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.consent.tcf.SettingsSource;

import time.TimeUtil;

public final class GamePreferences implements SettingsSource {
	/**
	 * Created lazily by getInstance. The first Context passed is the one used, and later contexts
	 * are ignored.
	 */
	public static GamePreferences instance = null;
	public final SharedPreferences preferences;
	/**
	 * Obtained once and reused, so edits staged by any method build up here until the next
	 * apply().
	 */
	public final SharedPreferences.Editor editor;

	public int startOffsetIndex;
	public int startOffsetTop;

	public boolean persAds;

	public int totalGames;
	public float bestGame;
	public float worstGame;
	public float sumGames;
	public int gameOpen;
	public int helpCount;
	public int nextHelpAdCount;
	public int nextStartAdCount;
	public long nextHelpAd;
	public long nextStartAd;
	public long nextAd;
	public int compGames;
	public int rateCount;
	public int promoCount;
	public int nextPromo;
	public int nextRate;
	public boolean rateDone;

	public boolean iniHelp;
	public boolean iniTerms;
	public boolean iniHand;
	public String versionLabel;
	public int appTheme;
	public int keyboard;
	public boolean keySound;
	public boolean autoRotate;

	public GamePreferences(final Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
		startOffsetIndex = preferences.getInt("START_OFFSET_INDEX", -1234567);
		startOffsetTop = preferences.getInt("START_OFFSET_TOP", -1234567);

		persAds = preferences.getBoolean("PERS_ADS", true);

		totalGames = preferences.getInt("TOTAL_GAMES", 0);
		bestGame = preferences.getFloat("BEST_GAME", -1f);
		worstGame = preferences.getFloat("WORST_GAME", -1f);
		sumGames = preferences.getFloat("SUM_GAMES", 0f);

		// Read once so the three time defaults below share one base. A default is used only while
		// its key is absent, so it moves with each construction: 300, 420 and 240 units past
		// TimeUtil.currentTime().
		final long currentTime = TimeUtil.currentTime();
		gameOpen = preferences.getInt("GAME_OPEN", 0);
		helpCount = preferences.getInt("HELP_COUNT", 0);
		nextHelpAdCount = preferences.getInt("NEXT_HELP_AD_COUNT", 5);
		nextStartAdCount = preferences.getInt("NEXT_START_AD_COUNT", 4);
		nextHelpAd = preferences.getLong("NEXT_HELP_AD", currentTime + 5 * 60);
		nextStartAd = preferences.getLong("NEXT_START_AD", currentTime + 7 * 60);
		nextAd = preferences.getLong("NEXT_AD", currentTime + 4 * 60);

		compGames = preferences.getInt("COMP_GAMES", 0);
		rateCount = preferences.getInt("RATE_COUNT", 0);
		promoCount = preferences.getInt("PROMO_COUNT", 0);
		nextPromo = preferences.getInt("NEXT_PROMO", 7);
		nextRate = preferences.getInt("NEXT_RATE", 4);
		rateDone = preferences.getBoolean("RATE_DONE", false);
		iniHelp = preferences.getBoolean("INI_HELP", false);
		iniTerms = preferences.getBoolean("INI_TERMS", false);
		iniHand = preferences.getBoolean("INI_HAND", false);
		versionLabel = preferences.getString("VERSION_LABEL", "");
		preferences.getString("LANG_VARIANT", "");
		appTheme = preferences.getInt("APP_THM", 1);
		keyboard = preferences.getInt("KEYBRD", 0);
		keySound = preferences.getBoolean("KEY_SND", false);
		autoRotate = preferences.getBoolean("AUTOROT", false);
	}

	public static GamePreferences getInstance(final Context context) {
		if (instance == null)
			instance = new GamePreferences(context);
		return instance;
	}

	/**
	 * Only stages the value and does not update any field. It reaches storage at the next apply()
	 * from setNextAd, setStartOffset or save. The value comes before the key here, unlike
	 * putString.
	 */
	public final void putInt(final int value, final String key) {
		editor.putInt(key, value);
	}

	public final void putString(final String key, final String value) {
		editor.putString(key, value);
	}

	public final void setNextAd(final long nextAd) {
		this.nextAd = nextAd;
		editor.putLong("NEXT_AD", nextAd);
		editor.apply();
	}

	public final void setStartOffset(final int startOffsetIndex, final int startOffsetTop) {
		this.startOffsetIndex = startOffsetIndex;
		this.startOffsetTop = startOffsetTop;
		editor.putInt("START_OFFSET_INDEX", startOffsetIndex);
		editor.putInt("START_OFFSET_TOP", startOffsetTop);
		editor.apply();
	}

	/**
	 * Writes only the four statistics fields, so other fields changed in memory are not stored
	 * here. Any pending putInt or putString edits go out with this apply().
	 */
	public final void save() {
		editor.putInt("TOTAL_GAMES", totalGames);
		editor.putFloat("BEST_GAME", bestGame);
		editor.putFloat("WORST_GAME", worstGame);
		editor.putFloat("SUM_GAMES", sumGames);
		editor.apply();
	}
}
