package com.github.florent37.viewanimator;

/** Part of the ViewAnimator replacement: hears an animation end. */
public interface AnimationListener {
    interface Stop {
        void onStop();
    }
}
