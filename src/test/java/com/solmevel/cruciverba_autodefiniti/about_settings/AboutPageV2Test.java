package com.solmevel.cruciverba_autodefiniti.about_settings;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.solmevel.cruciverba_autodefiniti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gamestate.GamePreferences;
import mcp.McpManager;

/**
 * The About page's privacy panel, as the start screen's menu opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutPageV2Test {

    private static AboutPageV2 openPanel() {
        AboutPageV2 page = Robolectric.buildActivity(AboutPageV2.class).setup().get();
        page.findViewById(R.id.about_game_p_settings).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.about_game_ad_prefs).getVisibility());
        return page;
    }

    @Test
    public void consentRowsShowOnlyOnceConsentWasSaved() throws Exception {
        for (int i = 0; i < 600 && McpManager.instance == null; i++) {
            Thread.sleep(50);
        }
        GamePreferences prefs = (GamePreferences) McpManager.instance.store;
        prefs.editor.remove("MCP_ON").commit();
        assertEquals(View.GONE, openPanel().findViewById(R.id.priv_set_mcp).getVisibility());

        prefs.editor.putInt("MCP_ON", 20000).commit();
        assertEquals(View.VISIBLE, openPanel().findViewById(R.id.priv_set_mcp).getVisibility());
    }
}
