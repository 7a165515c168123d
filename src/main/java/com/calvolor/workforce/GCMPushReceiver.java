/*
 * Turns an incoming push broadcast into a status-bar notification. onReceive reads the message,
 * title, order_id and push_type extras, logs them and passes them to generateNotification.
 * generateNotification builds an intent for HomeActivity that carries the non-empty extras and
 * posts a notification that opens it. The Context is stored in mContext before
 * generateNotification runs, because the builder and the large icon read it from that field.
 */
package com.calvolor.workforce;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.calvolor.workforce.ui.HomeActivity;

import java.util.Random;

public class GCMPushReceiver extends BroadcastReceiver {

    private static final String TAG = GCMPushReceiver.class.getName();
    private Context mContext;


    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any exception while reading the extras or posting the notification is printed, so the
        // receiver still returns normally.
        try {
            mContext = context;
            String message = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");
            String id = intent.getStringExtra("order_id");
            String type = intent.getStringExtra("push_type");

            Log.i(TAG, "[Push message] Title = "+title+" Message = " + message);
            Log.i(TAG, "[Push message] ID = "+id+" Type = " + type);

            generateNotification(context, message, id, type, title);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    private void generateNotification(Context context, String message, String id, String type, String title) {
        String titleApp = context.getString(R.string.app_name);
        // Here we use the Intent API to launch our activity.
        Intent intent = new Intent(context, HomeActivity.class);
        // Only non-empty values are attached, so HomeActivity finds a missing extra rather than an
        // empty string.
        if(!TextUtils.isEmpty(message))
        intent.putExtra("message", message);
        if(!TextUtils.isEmpty(title))
            intent.putExtra("title", title);
        if(!TextUtils.isEmpty(id))
        intent.putExtra("order_id", id);
        if(!TextUtils.isEmpty(type))
        intent.putExtra("push_type", type);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier notification that has not been tapped yet.
        PendingIntent contentIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Instantiate a Builder object.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        // Set the icon to appear in the status bar.
        mBuilder.setSmallIcon(getNotificationIcon());
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), getNotificationIcon()));
        // The visible title is the app name; the pushed title travels only in the intent extras.
        mBuilder.setContentTitle(titleApp);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mBuilder.setSound(alarmSound);
        // The pattern is a delay followed by a vibration: wait 1000 ms, then vibrate for 1000 ms.
        mBuilder.setVibrate(new long[]{1000, 1000});
        // A random id posts each push as a new notification instead of replacing the previous one.
        mNotificationManager.notify(new Random().nextInt(), mBuilder.build());
    }

    private int getNotificationIcon(){
        // From Lollipop onward the transparent launcher icon is used, and earlier versions get the
        // normal one; the same choice feeds both the small and the large icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_launcher_transprent : R.mipmap.ic_launcher;
    }
}
