/*
 * Opens web content for Lua callers. goInWebView shows content with a title in the app's
 * WebActivity, and goOutWebView hands a URI to an external viewing app. init must store the
 * activity first, and both methods post their work to the UI thread.
 */
package com.ds.voicechat.cocos;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ds.voicechat.view.WebActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class WebView {

    private static WebView instance = null;
    private static Cocos2dxActivity mContext;


    public static WebView getInstance() {
        if (instance == null)
            instance = new WebView();
        return instance;
    }


    public static void init(Cocos2dxActivity context) {
        mContext = context;
    }


    private static void toCocos(final int listener, final String result) {
        mContext.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, result));
    }


  /**
   * An empty title returns at once without opening anything. Otherwise WebActivity is navigated to
   * with the title, the content and the stored activity.
   */
  public static void goInWebView(String content, String title) {
        if(title.isEmpty()){return;}
      mContext.runOnUiThread(() -> WebActivity.Companion.navigate(title, content, mContext));
    }

    public static void goOutWebView(String content) {
        // Empty content is ignored. Anything else is parsed as a URI and handed to whichever app
        // handles ACTION_VIEW for it; when none does, nothing opens.
        if(content.isEmpty())return;
        mContext.runOnUiThread(() -> {
            Uri uri = Uri.parse(content);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
    }


}
