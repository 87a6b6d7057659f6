/*
 * Lets Lua scripts in a Cocos2d-x activity record voice clips. init(Cocos2dxActivity) must run
 * first to store the activity. init() then builds a fresh 8000 Hz AudioHandler when microphone
 * permission is held, or asks for permissions when it is not. start(listener) attaches a new
 * MessageRecordListener, which sends onStart, onAmplitude and onStop or onCancel events as JSON
 * strings to that Lua function on the GL thread. stop() and cancel() both end the recording, and
 * the shared stopOrCancel flag they set decides which name the final event gets.
 */
package com.ds.voicechat.cocos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ds.voicechat.utils.LogUtil;
import com.ds.voicechat.utils.utils.AudioHandler;
import com.ds.voicechat.utils.utils.FileTool;
import com.ds.voicechat.utils.utils.LogUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class VoiceRecord {

    /**
     * Created lazily by getInstance. Every member is static, so the instance holds no state of its
     * own.
     */
    private static VoiceRecord instance = null;
    /**
     * Set by init(Cocos2dxActivity). Every other method dereferences it, so that call has to come
     * before any of them.
     */
    private static Cocos2dxActivity mContext;
    /**
     * The current recorder. It is null until initRecord runs, and each initRecord replaces it.
     */
    private static AudioHandler audioHandler;
    /**
     * stop() sets this to true and cancel() sets it to false, and onStop reads it when the
     * recorder reports the end. The most recent of those two calls therefore names the event. It
     * starts as true, so a recording that ends without either call is reported as onStop.
     */
    private static boolean stopOrCancel = true;

    public static VoiceRecord getInstance() {
        if (instance == null)
            instance = new VoiceRecord();
        return instance;
    }


    /**
     * Posts through runOnGLThread so the Lua function runs on the GL thread, whichever thread the
     * recorder calls back on.
     */
    private static void toCocos(final int listener, final String result) {

        mContext.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, result));
    }

    public static void init(Cocos2dxActivity context) {
        mContext = context;
    }

    /**
     * The permission check goes through the package manager. If RECORD_AUDIO is granted, the
     * recorder is rebuilt. Otherwise permissions are requested and audioHandler keeps its old
     * value, which may be null.
     */
    public static void init() {
        boolean permission =
                mContext.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (permission) {
            initRecord();
        } else {
            initPermission();
        }
    }

    private static void initRecord() {
        // The previous handler is released before the reference is dropped, so calling init again
        // does not leave its resources open.
        if (audioHandler != null) {
            audioHandler.release();
            audioHandler = null;
        }
        audioHandler = AudioHandler.createHandler(AudioHandler.Frequency.F_8000
        );
    }

    private static void initPermission() {
        // Asks only while RECORD_AUDIO is still missing, and adds external storage writing to the
        // same request. Request code 1 identifies the result in the activity's permission
        // callback.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(mContext, permissions, 1);
        }
    }

    public static void stop() {
        // The flag is set before stopRecord so that the onStop callback it triggers already sees
        // true. When nothing is recording, only the flag changes.
        stopOrCancel = true;
        if (audioHandler != null) {
            if (audioHandler.isRecording()) {
                audioHandler.stopRecord();
            }
        }
    }

    public static void cancel() {
        // Same order as stop(), but onStop will then report the event as onCancel.
        stopOrCancel = false;
        if (audioHandler != null) {
            if (audioHandler.isRecording()) {
                audioHandler.stopRecord();
            }
        }
    }

    /**
     * Permission is checked again on every call. If it is missing, this falls back to init() and
     * no recording starts. A recording that is still running is stopped first, which fires its old
     * listener's onStop with the current flag, before a new listener takes over.
     */
    public static void start(int listener) {
        boolean permission =
                mContext.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (permission) {
            if (audioHandler.isRecording()) {
                audioHandler.stopRecord();
            }
            audioHandler.startRecord(new MessageRecordListener(listener));
        } else {
            init();
        }
    }

    /**
     * One instance per recording. The cache directory and a random UUID file name are fixed at
     * construction, so each recording gets its own path from getFilePath, and every event carries
     * the Lua listener id.
     */
    private static class MessageRecordListener implements AudioHandler.RecordListener {
        private File cacheDirectory;
        private String fileName;
        private int listener;

        MessageRecordListener(int listener) {
            this.cacheDirectory = FileTool.getIndividualAudioCacheDirectory(mContext);
            this.fileName = UUID.randomUUID().toString();
            this.listener = listener;
        }

        @Override
        public void onStart() {
            LogUtils.LOGE("lua MessageRecordListener onStart on start record");
            final Map<String, Object> map = new HashMap<>();
            map.put("result", "success");
            map.put("name", "onStart");
            final Gson gson = new Gson();
            Log.e("lua--录音", "onStart");
            VoiceRecord.toCocos(listener, gson.toJson(map));
        }

        @Override
        public String getFilePath() {
            return new File(cacheDirectory, fileName).getAbsolutePath();
        }

        @Override
        public void onVolume(double volume) {
            // The volume is divided by 100 and sent as a string, so a volume of 45 becomes "0.45".
            double v = volume / 100;
            LogUtils.LOGE("MessageRecordListener onVolume " + v);
            final Map<String, Object> map = new HashMap<>();
            map.put("amplitude", v + "");
            map.put("result", "success");
            map.put("name", "onAmplitude");
            final Gson gson = new Gson();
            LogUtil.e("lua", gson.toJson(map));
            VoiceRecord.toCocos(listener, gson.toJson(map));
        }

        @Override
        public void onStop(File file, Long duration) {
            LogUtils.LOGE("lua MessageRecordListener onStop" + file.getPath());
            String path = file.getPath();
            final Map<String, Object> map = new HashMap<>();
            map.put("voicePath", path);
            // The duration is sent as a string after subtracting one, so 5 becomes "4".
            map.put("audioTimeLength", duration - 1 + "");
            map.put("result", "success");
            if (stopOrCancel) {
                map.put("name", "onStop");
                Log.e("lua--录音", "onStop");
            } else {
                map.put("name", "onCancel");
                Log.e("lua--录音", "onCancel");
            }
            final Gson gson = new Gson();
            LogUtil.e("lua", gson.toJson(map));
            VoiceRecord.toCocos(listener, gson.toJson(map));
        }

        @Override
        public void onError(int error) {
            // Errors are only logged, and no event reaches Lua.
            LogUtils.LOGE("MessageRecordListener onError " + error);
        }

    }

}
