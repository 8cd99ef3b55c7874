// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.github.alinz.reactnativewebviewbridge;

import com.facebook.react.ReactPackage;

public class WebViewBridgePackage implements ReactPackage {
}
