// Stand-in for PictureSelector's rxbus2 RxBus: delivers posted events to registered @Subscribe methods on the main thread.
package com.luck.picture.lib.rxbus2;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Object s : subscribers) {
            for (Class<?> c = s.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Class<?>[] params = m.getParameterTypes();
                    if (!m.isAnnotationPresent(Subscribe.class) || params.length != 1 || !params[0].isInstance(event)) continue;
                    m.setAccessible(true);
                    Runnable call = () -> {
                        try {
                            m.invoke(s, event);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    };
                    // Every matching method runs on the main thread here, posted if needed, and
                    // methods are searched again on each post. In the library, the thread mode
                    // given in @Subscribe decides the thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) call.run();
                    else new Handler(Looper.getMainLooper()).post(call);
                }
            }
        }
    }
}
