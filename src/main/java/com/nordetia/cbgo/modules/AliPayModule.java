/*
 * Connects JavaScript to the Alipay SDK. pay() passes a signed order string to PayTask on a new
 * background thread, turns the result map into a JSON string with mapToJson, and passes that
 * string to the JavaScript callback. The constructor stores the context in a static field, and the
 * worker thread reads it later to reach the current activity. getConstants exposes the two Toast
 * duration values under the keys SHORT and LONG.
 */
package com.nordetia.cbgo.modules;

import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AliPayModule extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";

    public AliPayModule(ReactApplicationContext context) {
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

    /**
     * Each map entry becomes a string property of a JSONObject, so a map {a=1} comes out as the
     * compact text {"a":"1"}.
     */
    public static String mapToJson(Map<String, String> map){
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    @ReactMethod
    public void pay(final String orderInfo, final Callback callback) {
        // PayTask blocks, so it must run off the main thread
        Runnable payRunnable = () -> {
            // The current activity is read when the thread runs, not when pay() is called.
            PayTask alipay = new PayTask(reactContext.getCurrentActivity());
            Map<String, String> result = alipay.payV2(orderInfo, true);
            // A null callback is allowed; otherwise the callback is invoked exactly once with the
            // JSON text.
            if(callback!= null){
                callback.invoke(mapToJson(result));
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public String getName() {
        return "AlipayModule";
    }
}
