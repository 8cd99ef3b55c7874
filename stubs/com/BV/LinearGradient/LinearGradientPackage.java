// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
