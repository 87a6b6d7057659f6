package com.ds.voicechat.utils.utils;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone (16-bit mono PCM at the chosen rate) into a WAV file, reporting its start,
 * its volume (0 to 100, decibels of each read) and its stop with the length in whole seconds,
 * rounded up; errors by code: 1 the recorder can't start, 2 the file can't be written.
 */
public class AudioHandler {

    public enum Frequency {
        F_8000(8000);

        final int hz;

        Frequency(int hz) {
            this.hz = hz;
        }
    }

    public interface RecordListener {
        void onStart();

        String getFilePath();

        void onVolume(double volume);

        void onStop(File file, Long duration);

        void onError(int error);
    }

    private static final int ERROR_START = 1;
    private static final int ERROR_WRITE = 2;

    private final Frequency frequency;
    private volatile boolean recording;
    private Thread thread;

    private AudioHandler(Frequency frequency) {
        this.frequency = frequency;
    }

    public static AudioHandler createHandler(Frequency frequency) {
        return new AudioHandler(frequency);
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecord(RecordListener listener) {
        recording = true;
        thread = new Thread(() -> record(listener), "AudioHandler");
        thread.start();
    }

    /** Stops the recording; its listener hears onStop before this returns. */
    public void stopRecord() {
        recording = false;
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void release() {
        stopRecord();
    }

    @SuppressLint("MissingPermission")
    private void record(RecordListener listener) {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(frequency.hz, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), frequency.hz / 5);
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency.hz, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            recorder.startRecording();
        } catch (RuntimeException e) {
            recording = false;
            listener.onError(ERROR_START);
            return;
        }
        File file = new File(listener.getFilePath());
        long samples = 0;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[44]);
            listener.onStart();
            short[] buffer = new short[bufferSize / 2];
            byte[] bytes = new byte[buffer.length * 2];
            while (recording) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    continue;
                }
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += (double) buffer[i] * buffer[i];
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                }
                out.write(bytes, 0, read * 2);
                samples += read;
                double rms = Math.sqrt(sum / read);
                listener.onVolume(rms < 1 ? 0 : Math.min(100, 20 * Math.log10(rms)));
            }
        } catch (IOException e) {
            recording = false;
            recorder.release();
            listener.onError(ERROR_WRITE);
            return;
        }
        recorder.stop();
        recorder.release();
        try {
            writeWavHeader(file, samples);
        } catch (IOException e) {
            listener.onError(ERROR_WRITE);
            return;
        }
        long millis = samples * 1000 / frequency.hz;
        listener.onStop(file, (millis + 999) / 1000);
    }

    private void writeWavHeader(File file, long samples) throws IOException {
        long dataLength = samples * 2;
        int rate = frequency.hz;
        try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
            wav.write(new byte[]{'R', 'I', 'F', 'F'});
            wav.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
            wav.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            wav.writeInt(Integer.reverseBytes(16));
            wav.writeShort(Short.reverseBytes((short) 1));
            wav.writeShort(Short.reverseBytes((short) 1));
            wav.writeInt(Integer.reverseBytes(rate));
            wav.writeInt(Integer.reverseBytes(rate * 2));
            wav.writeShort(Short.reverseBytes((short) 2));
            wav.writeShort(Short.reverseBytes((short) 16));
            wav.write(new byte[]{'d', 'a', 't', 'a'});
            wav.writeInt(Integer.reverseBytes((int) dataLength));
        }
    }
}
