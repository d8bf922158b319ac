package org.meldefen.sivokimobile.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

/**
 * The back end's address and small checks that the screens share.
 */
public class Constant {
    /**
     * The back end's base URL, ending in "/". The system property "sivoki.baseUrl" points it at a
     * server; without it the app talks to a back end on this machine.
     */
    public static String subBaseUrl = System.getProperty("sivoki.baseUrl", "http://localhost:8080/");

    /**
     * True for any connected network, however slow. Connectivity.isConnectedFast adds the speed
     * check.
     */
    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The URL is null until the WebView has started loading a page.
     */
    public static boolean isCheckUrlNotNull(WebView webView) {
        return webView.getUrl() != null;
    }
}
