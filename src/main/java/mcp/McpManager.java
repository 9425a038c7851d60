/*
 * Holds the consent flow's persisted status and its two fetchers, and publishes them through the
 * static instance that views and listeners read. The constructor restores state, location and last
 * update from preferences, and the setters write back through the GamePreferences editor.
 * loadIfNeeded starts fetches according to the low codes. clearExpired drops a loaded vendor list
 * once its check time has passed while a code is 2. tryRunPending runs a queued action only when
 * both fetchers report idle.
 */
package mcp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;

import app.consent.PubVendorsFetcher;
import app.consent.VendorList;
import app.consent.VendorListFetcher;
import app.consent.tcf.ConsentState;
import app.consent.tcf.SettingsSource;
import network.NetworkMonitor;
import gamestate.GamePreferences;
import time.TimeUtil;

/**
 * state and location keep a code in their low 4 bits. setState stores a day number above them
 * (ConsentUpdater passes the day of the save); for example, setState(1, 2) stores 2 << 4 | 1 = 33.
 */
public final class McpManager {
    /**
     * This is -1 when nothing has been stored yet. setLastUpdate writes it under MCPUp.
     */
    public long lastUpdate;
    public int state;
    public int location;
    public long lastCheck;
    public long lastShown;
    public final VendorListFetcher dataLoader;
    public final PubVendorsFetcher syncLoader;
    public final SettingsSource store;
    /**
     * Holds at most one queued action. A newer store replaces an older action that has not run
     * yet.
     */
    public Runnable pendingAction;
    public static McpManager instance;

    public void setLastUpdate(long newValue) {
        this.lastUpdate = newValue;
        GamePreferences prefs = (GamePreferences) this.store;
        prefs.editor.putLong("MCPUp", newValue);
        prefs.editor.apply();
    }

    /**
     * The whole value is replaced, so the previous day bits are lost. store must be a
     * GamePreferences, or the cast throws ClassCastException.
     */
    public void setState(int newState, int day) {
        this.state = day << 4 | newState;
        GamePreferences prefs = (GamePreferences) this.store;
        prefs.putInt(state, "MCPState");
        prefs.editor.apply();
    }

    /**
     * This does nothing while offline. A location code of 0 also starts the pub-vendors fetch. For
     * example, with state 33 (code 1) and location 0, both fetches start.
     */
    public void loadIfNeeded(@NonNull Context context) {
        if (!NetworkMonitor.get(context).isConnected())
            return;

        int loc = this.location & 15;
        int state = this.state & 15;
        if (loc == 0)
            this.syncLoader.requestFetch(false);

        // A code of 2 in either state or location skips the vendor list fetch.
        if (state != 2 && loc != 2)
            this.dataLoader.requestFetch(false);
    }

    /**
     * This acts only when a manager exists and its vendor list is loaded.
     */
    public static void clearExpired() {
        McpManager mcpManager = instance;
        if (mcpManager != null &&
                mcpManager.dataLoader.getVendorList() != null) {
            long now = TimeUtil.currentTime();
            // A lastCheck more than 600 units ahead of now is treated as invalid and reset to 0,
            // so the expiry test below passes at once.
            if (mcpManager.lastCheck > now + 600L) {
                mcpManager.lastCheck = 0L;
            }

            // Even after the check time, the list is dropped only when the location or state code
            // is 2. Later getVendorList calls then return null until a new fetch.
            if (now >= mcpManager.lastCheck) {
                if ((mcpManager.location & 15) == 2 ||
                        (mcpManager.state & 15) == 2) {
                    VendorListFetcher loader = mcpManager.dataLoader;
                    synchronized (loader) {
                        loader.vendorList = null;
                    }
                }

            }
        }
    }

    /**
     * The action is taken and cleared under the lock, so it runs at most once. If either fetcher
     * is busy, it stays queued for a later call.
     */
    public void tryRunPending() {
        Runnable action = null;
        synchronized (this) {
            if (this.syncLoader.isIdle() && this.dataLoader.isIdle()) {
                action = this.pendingAction;
                this.pendingAction = null;
            }
        }

        // The action runs outside the lock, so code it calls that synchronizes on the manager does
        // not run while the lock is held.
        if (action != null)
            action.run();

    }

    /**
     * With no manager or no loaded vendor list this does nothing. Otherwise true resets the
     * consent state and false invalidates it.
     */
    public static void setAcceptAll(boolean acceptAll) {
        McpManager mcpManager = instance;
        VendorList data = null;
        if (mcpManager != null) {
            data = mcpManager.dataLoader.getVendorList();
        }

        if (data != null) {
            ConsentState consentState = data.consentState;
            if (acceptAll)
                consentState.reset();
            else
                consentState.invalidate();
        }
    }

    public McpManager(@NonNull GlobalApp app, @NonNull GamePreferences prefs) {
        this.pendingAction = null;
        this.lastCheck = 0L;
        this.lastShown = -1L;
        this.syncLoader = new PubVendorsFetcher(app, this);
        this.dataLoader = new VendorListFetcher(app, this);
        this.store = prefs;
        this.state = prefs.preferences.getInt("MCPState", 0);
        SharedPreferences preferences = prefs.preferences;
        this.location = preferences.getInt("MCPLoc", 0);
        this.lastUpdate = preferences.getLong("MCPUp", -1L);
        // On a first run with iniTerms set, the state becomes code 1 with day 0, so the stored
        // value is 0 << 4 | 1 = 1.
        if (this.state == 0 && prefs.iniTerms)
            this.setState(1, 0);

    }
}
