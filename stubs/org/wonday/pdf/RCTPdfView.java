// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package org.wonday.pdf;

import com.facebook.react.ReactPackage;

public class RCTPdfView implements ReactPackage {
}
