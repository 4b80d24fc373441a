// Stand-in for React Native (the host: its bridge and JS engine need a device), called members only.
package com.facebook.react.bridge;

public interface NativeModule {

    /** The name that JS finds the module by. */
    String getName();
}
