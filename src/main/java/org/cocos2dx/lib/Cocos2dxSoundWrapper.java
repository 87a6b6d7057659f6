/*
 * Plays short sound effects by file path through an Android SoundPool. preloadEffect turns a path
 * into a sound ID and caches it in mPathSoundIDMap. doPlayEffect starts a stream and records its
 * ID under the path in mPathStreamIDsMap, which is how the stop, pause, resume and volume methods
 * reach live streams. When playEffect meets a path that is not loaded yet, it queues the request
 * and blocks on the pool's monitor until the load listener plays it and hands back the stream ID.
 * initData must run before any other method because it creates the pool.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class Cocos2dxSoundWrapper {
    private static final int INVALID_SOUND_ID = -1;
    private static final int INVALID_STREAM_ID = -1;
    /**
     * Static and non-final, so the value is shared by every instance; initData and setMaxStream
     * overwrite it, and end rebuilds the pool with it.
     */
    private static int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 5;
    private static int MAX_SIMULTANEOUS_STREAMS_I9100 = 3;
    public static final int MAX_SOUNDPOOL_INSTANCES = 5;
    private static final int SOUND_PRIORITY = 1;
    private static final int SOUND_QUALITY = 20;
    private static final float SOUND_RATE = 1.0f;
    private static final String TAG = "Cocos2dxSoundWrapper";
    private float mLeftVolume;
    private float mRightVolume;
    private SoundPool mSoundPool;
    /**
     * Hand-off slot between the load listener and a waiting playEffect; it is written and read
     * only while holding the pool's lock.
     */
    private int mStreamIdSyn;
    private final Context mContext;
    /**
     * Stream IDs started per path. Entries are added in doPlayEffect and leave only through
     * stopEffect, unloadEffect or stopAllEffects, so a stream that ends on its own stays listed.
     */
    private final HashMap<String, ArrayList<Integer>> mPathStreamIDsMap = new HashMap<>();
    private final HashMap<String, Integer> mPathSoundIDMap = new HashMap<>();
    /**
     * Play requests waiting for their sound to finish loading, matched by sound ID in the load
     * listener.
     */
    private final ArrayList<SoundInfoForLoadedCompleted> mEffecToPlayWhenLoadedArray = new ArrayList<>();

    /**
     * Has no effect on the current pool; it sets the stream count that end passes to initData when
     * it rebuilds the pool.
     */
    private void setMaxStream(int max) {
        MAX_SIMULTANEOUS_STREAMS_DEFAULT = max;
    }

    /**
     * Runs when the pool finishes an asynchronous load and completes the matching request queued
     * by playEffect while holding the same lock. A successful load with no queued request, as
     * after a plain preloadEffect, sends no notify.
     */
    public class OnLoadCompletedListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            synchronized (Cocos2dxSoundWrapper.this.mSoundPool) {
                if (status == 0) {
                    for (SoundInfoForLoadedCompleted info : Cocos2dxSoundWrapper.this.mEffecToPlayWhenLoadedArray) {
                        if (sampleId == info.soundID) {
                            // Only the first pending request for this sample is played. Its stream
                            // ID is what the waiting playEffect returns.
                            Cocos2dxSoundWrapper.this.mStreamIdSyn = doPlayEffect(info.path, info.soundID, info.isLoop, info.pitch, info.pan, info.gain);
                            // Return straight after removing, because going on over the changed
                            // list would throw.
                            Cocos2dxSoundWrapper.this.mEffecToPlayWhenLoadedArray.remove(info);
                            // Wakes one thread blocked in playEffect's wait.
                            Cocos2dxSoundWrapper.this.mSoundPool.notify();
                            return;
                        }
                    }
                } else {
                    // On a failed load the pending entry stays in the list and the waiting
                    // playEffect returns -1.
                    Cocos2dxSoundWrapper.this.mStreamIdSyn = INVALID_STREAM_ID;
                    Cocos2dxSoundWrapper.this.mSoundPool.notify();
                }
            }
        }
    }

    /**
     * Holds the arguments of one deferred play so the listener can replay the call unchanged.
     */
    public class SoundInfoForLoadedCompleted {
        public float gain;
        public boolean isLoop;
        public float pan;
        public String path;
        public float pitch;
        public int soundID;

        public SoundInfoForLoadedCompleted(String path, int sound, boolean isLoop, float pitch, float pan, float gain) {
            this.path = path;
            this.soundID = sound;
            this.isLoop = isLoop;
            this.pitch = pitch;
            this.pan = pan;
            this.gain = gain;
        }
    }

    public Cocos2dxSoundWrapper(Context context) {
        this.mContext = context;
    }

    /**
     * Stores maxStream as the shared default, then builds the pool with 3 streams when the device
     * model contains that identifier and with maxStream otherwise. Both channel volumes start at
     * 0.5, so getEffectsVolume reports 0.5 until changed.
     */
    public void initData(int maxStream) {
        MAX_SIMULTANEOUS_STREAMS_DEFAULT = maxStream;
        String model = Cocos2dxHelper.getDeviceModel();
        if (model.indexOf("GT-I9100") != -1) {
            this.mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_I9100, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
        } else {
            this.mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
        }
        this.mSoundPool.setOnLoadCompleteListener(new OnLoadCompletedListener());
        this.mLeftVolume = 0.5f;
        this.mRightVolume = 0.5f;
    }

    /**
     * Returns the cached ID for a known path, otherwise starts a load. A failed load (-1) is not
     * cached, so the next call retries it. Loading is asynchronous, so the returned ID may not be
     * playable yet.
     */
    public int preloadEffect(String path) {
        Integer soundID = this.mPathSoundIDMap.get(path);
        int soundId = soundID == null ? createSoundIDFromAsset(path) : soundID;
        if (soundId != INVALID_SOUND_ID) {
            this.mPathSoundIDMap.put(path, soundId);
        }
        return soundId;
    }

    /**
     * Stops every recorded stream of the path before unloading its sound, then drops both map
     * entries.
     */
    public void unloadEffect(String path) {
        ArrayList<Integer> streamIds = this.mPathStreamIDsMap.get(path);
        if (streamIds != null) {
            for (Integer stream : streamIds) {
                this.mSoundPool.stop(stream);
            }
        }
        this.mPathStreamIDsMap.remove(path);
        Integer soundId = this.mPathSoundIDMap.get(path);
        if (soundId != null) {
            this.mSoundPool.unload(soundId);
            this.mPathSoundIDMap.remove(path);
        }
    }

    /**
     * Returns a stream ID, or -1 when the sound cannot be loaded or the wait fails.
     */
    public int playEffect(String path, boolean isLoop, float pitch, float pan, float gain) {
        Integer soundId = this.mPathSoundIDMap.get(path);
        if (soundId != null) {
            return doPlayEffect(path, soundId, isLoop, pitch, pan, gain);
        }
        // Unknown path: the load is started here, and the play happens later in the load listener.
        int newSoundId = preloadEffect(path);
        if (newSoundId == INVALID_SOUND_ID) {
            return INVALID_STREAM_ID;
        }
        int streamId;
        synchronized (this.mSoundPool) {
            // the effect is played by the load listener once the sound has loaded
            this.mEffecToPlayWhenLoadedArray.add(new SoundInfoForLoadedCompleted(path, newSoundId, isLoop, pitch, pan, gain));
            try {
                // Waits for the load listener, which plays the effect and leaves its stream ID,
                // or -1 after a failed load.
                this.mSoundPool.wait();
                streamId = this.mStreamIdSyn;
            } catch (Exception e) {
                // An interrupt during the wait returns -1, but the queued request stays and can
                // still play when the load completes.
                return INVALID_STREAM_ID;
            }
        }
        return streamId;
    }

    /**
     * Stops the stream, then removes the first list entry holding that ID and returns.
     */
    public void stopEffect(int streamId) {
        this.mSoundPool.stop(streamId);
        for (String key : this.mPathStreamIDsMap.keySet()) {
            ArrayList<Integer> streamIDs = this.mPathStreamIDsMap.get(key);
            if (streamIDs.contains(streamId)) {
                // Removes by index: passing the int directly would select the remove(int index)
                // overload.
                streamIDs.remove(streamIDs.indexOf(streamId));
                return;
            }
        }
    }

    public void pauseEffect(int streamId) {
        this.mSoundPool.pause(streamId);
    }

    public void resumeEffect(int streamId) {
        this.mSoundPool.resume(streamId);
    }

    /**
     * Reaches only streams recorded in mPathStreamIDsMap; onEnterBackground pauses through the
     * pool itself instead.
     */
    public void pauseAllEffects() {
        if (!this.mPathStreamIDsMap.isEmpty()) {
            for (ArrayList<Integer> streamIDs : this.mPathStreamIDsMap.values()) {
                for (Integer streamID : streamIDs) {
                    this.mSoundPool.pause(streamID);
                }
            }
        }
    }

    public void resumeAllEffects() {
        if (!this.mPathStreamIDsMap.isEmpty()) {
            for (ArrayList<Integer> streamIDs : this.mPathStreamIDsMap.values()) {
                for (Integer streamID : streamIDs) {
                    this.mSoundPool.resume(streamID);
                }
            }
        }
    }

    public void stopAllEffects() {
        if (!this.mPathStreamIDsMap.isEmpty()) {
            for (ArrayList<Integer> streamIDs : this.mPathStreamIDsMap.values()) {
                for (Integer streamID : streamIDs) {
                    this.mSoundPool.stop(streamID);
                }
            }
        }
        // Clearing after the loop forgets the stopped streams, so later volume or pause calls skip
        // them.
        this.mPathStreamIDsMap.clear();
    }

    /**
     * Both channels are set to the same value, so the mean is that value.
     */
    public float getEffectsVolume() {
        return (this.mLeftVolume + this.mRightVolume) / 2.0f;
    }

    /**
     * Clamps to 0..1 (1.4 becomes 1.0) and applies it to every recorded stream, without the gain
     * and pan used when each was started; new streams pick it up in doPlayEffect.
     */
    public void setEffectsVolume(float volume) {
        if (volume < 0.0f) {
            volume = 0.0f;
        }
        if (volume > 1.0f) {
            volume = 1.0f;
        }
        this.mRightVolume = volume;
        this.mLeftVolume = volume;
        if (!this.mPathStreamIDsMap.isEmpty()) {
            for (ArrayList<Integer> streamIDs : this.mPathStreamIDsMap.values()) {
                for (Integer streamID : streamIDs) {
                    this.mSoundPool.setVolume(streamID, this.mLeftVolume, this.mRightVolume);
                }
            }
        }
    }

    /**
     * Resets all state under the pool lock, then rebuilds a fresh pool so the wrapper stays
     * usable.
     */
    public void end() {
        synchronized (this.mSoundPool) {
            this.mSoundPool.release();
            this.mPathStreamIDsMap.clear();
            this.mPathSoundIDMap.clear();
            this.mEffecToPlayWhenLoadedArray.clear();
            this.mLeftVolume = 0.5f;
            this.mRightVolume = 0.5f;
            initData(MAX_SIMULTANEOUS_STREAMS_DEFAULT);
        }
    }

    /**
     * A path starting with "/" is loaded as a file; any other path is opened from the app's
     * assets. The descriptor is closed by try-with-resources once load returns. Any exception is
     * logged and gives -1.
     */
    public int createSoundIDFromAsset(String path) {
        int soundID = INVALID_SOUND_ID;
        try {
            if (path.startsWith("/")) {
                soundID = this.mSoundPool.load(path, 0);
            } else {
                try (AssetFileDescriptor fd = this.mContext.getAssets().openFd(path)) {
                    soundID = this.mSoundPool.load(fd, 0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
        // A returned 0 is mapped to -1, so callers check a single failure value.
        return soundID == 0 ? INVALID_SOUND_ID : soundID;
    }

    private float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }

    /**
     * Pan attenuates the opposite channel. Example: volumes 0.5, gain 1, pan 0.5 give left
     * 0.5*1*(1-0.5)=0.25 and right 0.5*1*(1-0)=0.5; pan -1 gives left 0.5 and right 0. Pitch is
     * clamped to 0.5..2, so 3 plays at 2.0.
     */
    private int doPlayEffect(String path, int soundID, boolean isLoop, float pitch, float pan, float gain) {
        float lVolume = (this.mLeftVolume * gain) * (1.0f - clamp(pan, 0.0f, 1.0f));
        float rVolume = (this.mRightVolume * gain) * (1.0f - clamp(-pan, 0.0f, 1.0f));
        float playSpeed = SOUND_RATE * clamp(pitch, 0.5f, 2.0f);
        // A loop count of -1 repeats until stopped; 0 plays once.
        int streamID = this.mSoundPool.play(soundID, clamp(lVolume, 0.0f, 1.0f), clamp(rVolume, 0.0f, 1.0f), SOUND_PRIORITY, isLoop ? -1 : 0, playSpeed);
        ArrayList<Integer> streamIDsOfPath = this.mPathStreamIDsMap.get(path);
        if (streamIDsOfPath == null) {
            streamIDsOfPath = new ArrayList<>();
            this.mPathStreamIDsMap.put(path, streamIDsOfPath);
        }
        streamIDsOfPath.add(streamID);
        return streamID;
    }

    /**
     * Pauses all active streams of the pool; onEnterForeground resumes them.
     */
    public void onEnterBackground() {
        this.mSoundPool.autoPause();
    }

    public void onEnterForeground() {
        this.mSoundPool.autoResume();
    }
}
