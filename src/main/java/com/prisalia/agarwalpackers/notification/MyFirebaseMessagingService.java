/*
 * Turns each incoming Firebase message into one system notification built from its data map's
 * "title" and "message" entries. Those two values fill both a collapsed and an expanded custom
 * layout. Tapping the body opens Splash, while the expanded layout's two buttons open
 * Select_Language with the action "left" or "right".
 */
package com.prisalia.agarwalpackers.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.activity.Select_Language;
import com.prisalia.agarwalpackers.activity.Splash;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, Splash.class);
        // CLEAR_TOP drops any activities above an existing Splash, so a tap returns to it instead
        // of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        // A key missing from the data map passes null as the text.
        RemoteViews expandedView = new  RemoteViews(getPackageName(), R.layout.custom_notification);
        expandedView.setTextViewText(R.id.content_title, remoteMessage.getData().get("title"));
        expandedView.setTextViewText(R.id.item_name, remoteMessage.getData().get("message"));
        Intent leftIntent = new Intent(this,Select_Language.class).setAction("left");
        expandedView.setOnClickPendingIntent(R.id.left_button,
                PendingIntent.getActivity(this,0,leftIntent,PendingIntent.FLAG_UPDATE_CURRENT));

        // Request code 1 and the "right" action keep this PendingIntent distinct from the left
        // one, so FLAG_UPDATE_CURRENT does not merge the two buttons.
        Intent rightIntent = new Intent(this,Select_Language.class).setAction("right");
        expandedView.setOnClickPendingIntent(R.id.right_button,
                PendingIntent.getActivity(this,1,rightIntent,PendingIntent.FLAG_UPDATE_CURRENT));

        RemoteViews collaps = new RemoteViews(getPackageName(),R.layout.collaps);
        collaps.setTextViewText(R.id.content_title,remoteMessage.getData().get("title"));
        collaps.setTextViewText(R.id.content_text,remoteMessage.getData().get("message"));
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setAutoCancel(true); //Dismiss the notification
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);//Set notification icon
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Millisecond pattern that alternates wait and vibrate: wait 1 s, vibrate 1 s, pause 1 s,
        // vibrate 1 s, pause 1 s.
        notificationBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
        // DecoratedCustomViewStyle frames both custom layouts in the system's standard
        // notification header.
        notificationBuilder.setContentIntent(pendingIntent)
                .setCustomContentView(collaps)
                .setCustomBigContentView(expandedView)
                .setStyle(new android.support.v4.app.NotificationCompat.DecoratedCustomViewStyle());
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the notification already shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }

}
