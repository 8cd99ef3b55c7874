// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.react.rnspinkit;

import com.facebook.react.ReactPackage;

public class RNSpinkitPackage implements ReactPackage {
}
