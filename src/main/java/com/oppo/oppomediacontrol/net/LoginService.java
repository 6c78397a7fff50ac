package com.oppo.oppomediacontrol.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

/**
 * Runs the UDP player search: every start sends one discovery broadcast (UdpBroadcast) on its own
 * thread, whose replies go to DataManager. Callers close UdpBroadcast.s themselves to end a search.
 */
public class LoginService extends Service {
    private static final String TAG = "LoginService";

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: start the udp broadcast");
        super.onStartCommand(intent, flags, startId);
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        new Thread(new UdpBroadcast(wifiManager)).start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
