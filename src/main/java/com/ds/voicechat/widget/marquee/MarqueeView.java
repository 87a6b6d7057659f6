/*
 * Holds one child and slides it by its translation, using an endlessly repeating linear animator.
 * The child moves from just beyond the right edge to just beyond the left. setParentView swaps the
 * content, and startScroll and stopScroll control the motion.
 */
package com.ds.voicechat.widget.marquee;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A banner line that scrolls its content from right to left, over and over, at a steady speed
 * (80 dp a second), while started.
 */
public class MarqueeView extends FrameLayout {

    private static final float DP_PER_SECOND = 80f;
    private ValueAnimator scroller;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clips the child to this view's bounds as it slides past the edges.
        setClipChildren(true);
    }

    /** The content to scroll, replacing what was there. */
    public void setParentView(LinearLayout content) {
        removeAllViews();
        addView(content);
    }

    /** The content is measured at its own full width, wider than the line or not. */
    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        // An UNSPECIFIED width lets the child take its natural width; the width spec passed in is
        // ignored.
        super.measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                heightSpec, heightUsed);
    }

    public void startScroll() {
        // Cancelling any running animator first means a restart never leaves two animators moving
        // the same child.
        stopScroll();
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        // Widths are read now, so this needs a finished layout; before layout both are 0 and the
        // child does not move.
        int from = getWidth();
        int to = -content.getWidth();
        float pixelsPerSecond = DP_PER_SECOND * getResources().getDisplayMetrics().density;
        scroller = ValueAnimator.ofFloat(from, to);
        // Duration is distance over speed. A 360px line, 640px content and density 2 give 1000px
        // at 160px/s, so 6250ms. The 1ms floor covers a zero distance.
        scroller.setDuration((long) Math.max(1, (from - to) / pixelsPerSecond * 1000));
        scroller.setInterpolator(new LinearInterpolator());
        scroller.setRepeatCount(ValueAnimator.INFINITE);
        // Moves the child captured here, so new content from setParentView needs another
        // startScroll.
        scroller.addUpdateListener(a -> content.setTranslationX((float) a.getAnimatedValue()));
        scroller.start();
    }

    public void stopScroll() {
        if (scroller != null) {
            // cancel leaves the child at its last translation rather than resetting it.
            scroller.cancel();
            scroller = null;
        }
    }
}
