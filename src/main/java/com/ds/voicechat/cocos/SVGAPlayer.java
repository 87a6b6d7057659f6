/*
 * Plays one SVGA animation at a time in a shared SVGAImageView on behalf of Lua, swapping in
 * per-call images and texts, and tells a Lua function when it ends. setVideoView must run first to
 * supply the view and the activity. playSvga parses the dic JSON on the caller's thread, then on
 * the UI thread checks the busy flag, picks a decoder from the source string, and on success
 * builds the dynamic entity and plays the animation once. Finishing, decode errors and exceptions
 * all go through svgaOver, which hides the view and calls Lua with "1" a second later; svgaStop
 * hides the view without calling Lua.
 */
package com.ds.voicechat.cocos;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

import com.ds.voicechat.bean.SvgaDicBean;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * @Description: 播放svga视频
 */
public class SVGAPlayer {

    private static Cocos2dxActivity mContext;
    private static SVGAImageView svgaView;

    /**
     * Busy flag. A playSvga call that finds it true returns without playing, so that call's
     * listener is never invoked.
     */
    private static boolean isPlaySvga=false;

    public static void setVideoView(SVGAImageView videoView, Cocos2dxActivity mContext) {
        svgaView = videoView;
        SVGAPlayer.mContext = mContext;
    }

    /**
     * 播放svga
     *
     * @param listener
     * @param svgaUrl
     * @param dic
     */
    public static void playSvga(final int listener, String svgaUrl, String dic) {

        // These stay empty unless dic supplies imgDic or textDic.
        Map<String, String> imgHashMap = new HashMap<>();//图片
        Map<String, String> textHashMap = new HashMap<>();//文字
        // dic is parsed on the calling thread. An empty dic, or a missing imgDic or textDic, falls
        // back to empty maps.
        SvgaDicBean svgaDicBean = new Gson().fromJson(dic, SvgaDicBean.class);

        if (svgaDicBean != null && svgaDicBean.getImgDic()  != null) imgHashMap = svgaDicBean.getImgDic() ;

        if (svgaDicBean != null && svgaDicBean.getTextDic()  != null) textHashMap = svgaDicBean.getTextDic() ;

        // Effectively final copies are needed so the anonymous callbacks below can capture the
        // chosen maps.
        Map<String, String> finalImgHashMap = imgHashMap;
        Map<String, String> finalTextHashMap = textHashMap;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check and the set both run on the UI thread, so two queued calls cannot both
                // pass.
                if(isPlaySvga)return;
                isPlaySvga=true;

                svgaView.setVisibility(View.VISIBLE);

                SVGAParser parser = new SVGAParser(mContext);
                try {
                    SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                            //设置动态数据
                            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();

                            // Each entry's value is the image source and its key names the
                            // animation layer it replaces.
                            for (Map.Entry<String, String> entry : finalImgHashMap.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                dynamicEntity.setDynamicImage(value, key);
                            };


                            for (Map.Entry<String, String> entry : finalTextHashMap.entrySet()) {
                                // A new white TextPaint is built per entry, with a size of 14 in
                                // pixels, because TextPaint sizes are in pixels.
                                TextPaint textPaint = new TextPaint();
                                textPaint.setColor(Color.WHITE);
                                textPaint.setTextSize(14);

                                String key = entry.getKey();
                                String value = entry.getValue();
                                dynamicEntity.setDynamicText(value, textPaint, key);
                            };

                            SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);

                            svgaView.setImageDrawable(drawable);
                            // One loop with clearing after stop means onFinished fires after a
                            // single pass and the last frame is not left on screen.
                            svgaView.setClearsAfterStop(true);
                            svgaView.setLoops(1);

                            svgaView.setCallback(new SVGACallback() {
                                @Override
                                public void onPause() {

                                }

                                @Override
                                public void onFinished() {
                                    // The Lua callback is scheduled before the flag is cleared,
                                    // which frees the player for the next playSvga.
                                    svgaOver(listener);
                                    isPlaySvga=false;
                                }

                                @Override
                                public void onRepeat() {

                                }

                                @Override
                                public void onStep(int i, double v) {

                                }
                            });

                            svgaView.startAnimation();
                        }

                        @Override
                        public void onError() {
                            // Decode failures still call Lua back and clear the flag, so Lua is
                            // notified either way.
                            svgaOver(listener);
                            isPlaySvga=false;
                        }
                    };
                    // The source is chosen by substring. "http" anywhere means URL. Otherwise
                    // "assets" anywhere means an asset, with "assets/" removed, so
                    // "assets/gift/a.svga" becomes "gift/a.svga". Anything else is opened as a
                    // file path.
                    if (svgaUrl.contains("http")) {
                        parser.decodeFromURL(new URL(svgaUrl), completion);
                    } else {


                        if (svgaUrl.contains("assets")) {
                            parser.decodeFromAssets(svgaUrl.replace("assets/", ""), completion);
                        } else {
                            InputStream inputStream = new FileInputStream(svgaUrl);
                            parser.decodeFromInputStream(inputStream, "", completion, true);
                        }

                    }


                } catch (Exception e) {
                    // Covers errors such as a malformed URL or a missing file, and ends the same
                    // way as onError.
                    svgaOver(listener);
                    isPlaySvga=false;
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the flag and hides the view without notifying Lua, so the stopped call's listener
     * receives nothing from here.
     */
    public static void svgaStop(){
        mContext.runOnUiThread(()->{
            isPlaySvga=false;
            svgaView.setVisibility(View.GONE);
            svgaView.stopAnimation(true);
        });

    }

    /**
     * 播放结束
     *
     * @param listener
     */
    private static void svgaOver(int listener) {
        // The view hides at once, while the Lua callback with "1" comes 1000 ms later on the GL
        // thread. new Handler() needs a Looper on the current thread.
        svgaView.setVisibility(View.GONE);
        Handler handler = new Handler();
        handler.postDelayed(() -> mContext.runOnGLThread(() -> {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, "1");
        }), 1000);

    }
}
