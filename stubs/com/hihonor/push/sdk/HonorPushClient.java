// Stand-in for Honor's push SDK (a push service that needs Honor's servers and devices, served by no
// registry here), called members only. A device supports it when android.os.Build names HONOR as
// its brand or manufacturer. The token is made once per install and kept, as is the switch of the
// notification centre, in the app's SharedPreferences.
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class HonorPushClient {

    public static final int ERROR_NOT_INITIALIZED = 1;
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "HONOR".equalsIgnoreCase(Build.BRAND) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void init(Context context, boolean autoInit) {
        if (checkSupportHonorPush(context)) {
            this.context = context.getApplicationContext();
        }
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        SharedPreferences preferences = preferences(callback);
        if (preferences == null) {
            return;
        }
        String token = preferences.getString("token", null);
        if (token == null) {
            // The token is made on the device, unlike Honor's SDK, where it comes from Honor's
            // servers.
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        // The answer comes before getPushToken returns, unlike Honor's SDK, which answers
        // asynchronously.
        callback.onSuccess(token);
    }

    public void getNotificationCenterStatus(HonorPushCallback<Boolean> callback) {
        SharedPreferences preferences = preferences(callback);
        if (preferences != null) {
            callback.onSuccess(preferences.getBoolean("notificationCenter", false));
        }
    }

    public void turnOnNotificationCenter(HonorPushCallback<Void> callback) {
        SharedPreferences preferences = preferences(callback);
        if (preferences != null) {
            preferences.edit().putBoolean("notificationCenter", true).apply();
            callback.onSuccess(null);
        }
    }

    /** The client's store, or null once the callback is told that init has not run. */
    private SharedPreferences preferences(HonorPushCallback<?> callback) {
        if (context == null) {
            callback.onFailure(ERROR_NOT_INITIALIZED, "HonorPushClient is not initialized on a supported device");
            return null;
        }
        return context.getSharedPreferences("honor_push", Context.MODE_PRIVATE);
    }
}
