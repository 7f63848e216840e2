/*
 * Reports whether the active network is connected by asking the system ConnectivityManager. A
 * missing manager or no active network both count as offline, so the method returns false.
 */
package com.midevex.carkey;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device's active network is connected.
 */
public class ConnectivityChecker {
    private Context context;

    public ConnectivityChecker(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, as StartTest.goOffline sets up,
            // and that also gives false.
            return info != null && info.isConnected();
        }
        return false;
    }
}
