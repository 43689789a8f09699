package com.pelnotra.audioplayers.AudioPlayer;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Observer centre of the music player: screens register for event ids and the controller posts
 * them. Observers are called on the thread that posts, in the order they registered.
 */
public class MaxVideoNotificationManager1 {

    public static final int audioProgressDidChanged = 1;
    public static final int audioDidReset = 2;
    public static final int audioPlayStateChanged = 3;
    public static final int audioDidStarted = 4;
    public static final int newaudioloaded = 5;

    private static volatile MaxVideoNotificationManager1 Instance = null;

    private final SparseArray<ArrayList<Object>> observers = new SparseArray<>();

    public static MaxVideoNotificationManager1 getInstance() {
        MaxVideoNotificationManager1 localInstance = Instance;
        if (localInstance == null) {
            synchronized (MaxVideoNotificationManager1.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new MaxVideoNotificationManager1();
                }
            }
        }
        return localInstance;
    }

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);

        void newSongLoaded(Object... args);
    }

    /**
     * A newaudioloaded event goes to newSongLoaded, every other event to didReceivedNotification.
     * The list is copied first, so an observer may remove itself while being called.
     */
    public void postNotificationName(int id, Object... args) {
        ArrayList<Object> objects = observers.get(id);
        if (objects == null) {
            return;
        }
        for (Object obj : new ArrayList<>(objects)) {
            if (id == newaudioloaded) {
                ((NotificationCenterDelegate) obj).newSongLoaded(args);
            } else {
                ((NotificationCenterDelegate) obj).didReceivedNotification(id, args);
            }
        }
    }

    public void addObserver(Object observer, int id) {
        ArrayList<Object> objects = observers.get(id);
        if (objects == null) {
            objects = new ArrayList<>();
            observers.put(id, objects);
        }
        if (!objects.contains(observer)) {
            objects.add(observer);
        }
    }

    public void removeObserver(Object observer, int id) {
        ArrayList<Object> objects = observers.get(id);
        if (objects != null) {
            objects.remove(observer);
        }
    }
}
