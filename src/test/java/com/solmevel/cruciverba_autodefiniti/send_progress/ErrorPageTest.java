/*
 * Checks that the progress page, run under a plain Application instead of the game's own, shows an
 * error layout and no keypad. It also checks that the layout keeps its children's positions
 * relative to itself when placed lower in its parent, and that its two actions open the
 * restart-instructions dialog and a SENDTO intent.
 */
package com.solmevel.cruciverba_autodefiniti.send_progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.low_freq_crashes.ErrorPageLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorPageTest {

    @Test
    public void errorPageShowsUnderAnotherApplication() {
        ProgressPage page = Robolectric.buildActivity(ProgressPage.class,
                new Intent().putExtra("MODE", "RECEIVE")).setup().get();

        ViewGroup content = page.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ErrorPageLayout);
        assertNull(page.inputView);
        // A positive height shows that activity setup really measured and placed the layout.
        assertTrue(page.findViewById(R.id.ep_something_wrong).getHeight() > 0);
        // placed below another view, its children stay in its own coordinates
        View root = content.getChildAt(0);
        // Moving the root down by 200 pixels must not shift its children, because a child's top is
        // measured from its parent; a header still at 0 confirms this.
        root.layout(0, 200, root.getWidth(), 200 + root.getHeight());
        assertEquals(0, page.findViewById(R.id.ep_class_cast_header).getTop());

        page.findViewById(R.id.ep_restart_instructions).performClick();
        // The dialog is added through the fragment manager asynchronously, so the looper runs
        // before the tag lookup.
        ShadowLooper.idleMainLooper();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("RestartInstructions"));

        page.findViewById(R.id.ep_contact_us).performClick();
        // The contact action is expected to start a SENDTO intent, which is read from the page's
        // shadow without any real handler.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
    }
}
