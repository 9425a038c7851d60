/*
 * Holds the help window layout for the hand fade-in but overrides no callbacks, so every animator
 * event falls to the adapter's empty defaults.
 */
package anim;

import android.animation.AnimatorListenerAdapter;

import com.solmevel.cruciverba_autodefiniti.layouts.HelpWindowLayout;

/**
 * Listener of the help window's hand fade-in (AlvoliaPage.AskForHelp).
 */
public final class HelpHandListener extends AnimatorListenerAdapter {
    public final HelpWindowLayout layout;

    public HelpHandListener(HelpWindowLayout layout) {
        this.layout = layout;
    }
}
