/*
 * Gives pages one value to compare across configuration changes.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtils {
    /**
     * The screen configuration a page captures when created and compares on a configuration
     * change: its night mode.
     */
    public static int getScreenConfig(Context context) {
        // Masking keeps only the night bits, so UI mode type changes leave the result unchanged.
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }
}
