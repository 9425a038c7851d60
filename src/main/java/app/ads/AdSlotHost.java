package app.ads;

/**
 * The owner that a slot reports its loads to (AdManager).
 */
public interface AdSlotHost {
}
