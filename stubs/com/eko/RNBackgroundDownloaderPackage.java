// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.eko;

import com.facebook.react.ReactPackage;

public class RNBackgroundDownloaderPackage implements ReactPackage {
}
