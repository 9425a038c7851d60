/*
 * Holds one shared GamePreferences, created lazily on the first getInstance call; the Context
 * passed to later calls is ignored.
 */
package app.alvolia;

import android.content.Context;

import gamestate.GamePreferences;

public final class AppServices {
    public static AppServices instance;
    public GamePreferences settings;

    public AppServices(Context context) {
        this.settings = null;
        this.settings = GamePreferences.getInstance(context);
    }

    public static AppServices getInstance(Context context) {
        if (instance == null) {
            instance = new AppServices(context);
        }
        return instance;
    }
}
