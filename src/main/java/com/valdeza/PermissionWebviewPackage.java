package com.valdeza;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Nothing in the app names a module or view of this package, so it registers none. */
public class PermissionWebviewPackage implements ReactPackage {
	@NonNull
	@Override
	public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
		return Collections.emptyList();
	}

	@NonNull
	@Override
	public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
		// Collections.emptyList is immutable, so to register a module build a new list rather than
		// adding to this one.
		return Collections.emptyList();
	}
}
