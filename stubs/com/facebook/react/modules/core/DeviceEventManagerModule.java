// Stand-in for React Native's DeviceEventManagerModule (see README).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
  /** Hands an event from a native module to the JS side. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
