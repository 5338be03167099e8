package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

/**
 * Small replacement for the reveal animator of the "codetail" animation library (not served
 * here): wraps the framework animator made by {@link ViewAnimationUtils#createCircularReveal}.
 */
public class SupportAnimator {

    private final Animator animator;

    SupportAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    public void start() {
        animator.start();
    }
}
