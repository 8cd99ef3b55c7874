// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.github.yamill.orientation;

import com.facebook.react.ReactPackage;

public class OrientationPackage implements ReactPackage {
}
