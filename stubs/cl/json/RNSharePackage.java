// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package cl.json;

import com.facebook.react.ReactPackage;

public class RNSharePackage implements ReactPackage {
}
