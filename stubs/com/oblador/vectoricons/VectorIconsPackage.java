// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.oblador.vectoricons;

import com.facebook.react.ReactPackage;

public class VectorIconsPackage implements ReactPackage {
}
