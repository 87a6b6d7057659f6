/*
 * Lets Lua drive audio players, each identified by an integer id that is turned into a string key,
 * and pushes playback events back to Lua as JSON. init must run first: it stores the Cocos
 * activity and creates the single AudioPlayer whose player map, handler and seek flag all calls
 * share. getPlayer creates players on first use, and the players call back into handleIsPlaying,
 * handleDuration, handleCompletion and handleSeekComplete. While any player is actually playing,
 * UpdateCallback polls every 200 ms, sends duration and position to the listener set by
 * setAudioPlayerListener, and stops itself once all players are idle.
 */
package com.ds.voicechat.cocos;

import android.os.Handler;

import com.ds.voicechat.utils.audio.Player;
import com.ds.voicechat.utils.audio.ReleaseMode;
import com.ds.voicechat.utils.audio.WrappedMediaPlayer;
import com.ds.voicechat.utils.audio.WrappedSoundPool;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AudioPlayer {

    /**
     * Maps id strings to players. Entries are only added and never removed, so a released player
     * stays in the map and is reused by later calls with the same id.
     */
    private final Map<String, Player> mediaPlayers = new ConcurrentHashMap<>();
    /**
     * Created without a Looper argument, so it posts to the thread that runs init, and position
     * polling runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Set by handleSeekComplete and consumed by the next poll, which reports one seek completion
     * and then clears it.
     */
    private boolean seekFinish = false;
    private static AudioPlayer audioPlayer;
    private static Cocos2dxActivity mContext;
    /**
     * Lua function handles: the play-state listener, and by player id the completion callback of
     * that player's last play call.
     */
    private static int playListener;
    private static final Map<String, Integer> completeListeners = new HashMap<>();
    private Runnable positionUpdates;

    public static void init(Cocos2dxActivity mContext) {
        AudioPlayer.mContext = mContext;
        audioPlayer = new AudioPlayer();
    }

    /***
     * 发送给cocos方法
     *
     * @param type
     * @param data
     */
    private static void toCocos(int type, String data) {
        mContext.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(type, data));
    }

    /**
     * 设置播放状态监听
     *
     * @param listener
     */
    public static void setAudioPlayerListener(int listener) {
        playListener = listener;
    }

    /**
     * Adds the method name to the argument map and sends the map as JSON, e.g.
     * {"playerId":"2","value":1500,"method":"audio.onCurrentPosition"}; the key order may differ
     * because the map is a HashMap.
     */
    private static void sendAudioPlayerListener(String method, Map<String, Object> data) {
        data.put("method", method);
        Gson gson = new Gson();
        toCocos(playListener, gson.toJson(data));
    }

    /**
     * 播放
     *
     * @param callback         函数回调
     * @param completeCallback 播放结束回调
     * @param playerId         播放标识
     * @param url              地址
     * @param isLocal          是否本地文件
     */
    public static void play(int callback, int completeCallback, int playerId, String url, boolean isLocal) {
        // Runs on the UI thread. The complete callback is recorded first and replaces any earlier
        // one for this id, so handleCompletion answers the newest play call.
        mContext.runOnUiThread(() -> {
            completeListeners.put(playerId + "", completeCallback);
            Player player = audioPlayer.getPlayer(playerId + "", "PlayerMode.MEDIA_PLAYER");
            player.configAttributes(false, false, mContext.getApplicationContext());
            player.setVolume(1.0);
            player.setUrl(url, isLocal, mContext.getApplicationContext());
            player.play(mContext.getApplicationContext());
            // "1" is sent as soon as play is requested, not when sound actually starts; the end of
            // playback arrives later through the complete callback.
            toCocos(callback, "1");
        });
    }

    /**
     * 重新播放
     *
     * @param callback 函数回调
     * @param playerId 播放标识
     */
    public static void resume(int callback, int playerId) {
        // Unlike play, resume, pause, stop and release run on the calling thread, and for an
        // unknown id they first create a new idle player.
        Player player = audioPlayer.getPlayer(playerId + "", "PlayerMode.MEDIA_PLAYER");
        player.play(mContext.getApplicationContext());
        toCocos(callback, "1");
    }

    /**
     * 暂停播放
     *
     * @param callback 函数回调
     * @param playerId 播放标识
     */
    public static void pause(int callback, int playerId) {
        Player player = audioPlayer.getPlayer(playerId + "", "PlayerMode.MEDIA_PLAYER");
        player.pause();
        toCocos(callback, "1");
    }

    /**
     * 停止播放
     *
     * @param callback 函数回调
     * @param playerId 播放标识
     */

    public static void stop(int callback, int playerId) {
        Player player = audioPlayer.getPlayer(playerId + "", "PlayerMode.MEDIA_PLAYER");
        player.stop();
        toCocos(callback, "1");
    }

    /**
     * 释放播放
     *
     * @param callback 函数回调
     * @param playerId 播放标识
     */
    public static void release(int callback, int playerId) {
        Player player = audioPlayer.getPlayer(playerId + "", "PlayerMode.MEDIA_PLAYER");
        player.release();
        toCocos(callback, "1");
    }

    /**
     * Dispatches a named command to the player for data's playerId, which must be a String.
     * Commands that change state answer "1" afterwards. setPlaybackRate, getDuration and
     * getCurrentPosition answer with their own value and return early, and an unknown name sends
     * nothing.
     */
    private void handleMethodCall(int callback, String method, Map<String, Object> data) {
        Player player = getPlayer((String) data.get("playerId"), "PlayerMode.MEDIA_PLAYER");
        switch (method) {
            case "play": {
                final String url = (String) data.get("url");
                final boolean isLocal = (boolean) data.get("isLocal");

                player.configAttributes(false, false, mContext.getApplicationContext());
                player.setVolume(1.0);
                player.setUrl(url, isLocal, mContext.getApplicationContext());
                player.play(mContext.getApplicationContext());
            }
            break;
            case "resume":
                player.play(mContext.getApplicationContext());
                break;
            case "pause":
                player.pause();
                break;
            case "stop":
                player.stop();
                break;
            case "release":
                player.release();
                break;
            case "seek": {
                final int position = (int) data.get("position");
                player.seek(position);
            }
            break;
            case "setVolume": {
                final double volume = (double) data.get("volume");
                player.setVolume(volume);
            }
            break;
            case "setUrl": {
                final String url = (String) data.get("url");
                final boolean isLocal = (boolean) data.get("isLocal");
                player.setUrl(url, isLocal, mContext.getApplicationContext());
            }
            break;
            case "setPlaybackRate": {
                final double playbackRate = (double) data.get("playbackRate");
                toCocos(callback, player.setRate(playbackRate) + "");
                return;
            }
            case "getDuration":
                toCocos(callback, player.getDuration() + "");
                return;
            case "getCurrentPosition":
                toCocos(callback, player.getCurrentPosition() + "");
                return;
            case "setReleaseMode": {
                final String releaseModeName = (String) data.get("releaseMode");
                final ReleaseMode releaseMode =
                        ReleaseMode.valueOf(releaseModeName.substring("ReleaseMode.".length()));
                player.setReleaseMode(releaseMode);
            }
            break;
            case "earpieceOrSpeakersToggle": {
                final String playingRoute = (String) data.get("playingRoute");
                player.setPlayingRoute(playingRoute, mContext.getApplicationContext());
            }
            break;
            default:
                return;
        }
        toCocos(callback, "1");
    }

    @SuppressWarnings("SameParameterValue")
    private Player getPlayer(String playerId, String playerMode) {
        if (!mediaPlayers.containsKey(playerId)) {
            Player player;
            if (playerMode.equalsIgnoreCase("PlayerMode.MEDIA_PLAYER")) {
                player = new WrappedMediaPlayer(this, playerId);
            } else {
                player = new WrappedSoundPool(this, playerId);

            }
            mediaPlayers.put(playerId, player);
        }
        return mediaPlayers.get(playerId);
    }

    public void handleIsPlaying(Player player) {
        // Starts polling so position events flow while this player plays; if a poller is already
        // running, this does nothing.
        startPositionUpdates();
    }

    public void handleDuration(Player player) {
        sendAudioPlayerListener("audio.onDuration", buildArguments(player.getPlayerId(), player.getDuration()));

    }

    public void handleCompletion(Player player) {
        sendAudioPlayerListener("audio.onComplete", buildArguments(player.getPlayerId(), true));
        // Completion goes both to the listener map and to the callback from this player's last
        // play call.
        Integer completeListener = completeListeners.get(player.getPlayerId());
        // Null when no call to play() has registered a complete callback for this id.
        if (completeListener != null) toCocos(completeListener, "1");
    }

    public void handleSeekComplete(Player player) {
        seekFinish = true;
    }

    private void startPositionUpdates() {
        // A non-null runnable means a poller is already scheduled, so at most one runs at a time.
        if (positionUpdates != null) {
            return;
        }
        positionUpdates = new UpdateCallback(mediaPlayers, handler, this);
        handler.post(positionUpdates);
    }

    private void stopPositionUpdates() {
        // Clearing the field lets the next handleIsPlaying start a fresh poller, and removing all
        // messages cancels the pending 200 ms repost.
        positionUpdates = null;
        handler.removeCallbacksAndMessages(null);
    }

    // Separate static class holding weak references so the player is not leaked
    private static final class UpdateCallback implements Runnable {
        private final WeakReference<Map<String, Player>> mediaPlayers;
        private final WeakReference<Handler> handler;
        private final WeakReference<AudioPlayer> audioPlayer;

        private UpdateCallback(
                Map<String, Player> mediaPlayers,
                Handler handler,
                AudioPlayer audioPlayer) {
            this.mediaPlayers = new WeakReference<>(mediaPlayers);
            this.handler = new WeakReference<>(handler);
            this.audioPlayer = new WeakReference<>(audioPlayer);
        }

        /**
         * Each tick reports duration and position for every player that is actually playing, and
         * sends one pending seek completion on the first such player reached. It then reposts
         * itself after 200 ms. If nothing plays, or a weakly held referent has been collected, it
         * stops polling instead.
         */
        @Override
        public void run() {
            final Map<String, Player> mediaPlayers = this.mediaPlayers.get();
            final Handler handler = this.handler.get();
            final AudioPlayer audioPlayer = this.audioPlayer.get();

            if (mediaPlayers != null && handler != null && audioPlayer != null) {
                boolean nothingIsPlaying = true;
                for (Player player : mediaPlayers.values()) {
                    if (player.isActuallyPlaying()) {
                        nothingIsPlaying = false;
                        try {
                            final String playerId = player.getPlayerId();
                            final int duration = player.getDuration();
                            final int time = player.getCurrentPosition();
                            sendAudioPlayerListener("audio.onDuration", buildArguments(playerId, duration));
                            sendAudioPlayerListener("audio.onCurrentPosition", buildArguments(playerId, time));
                            if (audioPlayer.seekFinish) {
                                sendAudioPlayerListener("audio.onSeekComplete", buildArguments(player.getPlayerId(), true));
                                audioPlayer.seekFinish = false;
                            }
                        } catch (UnsupportedOperationException e) {
                            // Players that cannot report their position are skipped
                        }
                    }
                }

                if (nothingIsPlaying) {
                    audioPlayer.stopPositionUpdates();
                } else {
                    handler.postDelayed(this, 200);
                }
            } else {
                if (audioPlayer != null) {
                    audioPlayer.stopPositionUpdates();
                }
            }
        }
    }

    /**
     * Wraps a player id and one value in a fresh mutable map, which sendAudioPlayerListener then
     * extends with the method key.
     */
    private static Map<String, Object> buildArguments(String playerId, Object value) {
        Map<String, Object> result = new HashMap<>();
        result.put("playerId", playerId);
        result.put("value", value);
        return result;
    }
}
