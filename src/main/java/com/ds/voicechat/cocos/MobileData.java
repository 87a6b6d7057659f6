/*
 * Static bridge that Lua scripts running in the Cocos2d-x engine call for device facilities:
 * device and locale info, update prompts, keep-screen-on, clipboard, AES/DES string helpers, a
 * chat input dialog, vibration and crash reports. init must run first, because every method reads
 * the shared activity in mContext. Methods with an int listener answer asynchronously by posting a
 * string to that Lua callback on the GL thread through toCocos. View work is posted with
 * runOnUiThread instead.
 */
package com.ds.voicechat.cocos;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ds.voicechat.app.App;
import com.ds.voicechat.utils.AESUtils;
import com.ds.voicechat.utils.DESUtil;
import com.ds.voicechat.utils.SystemUtil;
import com.ds.voicechat.utils.TipHelp;
import com.ds.voicechat.utils.update.AppUpdateManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBoxChatDialog;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MobileData {
    private static MobileData instance;
    /**
     * Set by init; any call made before init dereferences null.
     */
    private static Cocos2dxActivity mContext;
    public static final String KEY = "YOUR_DES_KEY";

    /**
     * Lua callbacks are invoked from the engine's GL thread, so the value is posted there instead
     * of being delivered on the calling thread.
     */
    private static void toCocos(final int listener, final String value) {
        mContext.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, value));
    }

    public static MobileData getInstance() {
        if (instance == null) instance = new MobileData();
        return instance;
    }

    public static void init(Cocos2dxActivity context) {
        mContext = context;
    }

    /**
     * Returns synchronously; an empty channel from SystemUtil is reported as "web".
     */
    public static String getChannel() {
        String channel = SystemUtil.getChannel(mContext);
        return channel.equals("") ? "web" : channel;
    }

    public static void getNetCompany(int listener) {
        toCocos(listener, SystemUtil.getSubscriptionOperatorType(mContext));
    }

    public static void getSystemLanguage(int listener) {
        toCocos(listener, SystemUtil.getSystemLanguage());
    }

    public static void getSystemCode(int listener) {
        toCocos(listener, SystemUtil.getSystemVersion());
    }

    public static void getDeviceName(int listener) {
        toCocos(listener, SystemUtil.getSystemModel());
    }

    public static void getIDFA(int listener) {
        toCocos(listener, SystemUtil.getAndroidId());
    }

    public static void getOaid(int listener) {
        toCocos(listener, App.oaid);
    }

    public static void getIMEI(int listener) {
        toCocos(listener, SystemUtil.getIMEI());
    }


    /**
     * A null or empty url falls back to the built-in download address, and a null or empty
     * tipValue becomes "1"; only "2" forces the update. allContent uses '|' as a line break, so
     * "a|b" shows on two lines. The final copies exist because the lambda may only capture
     * effectively final locals.
     */
    public static void updateApk(String url, String allContent, String tipValue) {
        String downLoadUrl = "https://downloads.example/download/voice-web.apk";
        if (url != null && !url.equals("")) downLoadUrl = url;
        String finalDownLoadUrl = downLoadUrl;
        if (tipValue == null || tipValue.equals("")) tipValue = "1";
        String finalTipValue = tipValue;
        mContext.runOnUiThread(() -> new AppUpdateManager
                .Builder(mContext)
                .apkUrl(finalDownLoadUrl)
                .updateForce(finalTipValue.equals("2"))
                .updateContent(allContent.replace("|", "\n"))
                .build());
    }

    /**
     * Only "1" keeps the screen on; every other string clears the flag.
     */
    public static void changeLife(int listener, String isOn) {
        boolean b = isOn.equals("1");
        mContext.setKeepScreenOn(b);
    }

    public static void copyContent(String content) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, content);
        cm.setPrimaryClip(mClipData);
    }

    /**
     * Passed unchanged to every AESUtils call: UTF-8 text, AES in CBC mode with PKCS5 padding.
     */
    static final String encoding = "UTF-8";
    static final String key = "YOUR_AES_KEY";//密钥
    static final String iv = "YOUR_AES_KEY";
    static final String algorithm = "AES/CBC/PKCS5Padding";//加密算法/循环模式/填充类型

    /**
     * Exceptions are printed and mapped to an empty string, so a caller cannot tell a failure from
     * an empty result.
     */
    public static String aesEncrypt(String value) {
        try {
            return AESUtils.aesEncrypt(value, encoding, algorithm, key, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String aesDecrypt(String value) {
        try {
            return AESUtils.aesDecrypt(value, encoding, algorithm, key, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the public KEY constant with DESUtil, and follows the same empty-string-on-exception
     * rule as the AES helpers.
     */
    public static String desEncrypt(String value){
        try {
            return DESUtil.encryptDES(value, KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String desDecrypt(String value){
        try {
            return DESUtil.decryptDES(value, KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void showChatEditDialog(int listener, String initText, boolean isEncrypted, int maxLength, String hit) {
        mContext.runOnUiThread(() -> new Cocos2dxEditBoxChatDialog(listener, initText, isEncrypted, maxLength, hit).show());
    }

    public static void vibrate() {
        TipHelp.Vibrate(mContext, 50L);
    }

    /**
     * value must be a JSON object. It is parsed leniently, and userId, message and detail are
     * stringified with "" +, so a missing key becomes "null". Gson reads JSON numbers into a Map
     * as Double, so userId 42 is sent as "42.0".
     */
    public static void sendBuglyError(String value) {
        Gson gson = new GsonBuilder().setLenient().create();
        Map map = gson.fromJson(value, Map.class);
        CrashReport.setUserId("" + map.get("userId"));
        CrashReport.postException(8, "Cocos Exception",
                "" + map.get("message"),
                "" + map.get("detail"),
                new HashMap());
    }
}
