/*
 * Fills the screen with a JavaScript-enabled WebView whose first load is a POST of the caller's
 * form body to the gateway's transaction URL.
 */
package com.valdeza;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

/** The payment page: POSTs the order that CcavenueEncryptionModule prepared to the gateway. */
public class CcavenueActivity extends Activity {
    private static final String TRANSACTION_URL = "https://secure.ccavenue.com/transaction/initTrans";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // The extra must be set: a missing one gives null, and onCreate then throws.
        String params = getIntent().getStringExtra("params");
        webView.postUrl(TRANSACTION_URL, params.getBytes(StandardCharsets.UTF_8));
    }
}
