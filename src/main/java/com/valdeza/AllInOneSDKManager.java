/*
 * Registers a native module that JS finds under the name AllInOneSDKManager; it offers JS no
 * methods of its own.
 */
package com.valdeza;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class AllInOneSDKManager extends ReactContextBaseJavaModule {
    public AllInOneSDKManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AllInOneSDKManager";
    }
}
