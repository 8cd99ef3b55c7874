/*
 * Runs the app's native modules under Robolectric through Example's bridge, with fresh modules per
 * test whose events and callback values are collected. The tests check the host's settings, the
 * registered module names, the check event, the sampleMethod callback, and the payment flow from
 * encrypt to the activity that POSTs the order.
 */
package com.valdeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.react.bridge.NativeModule;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppTest {
    /**
     * Each emitted event as its name, a space and the data's toString, in emit order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The first argument of each callback; for a Promise that is resolve or reject.
     */
    private final List<Object> callbacks = new ArrayList<>();
    private Map<String, NativeModule> modules;

    /**
     * Runs before every test, so modules and their context never carry state between tests.
     */
    @Before
    public void start() throws Exception {
        modules = Example.start((event, data) -> events.add(event + " " + data));
    }

    private void call(String module, String method, String jsonArgs) throws Exception {
        Example.call(modules.get(module), method, jsonArgs, args -> callbacks.add(args[0]));
    }

    /**
     * Pops the oldest activity start Robolectric recorded, or gives null once none are left.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startsFromTheManifestWithItsHost() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The stub host's default is index.android, so index shows that MainApplication's host
        // overrides it.
        assertEquals("index", Example.host(app, "getJSMainModuleName"));
        assertEquals(BuildConfig.DEBUG, app.getReactNativeHost().getUseDeveloperSupport());
    }

    @Test
    public void registersTheAppsOwnModulesByName() {
        // Set equality: the two app packages that register nothing and the library packages under
        // stubs add no names.
        assertEquals(Set.of("ChatWrapper", "OpenFireChatWrapper", "CheckWrapper", "CcavenueEncryptionModule",
                "AllInOneSDKManager"), modules.keySet());
    }

    @Test
    public void checkEmitsCheckEvent() throws Exception {
        call("CheckWrapper", "check", "[]");
        // The event's data holds check set to true.
        assertEquals(List.of("CheckEvent {check=true}"), events);
    }

    @Test
    public void sampleMethodCallsBack() throws Exception {
        // Example.call binds JSON values to parameters in order by type, here the string and then
        // the number.
        call("CcavenueEncryptionModule", "sampleMethod", "[\"abc\", 7]");
        assertEquals(List.of("Received numberArgument: 7 stringArgument: abc"), callbacks);
    }

    @Test
    public void encryptOpensThePaymentPageWithTheEncryptedOrder() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        // Arguments in the order the asserts below read them: amount, public key, order id,
        // billing name, email and phone.
        call("CcavenueEncryptionModule", "encrypt",
                "[\"10\", \"" + publicKey + "\", \"ORD1\", \"A B&C\", \"a@b.example\", \"999\"]");

        Intent intent = nextStarted();
        assertEquals(CcavenueActivity.class.getName(), intent.getComponent().getClassName());
        Map<String, String> params = new HashMap<>();
        // Splitting on & only works because values are URL-encoded: A B&C must arrive as one
        // encoded value, not as two pairs.
        for (String pair : intent.getStringExtra("params").split("&")) {
            // Limit 2 keeps any = inside a value.
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
        }
        assertEquals("ORD1", params.get("order_id"));
        assertEquals("A B&C", params.get("billing_name"));
        assertEquals("a@b.example", params.get("billing_email"));
        assertEquals("999", params.get("billing_tel"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] order = cipher.doFinal(Base64.decode(params.get("enc_val"), Base64.DEFAULT));
        // Only the amount and the currency INR travel encrypted; the order id and billing fields
        // go in clear.
        assertEquals("amount=10&currency=INR", new String(order, StandardCharsets.UTF_8));
        assertEquals(List.of("resolve"), callbacks);
    }

    @Test
    public void encryptOpensNothingWithoutAUsableKey() throws Exception {
        // An empty key and an error message in place of a key both resolve without opening the
        // page; a key that fails to parse rejects.
        call("CcavenueEncryptionModule", "encrypt", "[\"10\", \"\", \"ORD1\", \"n\", \"e\", \"p\"]");
        call("CcavenueEncryptionModule", "encrypt", "[\"10\", \"ERROR: no key\", \"ORD1\", \"n\", \"e\", \"p\"]");
        call("CcavenueEncryptionModule", "encrypt", "[\"10\", \"notakey\", \"ORD1\", \"n\", \"e\", \"p\"]");
        // Null means none of the three calls started an activity.
        assertNull(nextStarted());
        assertEquals(List.of("resolve", "resolve", "reject"), callbacks);
    }

    /** Robolectric's WebView keeps no POST: this one keeps the last. */
    @Implements(WebView.class)
    public static class PostKeepingWebView extends ShadowWebView {
        /**
         * Robolectric makes one shadow per WebView, so these fields hold that WebView's last post.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    /**
     * The shadow applies to this test only.
     */
    @Test
    @Config(shadows = PostKeepingWebView.class)
    public void paymentPagePostsTheOrderToTheGateway() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CcavenueActivity.class)
                .putExtra("params", "order_id=ORD1&enc_val=x");
        // setup runs onCreate, and setContentView puts the WebView as the content's first child.
        ViewGroup content = Robolectric.buildActivity(CcavenueActivity.class, intent).setup().get()
                .findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        PostKeepingWebView page = Shadow.extract(webView);
        // The URL is fixed in CcavenueActivity; the body is the params extra, byte for byte.
        assertEquals("https://secure.ccavenue.com/transaction/initTrans", page.postedUrl);
        assertEquals("order_id=ORD1&enc_val=x", new String(page.postedData, StandardCharsets.UTF_8));
    }
}
