// Stand-in for the host event bus AHEventBus: register() finds the subscriber's @Subscribe methods, post() calls every
// registered method whose parameter type accepts the event, on the main thread, unregister() drops the subscriber.
package com.calbedor.aheventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AHEventBus {

    private static volatile AHEventBus sDefault;

    /** subscriber -> its handler methods, in registration order. */
    private final Map<Object, List<Method>> mSubscribers = new LinkedHashMap<Object, List<Method>>();

    public static AHEventBus getDefault() {
        if (sDefault == null) {
            synchronized (AHEventBus.class) {
                if (sDefault == null) {
                    sDefault = new AHEventBus();
                }
            }
        }
        return sDefault;
    }

    public void register(Object subscriber) {
        List<Method> methods = findSubscriberMethods(subscriber.getClass());
        if (methods.isEmpty()) {
            throw new EventBusException("Subscriber " + subscriber.getClass()
                    + " and its super classes have no public methods with the @Subscribe annotation");
        }
        synchronized (this) {
            if (mSubscribers.containsKey(subscriber)) {
                throw new EventBusException("Subscriber " + subscriber.getClass() + " already registered");
            }
            mSubscribers.put(subscriber, methods);
        }
    }

    /** Removing a subscriber that was never registered does nothing. */
    public synchronized void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(Object event) {
        List<Object> subscribers;
        synchronized (this) {
            subscribers = new ArrayList<Object>(mSubscribers.keySet());
        }
        for (Object subscriber : subscribers) {
            List<Method> methods;
            synchronized (this) {
                // A handler may unregister a later subscriber.
                methods = mSubscribers.get(subscriber);
            }
            if (methods == null) {
                continue;
            }
            for (Method method : methods) {
                if (method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new EventBusException("Invoking subscriber failed", cause);
                    } catch (IllegalAccessException e) {
                        throw new EventBusException("Could not invoke " + method, e);
                    }
                }
            }
        }
    }

    private static List<Method> findSubscriberMethods(Class<?> clazz) {
        List<Method> result = new ArrayList<Method>();
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(Subscribe.class)) {
                    continue;
                }
                int mod = method.getModifiers();
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1) {
                    continue;
                }
                // An override in a subclass hides the same method of the superclass.
                String key = method.getName() + "(" + params[0].getName() + ")";
                if (seen.add(key)) {
                    method.setAccessible(true);
                    result.add(method);
                }
            }
        }
        return result;
    }
}
