// Stand-in for Huawei's HMS push SDK (a push service that needs Huawei's servers and HMS Core,
// served by no registry here), called members only. HMS Core is there when android.os.Build names
// HUAWEI as the brand or manufacturer. A token is made once per install, app id and scope and
// kept in the app's SharedPreferences.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {

    public static final int ERROR_NO_HMS_CORE = 1;
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (!"HUAWEI".equalsIgnoreCase(Build.BRAND) && !"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new ApiException(ERROR_NO_HMS_CORE, "HMS Core is missing on this device");
        }
        SharedPreferences preferences = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
        String key = appId + "/" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            // The token is made on the device, unlike HMS, which gets it from Huawei's servers and
            // must not be called on the main thread.
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, token).apply();
        }
        return token;
    }
}
