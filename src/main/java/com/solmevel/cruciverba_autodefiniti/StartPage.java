package com.solmevel.cruciverba_autodefiniti;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import time.TimeUtil;
import com.solmevel.cruciverba_autodefiniti.about_settings.AboutPageV2;
import com.solmevel.cruciverba_autodefiniti.database.GameStateDatabase;
import com.solmevel.cruciverba_autodefiniti.tablet.AboutPageV2Tablet;
import com.solmevel.cruciverba_autodefiniti.tablet.OtherAppsPageTablet;
import com.solmevel.cruciverba_autodefiniti.tablet.AlvoliaPageTablet;
import com.google.android.gms.internal.ads.bi0;
import com.google.android.material.tabs.TabLayout;
import consent.ConsentConfig;
import app.dialog.ClearProgressDialog;
import app.dialog.RotationSettingsDialog;
import dialogs.SettingsDialogHost;
import fallback.FallbackHandler;
import pages.LevelPage;
import requests.RequestSender;
import app.quavafen.AlvoliaPagerAdapter;
import app.quavafen.TypefaceCache;
import app.startup.SplashExitListener;
import app.startup.SplashHost;
import app.startup.SplashScreen2;
import app.startup.StartupState;
import app.theme.ThemeHelper;
import util.AppActions;
import util.DeviceUtils;
import network.NetworkMonitor;
import app.puzzle.data.CompressedData;
import app.puzzle.data.DictionaryLoader;

import base.ActivityHost;

import gamestate.GameStateCache;
import gamestate.GamePreferences;

import mcp.McpManager;
import mcp.McpRootView;
import mcp.McpViewHelper;

import java.util.List;

public class StartPage extends ActivityHost implements SplashHost, SettingsDialogHost {

	/** The instance for the splash helper. */
	public final SplashScreen2 splashScreen = new SplashScreen2(R.id.start_drawer);

	/** Value from ThemeHelper.applyTheme, captured when created. */
	public int savedTheme = -13331;

	/** Screen configuration captured when created. */
	public int screenConfig = -123;

	/** True when the orientation is not locked to portrait. */
	public boolean isTablet = false;

	/** True once the start screen content has been set up. */
	public boolean contentReady = false;

	/** True when onCreate changed the requested orientation; the next pause skips bi0.a(). */
	public boolean orientationChanged = false;

	/** The implementation of the onBackPressed callback. */
	public final AlvoliaRefreshListener backCallback = new AlvoliaRefreshListener();

	/** The drawer layout that contains the menu list. */
	public DrawerLayout drawerLayout = null;

	/** The pager for displaying initial visible screens. */
	public ViewPager startPager = null;

	/** The adapter for the initial pager. */
	public AlvoliaPagerAdapter pagerAdapter = null;

	/** The tab layout for drawing pager titles. */
	public TabLayout tabLayout = null;

	/** The puzzle index from the startup state. */
	public GameStateCache gameState = null;

	/** The game state database. */
	public GameStateDatabase database = null;

	/** The level last started, refreshed in the list on resume. */
	public int pendingLevel = -1;

	/**
	 * Back button handler: dismisses the extra view of the MCP root if shown,
	 * otherwise goes back in it.
	 */
	public final class AlvoliaRefreshListener extends OnBackPressedCallback {

		public AlvoliaRefreshListener() {
			super(false);
		}

		@Override
		public final void handleOnBackPressed() {
			final McpRootView root = findViewById(R.id.alvolia_mcp_root);
			if (root != null) {
				if (root.moreInfoView != null) {
					root.dismissMoreInfo();
				} else {
					root.goBack(false);
				}
			}
		}
	}

	/**
	 * Opens a dialog of options for rotation.
	 *
	 * @param view the view causing the action
	 */
	public void OnOpenAutorotateDialog(View view) {
		final RotationSettingsDialog dlg = new RotationSettingsDialog();
		dlg.startPage = this;
		// The "RotSettings" tag must match the lookup in onSaveInstanceState.
		dlg.show(getSupportFragmentManager(), "RotSettings");
	}

