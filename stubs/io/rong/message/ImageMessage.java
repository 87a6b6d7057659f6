package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/** Part of the RongIM replacement: a picture, its thumbnail, and where the server keeps it. */
public class ImageMessage extends MessageContent {
    private final Uri thumUri;
    private final Uri localUri;
    /**
     * This flag is stored but cannot be read here, unlike the SDK's ImageMessage, which exposes it
     * through isFull().
     */
    private final boolean full;
    private Uri remoteUri;

    private ImageMessage(Uri thumUri, Uri localUri, boolean full) {
        this.thumUri = thumUri;
        this.localUri = localUri;
        this.full = full;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        return new ImageMessage(thumUri, localUri, isFull);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    @Override
    public String objectName() {
        return "RC:ImgMsg";
    }
}
