package app.consent.tcf;

/** The settings store the consent code is handed; GamePreferences is the one implementation. */
public interface SettingsSource {
}
