package com.previewlibrary;

import com.previewlibrary.loader.IZoomMediaLoader;

/**
 * Replacement for the preview library's loader holder: the loader the preview shows pictures with.
 */
public final class ZoomMediaLoader {

    private static final ZoomMediaLoader INSTANCE = new ZoomMediaLoader();
    private IZoomMediaLoader loader;

    public static ZoomMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IZoomMediaLoader loader) {
        this.loader = loader;
    }

    public IZoomMediaLoader getLoader() {
        return loader;
    }
}
