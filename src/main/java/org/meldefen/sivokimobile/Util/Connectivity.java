/*
 * Classifies the active network by type and, for mobile networks, by subtype. isConnectedFast adds
 * the null and connected checks, and isConnectionFast then decides by type and subtype.
 */
package org.meldefen.sivokimobile.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells whether the active network is fast enough to load the web dashboard.
 */
public class Connectivity {

    public static boolean isConnectedFast(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as not fast.
        return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
    }

    /**
     * Wi-Fi and Ethernet are fast; a mobile network is fast from 3G on.
     */
    static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        }
        // Any type other than Wi-Fi, Ethernet or mobile counts as not fast.
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Only the listed 2G subtypes and UNKNOWN are slow; every other mobile subtype falls to
        // default and counts as fast. For example, LTE returns true and GPRS false.
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}
