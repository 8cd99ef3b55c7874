/*
 * Sets up the Android application process for a React Native app. attachBaseContext installs
 * MultiDex before anything else runs, and onCreate loads native libraries through SoLoader before
 * starting the RNBranchModule auto instance. The ReactNativeHost supplies the bundle entry name,
 * the developer-support flag and the list of packages whose native modules and views JavaScript
 * can reach. getReactNativeHost hands that one host to the React framework.
 */
package com.valdeza;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import cl.json.RNSharePackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.azendoo.reactnativesnackbar.SnackbarPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.corbt.keepawake.KCKeepAwakePackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.eko.RNBackgroundDownloaderPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.geektime.rnonesignalandroid.ReactNativeOneSignalPackage;
import com.github.alinz.reactnativewebviewbridge.WebViewBridgePackage;
import com.github.yamill.orientation.OrientationPackage;
import com.guichaguri.trackplayer.TrackPlayer;
import com.imagepicker.ImagePickerPackage;
import com.inprogress.reactnativeyoutube.ReactNativeYouTube;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.oblador.vectoricons.VectorIconsPackage;
import com.react.rnspinkit.RNSpinkitPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.reactnativepagerview.PagerViewPackage;
import com.rnfs.RNFSPackage;

import io.branch.rnbranch.RNBranchModule;
import io.branch.rnbranch.RNBranchPackage;
import io.invertase.firebase.app.ReactNativeFirebaseAppPackage;
import io.invertase.firebase.dynamiclinks.ReactNativeFirebaseDynamicLinksPackage;

import java.util.Arrays;
import java.util.List;

import org.wonday.pdf.RCTPdfView;

public class MainApplication extends MultiDexApplication implements ReactApplication {

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // MultiDex must be installed here, before onCreate, so classes held in secondary dex files can
    // load.
    MultiDex.install(this);
  }

  /**
   * The host is built once with the application and returned by every getReactNativeHost call.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Developer support, such as the dev menu and loading the bundle from a packager, is on only
      // in debug builds.
      return BuildConfig.DEBUG;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Every package in this list has its native modules and view managers registered with the
      // bridge; Arrays.asList gives a fixed-size list.
      return Arrays.<ReactPackage>asList(
              new MainReactPackage(),
              new PagerViewPackage(),
              new OpenFireChatPackage(),
              new ReactNativeFirebaseDynamicLinksPackage(),
              new ReactNativeFirebaseAppPackage(),
              new TrackPlayer(),
              new RNBackgroundDownloaderPackage(),
              new KCKeepAwakePackage(),
              new ReactVideoPackage(),
              new RNFSPackage(),
              new ReactNativeYouTube(),
              new LinearGradientPackage(),
              new FastImageViewPackage(),
              new SnackbarPackage(),
              new RNBranchPackage(),
              new RNSharePackage(),
              new RNCWebViewPackage(),
              new ReactNativeOneSignalPackage(),
              new RNDeviceInfo(),
              new OrientationPackage(),
              new RNFetchBlobPackage(),
              new VectorIconsPackage(),
              new RNSpinkitPackage(),
              new RCTPdfView(),
              new ImagePickerPackage(),
              new WebViewBridgePackage(),
              new ChatPackage(),
              new CheckPackage(),
              new UrlExtractorPackage(),
              new CcavenueEncryptionPackage(),
              new PermissionWebviewPackage(),
              new AllInOneSDKPackage()
      );
    }

    @Override
    protected String getJSMainModuleName() {
      // The JavaScript bundle is built from the module named index.
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // SoLoader must be initialized before any React code loads native libraries; false means no
    // native exopackage is used.
    SoLoader.init(this, /* native exopackage */ false);
    // Runs after super.onCreate and SoLoader setup, so the Branch module starts with the
    // application already initialized.
    RNBranchModule.getAutoInstance(this);
  }
}
