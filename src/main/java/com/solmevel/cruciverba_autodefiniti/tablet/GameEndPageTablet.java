/*
 * Tablet variant of the game end page, adding nothing to GameEndPage.
 */
package com.solmevel.cruciverba_autodefiniti.tablet;

import com.solmevel.cruciverba_autodefiniti.GameEndPage;

public class GameEndPageTablet extends GameEndPage {
}
