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

/**
 * Sends the UPnP AVTransport Play action (speed 1) to the renderer currently selected in ControlProxy.
 */
public class DMCPlay {
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Runs the request on a new thread with instance 0, the default AVTransport instance. Any
	 * exception is printed and dropped, and no result reaches the caller.
	 */
	public static void syncPlay(final Context context) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					play(context, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * A missing device, service or action logs and returns without sending anything.
	 */
	private static void play(Context context, int instanceID) throws Exception {
		log.e("Action: Play is invoked.");
		Device selDevice = ControlProxy.getInstance(context).getDMRSelectedDevice();
		if (selDevice == null) {
			log.e("no selDMRDevice!!!");
			return;
		}

		Service service = selDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if (service == null) {
			log.e("no service for AVTransport!!!");
			return;
		}

		Action action = service.getAction("Play");
		if (action == null) {
			log.e("action for Play is null!!!");
			return;
		}

		ArgumentList argList = action.getArgumentList();
		argList.getArgument("InstanceID").setValue(instanceID);
		argList.getArgument("Speed").setValue("1");

		if (action.postControlAction() == false) {
			UPnPStatus err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
	}
}
