/*
 * Sends and receives the three device-list broadcasts (add, remove, clear). The static send
 * methods build an Intent for each action; the remove and clear intents carry a boolean extra
 * saying whether a selected device was affected. registerListener attaches one
 * DeviceChangeBrocastReceiver for all three actions and gives it the listener.
 */
package com.oppo.oppomediacontrol.net.upnp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.oppo.oppomediacontrol.net.upnp.proxy.IDeviceChangeListener;

public class DeviceBrocastFactory extends AbstractDeviceBrocastFactory{
	private static final String TAG = "DeviceBrocastFactory";
	public static final String ADD_DEVICES = "com.oppo.swpcontrol.dlna.add_device";
	public static final String REMOVE_DEVICES = "com.oppo.swpcontrol.dlna.remove_device";
	public static final String CLEAR_DEVICES = "com.oppo.swpcontrol.dlna.clear_device";
	public static final String REMOVE_EXTRA_FLAG = "com.oppo.swpcontrol.dlna.remove_extra_flag";
	
	public DeviceBrocastFactory(Context context) {
		super(context);
	}
	
	@Override
	public void registerListener(IDeviceChangeListener listener) {
		// Registers at most once: a later call while a receiver exists ignores its listener until
		// unRegisterListener runs.
		if (mReceiver == null) {
			mReceiver = new  DeviceChangeBrocastReceiver();
			mContext.registerReceiver(mReceiver, new IntentFilter(ADD_DEVICES));
			mContext.registerReceiver(mReceiver, new IntentFilter(REMOVE_DEVICES));
			mContext.registerReceiver(mReceiver, new IntentFilter(CLEAR_DEVICES));
			mReceiver.setListener(listener);
		}
	}

	@Override
	public void unRegisterListener() {
		if (mReceiver != null) {
			// A single unregisterReceiver call removes all three filter registrations.
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	/**
	 * 向UI更新发送广播
	 */
	public static void sendAddBrocast(Context context) {
		Log.w(TAG, "the sendAddBrocast: " + ADD_DEVICES);
		Intent intent = new Intent(ADD_DEVICES);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 向UI更新发送广播
	 */
	public static void sendRemoveBrocast(Context context, boolean isSelected) {
		Log.w(TAG, "the sendRemoveBrocast: " + REMOVE_DEVICES);
		Intent intent = new Intent(REMOVE_DEVICES);
		intent.putExtra(REMOVE_EXTRA_FLAG, isSelected);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 向UI更新发送广播
	 */
	public static void sendClearBrocast(Context context) {
		Log.w(TAG, "the sendClearBrocast: " + CLEAR_DEVICES);
		Intent intent = new Intent(CLEAR_DEVICES);
		// Always true, so receivers treat a clear as a change to the selected device. Add intents
		// carry no extra and are read as false.
		intent.putExtra(REMOVE_EXTRA_FLAG, true);
		context.sendBroadcast(intent);
	}

}
