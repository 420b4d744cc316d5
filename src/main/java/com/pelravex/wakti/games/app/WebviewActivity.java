/*
 * Shows the URL passed as the "link" extra in a WebView with JavaScript and DOM storage enabled.
 * The back key steps back through the page history and closes the screen once no history is left.
 */
package com.pelravex.wakti.games.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelravex.wakti.games.R;

// The in-app browser: shows the extra "link".
public class WebviewActivity extends AppCompatActivity {

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal);
        webview = findViewById(R.id.webview);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
            // Back is consumed in both branches, so the default handling never closes the screen
            // while page history remains.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
