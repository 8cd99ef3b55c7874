// Stand-in for React Native's own core package (see README): its modules are React Native's
// runtime, which does not run here, so it registers nothing.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
