// Stand-in for React Native (the host: its bridge and JS engine need a device), called members only.
// The host's part: the context holds the modules under their JS names, lets JS call their
// @ReactMethod methods, and keeps what native code hands to the JS side.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {

    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final List<List<Object>> jsCalls = new ArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void registerModules(Collection<NativeModule> modules) {
        for (NativeModule module : modules) {
            nativeModules.put(module.getName(), module);
        }
    }

    /** The modules by their JS names. */
    public Map<String, NativeModule> getNativeModules() {
        return nativeModules;
    }

    /** A call from JS: the bridge reflects over the module's declared @ReactMethod methods. */
    public void callNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = nativeModules.get(moduleName);
        for (Method method : module == null ? new Method[0] : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                method.setAccessible(true);
                try {
                    // Runs on the calling thread with the arguments as given, unlike React Native,
                    // which converts JS values and calls on its native-modules thread.
                    method.invoke(module, args);
                    return;
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName);
    }

    /** Each call made on the returned JS module is kept, as its method name and arguments. */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    call.addAll(Arrays.asList(args));
                    // Nothing reaches a JS engine, unlike React Native, which sends the call over
                    // the bridge.
                    jsCalls.add(call);
                    return null;
                }));
    }

    /** What native code has handed to the JS side, oldest first. */
    public List<List<Object>> getJSCalls() {
        return jsCalls;
    }
}
