/*
 * Registers a CheckWrapper native module whose one method, check, emits a CheckEvent to JavaScript
 * carrying a map with check set to true.
 */
package com.valdeza;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class CheckWrapper extends ReactContextBaseJavaModule {
    ReactContext reactContext;

    public CheckWrapper(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "CheckWrapper";
    }

    @ReactMethod
    public void check() {
        // The event goes out through the device event emitter, so only JS code subscribed to
        // CheckEvent sees it; the caller gets no return value.
        WritableMap params = Arguments.createMap();
        params.putBoolean("check", true);
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("CheckEvent", params);
    }
}
