/*
 * Static wrapper around the default EventBus. register and unregister check the current
 * registration first, so repeated calls do nothing.
 */
package com.melsanor.comm_core.helper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * The app's EventBus. register skips objects whose classes declare no @Subscribe method (EventBus
 * itself would throw for them) and objects already registered.
 */
public class EventBusHelper {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        if (!isRegistered(subscriber) && hasSubscribeMethod(subscriber.getClass())) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    private static boolean hasSubscribeMethod(Class<?> c) {
        // Walks from the object's class up through its superclasses and stops at the first android
        // or java class. getDeclaredMethods lists private methods but only those of one class,
        // which is why the loop climbs.
        for (; c != null && !c.getName().startsWith("android") && !c.getName().startsWith("java"); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) return true;
            }
        }
        return false;
    }
}
