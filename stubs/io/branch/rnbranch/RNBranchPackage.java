// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package io.branch.rnbranch;

import com.facebook.react.ReactPackage;

public class RNBranchPackage implements ReactPackage {
}
