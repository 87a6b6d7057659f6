package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Part of the SVGA stand-in (the renderer isn't here): it reads the file from a URL, the assets
 * or a stream and completes when it is an SVGA file (a zip, SVGA 2, or a zlib stream, SVGA 1),
 * or errors when it can't be read or is something else. Answers come on the main thread.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        new Thread(() -> {
            try (InputStream in = url.openStream()) {
                answer(in.readAllBytes(), callback);
            } catch (IOException e) {
                main.post(callback::onError);
            }
        }).start();
    }

    /**
     * Reads on the caller's thread, unlike the SVGA library, which parses in the background.
     */
    public void decodeFromAssets(String name, ParseCompletion callback) {
        try (InputStream in = context.getAssets().open(name)) {
            answer(in.readAllBytes(), callback);
        } catch (IOException e) {
            main.post(callback::onError);
        }
    }

    /**
     * cacheKey is ignored here; the SVGA library caches by it.
     */
    public void decodeFromInputStream(InputStream in, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        try {
            answer(in.readAllBytes(), callback);
        } catch (IOException e) {
            main.post(callback::onError);
        } finally {
            if (closeInputStream) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Only the leading bytes are checked and nothing is decoded, unlike the SVGA library.
     */
    private void answer(byte[] bytes, ParseCompletion callback) {
        boolean zip = bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K';
        boolean zlib = bytes.length > 2 && (bytes[0] & 0xFF) == 0x78;
        if (zip || zlib) {
            SVGAVideoEntity entity = new SVGAVideoEntity(bytes.length);
            main.post(() -> callback.onComplete(entity));
        } else {
            main.post(callback::onError);
        }
    }
}
