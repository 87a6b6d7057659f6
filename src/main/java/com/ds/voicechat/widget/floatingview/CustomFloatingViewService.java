/*
 * Runs as a started service. Every start puts it in the foreground with a notification. The first
 * start also adds a small launcher-icon view to the window manager, placed using a cutout-inset
 * Rect taken from the intent. Tapping the view starts FloatingViewActivity. Destroying the service
 * removes both the view and the notification, and nothing binds to it.
 */
package com.ds.voicechat.widget.floatingview;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ds.voicechat.R;
import com.ds.voicechat.view.FloatingViewActivity;

/**
 * Shows the room's floating view over other apps while the app is in the background, as a
 * foreground service; a tap opens the floating room/chat window.
 */
public class CustomFloatingViewService extends Service {

    private static final String CHANNEL_ID = "FloatingView";
    private WindowManager windowManager;
    private ImageView floatingView;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startNotificationForeground();
        // Later starts keep the view already shown, so repeated starts never stack a second
        // overlay.
        if (floatingView == null) {
            // The intent may be null, so a missing intent or extra falls back to an empty Rect,
            // which places the view with no offset.
            Rect safeArea = intent == null ? null : intent.getParcelableExtra("cutout_safe_area");
            showFloatingView(safeArea == null ? new Rect() : safeArea);
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again, so the safe area is read anew.
        return START_REDELIVER_INTENT;
    }

    private void showFloatingView(Rect safeArea) {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        floatingView = new ImageView(this);
        floatingView.setImageResource(R.mipmap.ic_launcher);
        // NEW_TASK is required to start an activity from a service context.
        floatingView.setOnClickListener(v -> startActivity(new Intent(this, FloatingViewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        // A 56dp square in pixels: at density 3.0 that is 168px.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android 8 on, and TYPE_PHONE before
        // it. FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // With END gravity, x counts inward from the right edge, so the view clears the right
        // cutout inset, or sits flush when that inset is zero.
        params.x = safeArea.right;
        windowManager.addView(floatingView, params);
    }

    private void startNotificationForeground() {
        // Below Android 8 no channel is made and the service is not put in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "悬浮窗", NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Uni语音")
                    .setContentText("房间运行中...")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
            // startForeground needs a non-zero notification id.
            startForeground(2, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
        // Passing true also removes the notification.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service is only ever started.
        return null;
    }
}
