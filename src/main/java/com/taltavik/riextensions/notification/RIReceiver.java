/*
 * Handles a broadcast by vibrating briefly and then posting one notification built from the
 * intent's title, body and icon extras. Tapping the notification opens the launcher activity of a
 * fixed game package. All of this app's notifications are cleared first, so only the newest one is
 * shown.
 */
package com.taltavik.riextensions.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public class RIReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Vibrate
        Vibrator vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(vb!=null) {vb.vibrate(500);}

        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");
        // Both icon ids fall back to 0 when the extra is missing.
        int smallIconId = intent.getIntExtra("drawableIcon",0);
        int bigIconId = intent.getIntExtra("drawableIconBig",0);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                bigIconId);


        String channelId = "riextensions";
        // Notification channels exist only from Android 8.0. Creating a channel whose id already
        // exists does not make a new one, so repeating this call on every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager channelManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            channelManager.createNotificationChannel(new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(body)
                .setLargeIcon(icon)
                .setSmallIcon(smallIconId);

        //Set launch activity when clicked on notification.
        Intent notificationIntent = new Intent();
        notificationIntent.setComponent(new ComponentName("com.taltavik.jungleadventures2","com.taltavik.newgameproject.android.AndroidLauncher"));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notificationIntent);

        // With request code 0 and FLAG_UPDATE_CURRENT, each broadcast reuses the same
        // PendingIntent instead of creating another one.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent notifyPIntent = stackBuilder.getPendingIntent(0,flag);

        notificationBuilder.setContentIntent(notifyPIntent);

        // Use notification manager to show notification.
        NotificationManager notificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        Notification notification = notificationBuilder.build();
        // This plain assignment replaces any flags the builder set and keeps only auto-cancel, so
        // a tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Using a fixed id means a later notification replaces this one.
        notificationManager.notify(0x159e, notification);

    }
}
