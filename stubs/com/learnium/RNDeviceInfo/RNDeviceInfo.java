// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
