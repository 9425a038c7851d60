/*
 * Moves a rectangle from a start position to an end position over 400 ms with an
 * accelerate-decelerate curve. On each frame it interpolates the edges, lays out bounds plus a
 * centred square, and invalidates the owning view. attach must run before animateBetween, because
 * attach creates the animator and the rectangles that every other method writes into. When a run
 * ends with commitOnEnd set, the cell snaps to its end rectangle, the owner's controller checks
 * the answer, and the view redraws.
 */
package app.quavafen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.keyboard.SimpleKeyboardView;
import app.alvolia.AlvoliaController;

public final class CellAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    public SimpleKeyboardView owner;
    public RectF bounds;
    public RectF squareBounds;
    public boolean hasContent;
    public boolean hasAnswer;
    public Bitmap background;
    public Bitmap overlay;
    public String text;
    public ValueAnimator animator;
    public int slot = -1;
    /**
     * Set by animateBetween and cleared on end, so an end callback without a matching start does
     * nothing; ValueAnimator also calls onAnimationEnd after cancel, so a cancelled run still
     * commits.
     */
    public boolean running;
    public boolean commitOnEnd;

    /**
     * The caller's rectangles are copied in with set, so changing them afterwards does not move a
     * running animation.
     */
    public final RectF startRect = new RectF();
    public final RectF endRect = new RectF();

    public static final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    public CellAnimator() {
        this.text = null;
        this.running = false;
        this.commitOnEnd = false;
    }
    /**
     * Both flags start true; updateFlags then changes them only if text is already non-null.
     */
    public final void attach(final SimpleKeyboardView view)
    {
        this.owner = view;
        this.bounds = new RectF();
        this.squareBounds = new RectF();
        this.hasContent = true;
        this.hasAnswer = true;
        this.updateFlags();
        (this.animator = ValueAnimator.ofFloat(0.0f, 1.0f)).addUpdateListener(this);
        this.animator.addListener(this);
        this.animator.setDuration(400L);
        this.animator.setInterpolator(CellAnimator.interpolator);
    }
    @Override
    public final void onAnimationEnd(final Animator animator)
    {
        if (!this.running) {
            return;
        }
        this.running = false;
        if (this.commitOnEnd) {
            // Lays out the exact end rectangle before the answer is checked, so the check sees the
            // final bounds.
            this.layoutRect(this.endRect);
            this.owner.controller.checkAnswer();
            this.owner.invalidate();
        }
    }
    public final void animateBetween(final RectF startRect, final RectF endRect, final boolean commitOnEnd)
    {
        this.commitOnEnd = commitOnEnd;
        this.running = true;
        final AlvoliaController controller = this.owner.controller;
        // Any non-zero answer state is reset and the keyboard marks are cleared before the cell
        // starts moving.
        if (controller.answerState != 0) {
            controller.answerState = 0;
            controller.keyboard.clearMarks();
        }
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.animator.start();
    }
    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator)
    {
        // Progress runs from 0 to 1 after the interpolator: start.left 0, end.left 100 and
        // progress 0.25 give left 25.
        final float progress = (float) valueAnimator.getAnimatedValue();
        final float inverse = 1.0f - progress;
        final float left = this.startRect.left * inverse + this.endRect.left * progress;
        final float top = this.startRect.top * inverse + this.endRect.top * progress;
        final float right = this.startRect.right * inverse + this.endRect.right * progress;
        final float bottom = this.startRect.bottom * inverse + this.endRect.bottom * progress;
        this.layoutRects(left, top, right, bottom);
        this.owner.invalidate();
    }
    public final void layoutRect(RectF rect)
    {
        this.layoutRects(rect.left, rect.top, rect.right, rect.bottom);
    }
    // squareBounds is the largest square centered inside bounds
    public final void layoutRects(float left, float top, float right, float bottom) {
        bounds.left = left;
        bounds.right = right;
        bounds.top = top;
        bounds.bottom = bottom;
        // Half the excess of width over height, e.g. 100 wide by 60 tall gives inset 20 and a 60
        // by 60 square; 60 wide by 100 tall gives -20, which moves top down and bottom up by 20.
        final float inset = (right - left - (bottom - top)) / 2.0f;
        if (inset > 0.0f) {
            squareBounds.left = left + inset;
            squareBounds.right = right - inset;
            squareBounds.top = top;
            squareBounds.bottom = bottom;
        }
        else {
            squareBounds.left = left;
            squareBounds.right = right;
            squareBounds.top = top - inset;
            squareBounds.bottom = bottom + inset;
        }
    }
    /**
     * A null text leaves both flags unchanged; empty text clears both, and any other text sets
     * both.
     */
    public final void updateFlags() {
        if (text == null) {
            return;
        }
        if (text.isEmpty()) {
            hasContent = false;
            hasAnswer = false;
        }
        else {
            hasContent = true;
            hasAnswer = true;
        }
    }
}
