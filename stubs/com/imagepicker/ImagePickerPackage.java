// Stand-in (see README) for a third-party React Native package: it registers nothing here.
package com.imagepicker;

import com.facebook.react.ReactPackage;

public class ImagePickerPackage implements ReactPackage {
}
