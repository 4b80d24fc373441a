/*
 * A React Native bridge module, reached from JavaScript as "HonorPush", that wraps the Honor push
 * client singleton. init checks device support and initializes the client with the application
 * context. It then chains straight into the token request, so one JavaScript call gets one result.
 * Every result is a map passed to the JavaScript Callback: on success it holds "code" 200 and
 * "data", otherwise "code" 500 and "msg". getNotifyState and turnOnNotifyState use the same shape
 * and are separate entry points.
 */
package com.nordetia.cbgo.push;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;

public class HonorPushModule extends ReactContextBaseJavaModule {
    // 模块名称
    private static final String TAG = "HonorPush";

    /**
     * Kept so init can obtain the application context at call time.
     */
    private final ReactApplicationContext reactContext;

    public HonorPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void init(final Callback callback) {
        Context context =this.reactContext.getApplicationContext();
        final WritableMap response = Arguments.createMap();
        // A null context ends the call early with code 500, so the callback still fires exactly
        // once.
        if(context == null){
            response.putInt("code", 500);
            response.putString("msg", "错误, 请重启app后重试");
            callback.invoke(response);
            return;
        }
        try {
            // Support is checked before init. On an unsupported device init is skipped and the
            // caller gets code 500 with a message instead of a token.
            if (HonorPushClient.getInstance().checkSupportHonorPush(context)) {
                HonorPushClient.getInstance().init(context, false);
                // The callback is handed on rather than invoked here, so on this path it fires
                // later from the token listener; a React Native Callback may only be invoked once.
                getPushToken(callback);
            } else {
                response.putInt("code", 500);
                response.putString("msg", "该设备不支持荣耀推送");
                callback.invoke(response);
            }
        } catch (Exception e) {
            response.putInt("code", 500);
            response.putString("msg", e.getMessage());
            callback.invoke(response);
        }
    }

    @ReactMethod
    private void getPushToken(final Callback callback) {
        // 异步接口，结果在 HonorPushCallback 中返回
        HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
            // Each request builds its own listener, so each call gets a fresh map that only that
            // call's result writes into.
            WritableMap response = Arguments.createMap();
            @Override
            public void onSuccess(String token) {
                // A null or empty token counts as failure: an empty string yields code 500 with
                // msg "错误,请重试".
                if (token != null && !token.isEmpty()) {
                    response.putInt("code", 200);
                    response.putString("data", token);
                    callback.invoke(response);
                } else {
                    // 错误处理
                    response.putInt("code", 500);
                    response.putString("msg", "错误,请重试");
                    callback.invoke(response);
                }
            }
            @Override
            public void onFailure(int hiPushErrorCode, String errorString) {
                // 错误处理
                response.putInt("code", 500);
                // The SDK's error code and text are folded into msg; for example, code 8 and "x"
                // give "Get Token failed. Code: 8, Msg: x".
                response.putString("msg", "Get Token failed. Code: " + hiPushErrorCode + ", Msg: " + errorString);
                callback.invoke(response);
            }
        });
    }

    @ReactMethod
    private void getNotifyState(final Callback callback) {
        // Asks the SDK for the notification-center status and returns the Boolean under "data"
        // with code 200.
        HonorPushClient.getInstance().getNotificationCenterStatus(new HonorPushCallback<Boolean>() {
            WritableMap response = Arguments.createMap();
            @Override
            public void onSuccess(final Boolean result) {
                response.putInt("code", 200);
                response.putBoolean("data", result);
                callback.invoke(response);
            }
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                response.putInt("code", 500);
                response.putString("msg", "Get Token failed. Code: " + errorCode + ", Msg: " + errorMessage);
                callback.invoke(response);
            }
        });
    }

    @ReactMethod
    private void turnOnNotifyState(final Callback callback) {
        // The SDK reports success with a Void result, so "data" carries the fixed text "成功"
        // instead of a value.
        HonorPushClient.getInstance().turnOnNotificationCenter(new HonorPushCallback<Void>() {
            WritableMap response = Arguments.createMap();
            @Override
            public void onSuccess(final Void result) {
                response.putInt("code", 200);
                response.putString("data", "成功");
                callback.invoke(response);
            }
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                response.putInt("code", 500);
                response.putString("msg", "Get Token failed. Code: " + errorCode + ", Msg: " + errorMessage);
                callback.invoke(response);
            }
        });
    }

    @Override
    public String getName() {
        return TAG;
    }
}
