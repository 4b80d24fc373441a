// Stand-in for React Native (the host: its bridge and JS engine need a device), called members only.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {

    private final Application application;
    private final List<ReactPackage> packages;
    private ReactApplicationContext currentReactContext;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    /** React Native builds the context on a background thread; this stand-in builds it at once. */
    public void createReactContextInBackground() {
        if (currentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        // Only native modules are taken; view managers are never built, unlike React Native.
        for (ReactPackage reactPackage : packages) {
            context.registerModules(reactPackage.createNativeModules(context));
        }
        currentReactContext = context;
    }

    public void onHostResume(Activity activity) {
        currentReactContext.setCurrentActivity(activity);
    }

    public void onHostPause(Activity activity) {
        currentReactContext.setCurrentActivity(null);
    }
}
