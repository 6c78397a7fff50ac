/*
 * Sets or clears mute on the selected renderer through the UPnP RenderingControl SetMute action,
 * posted from a new thread so callers never wait. The worker looks up the renderer in
 * ControlProxy, then RenderingControl:1 and SetMute, fills InstanceID, Channel and DesiredMute and
 * posts it. Missing pieces and error responses are only logged.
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

public class DMCSetMute {

	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Each call starts its own thread, so a quick mute followed by an unmute may reach the device
	 * in either order.
	 */
	public static void syncSetMute(final Context context,
			final int instanceID, final String Channel,
			final String upnpDesiredMute) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					setMute(context, instanceID, Channel, upnpDesiredMute);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	public static void syncSetMute(final Context context, final String Channel,
			final String upnpDesiredMute) {
		// Targets instance 0.
		syncSetMute(context, 0, Channel, upnpDesiredMute);
	}

	private static void setMute(Context context, int instanceID,
			String Channel, String desiredMute) throws Exception {
		Device selDevice = ControlProxy.getInstance(context)
				.getDMRSelectedDevice();
		if (selDevice == null) {
			log.e("no selDMRDevice!!!");
			return;
		}

		Service service = selDevice
				.getService("urn:schemas-upnp-org:service:RenderingControl:1");
		if (service == null) {
			log.e("no service for RenderingControl!!!");
			return;
		}

		Action action = service.getAction("SetMute");
		if (action == null) {
			log.e("action for SetMute is null!!!");
			return;
		}

		ArgumentList argList = action.getArgumentList();
		argList.getArgument("InstanceID").setValue(instanceID);
		argList.getArgument("Channel").setValue(Channel);
		// DesiredMute is passed as the caller's string, for example "1" to mute and "0" to unmute;
		// Channel is typically "Master".
		argList.getArgument("DesiredMute").setValue(desiredMute);

		if (action.postControlAction() == false) {
			UPnPStatus err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
	}
}
