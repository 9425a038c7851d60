/*
 * Creates one FastOutSlowInInterpolator when the class is first loaded and exposes it as a static
 * field, so callers share a single easing curve object.
 */
package app.anim;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public final class Interpolators {
	// Interpolator di accelerazione/decelerazione
	public static final FastOutSlowInInterpolator interpolator;

	static {
		new LinearInterpolator();
		interpolator = new FastOutSlowInInterpolator();
		new FastOutLinearInInterpolator();
		new LinearOutSlowInInterpolator();
		new DecelerateInterpolator();
	}
}
