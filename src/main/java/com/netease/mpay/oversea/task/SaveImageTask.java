/*
 * start runs save on a new thread, so provider.getBitmap is called off the caller's thread. save
 * writes the bitmap as a lossless PNG into the public pictures folder and then broadcasts a media
 * scan for the file. A file of the same name is overwritten.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.netease.mpay.oversea.tools.Logging;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the provider's bitmap as a PNG under the given name in the public pictures folder, on a
 * background thread, and tells the gallery about it. The outcome is only logged.
 */
public class SaveImageTask {
    private final Activity activity;
    private final String fileName;
    private final ImageProvider provider;

    public SaveImageTask(Activity activity, String fileName, ImageProvider provider) {
        this.activity = activity;
        this.fileName = fileName;
        this.provider = provider;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = save();
                Logging.log("save image:" + (path != null) + ",path = " + path);
            }
        }).start();
    }

    /**
     * Returns the saved file's path, or null when the folder cannot be made, there is no bitmap,
     * or writing fails.
     */
    private String save() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs is tried only when the folder is missing; if it still cannot be made, nothing is
        // written.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            Bitmap bitmap = provider.getBitmap();
            if (bitmap == null) {
                return null;
            }
            File file = new File(folder, fileName);
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect. A false return means the
            // bitmap was not written, and no scan is sent.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return null;
            }
            // The scan broadcast lets the gallery index the file; it is sent only after a
            // successful write.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logging.logStackTrace(e);
            return null;
        } finally {
            // The stream is closed on every path that opened it, including the early returns; an
            // error on close is ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public interface ImageProvider {
        Bitmap getBitmap();
    }
}
