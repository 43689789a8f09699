/*
 * Keeps a listener list for each event id and delivers posted events on the main thread through
 * one Handler. post only queues a runnable; the listeners are looked up when it runs, so listeners
 * registered or removed in between are taken into account.
 */
package player;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-process bus for player events. Listeners register per event id; events are delivered on the
 * main thread. EVENT_UI_UPDATE carries (song, Boolean justRefreshSeek).
 */
public class Events {

    public static final int EVENT_SONG_CHANGE = 1;
    public static final int EVENT_STATE_CHANGE = 2;
    public static final int EVENT_UI_UPDATE = 3;
    public static final int EVENT_PROGRESS = 4;
    public static final int EVENT_COMPLETE = 5;

    public interface Listener {
        void onEvent(int id, Object... args);

        void onEventBatch(Object... args);
    }

    private static Events instance;

    /**
     * register adds a listener at most once per id, and the same listener may be listed under
     * several ids.
     */
    public final HashMap<Integer, ArrayList<Listener>> listeners = new HashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static Events getInstance() {
        if (instance == null) {
            instance = new Events();
        }
        return instance;
    }

    public void register(Listener listener, int id) {
        ArrayList<Listener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(Listener listener, int id) {
        ArrayList<Listener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(final int id, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Listener> list = listeners.get(id);
                if (list != null) {
                    // Loops over a copy, so a listener can unregister itself or others during
                    // delivery without disturbing the loop.
                    for (Listener listener : new ArrayList<>(list)) {
                        listener.onEvent(id, args);
                    }
                }
            }
        });
    }
}
