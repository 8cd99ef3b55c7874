// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package io.invertase.firebase.app;

import com.facebook.react.ReactPackage;

public class ReactNativeFirebaseAppPackage implements ReactPackage {
}
