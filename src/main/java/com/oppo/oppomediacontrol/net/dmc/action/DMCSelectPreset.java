/*
 * Asks the selected renderer to apply a named preset through the UPnP RenderingControl
 * SelectPreset action, run on a new thread. The worker resolves the renderer from ControlProxy,
 * finds RenderingControl:1 and its SelectPreset action, fills InstanceID and PresetName and posts
 * it. Every failure is logged, and nothing is reported back to the caller.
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

public class DMCSelectPreset {
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Returns before the action is posted; exceptions in the worker are printed and dropped.
	 */
	public static void syncSelectPreset(final Context context,
			final int instanceID, final String upnpPresetName) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					selectPreset(context, instanceID, upnpPresetName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	public static void syncSelectPreset(final Context context,
			final String upnpPresetName) {
		// Targets instance 0.
		syncSelectPreset(context, 0, upnpPresetName);
	}

	private static void selectPreset(Context context, int instanceID,
			String upnpPresetName) throws Exception {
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

		Action action = service.getAction("SelectPreset");
		if (action == null) {
			log.e("action for SelectPreset is null!!!");
			return;
		}

		ArgumentList argList = action.getArgumentList();
		argList.getArgument("InstanceID").setValue(instanceID);
		// The preset name is sent exactly as given, so a name the device rejects shows up only as
		// a logged error code and description.
		argList.getArgument("PresetName").setValue(upnpPresetName);

		if (action.postControlAction() == false) {
			UPnPStatus err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
	}
}
