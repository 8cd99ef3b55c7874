// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.azendoo.reactnativesnackbar;

import com.facebook.react.ReactPackage;

public class SnackbarPackage implements ReactPackage {
}
