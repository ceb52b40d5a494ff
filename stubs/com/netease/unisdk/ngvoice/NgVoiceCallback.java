/*
 * Stand-in for the NgVoice SDK's result callback (voice-message service, not rebuilt).
 */
package com.netease.unisdk.ngvoice;

public interface NgVoiceCallback {
    void onRecordFinish(boolean success, String voiceFilePath, float duration, String errorMsg);

    void onUploadFinish(boolean success, String filePath, String key);

    void onDownloadFinish(boolean success, String voiceFilePath);

    void onTranslateFinish(String key, String translatedText);

    void onPlaybackFinish(boolean success);
}
