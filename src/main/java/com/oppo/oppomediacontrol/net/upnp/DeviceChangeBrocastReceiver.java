/*
 * Forwards the three device-list broadcasts to the registered IDeviceChangeListener with the
 * remove-extra flag, which reads as false when the intent lacks it, as add intents do. Action
 * names match ignoring case, and other actions are ignored.
 */
package com.oppo.oppomediacontrol.net.upnp;

import android.content.Context;
import android.content.Intent;

public class DeviceChangeBrocastReceiver extends AbstractDeviceChangeBrocastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (DeviceBrocastFactory.ADD_DEVICES.equalsIgnoreCase(action) ||
				DeviceBrocastFactory.REMOVE_DEVICES.equalsIgnoreCase(action) ||
				DeviceBrocastFactory.CLEAR_DEVICES.equalsIgnoreCase(action)) {
			boolean isSelDeviceChange = intent.getBooleanExtra(
					DeviceBrocastFactory.REMOVE_EXTRA_FLAG, false);
			synchronized (mListener) {
				if (mListener != null) {
					mListener.onDeviceChange(isSelDeviceChange);
				}
			}
		}
	}

}
