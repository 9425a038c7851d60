/*
 * Lists the promoted games as three parallel arrays that callers read by the same index.
 */
package promo;

import com.solmevel.cruciverba_autodefiniti.R;

/**
 * The other games shown by OtherAppsPage and the promo end screen (placeholders).
 */
public final class SizeLimits {
    /**
     * Entry i in each of the three arrays describes the same game, so all three must keep the same
     * length and order.
     */
    public static final String[] GAME_APP_PACKAGE = {
        "com.example.promo.gioco1", "com.example.promo.gioco2", "com.example.promo.gioco3"};
    public static final int[] GAME_APP_IMAGES = {
        R.drawable.promo_app_1, R.drawable.promo_app_2, R.drawable.promo_app_3};
    public static final String[] GAME_APP_NAME = {
        "Parole Crociate", "Anagrammi", "Crucipuzzle"};
}
