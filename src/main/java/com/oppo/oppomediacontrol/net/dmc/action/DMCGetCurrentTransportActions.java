/*
 * Asks the selected renderer for its current transport actions on a background thread and hands
 * the raw Actions string to a callback. Only the AVTransport:1 service is looked up. The string
 * passed on is null when there is no device, service or action, when the post fails, or when an
 * exception is thrown.
 */
package com.oppo.oppomediacontrol.net.dmc.action;

import android.content.Context;

import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.net.upnp.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCGetCurrentTransportActions {
	private static final CommonLog log = LogFactory.createLog();

	public static interface CurrentTransportActionsRequestCallback {
		public void onGetCurrentTransportActions(String actions);
	}

	/**
	 * Returns at once; the callback runs on the new thread and receives null on any failure.
	 */
	public static void syncGetCurrentTransportActions(final Context context, final int instanceID, final CurrentTransportActionsRequestCallback callback) {

		Thread thread = new Thread(new Runnable() {
			public void run() {
				String actions = null;
				try {
					actions = GetCurrentTransportActions(context, instanceID);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (callback != null) {
					callback.onGetCurrentTransportActions(actions);
				}
			}
		});

		thread.start();
	}

	public static void syncGetCurrentTransportActions(final Context context, final CurrentTransportActionsRequestCallback callback) {
		// Instance 0 is used when the caller names none.
		syncGetCurrentTransportActions(context, 0, callback);
	}

	private static String GetCurrentTransportActions(Context context, int instanceID) throws Exception {
		String actions = null;

		Device selDMRDevice = ControlProxy.getInstance(context).getDMRSelectedDevice();
		if (selDMRDevice == null) {
			log.e("no selDMRDevice!!!");
			return null;
		}

		// Get AVTransport action(GetCurrentTransportActions)
		Service service = selDMRDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if (service == null) {
			log.e("no service for AVTransport!!!");
			return null;
		}
		Action action = service.getAction("GetCurrentTransportActions");

		if (action == null) {
			log.e("action for GetCurrentTransportActions is null!!!");
			return null;
		}

		ArgumentList argumentList = action.getArgumentList();
		// The integer instance ID is set directly as the only input argument.
		argumentList.getArgument("InstanceID").setValue(instanceID);
		if (action.postControlAction()) {
			Argument Actions = action.getOutputArgumentList().getArgument("Actions");
			log.d("Actions value = \n" + Actions.getValue());
			actions = Actions.getValue();
		} else {
			// The server's error code and description are only logged; the caller receives null.
			UPnPStatus err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
		return actions;
	}
}
