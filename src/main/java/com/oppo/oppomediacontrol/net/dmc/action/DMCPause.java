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
 * Sends the UPnP AVTransport Pause action to the renderer currently selected in ControlProxy.
 */
public class DMCPause {
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Runs the request on a new thread with instance 0, the default AVTransport instance. Any
	 * exception is printed and dropped, and no result reaches the caller.
	 */
	public static void syncPause(final Context context) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					pause(context, 0);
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
	private static void pause(Context context, int instanceID) throws Exception {
		log.e("Action: Pause is invoked.");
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

		Action action = service.getAction("Pause");
		if (action == null) {
			log.e("action for Pause is null!!!");
			return;
		}

		ArgumentList argList = action.getArgumentList();
		argList.getArgument("InstanceID").setValue(instanceID);

		if (action.postControlAction() == false) {
			UPnPStatus err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
	}
}
