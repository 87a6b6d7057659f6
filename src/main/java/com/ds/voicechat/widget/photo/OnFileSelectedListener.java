/*
 * SelectPhotoView calls exactly one of these after each tap.
 */
package com.ds.voicechat.widget.photo;

/**
 * Hears a picture of the photo strip picked or unpicked.
 */
public interface OnFileSelectedListener {
    void onFileSelected();

    void onFileDeselected();
}
