// Stand-in for WeChat's OpenSDK (WeChat: sign-in, payment and sharing through an app that is not
// on these machines), called members only. WXAPIFactory says how requests and answers travel.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();

    /** Writes the request's public fields into the bundle, a nested object's under "field.". */
    public void toBundle(Bundle bundle) {
        // Keys are the plain field names, unlike WeChat's OpenSDK, whose requests write their own
        // _wxapi_ keys.
        write(bundle, "", this);
    }

    private static void write(Bundle bundle, String prefix, Object object) {
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String key = prefix + field.getName();
            if (value == null) {
                continue;
            }
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) value);
            } else {
                write(bundle, key + ".", value);
            }
        }
    }
}
