// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.guichaguri.trackplayer;

import com.facebook.react.ReactPackage;

public class TrackPlayer implements ReactPackage {
}
