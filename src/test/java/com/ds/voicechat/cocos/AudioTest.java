/*
 * Tests voice recording, local playback and sound effects through the engine-facing bridges,
 * reading what Lua receives from Cocos2dxLuaJavaBridge. Recording reads from a microphone source
 * that yields a rising counter, so the WAV written to the cache's audio folder can be checked
 * sample by sample and its reported length compared with the sample count. Playback of a local
 * file uses media info registered for that path, and the main looper is advanced past the file's
 * 1000 ms duration. Sound effects go through the SoundPool inside Cocos2dxSoundWrapper, and each
 * play runs on its own thread so the test can finish the load while that thread waits.
 */
package com.ds.voicechat.cocos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxSoundWrapper;
import org.cocos2dx.xn.XnDevice;
import org.json.JSONObject;
import org.junit.Test;
import com.ds.voicechat.MainHost;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class AudioTest extends MainHost {

    private static List<JSONObject> events(int listener) throws Exception {
        // Bridge callbacks reach Lua through the main thread, so pending posts are run before
        // reading; every value must be a JSON object, or the constructor throws JSONException.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> events = new ArrayList<>();
        for (String value : Cocos2dxLuaJavaBridge.valuesFor(listener)) {
            events.add(new JSONObject(value));
        }
        return events;
    }

    /** The microphone gives the samples 0, 1, 2, ... a read at a time, one read each 20 ms. */
    private static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // A short, so it wraps from 32767 to -32768; it goes on counting across reads for as
            // long as the source is installed.
            short next;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // The 20 ms pause paces reads like a device would; an interrupt ends the read
                    // with 0 samples.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // Samples carry on across reads: if one read fills 4 samples with 0..3, the
                    // next one starts at 4.
                    data[offset + i] = next++;
                }
                return size;
            }
        });
    }

    private static JSONObject record(boolean stop) throws Exception {
        // RECORD_AUDIO is granted before start; the permission test below shows that without it
        // nothing is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphone();
        VoiceRecord.init();
        // Events for this recording go to Lua function 7.
        VoiceRecord.start(7);
        // 150 ms gives the recording thread time to make several 20 ms reads, so an onAmplitude
        // event follows onStart.
        Thread.sleep(150);
        if (stop) {
            VoiceRecord.stop();
        } else {
            VoiceRecord.cancel();
        }
        List<JSONObject> events = events(7);
        assertEquals("onStart", events.get(0).getString("name"));
        assertEquals("onAmplitude", events.get(1).getString("name"));
        // The last event is the outcome: onStop after stop(), onCancel after cancel().
        return events.get(events.size() - 1);
    }

    @Test
    public void recordsTheMicrophoneIntoTheAudioCache() throws Exception {
        JSONObject stopped = record(true);
        assertEquals("onStop", stopped.getString("name"));
        File file = new File(stopped.getString("voicePath"));
        assertEquals(new File(app.getCacheDir(), "audio"), file.getParentFile());
        byte[] wav = Files.readAllBytes(file.toPath());
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The WAV header takes 44 bytes, so samples start at byte 44; the 16-bit little-endian
        // samples 0, 1, 2 and 3 come out as the bytes 0 0 1 0 2 0 3 0.
        assertArrayEquals(new byte[]{0, 0, 1, 0, 2, 0, 3, 0}, Arrays.copyOfRange(wav, 44, 52));
        // Halving the data bytes gives the sample count, rounded up to whole seconds at 8000
        // samples a second: 3000 bytes are 1500 samples, and (1500 + 7999) / 8000 = 1; the bridge
        // reports one less, so "0".
        long seconds = ((wav.length - 44) / 2 + 7999) / 8000;
        assertEquals(String.valueOf(seconds - 1), stopped.getString("audioTimeLength"));
    }

    @Test
    public void cancelReportsOnCancel() throws Exception {
        assertEquals("onCancel", record(false).getString("name"));
    }

    @Test
    public void startWithoutPermissionRecordsNothing() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission is denied and also removed from the package's requested permissions, so
        // it is neither granted nor declared while start(8) runs.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = Arrays.stream(info.requestedPermissions)
                .filter(p -> !p.equals(Manifest.permission.RECORD_AUDIO)).toArray(String[]::new);
        File audio = new File(app.getCacheDir(), "audio");
        // list() is null while the audio folder does not exist yet, which counts as zero files.
        int before = audio.list() == null ? 0 : audio.list().length;
        VoiceRecord.start(8);
        // Gives any recording thread time to start; none does, and no event or file appears.
        Thread.sleep(50);
        assertTrue(events(8).isEmpty());
        assertEquals(before, audio.list() == null ? 0 : audio.list().length);
    }

    @Test
    public void playsALocalFileToItsEnd() throws Exception {
        File song = new File(app.getCacheDir(), "song.wav");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[64]);
        }
        // Registers a 1000 ms duration for this path, so that the MediaPlayer under test has media
        // to prepare and play for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioPlayer.setAudioPlayerListener(20);
        // Lua functions 21 and 22 each receive "1" exactly once, as the assertions below show,
        // while listener 20 receives the audio events.
        AudioPlayer.play(21, 22, 1, song.getPath(), true);
        // 1500 ms of main-looper time passes the 1000 ms duration, so the player reaches
        // completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(List.of("1"), Cocos2dxLuaJavaBridge.valuesFor(21));
        List<String> methods = new ArrayList<>();
        for (JSONObject event : events(20)) {
            methods.add(event.getString("method"));
        }
        // Duration comes first, position updates follow while playing, and completion comes last.
        assertEquals("audio.onDuration", methods.get(0));
        assertTrue(methods.contains("audio.onCurrentPosition"));
        assertEquals("audio.onComplete", methods.get(methods.size() - 1));
        assertEquals(List.of("1"), Cocos2dxLuaJavaBridge.valuesFor(22));
    }

    /** Runs play on a thread of its own, as the engine does, and lets the pool finish loading path once it waits. */
    private static <T> T onEngineThread(Callable<T> play, SoundPool pool, String path, boolean loaded) throws Exception {
        FutureTask<T> task = new FutureTask<>(play);
        Thread engine = new Thread(task);
        engine.start();
        // Waits until the engine thread parks in WAITING, which is the wrapper waiting for the
        // load to finish; the loop also stops if the thread ends first.
        while (engine.isAlive() && engine.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        // Reports the load as finished, with success or failure, to the pool's listener, which
        // releases the waiting thread; then get rethrows any failure from play and gives up after
        // 5 s.
        shadowOf(pool).notifyPathLoaded(path, loaded);
        return task.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void playsAnEffectThroughTheSoundWrapper() throws Exception {
        String path = new File(app.getCacheDir(), "click.ogg").getPath();
        Cocos2dxSoundWrapper wrapper = Cocos2dxHelper.GetSoundWrapper(0);
        // The private SoundPool is read by reflection, so the test can finish its loads and check
        // what it played.
        SoundPool pool = ReflectionHelpers.getField(wrapper, "mSoundPool");
        onEngineThread(() -> {
            XnDevice.XnPlayEffect(path, 0);
            return null;
        }, pool, path, true);
        assertTrue(shadowOf(pool).wasPathPlayed(path));

        // The stream ID returned is the new effect's, or -1 when it fails to load.
        String broken = new File(app.getCacheDir(), "broken.ogg").getPath();
        // A failed load makes playEffect return -1.
        assertEquals(-1, (int) onEngineThread(() -> wrapper.playEffect(broken, false, 1f, 0f, 1f), pool, broken, false));
        String ding = new File(app.getCacheDir(), "ding.ogg").getPath();
        // A successful load returns the new stream's ID, which is 1 here.
        assertEquals(1, (int) onEngineThread(() -> wrapper.playEffect(ding, false, 1f, 0f, 1f), pool, ding, true));
    }
}
