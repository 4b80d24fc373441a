// Stand-in for React Native (the host: its bridge and JS engine need a device), called members only.
package com.facebook.react.bridge;

public class Arguments {

    /** In React Native this map is native; here it is a plain Java map. */
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
