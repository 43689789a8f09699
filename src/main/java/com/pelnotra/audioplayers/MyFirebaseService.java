/*
 * Receives Firebase Cloud Messaging pushes and turns the notification part of each one into a
 * system notification that opens MainMusicTabActivity when tapped. onMessageReceived passes the
 * notification and its data map to sendNotification. That method builds the notification and may
 * attach a large image downloaded from the URL in the "picture" data entry. It also registers the
 * channel on Android O and later, then posts the notification. onNewToken fetches the current
 * registration token and writes it to the log.
 */
package com.pelnotra.audioplayers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseService extends FirebaseMessagingService {
    public static final String FCM_PARAM = "picture";
    private static final String CHANNEL_NAME = "com.pelnotra.audioplayersFCM";
    private static final String CHANNEL_DESC = "com.pelnotra.audioplayersFirebase Cloud Messaging";
    private static final String CHANNEL_NAME_ID = "com.pelnotra.audioplayersFCM_ID";
    private int numMessages = 0;
    @Override
    public void onNewToken(String s) {
        // Asks FCM for the current registration token asynchronously, so the result reaches only
        // the log: either the token or the failure with its exception.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // Returning here keeps getResult from being called on a failed task, where
                        // it would throw instead of returning a token.
                        if (!task.isSuccessful()) {
                            Log.e("Tag", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.e("Tag", "token "+ token);
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Since the notification is received directly from
        // FCM, the title and the body can be fetched
        // directly like as shown below.

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        Log.d("FROM", remoteMessage.getFrom());

        // A data-only message has no notification part, so there is nothing to show.
        if (notification != null) {
            sendNotification(notification, data);
        }

    }

    private void sendNotification(final RemoteMessage.Notification notification, final Map<String, String> data) {

        Intent intent = new Intent(this, MainMusicTabActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, which is updated in place. Android 12 and up require it to be immutable.
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The builder uses CHANNEL_NAME_ID, the same id as the channel registered below, so on
        // Android O and later the notification goes to that channel. There, the channel's settings
        // replace the lights and vibration defaults set here.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                MyFirebaseService.this, CHANNEL_NAME_ID)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pending)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo))
                .setColor(getResources().getColor(R.color.white))
                .setLights(Color.WHITE, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_logo);

        try {
            // The image URL comes from the "picture" data entry, and a missing or empty value
            // skips the big-picture style. The notification then shows only the title and body.
            String picture = data.get(FCM_PARAM);

            if (picture != null && !"".equals(picture)) {
                // A malformed URL throws MalformedURLException, which is an IOException, so it is
                // caught below like a failed download. The notification is still posted, just
                // without the picture.
                URL url = new URL(picture);
                InputStream in = url.openConnection().getInputStream();
                // decodeStream returns null when the downloaded bytes are not a decodable image.
                Bitmap bigPicture = BitmapFactory.decodeStream(in);
                in.close();
                notificationBuilder.setStyle(
                        new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(notification.getBody()));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Registering a channel whose id already exists does not reset changes the user made to
        // it, so running this on every message only creates the channel the first time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = CHANNEL_NAME_ID;
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESC);
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The pattern alternates wait and vibrate times in milliseconds: 100 ms pause, 200 ms
            // buzz, 300 ms pause, 400 ms buzz, 500 ms pause.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            manager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another one.
        manager.notify(0, notificationBuilder.build());
    }

}
