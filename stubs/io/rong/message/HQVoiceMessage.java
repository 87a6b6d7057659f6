package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/** Part of the RongIM replacement: a recorded voice file and its length in seconds. */
public class HQVoiceMessage extends MessageContent {
    /**
     * The stub keeps only a local path, while the SDK's class also carries a remote media URL.
     */
    private final Uri localPath;
    private final int duration;

    private HQVoiceMessage(Uri localPath, int duration) {
        this.localPath = localPath;
        this.duration = duration;
    }

    public static HQVoiceMessage obtain(Uri localPath, int duration) {
        return new HQVoiceMessage(localPath, duration);
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String objectName() {
        return "RC:HQVCMsg";
    }
}
