package com.opensource.svgaplayer;

/** Part of the SVGA stand-in: how a play goes. */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
