package com.ds.voicechat.utils.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.ds.voicechat.cocos.AudioPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A player of short local sounds on one shared SoundPool: it plays once the sound is loaded; it
 * can't report a duration or position, nor seek.
 */
public class WrappedSoundPool extends Player {

    private static final SoundPool POOL = new SoundPool.Builder().setMaxStreams(100)
            .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
    /** The players whose sound is loading, by sound id: the pool has one load listener for all. */
    private static final Map<Integer, WrappedSoundPool> LOADING = new ConcurrentHashMap<>();

    static {
        POOL.setOnLoadCompleteListener((pool, sampleId, status) -> {
            WrappedSoundPool player = LOADING.remove(sampleId);
            if (player != null && status == 0) {
                player.loaded = true;
                if (player.playing) {
                    player.start();
                }
            }
        });
    }

    private final AudioPlayer ref;
    private String url;
    private Integer soundId;
    private Integer streamId;
    private float volume = 1f;
    private float rate = 1f;
    private ReleaseMode releaseMode = ReleaseMode.RELEASE;
    private boolean loaded;
    private boolean playing;
    private boolean paused;

    public WrappedSoundPool(AudioPlayer ref, String playerId) {
        super(playerId);
        this.ref = ref;
    }

    @Override
    public void configAttributes(boolean respectSilence, boolean stayAwake, Context context) {
    }

    @Override
    public void setVolume(double volume) {
        this.volume = (float) volume;
        if (streamId != null) {
            POOL.setVolume(streamId, this.volume, this.volume);
        }
    }

    @Override
    public void setUrl(String url, boolean isLocal, Context context) {
        if (url.equals(this.url) && soundId != null) {
            return;
        }
        release();
        this.url = url;
        loaded = false;
        soundId = POOL.load(url.replace("file://", ""), 1);
        LOADING.put(soundId, this);
    }

    private void start() {
        if (paused && streamId != null) {
            POOL.resume(streamId);
        } else {
            streamId = POOL.play(soundId, volume, volume, 0, releaseMode == ReleaseMode.LOOP ? -1 : 0, rate);
        }
        paused = false;
        ref.handleIsPlaying(this);
    }

    @Override
    public void play(Context context) {
        if (playing || soundId == null) {
            return;
        }
        playing = true;
        if (loaded) {
            start();
        }
    }

    @Override
    public void pause() {
        if (playing && streamId != null) {
            POOL.pause(streamId);
            paused = true;
        }
        playing = false;
    }

    @Override
    public void stop() {
        if (streamId != null) {
            POOL.stop(streamId);
            streamId = null;
        }
        playing = false;
        paused = false;
        if (releaseMode == ReleaseMode.RELEASE) {
            release();
        }
    }

    @Override
    public void release() {
        if (streamId != null) {
            POOL.stop(streamId);
            streamId = null;
        }
        if (soundId != null) {
            LOADING.remove(soundId);
            POOL.unload(soundId);
            soundId = null;
        }
        url = null;
        loaded = false;
        playing = false;
        paused = false;
    }

    @Override
    public void seek(int position) {
        throw new UnsupportedOperationException("a sound pool can't seek");
    }

    @Override
    public int setRate(double rate) {
        this.rate = (float) rate;
        if (streamId != null) {
            POOL.setRate(streamId, this.rate);
        }
        return 1;
    }

    @Override
    public int getDuration() {
        throw new UnsupportedOperationException("a sound pool has no duration");
    }

    @Override
    public int getCurrentPosition() {
        throw new UnsupportedOperationException("a sound pool has no position");
    }

    @Override
    public void setReleaseMode(ReleaseMode releaseMode) {
        this.releaseMode = releaseMode;
        if (streamId != null) {
            POOL.setLoop(streamId, releaseMode == ReleaseMode.LOOP ? -1 : 0);
        }
    }

    @Override
    public void setPlayingRoute(String playingRoute, Context context) {
        throw new UnsupportedOperationException("a sound pool plays through the speakers");
    }

    @Override
    public boolean isActuallyPlaying() {
        return playing && loaded;
    }
}
