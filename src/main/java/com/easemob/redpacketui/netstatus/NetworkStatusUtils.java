package com.easemob.redpacketui.netstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online, and on what kind of network.
 */
public class NetworkStatusUtils {

    /** The kind of network the device is on, as the red packet screens are told of it. */
    public enum NetworkStatusListener {
        NETWORK_WIFI, NETWORK_MOBILE, NETWORK_NONE
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkStatus(context) != NetworkStatusListener.NETWORK_NONE;
    }

    public static NetworkStatusListener getNetworkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatusListener.NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatusListener.NETWORK_WIFI : NetworkStatusListener.NETWORK_MOBILE;
    }
}
