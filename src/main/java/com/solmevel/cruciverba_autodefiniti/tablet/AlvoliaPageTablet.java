/*
 * Tablet variant of AlvoliaPage whose only change is routing the next page to GameEndPageTablet.
 */
package com.solmevel.cruciverba_autodefiniti.tablet;

import com.solmevel.cruciverba_autodefiniti.AlvoliaPage;

public class AlvoliaPageTablet extends AlvoliaPage {
    @Override
    public final Class<?> getNextPageClass() {
        return GameEndPageTablet.class;
    }
}
