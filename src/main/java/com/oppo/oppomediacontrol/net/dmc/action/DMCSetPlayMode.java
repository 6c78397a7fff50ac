/*
 * Sends a UPnP AVTransport SetPlayMode request to the renderer currently selected in ControlProxy,
 * on a new background thread for each call so the caller is not blocked. The worker looks up the
 * device, the service and the action in that order, and stops with a log line at the first one
 * that is missing. A failed request is only logged and is never reported back to the caller.
 */
package com.oppo.oppomediacontrol.net.dmc.action;

import android.content.Context;

import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.net.upnp.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCSetPlayMode {
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Returns as soon as the thread starts; any exception from the request is printed and
	 * swallowed inside that thread.
	 */
	public static void syncSetPlayMode(final Context context, final int instanceID,
			final String upnpPlayMode) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					SetPlayMode(context, instanceID, upnpPlayMode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Uses instance ID 0.
	 */
	public static void syncSetPlayMode(final Context context, final  String upnpPlayMode) {
		syncSetPlayMode(context,0,upnpPlayMode);
	}

	private static void SetPlayMode(Context context, int instanceID, String playMode)
			throws Exception {
		ControlProxy proxy = ControlProxy.getInstance(context);
		Device selDevice = proxy.getDMRSelectedDevice();
		if (selDevice == null) {
			log.e("no selDMRDevice!!!");
			return;
		}
		Service service = selDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if (service == null) {
			log.e("no service for AVTransport!!!");
			return;
		}
		Action action = service.getAction("SetPlayMode");
		if (action == null) {
			log.e("action for SetPlayMode is null!!!");
			return;
		}
		ArgumentList argumentList = action.getArgumentList();
		argumentList.getArgument("InstanceID").setValue(instanceID);
		argumentList.getArgument("NewPlayMode").setValue(playMode);
		// On a false result, the device's status code and description are logged and nothing else
		// happens.
		if (action.postControlAction() == false) {
			UPnPStatus err = action.getControlStatus();

			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
	}
	
	
}
