/*
 * Posts a fixed notification with id 0 when the service is created and cancels it when the service
 * is destroyed. onCreate creates the "notification" channel, then rebuilds the notification on
 * that channel with a recovered builder. Each start is only logged and returns START_STICKY.
 * Binding hands out a Binder that adds no methods.
 */
package com.dorlavia.android.util.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class NotificationService extends Service {

    private final NotificationBinder binder = new NotificationBinder();
    private NotificationManager notificationManager;
	
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate() {
    	
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(android.R.drawable.status_bar_item_background, "notification", System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, NotificationService.class), PendingIntent.FLAG_IMMUTABLE);

        notificationManager.createNotificationChannel(new NotificationChannel("notification", "notification", NotificationManager.IMPORTANCE_DEFAULT));
        notification = Notification.Builder.recoverBuilder(this, notification).setChannelId("notification").setContentTitle("title").setContentText("text").setContentIntent(contentIntent).build();
        
        final int id = 0 ;
        notificationManager.notify(id, notification);
    }
    
    @Override
    public void onDestroy() {
        // Uses the same id 0 that onCreate passed to notify; with any other id the notification
        // would stay.
        notificationManager.cancel(0);
        Toast.makeText(this, "toast", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // can deliver a null intent, which only reaches the log here.
        return START_STICKY;
    }

	private final class NotificationBinder extends Binder {
    }
}
