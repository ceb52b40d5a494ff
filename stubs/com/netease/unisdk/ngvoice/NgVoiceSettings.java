/*
 * Stand-in for the NgVoice SDK's settings (voice-message service, not rebuilt).
 */
package com.netease.unisdk.ngvoice;

public class NgVoiceSettings {
    public String url;
    public String useragent;
    public String uid;
    public int maxDuration;
}
