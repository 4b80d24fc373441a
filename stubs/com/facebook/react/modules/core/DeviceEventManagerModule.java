// Stand-in for React Native (the host: its bridge and JS engine need a device), called members only.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    /** The JS side of device events; ReactContext.getJSModule hands native calls to it. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
