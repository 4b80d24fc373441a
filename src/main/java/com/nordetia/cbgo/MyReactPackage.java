/*
 * Supplies React Native with this app's native modules and no view managers. createNativeModules
 * gives every module the same application context it receives, and it keeps no reference to them,
 * so each call builds new instances. The list order is the order in which the modules are handed
 * back to React Native.
 */
package com.nordetia.cbgo;

import com.nordetia.cbgo.modules.AliPayModule;
import com.nordetia.cbgo.modules.DeviceModule;
import com.nordetia.cbgo.modules.IntentModule;
import com.nordetia.cbgo.modules.MapModule;
import com.nordetia.cbgo.modules.ToastModule;
import com.nordetia.cbgo.modules.UtilModule;
import com.nordetia.cbgo.modules.WechatModule;
import com.nordetia.cbgo.push.HonorPushModule;
import com.nordetia.cbgo.push.OppoPushModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

        List<NativeModule> modules = new ArrayList<>();

        modules.add(new MapModule(reactContext));
        modules.add(new ToastModule(reactContext));
        modules.add(new UtilModule(reactContext));
        modules.add(new IntentModule(reactContext));
        modules.add(new AliPayModule(reactContext));
        modules.add(new WechatModule(reactContext));
        modules.add(new DeviceModule(reactContext));

        modules.add(new HonorPushModule(reactContext));
        modules.add(new OppoPushModule(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list means this package contributes no native UI components, only the modules
        // above.
        return Collections.emptyList();
    }
}
