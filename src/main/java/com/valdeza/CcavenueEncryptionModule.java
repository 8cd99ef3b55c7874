/*
 * Gives JavaScript a call, under the name CcavenueEncryptionModule, that RSA-encrypts the order
 * amount with a fixed INR currency. It then builds a URL-encoded parameter string of merchant,
 * order, billing and encrypted fields and opens CcavenueActivity with it. encrypt drives the flow
 * and stores the key and ciphertext in the vResponse and encVal fields, which each call
 * overwrites, before handing off to urlEncode. sampleMethod only echoes its arguments through a
 * callback.
 */
package com.valdeza;

import android.content.Intent;

import com.valdeza.utility.RSAUtility;
import com.valdeza.utility.ServiceUtility;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CcavenueEncryptionModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    /**
     * Holds the working key from the latest encrypt call, which is also used as the RSA key.
     */
    String vResponse;
    String encVal;

    public CcavenueEncryptionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "CcavenueEncryptionModule";
    }

    @ReactMethod
    public void sampleMethod(String stringArgument, int numberArgument, Callback callback) {
        callback.invoke("Received numberArgument: " + numberArgument + " stringArgument: " + stringArgument);
    }

    // Encrypts amount and currency with the given RSA key and opens the payment screen
    @ReactMethod
    public void encrypt(String totalAmount, String workingKey, String orderId, String name, String email, String phone, Promise promise) {
        try {
            vResponse = workingKey;
            // Encrypts and launches only when the key passes chkNull as non-empty and does not
            // contain "ERROR". Otherwise nothing is launched, yet the promise still resolves.
            if (!ServiceUtility.chkNull(vResponse).equals("") && ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR") == -1) {
                StringBuffer vEncVal = new StringBuffer("");
                // Amount comes first and currency second. Currency is always INR, whatever the
                // caller passes.
                vEncVal.append(ServiceUtility.addToPostParams("amount", totalAmount));
                vEncVal.append(ServiceUtility.addToPostParams("currency", "INR"));

                // Drops the "&" that addToPostParams leaves after the last pair, e.g.
                // "amount=10&currency=INR&" becomes "amount=10&currency=INR".
                String amount = vEncVal.substring(0, vEncVal.length() - 1);
                // Any exception from encryption or launching rejects the promise.
                encVal = RSAUtility.encrypt(amount, vResponse);
                urlEncode(orderId, encVal, name, email, phone);
            }
            // Resolves with null once the screen has been requested, so the payment outcome never
            // comes back through this promise.
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }



    public void urlEncode(String orderId, String encVal, String name, String email, String phone) {
        try {
            // Each value is URL-encoded as UTF-8 and joined as key=value pairs with "&", so spaces
            // or symbols in name, email or phone stay inside their own field. Redirect and cancel
            // use the same URL.
            String encodedParams = "access_code=" + URLEncoder.encode("YOUR_ACCESS_CODE", "UTF-8") +
                    "&merchant_id=" + URLEncoder.encode("YOUR_MERCHANT_ID", "UTF-8") +
                    "&order_id=" + URLEncoder.encode(orderId, "UTF-8") +
                    "&redirect_url=" + URLEncoder.encode("https://payments.example/ccavenue/ccavResponseHandler.php", "UTF-8") +
                    "&cancel_url=" + URLEncoder.encode("https://payments.example/ccavenue/ccavResponseHandler.php", "UTF-8") +
                    "&enc_val=" + URLEncoder.encode(encVal, "UTF-8") +
                    "&billing_name=" + URLEncoder.encode(name, "UTF-8") +
                    "&billing_country=" + URLEncoder.encode("India", "UTF-8") +
                    "&billing_email=" + URLEncoder.encode(email, "UTF-8") +
                    "&billing_tel=" + URLEncoder.encode(phone, "UTF-8");

            Intent intent = new Intent(getReactApplicationContext(), CcavenueActivity.class);
            // The whole encoded string goes to the activity as one extra under the key "params".
            intent.putExtra("params", encodedParams);
            // The start comes from the application context rather than an Activity, and Android
            // requires FLAG_ACTIVITY_NEW_TASK to launch an activity that way.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(intent);
        } catch (UnsupportedEncodingException e) {
        }
    }

}
