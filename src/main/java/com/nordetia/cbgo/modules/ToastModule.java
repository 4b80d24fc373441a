/*
 * Shows Android toasts from JavaScript and exposes the two duration constants under SHORT and
 * LONG. show() keeps one static Toast and the last message across calls, so a repeated text reuses
 * the toast and a new text replaces it. showWithCallback shows a long toast and acknowledges right
 * away through the callback.
 */
package com.nordetia.cbgo.modules;

import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

public class ToastModule extends ReactContextBaseJavaModule {

    /**
     * Static, so every module instance shares it; it holds the toast shown most recently.
     */
    private static Toast mToast;
    /**
     * Starts empty, so a first non-empty message takes the replace branch.
     */
    private static String currentMsg = "";
    private static ReactApplicationContext reactContext;
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";

    public ToastModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }


    @ReactMethod
    public void show(String message, int duration) {
        // Created on the first call so that the cancel below always has a toast to act on.
        if (mToast == null) {
            mToast = Toast.makeText(reactContext, message, duration);
        }
        // same message again: reuse the toast instead of stacking a new one
        if (message.equals(currentMsg)) {
            // A repeated message is shown with the long duration, whatever duration was passed.
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();
        } else {
            // The old toast is cancelled before the new one is created, so two different texts
            // never queue up.
            mToast.cancel();
            mToast = Toast.makeText(reactContext, message, duration);
            mToast.show();
        }
        currentMsg = message;
    }


    @ReactMethod
    public void showWithCallback(String message, Callback successCallback) {
        Toast.makeText(getReactApplicationContext(), message, Toast.LENGTH_LONG).show();
        // The callback fires right after show(), not when the toast is dismissed.
        successCallback.invoke("received");
    }

    @Override
    public String getName() {
        return "ToastModule";
    }
}
