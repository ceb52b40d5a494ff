/*
 * Static facade over the CC voice engine. Each entry point first calls getInstance(), so one
 * CCManager, and with it one CCVoiceEngine, is created lazily before the call is forwarded to a
 * static CCVoiceEngine method. The public static context must be assigned before startVoice() uses
 * it. Engine replies are turned into plain strings, with "" standing for a null or empty reply.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.netease.cc.voice.CCVoiceEngine;
import com.netease.cc.voice.JNIRetObject;

public class CCManager {
	public static final int NONE = 0;

	public CCVoiceEngine voiceEngine;

	private static CCManager instance = null;
	public static Context context = null;

	private static String TAG = "CCManager";

	public static CCManager getInstance()
	{
		if (instance == null)
		{
			instance = new CCManager();
		}

		return instance;
	}

	public CCManager()
	{
		// A failing engine constructor is only logged, leaving voiceEngine null while the
		// singleton still exists.
		try {
			this.voiceEngine = new CCVoiceEngine();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	public static int startVoice() {
		getInstance();
		return CCVoiceEngine.StartCCMini(context, true);
	}

	public static String controlVoice(String json, int cmd) {
		getInstance();
		JNIRetObject jniret = CCVoiceEngine.ControlMini(json,cmd);
		if (jniret != null && jniret.result != null && jniret.result.length() > 0){
			return jniret.result;
		}
		return "";
	}

	public static String getJsonData() {
		getInstance();
		String rtnData = "";
		JNIRetObject result = CCVoiceEngine.GetJsonData();
		try {
			rtnData = result != null && result.result != null && result.result.length() > 0 ? result.result : "";
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return rtnData;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return rtnData;
	}
	public static void stopVoice() {

		getInstance();

		CCVoiceEngine.CloseCCMini();
	}


}
