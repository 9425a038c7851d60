package app.dialog;

/**
 * The page that AlvoliaSettingsDialog reports to (AlvoliaPage).
 */
public interface AlvoliaPageHost {
}
