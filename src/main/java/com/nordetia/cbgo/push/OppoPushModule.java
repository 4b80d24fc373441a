/*
 * A React Native bridge module, reached from JavaScript as "OppoPush", that wraps the static
 * HeytapPushManager API. init checks device support, initializes the SDK and then calls
 * handleRegister. It passes along its callback and a single response map. handleRegister registers
 * with an app key and secret through one ICallBackResultService listener. Each of that listener's
 * handlers for registration, errors, push status and notification status fills the shared map and
 * invokes the same callback. The results use "code" 200 with "msg"/"data" or "code" 500 with
 * "msg".
 */
package com.nordetia.cbgo.push;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoPushModule extends ReactContextBaseJavaModule {
    // 模块名称
    private static final String TAG = "OppoPush";

    /**
     * Kept so init can obtain the application context at call time.
     */
    private final ReactApplicationContext reactContext;

    public OppoPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void init(final Callback callback) {
        Context context =this.reactContext.getApplicationContext();
        // Created here and shared with handleRegister's listener, so whichever SDK handler answers
        // writes into this same map.
        final WritableMap response = Arguments.createMap();
        // A null context ends the call early with code 500, so the callback still fires once.
        if(context == null){
            response.putInt("code", 500);
            response.putString("msg", "错误, 请重启app后重试");
            callback.invoke(response);
            return;
        }
        try {
            // On an unsupported device the SDK is not initialized and the caller gets code 500
            // instead of a register ID.
            if (HeytapPushManager.isSupportPush(context)) {
                HeytapPushManager.init(context, false);
                // The callback is not invoked here on this path; it is invoked later from the
                // listener.
                handleRegister(callback, context, response);
            } else {
                response.putInt("code", 500);
                response.putString("msg", "该设备不支持Oppo推送");
                callback.invoke(response);
            }
        } catch (Exception e) {
            response.putInt("code", 500);
            response.putString("msg", e.getMessage());
            callback.invoke(response);
        }
    }

    @ReactMethod
    private void handleRegister(final Callback callback, final Context context, final WritableMap response) {
        // Registration is asynchronous. The register ID arrives in onRegister and a failure
        // arrives in onError or as a non-zero code in onRegister, so the callback is invoked from
        // there rather than from init.
        HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new ICallBackResultService() {
            @Override
            public void onRegister(int code, String registerID, String s1, String s2) {
                // 注册结果回调，返回注册 ID
                if (code == 0) {
                    response.putInt("code", 200);
                    response.putString("msg", "注册成功code=" + code);
                    response.putString("data", registerID);
                } else {
                    // a non-zero code means registration failed
                    response.putInt("code", 500);
                    response.putString("msg", "注册失败code=" + code);
                }
                // Both branches share this single invoke, so onRegister answers the caller once.
                callback.invoke(response);
            }
            @Override
            public void onUnRegister(int code, String s, String s1) {

            }
            @Override
            public void onGetPushStatus(final int code, int status) {
                // 调用获取push状态的方法后，SDK通过该回调方法返回push状态
                if (code == 0 && status == 0) {
                    response.putInt("code", 200);
                    response.putString("msg",  "Push状态正常code=" + code + "," + "status=" +
                            status);
                    callback.invoke(response);
                } else {
                    response.putInt("code", 500);
                    response.putString("msg", "Push状态错误code=" + code + "," + "status=" +
                            status);
                    callback.invoke(response);
                }
            }

            @Override
            public void onGetNotificationStatus(final int code, int status) {
                // 调用获取通知状态的方法后，SDK通过该回调方法返回通知状态
                if (code == 0 && status == 0) {
                    response.putInt("code", 200);
                    response.putString("msg", "通知状态正常code=" + code + "," + "status=" +
                            status);
                    callback.invoke(response);
                } else {
                    response.putInt("code", 500);
                    response.putString("msg", "通知状态错误code=" + code + "," + "status=" +
                            status);
                    callback.invoke(response);
                }
            }

            @Override
            public void onError(int code, String message, String s1, String s2) {
                response.putInt("code", 500);
                response.putString("msg", "注册失败code=" + code + ",message=" + message);
                callback.invoke(response);
            }

            @Override
            public void onSetPushTime(int i, String s) {
                // 设置免打扰时段后，SDK通过该回调方法返回的结果
            }
        });
    }

    @Override
    public String getName() {
        return TAG;
    }
}
