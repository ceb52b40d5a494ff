/*
 * Stand-in for the CC voice engine (a native voice-chat service, not rebuilt). StartCCMini opens a
 * session; ControlMini merges the JSON it is given into the session's settings under the command
 * number and answers with them; GetJsonData gives the settings; CloseCCMini ends the session.
 * With no session open, ControlMini and GetJsonData give no result.
 */
package com.netease.cc.voice;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class CCVoiceEngine {
    private static JSONObject session;

    public static int StartCCMini(Context context, boolean enable) {
        if (context == null) return -1;
        session = new JSONObject();
        Log.i("CCVoiceEngine", "session started, enable=" + enable);
        return 0;
    }

    public static JNIRetObject ControlMini(String json, int cmd) {
        if (session == null) return null;
        try {
            JSONObject given = new JSONObject(json);
            for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
                String key = keys.next();
                session.put(key, given.get(key));
            }
            session.put("cmd", cmd);
            return new JNIRetObject(session.toString());
        } catch (JSONException e) {
            return new JNIRetObject(null);
        }
    }

    public static JNIRetObject GetJsonData() {
        return session == null ? null : new JNIRetObject(session.toString());
    }

    public static void CloseCCMini() {
        session = null;
    }
}
