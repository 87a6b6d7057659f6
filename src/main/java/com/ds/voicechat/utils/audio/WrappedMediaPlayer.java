/*
 * Volume, looping and audio attributes are kept in fields and applied whenever a MediaPlayer is
 * created or reloaded, so they can be set before any URL. While prepareAsync runs, playing records
 * a play request and seekTo holds an early seek; onPrepared uses both once the source is ready.
 * release drops the MediaPlayer, and a later play rebuilds it from the last URL.
 */
package com.ds.voicechat.utils.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.ds.voicechat.cocos.AudioPlayer;

import java.io.IOException;

/**
 * A player on Android's MediaPlayer: it prepares the file or URL, plays it when asked (once it is
 * ready), and tells AudioPlayer when it plays, its duration, its completion and a finished seek.
 */
public class WrappedMediaPlayer extends Player {

    private final AudioPlayer ref;
    private MediaPlayer player;
    private String url;
    private double volume = 1.0;
    private boolean respectSilence;
    private boolean stayAwake;
    private boolean earpiece;
    private ReleaseMode releaseMode = ReleaseMode.RELEASE;
    private boolean prepared;
    private boolean playing;
    private int seekTo = -1;

    public WrappedMediaPlayer(AudioPlayer ref, String playerId) {
        super(playerId);
        this.ref = ref;
    }

    @Override
    public void configAttributes(boolean respectSilence, boolean stayAwake, Context context) {
        this.respectSilence = respectSilence;
        this.stayAwake = stayAwake;
        if (player != null) {
            applyAttributes(player, context);
        }
    }

    @Override
    public void setVolume(double volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume((float) volume, (float) volume);
        }
    }

    @Override
    public void setUrl(String url, boolean isLocal, Context context) {
        // The same URL with a live player is a no-op, so repeated calls don't restart or
        // re-prepare it.
        if (url.equals(this.url) && player != null) {
            return;
        }
        this.url = url;
        if (player == null) {
            player = create(context);
        } else {
            // reset returns the player to idle, the only state that accepts a new data source.
            player.reset();
        }
        prepared = false;
        try {
            player.setDataSource(url);
        } catch (IOException e) {
            throw new RuntimeException("can't play " + url, e);
        }
        // Volume and looping are set again after reset so the new source keeps them.
        player.setVolume((float) volume, (float) volume);
        player.setLooping(releaseMode == ReleaseMode.LOOP);
        player.prepareAsync();
    }

    private MediaPlayer create(Context context) {
        MediaPlayer p = new MediaPlayer();
        p.setOnPreparedListener(mp -> {
            prepared = true;
            ref.handleDuration(this);
            // play may have been called during preparation; that request is honoured here.
            if (playing) {
                mp.start();
                ref.handleIsPlaying(this);
            }
            if (seekTo >= 0) {
                mp.seekTo(seekTo);
                seekTo = -1;
            }
        });
        p.setOnCompletionListener(mp -> {
            // Outside LOOP, stop either releases the player (RELEASE) or pauses and rewinds it
            // (STOP).
            if (releaseMode != ReleaseMode.LOOP) {
                stop();
            }
            ref.handleCompletion(this);
        });
        p.setOnSeekCompleteListener(mp -> ref.handleSeekComplete(this));
        applyAttributes(p, context);
        return p;
    }

    private void applyAttributes(MediaPlayer p, Context context) {
        // earpiece takes precedence over respectSilence: when both are true, the usage is voice
        // communication.
        p.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(earpiece ? AudioAttributes.USAGE_VOICE_COMMUNICATION
                        : respectSilence ? AudioAttributes.USAGE_NOTIFICATION_RINGTONE : AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        if (stayAwake) {
            p.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        }
    }

    @Override
    public void play(Context context) {
        if (playing) {
            return;
        }
        playing = true;
        if (player == null) {
            if (url == null) {
                playing = false;
                return;
            }
            String again = url;
            // Clearing url defeats setUrl's same-URL shortcut, so a released player is rebuilt and
            // prepared; onPrepared then starts it because playing is already true.
            url = null;
            setUrl(again, true, context);
        } else if (prepared) {
            player.start();
            ref.handleIsPlaying(this);
        }
    }

    @Override
    public void pause() {
        if (playing) {
            playing = false;
            // Before preparation only the flag changes, which keeps onPrepared from starting
            // playback.
            if (prepared) {
                player.pause();
            }
        }
    }

    @Override
    public void stop() {
        if (releaseMode != ReleaseMode.RELEASE) {
            if (playing) {
                playing = false;
                // Pausing and rewinding keeps the prepared source, so the next play starts from
                // the beginning.
                player.pause();
                player.seekTo(0);
            }
        } else {
            release();
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        // Clearing playing stops the next play call from returning early, so it rebuilds the
        // player.
        prepared = false;
        playing = false;
    }

    @Override
    public void seek(int position) {
        if (prepared) {
            player.seekTo(position);
        } else {
            // Only the latest early seek is kept; for example, seek(5000) during preparation
            // positions the player at 5000 ms in onPrepared, which then resets seekTo to -1.
            seekTo = position;
        }
    }

    @Override
    public int setRate(double rate) {
        if (player == null) {
            // 0 tells the caller the rate was not applied because no player exists.
            return 0;
        }
        player.setPlaybackParams(player.getPlaybackParams().setSpeed((float) rate));
        return 1;
    }

    @Override
    public int getDuration() {
        // Returns 0 without a player; MediaPlayer itself reports -1 when the duration is unknown,
        // as for a live stream.
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public void setReleaseMode(ReleaseMode releaseMode) {
        this.releaseMode = releaseMode;
        if (player != null) {
            player.setLooping(releaseMode == ReleaseMode.LOOP);
        }
    }

    @Override
    public void setPlayingRoute(String playingRoute, Context context) {
        // Any other value, null included, selects the speakers.
        earpiece = "earpiece".equals(playingRoute);
        if (player != null) {
            applyAttributes(player, context);
        }
    }

    @Override
    public boolean isActuallyPlaying() {
        return playing && prepared;
    }
}
