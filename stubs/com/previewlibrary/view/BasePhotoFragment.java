package com.previewlibrary.view;

import android.view.View;

/**
 * Part of the preview library replacement: what a tap on a previewed picture does (close).
 */
public class BasePhotoFragment {
    /**
     * This class is not a Fragment, unlike the preview library's.
     */
    public static View.OnClickListener onCancelClick;
}
