/*
 * Initialises Cocos2dxHelper on create and forwards activity results to its listeners.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine itself, its GL view and Lua, are not
 * here). It is an androidx FragmentActivity, as the app's customised engine is; the GL thread's
 * queue is the main thread's; activity results go to Cocos2dxHelper's listeners.
 */
public class Cocos2dxActivity extends FragmentActivity {

    private final Handler glQueue = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (PreferenceManager.OnActivityResultListener listener : Cocos2dxHelper.sActivityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs the task on the main thread, unlike Cocos2d-x, which queues it on the GL render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        glQueue.post(runnable);
    }

    public void setKeepScreenOn(boolean value) {
        runOnUiThread(() -> {
            if (value) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }
}
