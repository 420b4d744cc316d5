/*
 * Shows the remote portal in a WebView for deep-link users and sends them on once the portal
 * reports an outcome. onCreate builds the start URL from the stored load address plus device and
 * app details from Utility, or hands off to HomeActivity when no address is stored. The custom
 * WebViewClient watches navigations. A URL containing Welcome.html with result=SUCCESS marks the
 * user premium and saves that URL as the thank-you URL. With result=Failed, the user either goes
 * back to HomeActivity with the link or is sent to the portal again. The premium and openExt flags
 * persist in preferences, and they change both the next start URL and which browser opens the
 * portal.
 */
package com.pelravex.wakti.games.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.pelravex.wakti.games.HomeActivity;
import com.pelravex.wakti.games.R;

import java.net.URLEncoder;
import java.util.Locale;

public class InternalActivity extends AppCompatActivity {

    private WebView webview;
    private Context mContext;
    public static final String TAG = "InternalActivity";
    private String url = "";
    /**
     * Set to true when a Failed result carries native=true and never reset here, so every later
     * Failed result in this activity also goes to HomeActivity.
     */
    private boolean checkNative = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating various Settings for webview
        setContentView(R.layout.activity_internal);
        mContext = this;
        webview = findViewById(R.id.webview);
        // The routing client set further down in onCreate replaces this one.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A missing load address reads back as empty because getStringPrefs defaults to an empty
        // string, so this is the path taken when the splash screen stored no address.
        if (Utility.getLoadURL(this).isEmpty() || Utility.getLoadURL(this).equals("")) {
            // No portal address to load: the app's home screen instead.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        } else {
            // The ? opens the query string that the parameters below fill, joined by &.
            url = Utility.getLoadURL(this) + "?";
        }
        // Values are appended as they are. The referring link was already URL-encoded when Utility
        // stored it, and the premium flag prints as true or false. platformId is fixed at 1, and
        // appVersionCode and typeOfBuild come from Utility's constants, 2 and 1.
        url += ConstParams.KEY_PACKAGE_NAME + "=" + Utility.getPackageName(this) + "&" +
                ConstParams.KEY_OS_VERSION + "=" + Utility.getOsVersion() + "&" +
                ConstParams.KEY_APP_VERSION_CODE + "=" + Utility.getAppVersionCode() + "&" +
                ConstParams.KEY_TYPE_OF_BUILD + "=" + Utility.getTypeOfBuild() + "&" +
                ConstParams.KEY_MODEL + "=" + Utility.getModel() + "&" +
                ConstParams.KEY_PLATFORM_ID + "=1&" +
                ConstParams.KEY_LANG + "=" + Locale.getDefault().getLanguage() + "&" +
                ConstParams.KEY_DEVICE_ID + "=" + Utility.getDeviceIdFromDevice(this) + "&" +
                ConstParams.KEY_IS_PREMIUM + "=" + Utility.isPremiumUser(this) + "&" +
                ConstParams.KEY_GPSAD_ID + "=" + Utility.getAdvertisingID(this) + "&" +
                ConstParams.KEY_REFERRING_LINK + "=" + Utility.getReferringLink(this);
        // Only premium users send the saved thank-you URL back. It is URL-encoded because it is a
        // full URL with its own query, and if encoding fails the parameter is left out.
        if (Utility.isPremiumUser(this)) {
            try {
                url += "&" + ConstParams.KEY_THANK_YOU_URL + "=" + URLEncoder.encode(Utility.getThankYouURL(this), "UTF-8");
            }
            catch(Exception e) {}
        }
        webview.loadUrl(url);
        Logcat.e(TAG, "url: " + url);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {

            // Kept across navigations. A URL without a result parameter sets it to null, but if
            // reading the query throws, for example on an opaque URI, the previous value stays and
            // can trigger the branches below again.
            String result = "";

            @Override
            public void onPageFinished(WebView view, String url) {
                Logcat.e(TAG, "onPageFinished url: " + url);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Logcat.e(TAG, "shouldOverrideUrlLoading url: " + url);
                Uri uri = Uri.parse(url);
                try {
                    String openExt = uri.getQueryParameter(ConstParams.KEY_OPENEXT);
                    if (openExt != null && openExt.length() > 0) {
                        Logcat.e(TAG, "result openExt->" + openExt);
                        // Any value containing true, in any case, turns the external-browser
                        // preference on. Nothing in this code turns it off again.
                        if (openExt.toLowerCase().contains("true")) {
                            Utility.setOpenExt(InternalActivity.this, true);
                        }
                    }
                    result = uri.getQueryParameter(ConstParams.KEY_RESULT);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                // Both a matching result and the Welcome.html page are required, so a result
                // parameter on any other page is ignored.
                if (null != result && result.equalsIgnoreCase(ConstParams.KEY_SUCCESS)
                        && url.contains(ConstParams.KEY_WELCOME)) {

                    try {
                        String reportToFb = uri.getQueryParameter(ConstParams.KEY_REPORT_TO_FB);
                        if (reportToFb != null && reportToFb.length() > 0) {
                            if (reportToFb.toLowerCase().contains("true")) {
                                // The Facebook events go out only while the user is not yet
                                // premium. Once the flag is set below, repeated successes do not
                                // log Subscribe again.
                                if(!Utility.isPremiumUser(InternalActivity.this)) {
                                    sendFBEvent();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }

                    // The full success URL, query included, becomes the thank-you URL that
                    // onCreate appends on later launches.
                    Utility.setPremiumUser(InternalActivity.this, true);
                    Utility.setThankYouURL(InternalActivity.this, url);
                    if (Utility.isOpenExt(InternalActivity.this)) {
                        // isPremium is joined with & rather than ?, which works because this URL
                        // always has a query: result was read from it.
                        OpenPortalInExternalBrowser(url + "&" + ConstParams.KEY_IS_PREMIUM + "=true");
                    } else {
                        openPortalInAppBrowser(url + "&" + ConstParams.KEY_IS_PREMIUM + "=true");
                    }
                } else if (null != result && result.equalsIgnoreCase(ConstParams.KEY_FAILED)
                        && url.contains(ConstParams.KEY_WELCOME)) {
                    try {
                        String nativeStr = uri.getQueryParameter(ConstParams.KEY_NATIVE);
                        if (nativeStr != null && nativeStr.length() > 0) {
                            Logcat.e(TAG, "result openExt->" + nativeStr);
                            if (nativeStr.toLowerCase().contains("true")) {
                                checkNative = true;
                            }
                        }
                    } catch (Exception e) {
                    }
                    // With native=true, the user returns to the app's home screen with the Failed
                    // URL as the link extra, instead of going to the portal again.
                    if (checkNative) {
                        Intent intent = new Intent(InternalActivity.this, HomeActivity.class);
                        intent.putExtra("link", url);
                        startActivity(intent);
                        finish();
                    } else if (Utility.isOpenExt(InternalActivity.this)) {
                        OpenPortalInExternalBrowser(url + "&" + ConstParams.KEY_IS_PREMIUM + "=false");
                    } else {
                        openPortalInAppBrowser(url + "&" + ConstParams.KEY_IS_PREMIUM + "=false");

                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    // To handle "Back" key press event for WebView to go back to previous screen.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history and closes the activity only when no
        // history is left. Returning true consumes the key in both cases.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openPortalInAppBrowser(String url) {
        Logcat.e(TAG, "openPortalInAppBrowser: " + url);
        Intent intent = new Intent(InternalActivity.this, WebviewActivity.class);
        intent.putExtra("link", url);
        startActivity(intent);
        // Finishing keeps this screen off the back stack behind WebviewActivity.
        finish();
    }

    private void OpenPortalInExternalBrowser(String url) {
        Logcat.e(TAG, "OpenPortalInExternalBrowser: " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // These flags open the browser in its own task with no history entry for it.
        // EXTRA_APPLICATION_ID asks the browser to reuse a window tied to this app's package.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
        try {
            // Chrome is tried first. If it is not installed, startActivity throws and the intent
            // is sent again without a package, so any browser can take it.
            intent.setPackage("com.android.chrome");
            startActivity(intent);
        } catch (Exception ex) {
            intent.setPackage(null);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Logs a custom Subscribe event and the standard completed-registration event through the
     * Facebook SDK.
     */
    public void sendFBEvent() {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("Subscribe");
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
    }

}
