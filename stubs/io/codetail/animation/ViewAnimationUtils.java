package io.codetail.animation;

import android.view.View;

/**
 * Small replacement for the circular-reveal helper of the "codetail" animation library (not
 * served here), built on the framework's {@link android.view.ViewAnimationUtils}.
 */
public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    /**
     * A reveal of view in a circle centred at (centerX, centerY) growing from startRadius to
     * endRadius.
     */
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(
                view, centerX, centerY, startRadius, endRadius));
    }
}
