/*
 * Stand-in for the word-review service (content moderation, not rebuilt): a small list of banned
 * words. reviewNickname gives "" for a clean name, else the banned word it holds; reviewWords gives
 * the content with each banned word masked by '*'.
 */
package com.netease.environment;

import android.util.Log;

import java.util.Locale;

public class EnvManager {
    private static final String[] BANNED = {"fuck", "shit", "bitch", "傻逼", "操你", "死ね"};

    public static String reviewNickname(String nickname) {
        String lower = nickname.toLowerCase(Locale.ROOT);
        for (String word : BANNED) {
            if (lower.contains(word)) return word;
        }
        return "";
    }

    public static String reviewWords(String level, String channel, String content) {
        Log.i("EnvManager", "reviewWords level=" + level + " channel=" + channel);
        StringBuilder out = new StringBuilder(content);
        String lower = content.toLowerCase(Locale.ROOT);
        for (String word : BANNED) {
            for (int i = lower.indexOf(word); i >= 0; i = lower.indexOf(word, i + 1)) {
                for (int j = i; j < i + word.length(); j++) out.setCharAt(j, '*');
            }
        }
        return out.toString();
    }
}
