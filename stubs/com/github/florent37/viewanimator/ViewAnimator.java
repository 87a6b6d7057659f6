package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * Small replacement for the ViewAnimator library on Android's animators: one step plays its
 * properties together; a step added with thenAnimate plays when the one before it ends.
 */
public class ViewAnimator {

    private final AnimationBuilder builder;
    private ViewAnimator next;
    private boolean started;

    private ViewAnimator(View... views) {
        builder = new AnimationBuilder(this, views);
    }

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator(views).builder;
    }

    public AnimationBuilder thenAnimate(View... views) {
        next = new ViewAnimator(views);
        return next.builder;
    }

    void start() {
        if (started) {
            return;
        }
        started = true;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(builder.animators);
        set.setDuration(builder.duration);
        set.setStartDelay(builder.startDelay);
        if (builder.interpolator != null) {
            set.setInterpolator(builder.interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (builder.stop != null) {
                    builder.stop.onStop();
                }
                if (next != null) {
                    next.start();
                }
            }
        });
        set.start();
    }
}
