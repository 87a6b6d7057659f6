/*
 * Runs as a started service that, on creation, posts an ongoing notification and moves itself to
 * the foreground, and that removes the notification when destroyed. It offers no binding.
 */
package com.ds.voicechat.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import com.ds.voicechat.R;

/**
 * <p>  主运行服务
 */

public class LiveService extends Service {

    public LiveService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called at creation so the service enters the foreground as early as possible.
        startNotificationForeground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true also removes the notification posted by startForeground.
        stopForeground(true);
    }

    private void startNotificationForeground() {
        // Below API 26 nothing is posted, and the service stays in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id must match the id given to the Notification.Builder below.
            NotificationChannel mChannel = new NotificationChannel("LiveService", "主服务",NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setDescription("Uni语音运行中...");
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
            Notification notification = new Notification.Builder(this, "LiveService")
                    .setAutoCancel(false)
                    .setContentTitle("Uni语音")
                    .setContentText("Uni语音运行中...")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .build();
            // The notification id must be nonzero for startForeground.
            startForeground(1, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
