/*
 * Tablet variant of the about page, inheriting everything from AboutPageV2 unchanged.
 */
package com.solmevel.cruciverba_autodefiniti.tablet;

import com.solmevel.cruciverba_autodefiniti.about_settings.AboutPageV2;

public class AboutPageV2Tablet extends AboutPageV2 {
}
