// Stand-in for OPPO's HeyTap push SDK (a push service that needs OPPO's servers and devices, served
// by no registry here), called members only. A device supports it when android.os.Build names
// OPPO, OnePlus or realme as its brand or manufacturer. The register id is made once per install
// and kept in the app's SharedPreferences; with no network, onRegister gets ERROR_NO_NETWORK and no id.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_NO_NETWORK = -1;
    private static Context initializedContext;

    public static boolean isSupportPush(Context context) {
        for (String brand : new String[]{"OPPO", "OnePlus", "realme"}) {
            if (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    public static void init(Context context, boolean needLog) {
        if (isSupportPush(context)) {
            initializedContext = context.getApplicationContext();
        }
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (initializedContext == null) {
            callback.onError(ERROR_NOT_INITIALIZED, "HeytapPushManager is not initialized on a supported device",
                    context.getPackageName(), appKey);
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() == null) {
            callback.onRegister(ERROR_NO_NETWORK, null, context.getPackageName(), appKey);
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
        String registerId = preferences.getString("registerId", null);
        if (registerId == null) {
            // The id is made on the device, unlike HeyTap's SDK, where its servers issue it.
            registerId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("registerId", registerId).apply();
        }
        // The callback runs before register returns, unlike HeyTap's SDK, which answers later from
        // its push service.
        callback.onRegister(0, registerId, context.getPackageName(), appKey);
    }
}
