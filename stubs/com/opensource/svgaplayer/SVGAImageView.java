package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Part of the SVGA stand-in (no renderer): a play lasts one second a loop, then the callback
 * hears it finished (0 loops: it plays until stopped); the view is cleared after a stop when
 * asked.
 */
public class SVGAImageView extends ImageView {

    static final long LOOP_MILLIS = 1000;

    private boolean clearsAfterStop = true;
    private int loops;
    private SVGACallback callback;
    private final Runnable finish = () -> {
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
        if (callback != null) {
            callback.onFinished();
        }
    };

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(new SVGADrawable(videoItem, new SVGADynamicEntity()));
    }

    /**
     * No frames play and onStep and onRepeat are never called, unlike the SVGA library.
     */
    public void startAnimation() {
        removeCallbacks(finish);
        if (loops > 0) {
            postDelayed(finish, LOOP_MILLIS * loops);
        }
    }

    /**
     * The frame is ignored here; the SVGA library shows that frame.
     */
    public void stepToFrame(int frame, boolean andPlay) {
        if (andPlay) {
            startAnimation();
        }
    }

    public void stopAnimation(boolean clear) {
        removeCallbacks(finish);
        if (clear) {
            setImageDrawable(null);
        }
    }
}
