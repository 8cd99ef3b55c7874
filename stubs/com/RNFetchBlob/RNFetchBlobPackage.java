// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

public class RNFetchBlobPackage implements ReactPackage {
}
