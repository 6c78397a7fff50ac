package com.oppo.oppomediacontrol.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Turns Wi-Fi network-state broadcasts into the codes 1 (disconnected), 2 (connecting) and 3
 * (connected) for an IWifiStateChange callback, and reports a code only when it differs from the
 * last one sent.
 */
public class WifiStateReceiver extends BroadcastReceiver {
	private static final String TAG = "WifiStateReceiver";

	private Context context = null;
	
	private IWifiStateChange callback = null;
	
	/**
	 * Starts at -1 so the first matching state is always reported. It changes only when a callback
	 * is made, so with a null callback nothing is recorded.
	 */
	private int lastWifiState = -1;

	public WifiStateReceiver(Context context, IWifiStateChange callback) {
		Log.i(TAG, "<WifiStateReceiver> start");
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "<onReceive> start");
		if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			Log.i(TAG, "<onReceive> WifiManager.NETWORK_STATE_CHANGED_ACTION");
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			
			Log.i(TAG, "<onReceive> "+info.getState());
			/* 1：断开，2：连接中，3：已连接 */
			if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
				if(callback != null && lastWifiState != 1){
					callback.wifiStateChanged(1);
					lastWifiState = 1;
				}
			} else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
				if(callback != null && lastWifiState != 3){
					callback.wifiStateChanged(3);
					lastWifiState = 3;
				}
			}else if(info.getState().equals(NetworkInfo.State.CONNECTING)){
				if(callback != null && lastWifiState != 2){
					callback.wifiStateChanged(2);
					lastWifiState = 2;
				}
			}
		}
	}
}
