/*
 * Gathers the device and app details sent to the portal and wraps each stored setting in a typed
 * getter and setter over PreferenceData. The package name and ANDROID_ID are read from the system
 * once, saved, and returned from storage on later calls. SplashActivity writes the advertising ID
 * and referring link, and InternalActivity reads them back when it builds its start URL.
 */
package com.pelravex.wakti.games.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Utility {

    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager or no active network gives false. Otherwise a network that is
        // still connecting already counts as available.
        return cm != null && cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isConnectedOrConnecting() : false;
    }

    public static void setDeeplinkUser(Context con, boolean bool) {
        PreferenceData.setBooleanPrefs(PreferenceData.KEY_IS_DEEPLINK_USER, con, bool);
    }

    public static boolean isDeeplinkUser(Context con) {
        return PreferenceData.getBooleanPrefs(PreferenceData.KEY_IS_DEEPLINK_USER, con);
    }

    public static void setThankYouURL(Context con, String url) {
        PreferenceData.setStringPrefs(PreferenceData.KEY_THANK_YOU_URL, con, url);
    }

    public static String getThankYouURL(Context con) {
        return PreferenceData.getStringPrefs(PreferenceData.KEY_THANK_YOU_URL, con);
    }

    public static void setReferringLink(Context con, String link) {
        PreferenceData.setStringPrefs(PreferenceData.KEY_REFERRING_LINK, con, link);
    }

    public static String getReferringLink(Context con) {
        return PreferenceData.getStringPrefs(PreferenceData.KEY_REFERRING_LINK, con);
    }

    public static void setPremiumUser(Context con, boolean bool) {
        PreferenceData.setBooleanPrefs(PreferenceData.KEY_IS_PREMIUM, con, bool);
    }

    public static boolean isPremiumUser(Context con) {
        return PreferenceData.getBooleanPrefs(PreferenceData.KEY_IS_PREMIUM, con);
    }

    public static void setDeviceID(Context con, String deviceID) {
        PreferenceData.setStringPrefs(PreferenceData.KEY_DEVICE_ID, con, deviceID);
    }

    public static String getDeviceID(Context con) {
        return PreferenceData.getStringPrefs(PreferenceData.KEY_DEVICE_ID, con);
    }

    public static void setPackageID(Context con, String packageID) {
        PreferenceData.setStringPrefs(PreferenceData.KEY_PACKAGE_ID, con, packageID);
    }

    public static String getPackageID(Context con) {
        return PreferenceData.getStringPrefs(PreferenceData.KEY_PACKAGE_ID, con);
    }

    public static void setOpenExt(Context con, boolean bool) {
        PreferenceData.setBooleanPrefs(PreferenceData.KEY_OPENEXT, con, bool);
    }

    public static boolean isOpenExt(Context con) {
        return PreferenceData.getBooleanPrefs(PreferenceData.KEY_OPENEXT, con);
    }

    public static void setLoadURL(Context con, String link) {
        PreferenceData.setStringPrefs(PreferenceData.KEY_LOAD, con, link);
    }

    public static String getLoadURL(Context con) {
        return PreferenceData.getStringPrefs(PreferenceData.KEY_LOAD, con);
    }

    public static void setAdvertisingID(Context con, String ads) {
        PreferenceData.setStringPrefs(PreferenceData.KEY_ADVERTISING_ID, con, ads);
    }

    public static String getAdvertisingID(Context con) {
        return PreferenceData.getStringPrefs(PreferenceData.KEY_ADVERTISING_ID, con);
    }

    /**
     * A value of true in any case turns logging on. Any other value, a missing key, null params or
     * a read error turns it off for the rest of the process.
     */
    public static void setLogs(JSONObject params) {
        try {
            if (params != null
                    && params.has(ConstParams.KEY_LOGS)
                    && params.get(ConstParams.KEY_LOGS).toString().equalsIgnoreCase("true")) {
                Logcat.ALLOW_LOG = true;
            } else {
                Logcat.ALLOW_LOG = false;
            }
        } catch (Exception ex) {
            Logcat.ALLOW_LOG = false;
        }
    }

    // Stores the URL-encoded referring link and returns the raw one.
    public static String getReferringLinkFromDeeplink(JSONObject params, Context con) {
        String link = "";
        try {
            // Only the Branch ~referring_link key is read. A missing key or null params returns an
            // empty string and leaves the stored link unchanged.
            if (params != null && (params.has(ConstParams.KEY_BRANCH_REFERRING_LINK))) {
                link = params.getString(ConstParams.KEY_BRANCH_REFERRING_LINK);
                // An empty link is not stored, so a link saved earlier survives. The link is
                // encoded before storing because InternalActivity appends the stored value to its
                // query as it is.
                if (link != null && !link.equalsIgnoreCase("")) {
                    try {
                        setReferringLink(con, URLEncoder.encode(link, "UTF-8"));
                    } catch (Exception e) {

                    }
                } else {
                    link = "";
                }
            }
        } catch (Exception ex) {
            Logcat.e("getReferringLinkFromDeeplink", "Exception: " + ex.toString());
            return "";
        }
        return link;
    }

    public static String getPackageName(Context con) {
        String packgID = Utility.getPackageID(con);
        // A stored value wins, so once saved, the package name is never read from the context
        // again.
        if (packgID != null && !packgID.isEmpty()) {
            return packgID;
        } else {
            packgID = "";
        }
        try {
            if (con != null) {
                packgID = con.getPackageName();
                Utility.setPackageID(con, packgID);
            }
        } catch (Exception e) {
            packgID = "";
            Logcat.e("getPackageName error", "" + e.toString());
        }
        return packgID;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Fixed values sent as appVersionCode and typeOfBuild. They do not come from the build
     * configuration.
     */
    public static int getAppVersionCode() {
        return 2;
    }

    public static int getTypeOfBuild() {
        return 1;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceIdFromDevice(Context con) {

        String deviceId = Utility.getDeviceID(con);
        if (deviceId != null && !deviceId.isEmpty()) {
            return deviceId;
        }
        // ANDROID_ID is read only when nothing is cached, and it is saved only when non-empty, so
        // an empty result is read again on the next call.
        deviceId = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId != null && !deviceId.isEmpty()) {
            Utility.setDeviceID(con, deviceId);

        } else if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * The lookup blocks the calling thread. Any failure is caught and becomes an empty string,
     * which SplashActivity treats as not yet fetched.
     */
    public static String generateAdvertisingId(Context context) {
        String generatedID = "";
        try {
            generatedID = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            e.printStackTrace();
            generatedID = "";
        }
        return generatedID;
    }
}
