/*
 * Connects the customer-service SDK base class to the JavaScript layer of a Cocos2d-x game through
 * a lazily created singleton. init() registers a tokenRequest. When the SDK asks for a token, the
 * setter it hands over is stored and the JS side is asked on the GL thread to fetch one. The token
 * later comes back through setGMSDKToken(), which passes it to the stored setter. The remaining
 * methods log and forward to the base class.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.netease.unisdk.gmbridge.UnisdkNtGmBridge;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GMSDKDelegate extends UnisdkNtGmBridge {
    public static final String TAG = GMSDKDelegate.class.getSimpleName();

    private static GMSDKDelegate mInstace = null;
    public static AppActivity app = AppActivity.app;

    public static GMSDKDelegate getInstance() {
        if (mInstace == null) {
            mInstace = new GMSDKDelegate();
        }
        return mInstace;
    }

    private ITokenSetter tookenSetter;

    /**
     * Inner, non-static class, so getToken can write the enclosing instance's tookenSetter.
     */
    public class tokenRequest implements IAsynTokenRequest{
        @Override
        public void getToken(ITokenSetter iTookenSetter) {
            Log.v(TAG, "IAsynTokenRequest");
            // 保存iTookenSetter，拿到token后由setGMSDKToken设置到客服SDK中。
            tookenSetter = iTookenSetter;
            // 在GL线程通知JS层获取token
           app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("cc.log('start get token by js');");
                    Cocos2dxJavascriptJavaBridge.evalString("lrs.NativeWrapper.getGMSDKToken();");
                }
            });        }
    }

    public void init(String uid){
        Log.v(TAG, "init uid: " + uid);
        tokenRequest tokenReq = new tokenRequest();
        if(tokenReq != null){
            Log.v(TAG, "tokenReqSuccess");
        }else{
            Log.v(TAG, "tokenReqError");
        }
        ntInit(app, uid, tokenReq);
    }
    public void setGMSDKToken(String token){
        Log.v(TAG, "setGMSDKToken :" + token);
        // A token that arrives before any getToken request finds no setter and is only logged.
        if(tookenSetter != null){
            Log.v(TAG, "tookenSetter setToken :" + token);
            tookenSetter.setToken(token);
        }
    }
    public void receiveMessage(String msg){
        Log.v(TAG, "receiveMessage msg: " + msg);
        ntReceiveMessage(msg);
    }


    public void openGMPage(String refer){
        Log.v(TAG, "openGMPage refer: " + refer);
        ntOpenGMPage(refer);
    }
    public void setGMSDKFloatVisible(boolean visible){
        Log.v(TAG, "setGMSDKFloatVisible visible: " + visible);
        setShowFloatWindowWhenInit(visible);
    }

}