	/**
	 * Asks whether to clear progress for scanwords.
	 *
	 * @param view the view causing the action
	 */
	public void OnClearProgress(View view) {
		final ClearProgressDialog dlg = new ClearProgressDialog();
		dlg.startPage = this;
		dlg.show(getSupportFragmentManager(), "ClearProgress");
	}

	/**
	 * Starts the puzzle activity for the given level.
	 *
	 * @param level the level to start
	 */
	public final void startAlvoliaLevel(int level) {
		// onResume refreshes this level's list item after the puzzle returns.
		pendingLevel = level;
		Class<?> cls = isTablet ? AlvoliaPageTablet.class :
			AlvoliaPage.class;
		final Intent intent = new Intent(this, cls);
		intent.putExtra("solmevel.levelToStart", level);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public final void setStartupState(StartupState startupState) {

		gameState = startupState.puzzleIndex;
		database = startupState.database;

		{
			// Removes the pager fragments left from a previous instance.
			FragmentManager fm = getSupportFragmentManager();
			// Pager fragments use "android:switcher:" tags. Removing those restored from an
			// earlier instance keeps the new adapter from reusing them.
			List<Fragment> fragments = fm.getFragments();
			if (!fragments.isEmpty()) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment fragment : fragments) {
					String fTag = fragment.getTag();
					if (fTag != null) {
						if (fTag.startsWith("android:switcher:")) {
							ft.remove(fragment);
						}
					}
				}
				ft.commitNowAllowingStateLoss();
			}
		}

		drawerLayout = findViewById(R.id.start_drawer);

		TypefaceCache cache = TypefaceCache.getInstance(this);
		((Button)drawerLayout.findViewById(R.id.menu_rate_me)).setTypeface(cache.regularTypeface);
		((Button)drawerLayout.findViewById(R.id.menu_contact_us)).setTypeface(cache.regularTypeface);
		((Button)drawerLayout.findViewById(R.id.menu_share)).setTypeface(cache.regularTypeface);
		((Button)drawerLayout.findViewById(R.id.menu_other_games)).setTypeface(cache.regularTypeface);
		((Button)drawerLayout.findViewById(R.id.menu_to_dark_theme)).setTypeface(cache.regularTypeface);
		((Button)drawerLayout.findViewById(R.id.menu_clear_progress)).setTypeface(cache.regularTypeface);
		((Button)drawerLayout.findViewById(R.id.menu_about_game)).setTypeface(cache.regularTypeface);
		// This button can be absent from a layout, so it is null-checked. The buttons above would
		// throw if missing.
		Button buttonAutoRotate = drawerLayout.findViewById(R.id.menu_autorotate);
		if (buttonAutoRotate != null) {
			buttonAutoRotate.setTypeface(cache.regularTypeface);
		}

		// Enable the autorotate button if we can support it.
		if (getResources().getInteger(R.integer.can_support_rotation) == 1) {
			View autoRotate = findViewById(R.id.menu_autorotate);
			if (autoRotate != null) {
				autoRotate.setVisibility(View.VISIBLE);
			}
			View autoRotateIcon = findViewById(R.id.menu_autorotate_icon);
			if (autoRotateIcon != null) {
				autoRotateIcon.setVisibility(View.VISIBLE);
			}
		}

		startPager = findViewById(R.id.start_window_pager);
		tabLayout = findViewById(R.id.tab_layout);

		pagerAdapter = new AlvoliaPagerAdapter(getSupportFragmentManager(), gameState,
				((CompressedData) ((DictionaryLoader) startupState.wordLoader.loader).payload).levelStarts.length - 1);
		startPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(startPager);

		contentReady = true;

		long currentTime = TimeUtil.currentTime();
		// bi0.q is updated on every check, so a forced notice needs a gap of more than 600 since
		// the previous check.
		boolean doNotice = (currentTime - bi0.q) > 600L;
		bi0.q = currentTime;

