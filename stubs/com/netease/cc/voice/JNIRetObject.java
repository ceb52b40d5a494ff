/*
 * Stand-in for the CC voice engine's native return value (voice service, not rebuilt).
 */
package com.netease.cc.voice;

public class JNIRetObject {
    public String result;

    JNIRetObject(String result) {
        this.result = result;
    }
}
