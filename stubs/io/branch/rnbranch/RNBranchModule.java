// Stand-in (see README) for Branch's React Native module: Branch is an outside link and
// attribution service, so the app's start-up call to it does nothing here.
package io.branch.rnbranch;

import android.content.Context;

public class RNBranchModule {
  public static void getAutoInstance(Context context) {
  }
}
