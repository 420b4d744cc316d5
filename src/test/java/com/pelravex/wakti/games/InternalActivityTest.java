/*
 * Robolectric tests for InternalActivity, the portal screen. They check the device parameters it
 * appends to the stored portal URL, and how it routes navigations to the Welcome page by result,
 * reportToFb, openExt and native. Each test starts a portal with portal() and feeds URLs to its
 * WebViewClient through navigate(). It then checks the next started activity, the Utility
 * preferences, and the event names that the AppEventsLogger stub wrote to ShadowLog.
 */
package com.pelravex.wakti.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.pelravex.wakti.games.app.InternalActivity;
import com.pelravex.wakti.games.app.Utility;
import com.pelravex.wakti.games.app.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InternalActivityTest {
    private static final String WELCOME = "https://portal.example/Welcome.html?result=";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * An address is stored first because, without one, the activity goes home instead of loading.
     */
    private Activity portal() {
        Utility.setLoadURL(context, "https://portal.example/start");
        return Robolectric.buildActivity(InternalActivity.class).setup().get();
    }

    // Hands the URL to the portal's WebView as a page navigation would; returns the intent that it starts.
    private Intent navigate(Activity portal, String url) {
        WebView webview = portal.findViewById(R.id.webview);
        // Calls the client directly, so no page loads. getNextStartedActivity gives null when the
        // navigation started nothing, and each call consumes the intent it returns.
        shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, url);
        return shadowOf(portal).getNextStartedActivity();
    }

    private List<String> appEvents() {
        List<String> events = new ArrayList<>();
        // The AppEventsLogger stub writes each event name under this tag, so the list holds the
        // names in the order they were sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void portalUrlCarriesDeviceParams() {
        Utility.setAdvertisingID(context, "ad-id");
        Utility.setReferringLink(context, "waktig%3A%2F%2Fopen");
        // Parameters come in a fixed order; values such as model come from the Robolectric
        // environment, and deviceId is empty.
        assertEquals("https://portal.example/start?packageName=com.pelravex.wakti.games&osVersion=15&appVersionCode=2"
                + "&typeOfBuild=1&model=robolectric&platformId=1&lang=en&deviceId=&isPremium=false&gpsAdid=ad-id"
                + "&referringLink=waktig%3A%2F%2Fopen", Launch.shows(portal()));

        // thankYouUrl is appended, URL-encoded and after referringLink, only once a thank-you URL
        // is stored.
        Utility.setPremiumUser(context, true);
        Utility.setThankYouURL(context, WELCOME + "SUCCESS");
        assertTrue(Launch.shows(portal()).endsWith("&isPremium=true&gpsAdid=ad-id&referringLink=waktig%3A%2F%2Fopen"
                + "&thankYouUrl=https%3A%2F%2Fportal.example%2FWelcome.html%3Fresult%3DSUCCESS"));

        // With no portal address, the home screen opens instead.
        Utility.setLoadURL(context, "");
        // Built directly rather than through portal(), which would store an address again.
        Activity portal = Robolectric.buildActivity(InternalActivity.class).setup().get();
        assertTrue(portal.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void successReportsMakesPremiumAndOpensInApp() {
        // A SUCCESS result with reportToFb sends two events and marks the user premium. It stores
        // the URL as the thank-you page and opens it in WebviewActivity with the new premium state
        // appended.
        String url = WELCOME + "SUCCESS&reportToFb=true";
        Intent next = navigate(portal(), url);
        assertEquals(List.of("Subscribe", "fb_mobile_complete_registration"), appEvents());
        assertTrue(Utility.isPremiumUser(context));
        assertEquals(url, Utility.getThankYouURL(context));
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url + "&isPremium=true", next.getStringExtra("link"));

        // Once premium, or without reportToFb, no events are sent again.
        navigate(portal(), url);
        Utility.setPremiumUser(context, false);
        navigate(portal(), WELCOME + "SUCCESS");
        assertEquals(2, appEvents().size());
    }

    @Test
    public void openExtSendsOutcomesToTheExternalBrowser() {
        Activity portal = portal();
        // A non-Welcome URL starts nothing and leaves the portal open, but it switches later
        // outcomes to the external browser, as the next navigation shows.
        assertEquals(null, navigate(portal, "https://portal.example/next?openExt=true"));
        assertFalse(portal.isFinishing());
        // SUCCESS now goes to Chrome as ACTION_VIEW with isPremium=true appended, and the portal
        // closes.
        Intent next = navigate(portal, WELCOME + "SUCCESS");
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("com.android.chrome", next.getPackage());
        assertEquals(WELCOME + "SUCCESS&isPremium=true", next.getDataString());
        assertTrue(portal.isFinishing());

        // A new portal instance still sends the result outside, so the openExt choice outlives the
        // activity. A Failed result reports no events.
        next = navigate(portal(), WELCOME + "Failed");
        assertEquals(WELCOME + "Failed&isPremium=false", next.getDataString());
        assertTrue(appEvents().isEmpty());
    }

    @Test
    public void failedGoesHomeWhenNativeElseInApp() {
        // With native=true, a Failed result goes home with the URL unchanged in the extra. Without
        // it, isPremium=false is appended and the URL opens in-app.
        Intent next = navigate(portal(), WELCOME + "Failed&native=true");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WELCOME + "Failed&native=true", next.getStringExtra("link"));

        next = navigate(portal(), WELCOME + "Failed");
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WELCOME + "Failed&isPremium=false", next.getStringExtra("link"));
        assertFalse(Utility.isPremiumUser(context));
    }

    @Test
    public void backKeyGoesBackThenCloses() {
        Activity portal = portal();
        WebView webview = portal.findViewById(R.id.webview);
        // Two history entries let the first back press call goBack. That leaves the shadow at its
        // first entry, so the second press finds nothing to go back to and finishes the portal.
        shadowOf(webview).pushEntryToHistory("https://portal.example/page1");
        shadowOf(webview).pushEntryToHistory("https://portal.example/page2");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(portal.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
        assertFalse(portal.isFinishing());
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(portal.isFinishing());
    }

    @Test
    public void webviewAndHomeScreensOpen() {
        // Both screens are opened directly; for the browser screen, Launch.shows reads the
        // WebView's last loaded URL.
        Intent intent = new Intent(context, WebviewActivity.class).putExtra("link", "https://portal.example/page");
        assertEquals("https://portal.example/page", Launch.shows(Launch.open(intent)));
        Activity home = Launch.open(new Intent(context, HomeActivity.class));
        assertFalse(home.isFinishing());
        assertEquals("Wakti Games", home.getTitle().toString());
    }
}
