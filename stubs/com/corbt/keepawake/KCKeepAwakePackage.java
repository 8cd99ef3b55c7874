// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.corbt.keepawake;

import com.facebook.react.ReactPackage;

public class KCKeepAwakePackage implements ReactPackage {
}
