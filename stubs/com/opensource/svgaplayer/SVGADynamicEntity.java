package com.opensource.svgaplayer;

import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

/** Part of the SVGA stand-in: the images and texts that replace layers, by layer key. */
public class SVGADynamicEntity {
    final Map<String, String> images = new HashMap<>();
    final Map<String, String> texts = new HashMap<>();

    public void setDynamicImage(String url, String forKey) {
        images.put(forKey, url);
    }

    /**
     * textPaint is ignored here, unlike the SVGA library.
     */
    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        texts.put(forKey, text);
    }
}
