package com.oppo.oppomediacontrol.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

/**
 * Thin wrapper over the system WifiManager for the add-player screens.
 */
public class MyWifiManager {
    private static final String TAG = "MyWifiManager";

    private WifiManager mWifiManager;

    public MyWifiManager(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        Log.i(TAG, "<startScan>");
        mWifiManager.startScan();
    }

    /**
     * Results of the latest scan.
     */
    public List<ScanResult> getWifiList() {
        return mWifiManager.getScanResults();
    }

    /**
     * SSID of the connected network as WifiInfo reports it, usually in double quotes.
     */
    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return (info != null) ? info.getSSID() : null;
    }
}
