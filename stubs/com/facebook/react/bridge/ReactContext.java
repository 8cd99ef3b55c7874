// Stand-in for React Native's ReactContext (see README): the JS side, here the example and the
// tests, hands in the event emitter that getJSModule gives to the native modules.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

public class ReactContext extends ContextWrapper {
  private RCTDeviceEventEmitter mEventEmitter;

  public ReactContext(Context base) {
    super(base);
  }

  public void setEventEmitter(RCTDeviceEventEmitter eventEmitter) {
    mEventEmitter = eventEmitter;
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    // Returns the one emitter cast to whatever interface is asked, or null if unset. React Native
    // gives each JS module interface its own proxy.
    return jsInterface.cast(mEventEmitter);
  }
}
