/*
 * Checks two cases for the push service. A message carrying notification fields becomes a posted
 * notification whose tap opens MainMusicTabActivity, and a message with data only posts nothing.
 * Each test builds and creates the service through Robolectric, passes it a RemoteMessage built
 * from a Bundle, and then inspects the shadow NotificationManager.
 */
package com.pelnotra.audioplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseServiceTest {

    /**
     * Every message has a sender. Only when withNotification is true does the bundle also get the
     * three gcm keys that carry the notification part, including its title and body.
     */
    private static RemoteMessage message(boolean withNotification) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        if (withNotification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.notification.title", "New songs");
            bundle.putString("gcm.notification.body", "Listen now");
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensTheMusicHome() {
        MyFirebaseService service = Robolectric.buildService(MyFirebaseService.class).create().get();
        service.onMessageReceived(message(true));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted with id 0, so the test fails if the service posts it
        // under another id.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New songs", shadowOf(notification).getContentTitle().toString());
        assertEquals("Listen now", shadowOf(notification).getContentText().toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainMusicTabActivity.class.getName(), opened.getComponent().getClassName());
        // The content intent must be an activity PendingIntent, not one for a broadcast or a
        // service.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
    }

    @Test
    public void aDataOnlyMessagePostsNothing() {
        MyFirebaseService service = Robolectric.buildService(MyFirebaseService.class).create().get();
        service.onMessageReceived(message(false));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
