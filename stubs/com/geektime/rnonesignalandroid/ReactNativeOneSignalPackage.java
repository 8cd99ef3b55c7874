// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.geektime.rnonesignalandroid;

import com.facebook.react.ReactPackage;

public class ReactNativeOneSignalPackage implements ReactPackage {
}
