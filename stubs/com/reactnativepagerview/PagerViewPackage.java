// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.reactnativepagerview;

import com.facebook.react.ReactPackage;

public class PagerViewPackage implements ReactPackage {
}
