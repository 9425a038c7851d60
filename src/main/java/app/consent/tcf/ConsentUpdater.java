/*
 * Records a consent choice: stamps the MCP state with today's epoch day and resets the state to
 * all-allowed on accept-all. It then sets the shared config's mode (1 for accept-all, 2 otherwise)
 * and its retry counters, and writes TCF preferences on a new thread. A null vendor list does
 * nothing.
 */
package app.consent.tcf;

import android.text.format.DateUtils;

import app.consent.VendorList;

import consent.ConsentConfig;

import mcp.McpManager;

public final class ConsentUpdater {
    public static void updateConsent(VendorList vl, int consentScreenId, boolean acceptAll) {
        if(vl == null) return;

        if(McpManager.instance != null) {
            McpManager.instance.setState(
                2,
                (int) (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS)
            );
            McpManager.instance.setLastUpdate(-1L);
        }

        if(acceptAll) vl.consentState.reset();

        if(ConsentConfig.instance == null) ConsentConfig.instance = new ConsentConfig();

        var config = ConsentConfig.instance;
        config.mode = acceptAll ? 1 : 2;
        config.checksLeft = 100;
        config.attemptsLeft = 5;
        new Thread(new TcfWriterTask(vl, consentScreenId, acceptAll)).start();
    }
}
