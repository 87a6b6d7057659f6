package com.previewlibrary.loader;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * Replacement for the preview library's image loader hook: the app's loader shows a picture.
 */
public interface IZoomMediaLoader {

    void displayImage(Fragment context, String path, ImageView imageView);
}
