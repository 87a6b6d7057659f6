package com.ds.voicechat.utils.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's file places.
 */
public class FileTool {

    /** The folder recorded voice messages go in (the app's cache, "audio"). */
    public static File getIndividualAudioCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        return dir;
    }
}
