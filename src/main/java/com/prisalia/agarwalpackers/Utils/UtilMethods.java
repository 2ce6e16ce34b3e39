package com.prisalia.agarwalpackers.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's settings, kept in one preferences file, and the network check the screens share.
 */
public class UtilMethods {

    private static final String PREFS = "agarwalpackers";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void savePreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns "" for a key that is not set, since callers compare the result directly.
     */
    public static String getPreferenceString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static int getPreferenceInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
