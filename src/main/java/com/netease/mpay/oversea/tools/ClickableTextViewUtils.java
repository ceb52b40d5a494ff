/*
 * Copies a text to the system clipboard as a plain-text clip with no label, and reports success as
 * a boolean instead of throwing.
 */
package com.netease.mpay.oversea.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard helper for the texts the SDK offers to copy (inherit code, web pages).
 */
public class ClickableTextViewUtils {
    /**
     * Puts the text on the clipboard. Returns false when there is no context, no text or no
     * clipboard service, or when the service throws.
     */
    public static boolean copy(Context context, String text) {
        if (context == null || text == null) {
            return false;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return false;
            }
            // Replaces whatever clip was there before.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            return true;
        } catch (Exception e) {
            // Stack traces are printed even while debug logging is off.
            Logging.logStackTrace(e);
            return false;
        }
    }
}
