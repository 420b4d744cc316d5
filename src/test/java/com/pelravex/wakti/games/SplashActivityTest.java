/*
 * Robolectric tests for SplashActivity. They cover the plain launch, the brought-to-front case,
 * how a deep link's params choose between the portal and home screens and what they store, and
 * where the advertising id comes from. Helpers from Launch start the splash and wait for it to
 * finish; routeOf then reads which activity it started.
 */
package com.pelravex.wakti.games;

import static com.pelravex.wakti.games.Launch.runUntilFinished;
import static com.pelravex.wakti.games.Launch.startSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.pelravex.wakti.games.app.InternalActivity;
import com.pelravex.wakti.games.app.Logcat;
import com.pelravex.wakti.games.app.PreferenceData;
import com.pelravex.wakti.games.app.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // Starts the splash with the link and returns the screen that it routes to.
    private Class<?> routeOf(String link) throws Exception {
        runUntilFinished(startSplash(link, 0));
        return Class.forName(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchShowsVersionWithoutActionBarAndGoesHome() throws Exception {
        Activity splash = startSplash(null, 0);
        // No Play services stub is registered here, so the id lookup fails and an empty id is
        // stored, yet the splash still goes home.
        assertEquals("Version: 1.1", ((TextView) splash.findViewById(R.id.textview_version)).getText().toString());
        assertFalse(((AppCompatActivity) splash).getSupportActionBar().isShowing());
        runUntilFinished(splash);
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utility.getAdvertisingID(context));
    }

    @Test
    public void broughtToFrontJustFinishes() {
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash finishes at once and starts nothing.
        Activity splash = startSplash(null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deepLinkRules() throws Exception {
        String link = "waktig://open?OP=BA&load=portal.example/start&logs=true";
        assertEquals(InternalActivity.class, routeOf(link));
        assertEquals("waktig%3A%2F%2Fopen%3FOP%3DBA%26load%3Dportal.example%2Fstart%26logs%3Dtrue", Utility.getReferringLink(context));
        assertEquals("https://portal.example/start", Utility.getLoadURL(context));
        assertTrue(Utility.isDeeplinkUser(context) && Logcat.ALLOW_LOG);

        // Preferences are cleared between cases because stored values carry over.
        PreferenceData.clearPreference(context);
        // source=ma stores the load address but goes home without marking a deep-link user or
        // enabling logging.
        assertEquals(HomeActivity.class, routeOf("waktig://open?source=ma&load=portal.example/ma"));
        assertEquals("https://portal.example/ma", Utility.getLoadURL(context));
        assertFalse(Utility.isDeeplinkUser(context) || Logcat.ALLOW_LOG);

        PreferenceData.clearPreference(context);
        // When neither rule is met, nothing is stored.
        assertEquals(HomeActivity.class, routeOf("waktig://open?source=other&OP=XX&load=portal.example/x"));
        assertEquals("", Utility.getLoadURL(context) + Utility.getReferringLink(context));

        // A premium user goes home even with the portal link, and nothing from it is stored.
        Utility.setPremiumUser(context, true);
        assertEquals(HomeActivity.class, routeOf(link));
        assertEquals("", Utility.getLoadURL(context));
        assertFalse(Utility.isDeeplinkUser(context));

        // A link that the session can't read still goes on.
        assertEquals(HomeActivity.class, routeOf("mailto:someone"));
    }

    @Test
    public void advertisingIdFromPlayServicesThenReused() throws Exception {
        // The stub makes its id once per instance, so the stored id can be matched against it.
        String id = Launch.registerPlayServices().id;
        assertEquals(HomeActivity.class, routeOf(null));
        assertEquals(id, Utility.getAdvertisingID(context));

        // An id already stored is kept rather than replaced by the service's id.
        Utility.setAdvertisingID(context, "stored");
        assertEquals(HomeActivity.class, routeOf(null));
        assertEquals("stored", Utility.getAdvertisingID(context));

        // Play services may not be asked from the main thread.
        assertEquals("", Utility.generateAdvertisingId(context));
    }
}
