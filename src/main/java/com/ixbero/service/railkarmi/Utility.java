/*
 * Reports whether the device's active network is connected, which the screens check before loading
 * pages and the home screen checks to pick its panel.
 */
package com.ixbero.service.railkarmi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check shared by all screens.
 */
public class Utility {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline instead of throwing.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
