// Stand-in for React Native's ViewManager (see README): no package here registers one.
package com.facebook.react.uimanager;

/**
 * Unlike React Native's generic ViewManager, this stub takes no type parameters.
 */
public abstract class ViewManager {
}
