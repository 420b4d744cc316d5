/*
 * Drives the app from its launcher activity as a device would, under Robolectric, and prints each
 * screen it reaches; the other tests reuse its static helpers. run loops: it prints what the
 * current screen shows, lets SplashActivity run until it finishes, and hands the one navigation to
 * the first screen with a WebView. It then opens the next started activity. The loop ends when
 * nothing was started or the started intent has no component, meaning it leaves the app.
 */
package com.pelravex.wakti.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.pelravex.wakti.games.app.AdvertisingIdClient;
import com.pelravex.wakti.games.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Android's part, played by Robolectric. mvn -B test -Dtest=Launch -Dlink=URI -Dnavigate=URL
 * opens SplashActivity with the link, follows each screen that is started and prints what it shows;
 * -Dnavigate hands that URL to the first WebView's client as a page navigation would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        // Registers the stub service so the splash's advertising id lookup binds to it instead of
        // failing.
        registerPlayServices();
        String navigate = System.getProperty("navigate");
        Activity screen = startSplash(System.getProperty("link"), 0);
        while (screen != null) {
            String shows = shows(screen);
            System.out.println(screen.getClass().getSimpleName() + (shows == null ? "" : ": " + shows));
            WebView webview = screen.findViewById(R.id.webview);
            if (screen instanceof SplashActivity) {
                runUntilFinished(screen);
            } else if (navigate != null && webview != null) {
                shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, navigate);
                // Cleared so that only the first screen with a WebView receives the navigation.
                navigate = null;
            }
            // Drains posted main-thread work so that any activity start it triggers is recorded
            // before the check below.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("leaves the app: " + next.getAction() + " " + next.getPackage() + " " + next.getData());
            }
            // An implicit intent, such as a browser VIEW, has no component and cannot be built
            // here, so it ends the run.
            screen = next == null || next.getComponent() == null ? null : open(next);
        }
    }

    static AdvertisingIdService registerPlayServices() {
        AdvertisingIdService service = new AdvertisingIdService();
        // Robolectric answers bindService for exactly this intent with the stub's binder, which
        // AdvertisingIdClient then calls; the client ignores the component name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AdvertisingIdClient.ACTION).setPackage(AdvertisingIdClient.PACKAGE),
                new ComponentName(AdvertisingIdClient.PACKAGE, "AdvertisingIdService"), service);
        return service;
    }

    // Opens the launcher activity as Android does: with the link as an ACTION_VIEW's data, else as a plain launch.
    static Activity startSplash(String link, int flags) {
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return open(intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class).addFlags(flags));
    }

    static Activity open(Intent intent) {
        try {
            // The intent's class name picks the activity type. setup() then takes it through
            // create, start and resume, with this intent as its starting intent.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // Runs the main looper and the background work until the activity finishes.
    static void runUntilFinished(Activity activity) throws InterruptedException {
        // Polls at most 1000 times with a 10 ms sleep, so about 10 seconds at most, giving
        // background threads time to post their results to the main looper.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static String shows(Activity screen) {
        TextView version = screen.findViewById(R.id.textview_version);
        WebView webview = screen.findViewById(R.id.webview);
        // Returns the version text for the splash, the last loaded URL for WebView screens, and
        // otherwise the link extra, which may be null.
        return version != null ? version.getText().toString()
                : webview != null ? shadowOf(webview).getLastLoadedUrl()
                : screen.getIntent().getStringExtra("link");
    }
}
