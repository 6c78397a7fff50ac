/*
 * Concrete device manager that sends its add, remove and clear notices through
 * DeviceBrocastFactory's static broadcasts, so AbstractMediaMng's list changes reach a registered
 * DeviceChangeBrocastReceiver.
 */
package com.oppo.oppomediacontrol.net.upnp;

import android.content.Context;

public class MediaServerMng extends AbstractMediaMng{

	public MediaServerMng(Context context) {
		super(context);
	}

	@Override
	public void sendAddBrocast(Context context) {
		DeviceBrocastFactory.sendAddBrocast(context);
	}

	@Override
	public void sendRemoveBrocast(Context context, boolean isSelected) {
		DeviceBrocastFactory.sendRemoveBrocast(context, isSelected);
	}

	@Override
	public void sendClearBrocast(Context context) {
		DeviceBrocastFactory.sendClearBrocast(context);
	}

}
