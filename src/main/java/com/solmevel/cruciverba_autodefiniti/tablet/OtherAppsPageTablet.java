/*
 * Tablet variant of the other-apps page, adding nothing to OtherAppsPage.
 */
package com.solmevel.cruciverba_autodefiniti.tablet;

import com.solmevel.cruciverba_autodefiniti.OtherAppsPage;

public class OtherAppsPageTablet extends OtherAppsPage {
}
