package com.oppo.oppomediacontrol.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;

public class NetHelper {
    private static final String TAG = "NetHelper";

    /**
     * The phone's IPv4 address on the Wi-Fi network, as the player sees it, from WifiManager's
     * connection info, e.g. "192.168.1.20". Gives "0.0.0.0" when Wi-Fi has no address.
     */
    public static String getLocalIP() {
        WifiManager wifiManager = (WifiManager) ApplicationManager.getInstance()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // The int holds the address in network order from its lowest byte up.
        int ip = (info != null) ? info.getIpAddress() : 0;
        String ipString = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
                + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
        Log.d(TAG, "<getLocalIP> " + ipString);
        return ipString;
    }
}
