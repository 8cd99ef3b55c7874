// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

public class RNCWebViewPackage implements ReactPackage {
}
