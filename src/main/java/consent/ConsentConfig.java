/*
 * Holds one shared pending consent report, whose mode and counters are read and spent by StartPage
 * and RequestSender.
 */
package consent;

/**
 * The pending consent report: its mode (0 none, 1 accept all, 2 custom) and the counters that
 * StartPage's retry loop spends.
 */
public final class ConsentConfig {
    public static ConsentConfig instance = null;

    /** Report addresses for mode 1 and mode 2. */
    public static String primarySource = "https://consent-host.example/report?consent=all";
    public static String secondarySource = "https://consent-host.example/report?consent=custom";

    /**
     * RequestSender sets this back to 0 once a report gets an answer, which ends further sending.
     */
    public int mode = 0;
    public int checksLeft = 100;
    public int attemptsLeft = 5;
    /** Seconds. */
    public long lastAttempt = 0L;
}
