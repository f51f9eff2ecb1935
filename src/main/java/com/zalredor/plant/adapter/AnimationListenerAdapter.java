package com.zalredor.plant.adapter;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty bodies, so a subclass overrides only what it needs.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
