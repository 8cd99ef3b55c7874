// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.dylanvann.fastimage;

import com.facebook.react.ReactPackage;

public class FastImageViewPackage implements ReactPackage {
}
