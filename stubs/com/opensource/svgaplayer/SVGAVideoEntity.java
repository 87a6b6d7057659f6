package com.opensource.svgaplayer;

/** Part of the SVGA stand-in: a read animation file (its frames are not decoded here). */
public class SVGAVideoEntity {
    /**
     * Only the file's byte count, not the frames the SVGA library decodes.
     */
    final int size;

    SVGAVideoEntity(int size) {
        this.size = size;
    }
}
