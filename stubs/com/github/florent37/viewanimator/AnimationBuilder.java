package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/** Part of the ViewAnimator replacement: the properties one animation step moves. */
public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View[] views;
    final List<Animator> animators = new ArrayList<>();
    Interpolator interpolator;
    long duration = 3000;
    long startDelay;
    AnimationListener.Stop stop;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    public AnimationBuilder translationX(float... x) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, x));
        }
        return this;
    }

    public AnimationBuilder singleInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder startDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stop) {
        this.stop = stop;
        return this;
    }

    public ViewAnimator start() {
        viewAnimator.start();
        return viewAnimator;
    }
}
