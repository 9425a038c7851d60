package app.ads;

/**
 * One source of interstitial ads that AdManager loads in turn (InterstitialSlot).
 */
public interface AdSlot {
}
