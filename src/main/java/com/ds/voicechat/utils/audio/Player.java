/*
 * Abstract base that names the operations a player offers and holds the id fixed at construction;
 * WrappedMediaPlayer implements them over MediaPlayer. Methods that touch the system take a
 * Context on each call instead of storing one.
 */
package com.ds.voicechat.utils.audio;

import android.content.Context;

/**
 * One player of AudioPlayer's, by its id. Times are in milliseconds.
 */
public abstract class Player {

    /**
     * Set once in the constructor; getPlayerId is its only reader.
     */
    private final String playerId;

    protected Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public abstract void configAttributes(boolean respectSilence, boolean stayAwake, Context context);

    public abstract void setVolume(double volume);

    public abstract void setUrl(String url, boolean isLocal, Context context);

    public abstract void play(Context context);

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract void seek(int position);

    /** 1 when the rate is taken, 0 when this player can't change it. */
    public abstract int setRate(double rate);

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract void setReleaseMode(ReleaseMode releaseMode);

    /** "earpiece" plays through the earpiece, anything else through the speakers. */
    public abstract void setPlayingRoute(String playingRoute, Context context);

    /**
     * In WrappedMediaPlayer this is true only once play was requested and the source has finished
     * preparing.
     */
    public abstract boolean isActuallyPlaying();
}
