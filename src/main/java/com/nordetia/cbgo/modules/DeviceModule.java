/*
 * Gives JavaScript push tokens from two vendor push services. getHonorToken checks Honor push
 * support, initialises the client and delivers the token or the error asynchronously. getHmsToken
 * asks HMS for a token directly on the calling thread. Each method passes failures to the same
 * callback as success, as plain strings, so JavaScript has to tell them apart by content.
 */
package com.nordetia.cbgo.modules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

public class DeviceModule extends ReactContextBaseJavaModule {
    private static final String TAG = DeviceModule.class.getName();
    private  ReactApplicationContext context;
    private static final String HUAWEI_CBGO_APP_ID = "'YOUR_HUAWEI_APP_ID'";


    public DeviceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context=reactContext;
    }

    @Override
    public String getName() {
        return "DeviceModule";
    }

    @ReactMethod
    public void getHonorToken(final Callback callback) {
        if (HonorPushClient.getInstance().checkSupportHonorPush(context)) {
            // init runs before getPushToken on every call that passes the support check.
            HonorPushClient.getInstance().init(context, true);
            HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    callback.invoke( token);
                }

                @Override
                public void onFailure(int errorCode, String errorString) {
                    // The code and the text are joined with no separator, so code 8 with "fail"
                    // gives "8fail".
                    callback.invoke( errorCode+errorString);
                }
            });
        } else {
            // On an unsupported device the callback gets a fixed Chinese message saying Honor push
            // is not supported.
            callback.invoke("不支持荣耀push");
        }
    }

    @ReactMethod
    public void getHmsToken(final Callback callback) {
        try {
            // The token is requested with the app ID constant and the scope "HCM". Only
            // ApiException is caught; any other exception goes up to the bridge.
            String token = HmsInstanceId.getInstance(context).getToken(HUAWEI_CBGO_APP_ID,
                    "HCM");
            callback.invoke(token);
        } catch (ApiException e) {
            callback.invoke("ApiException: "+e.getMessage());
        }
    }


}
