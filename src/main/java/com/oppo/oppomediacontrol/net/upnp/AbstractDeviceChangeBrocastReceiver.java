package com.oppo.oppomediacontrol.net.upnp;

import android.content.BroadcastReceiver;

import com.oppo.oppomediacontrol.net.upnp.proxy.IDeviceChangeListener;

/**
 * Receiver for the device add/remove/clear broadcasts; subclasses pass them on to the listener.
 */
public abstract class AbstractDeviceChangeBrocastReceiver extends BroadcastReceiver {

	protected IDeviceChangeListener mListener;

	public void setListener(IDeviceChangeListener listener) {
		mListener = listener;
	}
}
