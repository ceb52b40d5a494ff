/*
 * Fetches remote images into a file cache under the app's cache directory and decodes them into
 * scaled Bitmaps. The first call for a URL downloads it over the network; later calls read the
 * cached file.
 */
package com.netease.mpay.oversea.storage.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.tools.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader {
    public static class Loader {
        /**
         * The image at url, scaled to width x height; kept in the cache folder grayPath so it is
         * fetched once. Null when it can be neither read nor fetched.
         */
        public static Bitmap load(Context context, String grayPath, String url, int width, int height) {
            if (url == null) {
                return null;
            }
            // The file name is the URL's hashCode in hex; for example, a hash of 255 gives a file
            // named "ff" inside grayPath.
            File file = new File(new File(context.getCacheDir(), grayPath), Integer.toHexString(url.hashCode()));
            try {
                // Network I/O runs here on the calling thread, which Android forbids on the main
                // thread.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(file)) {
                        out.write(FetchUrl.readBytes(in));
                    }
                }
            } catch (IOException e) {
                Logging.log("icon not loaded: " + url);
                // Deletes a partly written file so the next call downloads again instead of
                // reading a broken image.
                file.delete();
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // BitmapFactory returns null for data it cannot decode, and that null is passed
            // through.
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
    }
}
