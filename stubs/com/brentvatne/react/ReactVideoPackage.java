// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.brentvatne.react;

import com.facebook.react.ReactPackage;

public class ReactVideoPackage implements ReactPackage {
}
