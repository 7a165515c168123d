/*
 * Receives GCM push messages and rebroadcasts their title, message, push type and order id as an
 * ordered broadcast limited to this app's package, for receivers in the app to act on. A failure
 * while reading the payload is caught and the message is dropped. A private helper builds a
 * notification that opens HomeActivity.
 */
package com.calvolor.workforce.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calvolor.workforce.R;
import com.calvolor.workforce.models.NotificationPayload;
import com.calvolor.workforce.ui.HomeActivity;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import java.util.Random;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            if (data != null && !data.isEmpty()) {
                Log.e(TAG, "[Received push message] Title = " + data);
                String message = data.getString("message");
                String title = data.getString("title");
                // The payload is parsed once per field; if it is missing, fromJson returns null
                // and the getter throws, so the catch drops the whole push without broadcasting.
                String push_type=new Gson().fromJson(data.getString("payload"), NotificationPayload.class).getPush_type();
                String order_id=new Gson().fromJson(data.getString("payload"), NotificationPayload.class).getOrder_id();

                Log.e(TAG, "[Received push message] Title = " + title + " Message = " + message);
                // Receivers must register for this exact action string.
                Intent intentPush=new Intent("exbox.com.exbox.GCM_PUSH");
                intentPush.putExtra("message",message);
                intentPush.putExtra("title",title);
                intentPush.putExtra("push_type",push_type);
                intentPush.putExtra("order_id",order_id);
                // Ordered broadcast lets a higher-priority receiver handle the push and stop it
                // before others get it; it is kept to this app's own receivers.
                intentPush.setPackage(getPackageName());
                sendOrderedBroadcast(intentPush,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Create and show a simple notification containing the received GCM message.
     */
    private void generateNotification(Context context, String message) {
        String title = context.getString(R.string.app_name);
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("fromPush",true);
        intent.setAction(Intent.ACTION_MAIN);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // If HomeActivity is already in the task, activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

       NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);
        // Waits one second, then vibrates for one second.
        long[] pattern = {1000, 1000};
        mBuilder.setVibrate(pattern);
        // A random id keeps each notification separate instead of replacing the previous one.
        mNotificationManager.notify(new Random().nextInt(), mBuilder.build());
    }
}
