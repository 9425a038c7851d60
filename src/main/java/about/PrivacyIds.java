package about;

import com.solmevel.cruciverba_autodefiniti.R;

/**
 * Ids of the texts inside the privacy settings panel (layout about_game_ad_prefs).
 */
public final class PrivacyIds {

    /**
     * Section titles.
     */
    public static final int[] headerIds = {
            R.id.priv_set_hdr1, R.id.priv_set_hdr2, R.id.priv_set_hdr3, R.id.priv_set_hdr4
    };

    /**
     * Plain section texts.
     */
    public static final int[] textIds = {
            R.id.priv_set_txt1, R.id.priv_set_txt2, R.id.priv_set_txt3, R.id.priv_set_txt4
    };

    /**
     * Texts holding links, handled by AboutPageV2Layout.openLink.
     */
    public static final int[] linkTextIds = {
            R.id.priv_set_link1, R.id.priv_set_link2, R.id.priv_set_link3, R.id.priv_set_link4,
            R.id.priv_set_link5
    };

    /**
     * The consent rows, shown only once a consent choice was saved (MCP_ON).
     */
    public static final int[] mcpIds = {
            R.id.priv_set_hdr4, R.id.priv_set_txt4, R.id.priv_set_link5, R.id.priv_set_mcp
    };
}
