// Stands in for the Weex SDK.
package com.taobao.weex;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/** No JS runtime: the host side (a test) plays the JS calls through createModule/createComponent/callMethod. */
public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();
    private static final Map<String, WXModule> sGlobalModules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new HashMap<>();

    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        WXSDKManager.getInstance().mImgLoaderAdapter = config.imgAdapter;
    }

    public static void registerModule(String name, Class<? extends WXModule> clazz) throws WXException {
        registerModule(name, clazz, false);
    }

    public static void registerModule(String name, Class<? extends WXModule> clazz, boolean global) throws WXException {
        sModules.put(name, clazz);
        if (global) {
            sGlobalModules.put(name, newInstance(clazz));
        }
    }

    public static void registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        sComponents.put(type, clazz);
    }

    /**
     * Empty in this stub, unlike Weex, whose reload restarts its JS framework.
     */
    public static void reload() {
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return sModules.get(name);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return sComponents.get(type);
    }

    /** The module JS reaches under this name from the instance (one per instance, or the global one). */
    public static WXModule createModule(String name, WXSDKInstance instance) {
        WXModule module = sGlobalModules.get(name);
        if (module == null) {
            module = instance.mModules.get(name);
        }
        if (module == null) {
            module = newInstance(sModules.get(name));
            instance.mModules.put(name, module);
        }
        module.mWXSDKInstance = instance;
        return module;
    }

    /** Creates the component registered as type under the instance's root, with its host view. */
    public static WXComponent createComponent(String type, WXSDKInstance instance, String ref) {
        Class<? extends WXComponent> clazz = sComponents.get(type);
        BasicComponentData data = new BasicComponentData(ref, type);
        WXVContainer parent = instance.getRootComponent();
        WXComponent component;
        try {
            try {
                component = clazz.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                        .newInstance(instance, parent, data);
            } catch (NoSuchMethodException e) {
                Component c = clazz.getAnnotation(Component.class);
                component = clazz.getConstructor(WXSDKInstance.class, WXVContainer.class, boolean.class, BasicComponentData.class)
                        .newInstance(instance, parent, c == null || c.lazyload(), data);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
        component.createView();
        return component;
    }

    /** Calls target's @JSMethod by name with JS-like arguments. */
    public static Object callMethod(Object target, String method, Object... args) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class) && m.getParameterTypes().length == args.length) {
                return invoke(target, m, args);
            }
        }
        throw new IllegalArgumentException("no @JSMethod " + method + "/" + args.length + " in " + target.getClass());
    }

    /** Converts simple values and JSON (maps, lists, strings) to the parameter types; other objects pass as they are. */
    public static Object invoke(Object target, Method m, Object... args) {
        Class<?>[] classes = m.getParameterTypes();
        Type[] types = m.getGenericParameterTypes();
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            values[i] = v == null || classes[i].isInstance(v) ? v
                    : classes[i] == String.class ? JSON.toJSONString(v)
                    : JSON.parseObject(v instanceof String ? (String) v : JSON.toJSONString(v), types[i]);
        }
        try {
            return m.invoke(target, values);
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private static RuntimeException unwrap(Exception e) {
        Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
        if (t instanceof Error) {
            throw (Error) t;
        }
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
}
