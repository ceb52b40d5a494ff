/*
 * Stand-in for the NgVoice SDK's manager (voice-message service, not rebuilt). There is no
 * microphone, speaker or voice server here: a recording is a file created under the cache folder
 * ("ngvoice"), timed from start to stop and capped at maxDuration; the voice server is the folder
 * "ngvoice-server", keyed by uid and time; nothing is heard, so a translation is empty; playback of
 * a file that exists finishes on the main looper unless stopped first.
 */
package com.netease.unisdk.ngvoice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NgVoiceManager {
    private final Context context;
    private final File voiceDir;
    private final File serverDir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NgVoiceSettings settings;
    private NgVoiceCallback callback;
    private File recording;
    private long recordStart;
    private Runnable playback;

    public NgVoiceManager(Context context) {
        this.context = context;
        voiceDir = new File(context.getCacheDir(), "ngvoice");
        serverDir = new File(context.getCacheDir(), "ngvoice-server");
    }

    public boolean hasPermissions() {
        return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public void setVoiceSettings(NgVoiceSettings settings) {
        this.settings = settings;
    }

    public void setCallback(NgVoiceCallback callback) {
        this.callback = callback;
    }

    public void ntStartRecord(String voiceFileName) {
        voiceDir.mkdirs();
        recording = new File(voiceDir, voiceFileName);
        try {
            // The file is left empty, so a recording here holds no sound, unlike the SDK's, which
            // records from the microphone into it.
            new FileOutputStream(recording).close();
            recordStart = SystemClock.elapsedRealtime();
        } catch (IOException e) {
            recording = null;
            callback.onRecordFinish(false, "", 0, e.toString());
        }
    }

    public void ntStopRecord() {
        if (recording == null) {
            callback.onRecordFinish(false, "", 0, "not recording");
            return;
        }
        float duration = (SystemClock.elapsedRealtime() - recordStart) / 1000f;
        if (settings != null && settings.maxDuration > 0) duration = Math.min(duration, settings.maxDuration);
        String path = recording.getAbsolutePath();
        recording = null;
        callback.onRecordFinish(true, path, duration, "");
    }

    public void ntCancelRecord() {
        if (recording != null) recording.delete();
        recording = null;
    }

    public void ntUploadVoiceFile(String filePath) {
        File file = new File(filePath);
        // settings.url only has to be set; nothing is sent to it, unlike the SDK, which uploads
        // the file to that server.
        if (settings == null || settings.url == null || settings.url.isEmpty() || !file.isFile()) {
            callback.onUploadFinish(false, filePath, "");
            return;
        }
        String key = settings.uid + "_" + System.nanoTime();
        serverDir.mkdirs();
        callback.onUploadFinish(copy(file, new File(serverDir, key)), filePath, key);
    }

    public void ntDownloadVoiceFile(String key, String voiceFileName) {
        File stored = new File(serverDir, key);
        voiceDir.mkdirs();
        File target = new File(voiceDir, voiceFileName);
        boolean ok = stored.isFile() && copy(stored, target);
        callback.onDownloadFinish(ok, ok ? target.getAbsolutePath() : "");
    }

    public void ntGetTranslation(String key) {
        callback.onTranslateFinish(key, "");
    }

    public void ntStartPlayback(String voiceFilePath) {
        ntStopPlayback();
        if (!new File(voiceFilePath).isFile()) {
            callback.onPlaybackFinish(false);
            return;
        }
        playback = new Runnable() {
            @Override
            public void run() {
                playback = null;
                callback.onPlaybackFinish(true);
            }
        };
        // Posted with no delay, so playback ends on the next turn of the main looper, whatever the
        // clip's length, unlike the SDK, which plays the sound through.
        handler.post(playback);
    }

    public void ntStopPlayback() {
        if (playback != null) handler.removeCallbacks(playback);
        playback = null;
    }

    /** Deletes the local voice files last changed more than {@code time} seconds ago. */
    public void ntClearVoiceCache(long time) {
        File[] files = voiceDir.listFiles();
        if (files == null) return;
        long limit = System.currentTimeMillis() - time * 1000;
        for (File file : files) {
            if (file.lastModified() < limit) file.delete();
        }
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
