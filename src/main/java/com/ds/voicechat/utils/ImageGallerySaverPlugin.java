/*
 * Both save paths first create a MediaStore row through insert, which throws IOException when the
 * resolver returns no uri. They then write the bytes through that uri. saveImageToGallery passes
 * failures to its caller, while saveFileToGallery catches them and returns null.
 */
package com.ds.voicechat.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves pictures into the device's gallery (MediaStore).
 */
public class ImageGallerySaverPlugin {

    /** Saves the bitmap as a JPEG named {@code name}; the gallery's uri of it. */
    public static Uri saveImageToGallery(Context context, Bitmap bitmap, String name) throws IOException {
        // ".jpg" is appended here, so name is expected without an extension.
        Uri uri = insert(context, name + ".jpg", "image/jpeg");
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return uri;
    }

    /** Copies the picture file into the gallery; the gallery's uri of it, or null when it can't. */
    public static Uri saveFileToGallery(Context context, String path) {
        File file = new File(path.replace("file://", ""));
        String name = file.getName();
        // The type comes from the extension, ignoring case: "A.PNG" is image/png, and anything
        // other than .png or .gif, including no extension, is image/jpeg.
        String type = name.toLowerCase().endsWith(".png") ? "image/png"
                : name.toLowerCase().endsWith(".gif") ? "image/gif" : "image/jpeg";
        // The source is opened before insert, so a missing file fails without creating a gallery
        // row.
        try (InputStream in = new FileInputStream(file)) {
            Uri uri = insert(context, name, type);
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the file, which ends the copy.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Uri insert(Context context, String name, String mimeType) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("the gallery refused " + name);
        }
        return uri;
    }
}
