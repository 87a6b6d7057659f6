/*
 * Bridges Lua calls from the Cocos engine to stored location data, vibration and a map screen, and
 * answers through Lua callback handles. init must store the Cocos activity before any call,
 * because every answer and the map launch use it.
 */
package com.ds.voicechat.cocos;

import android.content.Context;

import com.ds.voicechat.app.App;
import com.ds.voicechat.utils.TipHelp;
import com.ds.voicechat.view.MapActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AMap {

    private static AMap instance;
    private static Cocos2dxActivity mContext;

    public static AMap getInstance() {
        if (instance == null) {
            instance = new AMap();
        }
        return instance;
    }

    /***
     * 发送给cocos方法
     *
     * @param type
     * @param data
     */
    public static void toCocos(int type, String data) {
        // Lua functions must run on the Cocos GL thread, so the call is posted there rather than
        // run on the caller's thread.
        mContext.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(type, data));
    }

    public static void init(Cocos2dxActivity mContext) {
        AMap.mContext = mContext;
    }

    public static void getLbs(int callback) {
        // Falls back to "0.0|0.0" when no location has been stored in the "my_sp" preferences.
        String location = App.Companion.getInstance().getSharedPreferences("my_sp", Context.MODE_PRIVATE).getString("location", "0.0|0.0");
        toCocos(callback, location);
    }

    public static void getCity(int callback) {
        String city = App.Companion.getInstance().getSharedPreferences("my_sp", Context.MODE_PRIVATE).getString("city", "");
        toCocos(callback, city);
    }

    public static void vibrate(int callback, int time) {
        TipHelp.Vibrate(mContext, time);
    }

    public static void startMap(int callback, String lat, String lng) {
        MapActivity.Companion.navigate(lat, lng, mContext, callback);
    }

}
