// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.inprogress.reactnativeyoutube;

import com.facebook.react.ReactPackage;

public class ReactNativeYouTube implements ReactPackage {
}
