/*
 * Switches the active network through setNetwork and checks the results. Wi-Fi and LTE count as
 * fast, GPRS as slow but still connected, and no network as neither fast nor connected.
 */
package org.meldefen.sivokimobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.meldefen.sivokimobile.Util.Connectivity;
import org.meldefen.sivokimobile.Util.Constant;

public class ConnectivityTest extends AppTestBase {

    @Test
    public void onlyWifiAndMobileFrom3gOnAreFastEnough() {
        // Starts on the Wi-Fi network that AppTestBase makes active before each test.
        assertTrue(Connectivity.isConnectedFast(app()));
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertTrue(Connectivity.isConnectedFast(app()));
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS);
        assertFalse(Connectivity.isConnectedFast(app()));
        // A slow network still counts as a connection.
        assertTrue(Constant.haveNetworkConnection(app()));
        setNetwork(-1, 0);
        assertFalse(Connectivity.isConnectedFast(app()));
        assertFalse(Constant.haveNetworkConnection(app()));
    }
}
