/*
 * A tablet page that inherits all of its behaviour from ProgressPage unchanged.
 */
package com.solmevel.cruciverba_autodefiniti.tablet;

import com.solmevel.cruciverba_autodefiniti.send_progress.ProgressPage;

public class ProgressPageTablet extends ProgressPage
{

}
