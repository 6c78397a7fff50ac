/*
 * Base for objects that tie an Android Context to a device-change broadcast receiver; subclasses
 * register the receiver with a listener and later unregister it through mReceiver.
 */
package com.oppo.oppomediacontrol.net.upnp;

import android.content.Context;

import com.oppo.oppomediacontrol.net.upnp.proxy.IDeviceChangeListener;

import org.cybergarage.util.CommonLog;
import org.cybergarage.util.LogFactory;

public abstract class AbstractDeviceBrocastFactory {
	
	protected final static CommonLog log = LogFactory.createLog();
	
	protected Context mContext;
	protected AbstractDeviceChangeBrocastReceiver mReceiver;
	
	public AbstractDeviceBrocastFactory(Context context) {
		mContext = context;
	}
	
	public abstract void registerListener(IDeviceChangeListener listener);
	public abstract void unRegisterListener();
}
