/*
 * Builds a form of game id, uid, title and content, posts it on a new thread and makes the caller
 * wait for that thread, so upload returns a finished result. Success carries code 0 and the
 * server's id; a failure carries a code and reason taken from FetchUrl.toApiError.
 */
package com.netease.mpay.oversea.task;

import android.app.Activity;

import com.netease.mpay.oversea.MpayFeedbackResult;
import com.netease.mpay.oversea.storage.AccountStore;
import com.netease.mpay.oversea.storage.model.Account;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.net.FetchUrl;

import java.util.HashMap;

/**
 * Sends a mail from the game to the server (/api/mail), with the signed-in account's uid when
 * there is one, and waits for the answer.
 */
public class EmailUploader {
    public static MpayFeedbackResult upload(final Activity activity, String appId, String title, String content) {
        final HashMap<String, String> params = new HashMap<>();
        // The last stored account decides the uid; with none stored, the uid entry is null.
        Account account = new AccountStore(activity, appId).getAccountDao().getLastAccount();
        params.put("game_id", appId);
        params.put("uid", account == null ? null : account.uid);
        params.put("title", title);
        params.put("content", content);
        // A one-element array lets the anonymous Runnable hand its result back, since a local it
        // captures must be effectively final.
        final MpayFeedbackResult[] result = new MpayFeedbackResult[1];
        // the request runs off the calling thread, which may be the main one
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // optString yields an empty string when the answer has no id, so this is still
                    // a code 0 result.
                    result[0] = new MpayFeedbackResult(0, FetchUrl.request("/api/mail", params, null).optString("id"));
                } catch (FetchUrl.FetchUrlException e) {
                    ApiError error = FetchUrl.toApiError(activity, e);
                    // a mail that never reached the server is a network failure (1001), never code 0
                    result[0] = new MpayFeedbackResult(e.status == 0 ? 1001 : error.code, error.reason);
                }
            }
        });
        sender.start();
        try {
            // join blocks until run ends, and it makes the write to result[0] visible on this
            // thread.
            sender.join();
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps it for the caller; the request thread keeps
            // running, and nothing reads its result.
            Thread.currentThread().interrupt();
            return new MpayFeedbackResult(-1, "interrupted");
        }
        return result[0];
    }
}
