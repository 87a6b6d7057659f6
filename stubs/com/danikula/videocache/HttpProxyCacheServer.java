package com.danikula.videocache;

import android.content.Context;

import java.io.File;

/**
 * Replacement for the videocache library's proxy server, as far as the app builds it: its cache
 * folder and the number of files it keeps.
 */
public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final int maxCacheFilesCount;

    private HttpProxyCacheServer(File cacheRoot, int maxCacheFilesCount) {
        this.cacheRoot = cacheRoot;
        this.maxCacheFilesCount = maxCacheFilesCount;
    }

    public static final class Builder {
        private final File cacheRoot;
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxCacheFilesCount);
        }
    }
}
