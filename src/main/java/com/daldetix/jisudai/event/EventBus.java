/*
 * Routes each posted event by its exact runtime class to the subscribers registered for that
 * class, calling each one's public onEvent method by reflection on the main thread. register and
 * unregister fill and trim a class-to-list map guarded by the bus's monitor. post switches to the
 * main looper when needed, and deliver copies the list before calling out. One shared instance
 * comes from getDefault.
 */
package com.daldetix.jisudai.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands each posted Event to the subscribers registered for its class, calling their public
 * onEvent(that event class) on the main thread.
 */
public class EventBus {

    private static final EventBus defaultBus = new EventBus();

    private final HashMap<Class<?>, List<Object>> subscribers = new HashMap<Class<?>, List<Object>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return defaultBus;
    }

    /**
     * Registering the same subscriber twice adds it twice, so it then receives each event twice.
     */
    public synchronized void register(Object subscriber, Class<? extends Event> eventClass) {
        List<Object> list = subscribers.get(eventClass);
        if (list == null) {
            list = new ArrayList<Object>();
            subscribers.put(eventClass, list);
        }
        list.add(subscriber);
    }

    /**
     * List.remove drops one occurrence only, and the emptied list stays in the map.
     */
    public synchronized void unregister(Object subscriber, Class<? extends Event> eventClass) {
        List<Object> list = subscribers.get(eventClass);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    public void post(final Event event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Event event) {
        List<Object> list;
        // The copy is taken under the lock so a subscriber can register or unregister from inside
        // onEvent without disturbing the loop below.
        synchronized (this) {
            // Lookup uses the event's concrete class, so a subscriber registered for a superclass
            // gets nothing for a subclass event.
            List<Object> registered = subscribers.get(event.getClass());
            if (registered == null) {
                return;
            }
            list = new ArrayList<Object>(registered);
        }
        for (Object subscriber : list) {
            try {
                // getMethod finds only a public method whose parameter type is exactly the event's
                // class. A missing method, or an exception thrown inside onEvent, surfaces as a
                // RuntimeException on the main thread and stops delivery to later subscribers.
                subscriber.getClass().getMethod("onEvent", event.getClass()).invoke(subscriber, event);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
