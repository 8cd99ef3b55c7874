// Stand-in for React Native's Promise (see README): settles the JS promise a native method returns.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  /**
   * React Native's Promise also has reject forms taking a code and message.
   */
  void reject(Throwable throwable);
}
