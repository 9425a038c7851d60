/*
 * Entry point that attaches the consent overlay to a layout and picks the first page from the
 * location type. It also sets the static typefaces, language and settings that McpRootView reads
 * when it builds pages. Type 0 does nothing, type 2 requests page 4, type 3 makes the overlay
 * transparent and posts FallbackAction with code 2, and any other type shows page 1 directly.
 */
package mcp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevel.cruciverba_autodefiniti.R;

import app.consent.VendorList;
import app.consent.tcf.SettingsSource;
import app.quavafen.TypefaceCache;
import app.tasks.FallbackAction;
import gamestate.GamePreferences;

import java.util.ArrayList;

public final class McpViewHelper {
    /**
     * Starts as "EN", and each show call that gets past the early returns sets it to "IT".
     */
    public static String language;
    /**
     * Both typefaces stay null until the first show; until then setupText and setupButton keep the
     * widgets' own typefaces.
     */
    public static Typeface typefaceBold;
    public static Typeface typefaceRegular;
    public static SettingsSource settings;

    static {
        language = "EN";
    }

    public static void show(@NonNull Context context,
                            @Nullable OnBackPressedCallback mainBackCallback,
                            @NonNull ConstraintLayout mainLayout, int locationType,
                            @Nullable VendorList data) {
        if (locationType == 0)
            return;

        // Allows only one overlay per layout: if a view with the overlay id is already present,
        // the method returns here.
        if (mainLayout.findViewById(R.id.alvolia_mcp_root) != null)
            return;

        final McpRootView root = new McpRootView(mainLayout.getContext());
        root.setId(R.id.alvolia_mcp_root);
        ConstraintLayout.LayoutParams rootParams =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);
        mainLayout.addView(root);
        Typeface regularTypeface =
                TypefaceCache.getInstance(context).regularTypeface;
        Typeface boldTypeface =
                TypefaceCache.getInstance(context).boldTypeface;

        final GamePreferences store = GamePreferences.getInstance(context);

        McpViewHelper.language = "IT";
        typefaceRegular = regularTypeface;
        typefaceBold = boldTypeface;
        McpViewHelper.settings = store;

        // acceptAll stays false except for type 3, which reads the stored MCP_ACC_ALL flag. Each
        // branch passes it to setAcceptAll to reset or invalidate the consent state.
        boolean acceptAll = false;
        root.removeCurrentPage(null);
        ArrayList<Integer> pageStack = root.pageStack;
        pageStack.clear();
        if (locationType == 2) {
            McpManager.setAcceptAll(acceptAll);
            pageStack.clear();
            // The stack starts as [4], and requestPage posts the page without animation.
            pageStack.add(Integer.valueOf(4));
            root.requestPage(4, false);
        } else if (locationType == 3) {
            root.setBackgroundColor(Color.TRANSPARENT);
            McpManager mcpManager = McpManager.instance;
            if (mcpManager != null) {
                SettingsSource managerStore = mcpManager.store;
                if (managerStore != null)
                    acceptAll = ((GamePreferences) managerStore).preferences.getBoolean("MCP_ACC_ALL", false);
            }

            McpManager.setAcceptAll(acceptAll);
            if (data != null)
                root.consentData = data;

            pageStack.clear();
            // The stack is left empty on this path.
            root.getMainHandler().post(new FallbackAction(2, root));
        } else {
            McpManager.setAcceptAll(acceptAll);
            root.removeCurrentPage(null);
            // Page 1 is shown synchronously without animation, the only path that does not post,
            // and it becomes the stack's sole entry.
            root.showPage(1, null);
            pageStack.add(Integer.valueOf(1));
        }

        // The callback is enabled here and disabled again by close.
        root.backCallback = mainBackCallback;
        if (mainBackCallback != null)
            mainBackCallback.setEnabled(true);
    }
}
