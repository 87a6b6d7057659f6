/*
 * WrappedMediaPlayer reads it in stop, on completion, and when setting up looping.
 */
package com.ds.voicechat.utils.audio;

/**
 * What a player keeps when it stops: RELEASE frees it, LOOP plays again from the start, STOP
 * keeps it ready at the start.
 */
public enum ReleaseMode {
    RELEASE, LOOP, STOP
}
