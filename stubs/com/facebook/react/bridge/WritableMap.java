// Stand-in for React Native's WritableMap (see README): the map is handed to JS as it is.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/**
 * React Native's WritableMap is an interface; this stub is a LinkedHashMap.
 */
public class WritableMap extends LinkedHashMap<String, Object> {
  public void putBoolean(String key, boolean value) {
    put(key, value);
  }

  public void putString(String key, String value) {
    put(key, value);
  }
}
