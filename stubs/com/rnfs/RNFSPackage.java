// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.rnfs;

import com.facebook.react.ReactPackage;

public class RNFSPackage implements ReactPackage {
}