		if (doNotice) {
			showNotice(true);
		}
	}

	/**
	 * Toggles between 2 and 1; any value other than 2 becomes 2. recreate() applies the change.
	 */
	public void OnToggleDarkTheme(View view) {
		GamePreferences prefs = GamePreferences.getInstance(this);
		int newTheme = 2;
		if (prefs.appTheme == 2)
			newTheme = 1;

		prefs.appTheme = newTheme;
		SharedPreferences.Editor editor = prefs.editor;
		editor.putInt("APP_THM", newTheme);
		editor.apply();

		this.recreate();
	}

	public void OpenDrawer(View view) {
		final DrawerLayout drawerLayout = this.drawerLayout;
		if (drawerLayout != null) {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	public void OnShareApp(View view) {
		AppActions.share(this);
	}

	public void OnContactUs(View view) {
		AppActions.contactUs(this);
	}

	public void OnRateMe(View view) {
		AppActions.openStorePage(this, "com.solmevel.cruciverba_autodefiniti");
	}

	public void OnOpenOtherApps(View view) {
		Class<?> cls = isTablet ? OtherAppsPageTablet.class :
			OtherAppsPage.class;
		final Intent otherApps = new Intent(this, cls);
		otherApps.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(otherApps);
	}

	public void OnOpenAboutGame(View view) {
		Class<?> cls = isTablet ? AboutPageV2Tablet.class : AboutPageV2.class;
		final Intent aboutPage = new Intent(this, cls);
		aboutPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(aboutPage);
	}
	
	

	@Override
	public final int getLayoutId() {
		return R.layout.start_activity;
	}

	@Override
	public final ActivityHost getActivity() {
		return this;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (screenConfig != DeviceUtils.getScreenConfig(this)) {
			AppActions.restartActivity(this);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Orientation follows the device only when rotation is supported and the
		// autoRotate preference is not set; portrait otherwise.
		int canRotate = getResources().getInteger(R.integer.can_support_rotation);
		isTablet = (canRotate == 1) && !GamePreferences.getInstance(this).autoRotate;
		int rotation = isTablet ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED :
			ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (getRequestedOrientation() != rotation) {
			setRequestedOrientation(rotation);
			orientationChanged = true;
		}
		// Called before super.onCreate, and its result is kept for recreateIfChanged in onResume.
		savedTheme = ThemeHelper.applyTheme(this);
		screenConfig = DeviceUtils.getScreenConfig(this);

		// Hooks the splash screen exit on Android 12 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			getSplashScreen().setOnExitAnimationListener(new SplashExitListener(this, splashScreen));
		}

		super.onCreate(savedInstanceState);

		// Load the state.
		GlobalApp app;
		// If the application is not a GlobalApp, no startup state is available and FallbackHandler
		// takes over.
		try {
			app = (GlobalApp) getApplication();
		} catch (ClassCastException e) {
			app = null;
		}
		if (app == null) {
			FallbackHandler.handle(this);
		} else {
			splashScreen.show(this, app);
		}

		getOnBackPressedDispatcher().addCallback(this, backCallback);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Skipped for just one pause after onCreate changed the orientation; the flag is then
		// cleared.
		if (!orientationChanged) {
			bi0.a();
		} else {
			orientationChanged = false;
		}

		// Save the scroll position of each level list.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof LevelPage) {
				try {
					RecyclerView list = fragment.getView().findViewById(R.id.start_level_list);
					GridLayoutManager layoutManager = (GridLayoutManager) list.getLayoutManager();
					View firstChild = list.getChildAt(0);
					// The position is -1 when nothing is visible. The offset is measured from the
					// top padding so the scroll can be restored exactly.
					int position = layoutManager.findFirstVisibleItemPosition();
					int offset = firstChild == null ? 0 : firstChild.getTop() - list.getPaddingTop();
					GamePreferences.getInstance(fragment.getContext()).setStartOffset(position, offset);
				} catch (Exception e) {
					// Ignored: the position is simply not saved.
				}
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		splashScreen.reattachSplash();
		McpManager.clearExpired();

		// Refresh the list item of the level that was started, only once.
		AlvoliaPagerAdapter adapter = pagerAdapter;
		if (adapter != null) {
			int level = pendingLevel;
			// pendingLevel is cleared even when the page is missing or the level is out of range,
			// so each start refreshes at most once.
			if (level >= 0) {
				LevelPage page = adapter.levelPage;
				if (page != null && level >= 0 && level < adapter.levelCount) {
					RecyclerView.Adapter listAdapter = page.levelAdapter;
					if (listAdapter != null) {
						listAdapter.notifyItemChanged(level);
					}
				}
				pendingLevel = -1;
			}
		}

		// When the activity is being recreated, notices and requests are skipped; the new instance
		// handles them.
		boolean wasRecreated = ThemeHelper.recreateIfChanged(savedTheme, this);
		// contentReady is only set by setStartupState, so nothing is shown before the startup data
		// arrives.
		if (contentReady) {
			long currentTime = TimeUtil.currentTime();
			boolean doNotice = (currentTime - bi0.q) > 600L;
			bi0.q = currentTime;

			// After a gap longer than 600 the notice is forced. Otherwise showNotice(false) lets
			// the stored update time decide.
			if (doNotice && !wasRecreated) {
				showNotice(true);
			} else if (!wasRecreated) {
				showNotice(false);
			}
		}

		if (!wasRecreated) {
			McpManager manager = McpManager.instance;
			if (manager != null) {
				manager.loadIfNeeded(this);
			}
			if (ConsentConfig.instance == null) {
				ConsentConfig.instance = new ConsentConfig();
			}
			// Retries the pending request at most once per 60 s and only while the
			// network state allows it; exhausted counters reset the mode.
			ConsentConfig config = ConsentConfig.instance;
			if (config.mode != 0) {
				// Example: starting from checksLeft 100, the 101st resume in a nonzero mode resets
				// the mode and both counters.
				if (--config.checksLeft < 0) {
					config.mode = 0;
					config.checksLeft = 100;
					config.attemptsLeft = 5;
				} else {
					long now = TimeUtil.currentTime();
					// A clock earlier than the last attempt clears lastAttempt, so retries are not
					// blocked by it.
					if (now < config.lastAttempt) {
						config.lastAttempt = 0L;
					}
					if (now - config.lastAttempt >= 60L && NetworkMonitor.get(this).isConnected()) {
						if (--config.attemptsLeft < 0) {
							config.mode = 0;
							config.checksLeft = 100;
							config.attemptsLeft = 5;
						} else {
							config.lastAttempt = now;
							RequestSender.send(this, config.mode == 1 ? ConsentConfig.primarySource : ConsentConfig.secondarySource, config);
						}
					}
				}
			}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Dismiss the rotation dialog before the state is saved.
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag("RotSettings");
		if (fragment != null) {
			fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * Shows a popup notice.
	 *
	 * @param forceReload if false, the notice is shown only when the stored
	 * update time allows it
	 */
	public final void showNotice(boolean forceReload) {
		final McpManager manager = McpManager.instance;
		if (manager == null) {
			return;
		}
		int noticeType;
		// Only the low four bits of location and state are used. noticeType 0 means nothing is
		// shown.
		if ((manager.location & 0xf) == 2) {
			noticeType = 0;
		} else {
			if ((manager.location & 0xf) == 1) {
				// 259200 s is three days.
				if ((manager.state & 0xf) != 2)
					// No update time stored yet: set one 259200 s ahead.
					if (manager.lastUpdate < 0L)
						manager.setLastUpdate(TimeUtil.currentTime() + 259200L);
			}
			// State 0 yields mode 1. State 1 yields mode 2, but only when the location is 1.
			int state = manager.state & 0xf;
			if (state == 0) {
				noticeType = 1;
			} else if ((state != 1)
					|| ((manager.location & 0xf) != 1)) {
				noticeType = 0;
			} else {
				noticeType = 2;
			}
		}

		// Determine whether to show the notice or not

		boolean doReload;
		if (forceReload) {
			doReload = true;
		} else {
			if (manager.lastUpdate < 0L) {
				doReload = false;
			} else {
				long now = TimeUtil.currentTime();

				// An update time more than 259200 s ahead is reset to -1.
				if (manager.lastUpdate > now + 259200L) {
					manager.setLastUpdate(-1L);
				}

				if (now >= manager.lastUpdate) {
					doReload = true;
				} else {
					doReload = false;
				}
			}
		}

		// A notice needs both a due time and a nonzero mode.
		if (doReload == false)
			return;
		if (noticeType == 0)
			return;
		final ConstraintLayout root = findViewById(R.id.start_screen_container);
		McpViewHelper.show(this, backCallback, root, noticeType, null);
	}
}
