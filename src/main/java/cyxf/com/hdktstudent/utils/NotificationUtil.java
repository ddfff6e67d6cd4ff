/*
 * Posts a single auto-cancelling notification that reopens the app's launch activity when tapped.
 * On Android O and later it registers the push channel first, since notifications there must name
 * a channel; re-creating an existing channel does nothing.
 */
package cyxf.com.hdktstudent.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cyxf.com.hdktstudent.model.PushReceiverModel;

/**
 * 通知栏消息
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "push";

    //点击通知打开app
    public static void showNotifiation(Context context, String title, String text, int id, PushReceiverModel push) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // id serves as both the PendingIntent request code and the notification id: a call with
        // the same id replaces the earlier notification and its intent, while different ids stack.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
