/*
 * Keeps one process-wide list of subscriber objects and, for each posted event, calls every public
 * @KyzhSubscribe method whose single parameter type accepts the event, always on the main thread.
 * Posting from the main thread delivers at once; posting from another thread queues delivery on
 * the main looper. register, unregister and the snapshot taken before delivery all use the
 * instance lock.
 */
package com.tellerel.gamesdk.utils.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Delivers posted objects on the main thread to the @KyzhSubscribe methods of registered objects. */
public class EventBus {
    private static final EventBus instance = new EventBus();
    private final List<Object> subscribers = new ArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * Duplicates are skipped by equals(), so registering the same object twice still gives one
     * call per event.
     */
    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber))
            subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper())
            deliver(event);
        else
            new Handler(Looper.getMainLooper()).post(() -> deliver(event));
    }

    /**
     * Works on a copy so a handler may register or unregister while an event is being delivered. A
     * null event matches no method because isInstance(null) is false, while a method taking Object
     * receives every event. An exception from one handler is printed and the remaining handlers
     * still run.
     */
    private void deliver(Object event) {
        List<Object> copy;
        synchronized (this) {
            copy = new ArrayList<>(subscribers);
        }
        for (Object subscriber : copy) {
            for (Method m : subscriber.getClass().getMethods()) {
                if (m.isAnnotationPresent(KyzhSubscribe.class) && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(subscriber, event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
