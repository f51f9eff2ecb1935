/*
 * Animates a view's height by rewriting its layout params on each frame of an int ValueAnimator.
 * showViewHeightAnim and hideViewHeightAnim both build that animator through createHeightAnimator
 * and differ only in the visibility change made around it.
 */
package com.zalredor.plant.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * View animations.
 */
public class AnimUtils {

    /**
     * Makes the view visible and grows its height from 0 to height px over duration ms.
     */
    public static void showViewHeightAnim(final View view, int height, long duration) {
        // Visible comes first, so the growing height is drawn from the first frame.
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createHeightAnimator(view, 0, height);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Shrinks the view's height from its current height to 0 over duration ms, then hides it.
     */
    public static void hideViewHeightAnim(final View view, long duration) {
        // Starts from the current laid-out height, so a view that has not been laid out yet starts
        // at 0 and does not shrink.
        ValueAnimator animator = createHeightAnimator(view, view.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only at the end, because hiding earlier would cut the shrink short.
                view.setVisibility(View.GONE);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    private static ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The value is an Integer because the animator was built with ofInt.
                layoutParams.height = (int) animation.getAnimatedValue();
                // Setting the params again requests a new layout, which is what makes the changed
                // height show on screen.
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
