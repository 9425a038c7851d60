package app.alvolia;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.AlvoliaPage;
import com.solmevel.cruciverba_autodefiniti.layouts.HelpWindowLayout;

public final class HelpWindowHolder {
    public final HelpWindowLayout helpWindow;

    /**
     * Looks up the help window once, so the page's layout must already contain R.id.alvolia_help.
     */
    public HelpWindowHolder(AlvoliaPage alvoliaPage) {
        this.helpWindow = alvoliaPage.findViewById(R.id.alvolia_help);
    }
}
