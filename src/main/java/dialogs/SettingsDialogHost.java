package dialogs;

/**
 * Marks the activity that hosts the rotation settings dialog (StartPage).
 */
public interface SettingsDialogHost {
}
