package com.elberio.yangonbus.utility;

/**
 * What the start and the tests set before the app runs: the route server's address (the app
 * hides its own) and a fresh AppSettings for each run's preferences.
 */
public class StartSettings {

    public static void pointRouteServerAt(String url) {
        ApiUtility.baseUrl = url;
    }

    public static void forgetSettings() {
        AppSettings.instance = null;
    }
}
