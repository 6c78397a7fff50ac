/*
 * Sends a UPnP RenderingControl SetVolume request for one channel to the renderer selected in
 * ControlProxy, on a new thread for each call. The worker resolves the device, the
 * RenderingControl service and the SetVolume action in turn, and returns after a log line if any
 * of them is absent. The caller gets no result: errors and exceptions are only logged or printed.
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

public class DMCSetVolume {
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Returns at once; the volume change happens later on the started thread, and a thrown
	 * exception is printed there.
	 */
	public static void syncSetVolume(final Context context, final int instanceID,
			final String Channel, final int desiredVolume) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					setVolume(context, instanceID, Channel, desiredVolume);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Uses instance ID 0; the channel string is passed through unchanged.
	 */
	public static void syncSetVolume(final Context context, final  String channel, final int desiredVolume) {
		syncSetVolume(context,0,channel, desiredVolume);
	}

	private static void setVolume(Context context,int instanceID, String Channel, int desiredVolume) throws Exception{
		ControlProxy proxy = ControlProxy.getInstance(context);
		Device selDevice = proxy.getDMRSelectedDevice();
		if (selDevice == null) {
			log.e("no selDMRDevice!!!");
			return;
		}
		Service service = selDevice.getService("urn:schemas-upnp-org:service:RenderingControl:1");
		if (service == null) {
			log.e("no service for RenderingControl!!!");
			return;
		}
		Action action = service.getAction("SetVolume");
		if (action == null) {
			log.e("action for SetVolume is null!!!");
			return;
		}
		ArgumentList argumentList = action.getArgumentList();
		argumentList.getArgument("InstanceID").setValue(instanceID);
		argumentList.getArgument("Channel").setValue(Channel);
		// InstanceID, Channel and DesiredVolume are all set on the action's argument list before
		// it is posted.
		argumentList.getArgument("DesiredVolume").setValue(desiredVolume);
		// On failure, the control status code and description reported for the action are logged.
		if (action.postControlAction() == false) {
			UPnPStatus err = action.getControlStatus();

			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
		
	}
}
