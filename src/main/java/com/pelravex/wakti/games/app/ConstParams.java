/*
 * Holds the string keys shared by the splash and web screens: query parameter names that are
 * appended to or read from portal URLs, keys looked up in the deep link parameters, and the
 * literal values compared against them.
 */
package com.pelravex.wakti.games.app;

public class ConstParams {
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_OS_VERSION = "osVersion";
    public static final String KEY_APP_VERSION_CODE = "appVersionCode";
    public static final String KEY_TYPE_OF_BUILD = "typeOfBuild";
    public static final String KEY_MODEL = "model";
    public static final String KEY_PLATFORM_ID = "platformId";
    public static final String KEY_LANG = "lang";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_IS_PREMIUM = "isPremium";
    public static final String KEY_GPSAD_ID = "gpsAdid";
    public static final String KEY_REFERRING_LINK = "referringLink";
    public static final String KEY_NATIVE = "native";
    public static final String KEY_OPENEXT = "openExt";
    public static final String KEY_THANK_YOU_URL = "thankYouUrl";
    public static final String KEY_LOAD_URL = "load";
    public static final String KEY_LOGS = "logs";
    /**
     * SUCCESS and Failed are compared with equalsIgnoreCase, so their case here does not matter.
     * Welcome.html is matched with contains against the whole URL.
     */
    public static final String KEY_SUCCESS = "SUCCESS";
    public static final String KEY_FAILED = "Failed";
    public static final String KEY_RESULT = "result";
    public static final String KEY_WELCOME = "Welcome.html";

    public static final String KEY_REPORT_TO_FB = "reportToFb";


    public static final String KEY_SOURCE = "source";
    public static final String KEY_MA = "ma";
    public static final String KEY_OP = "OP";
    public static final String KEY_BA = "BA";
    /**
     * Looked up in the deep link parameters object, not in a URL query.
     */
    public static final String KEY_BRANCH_REFERRING_LINK = "~referring_link";
}
