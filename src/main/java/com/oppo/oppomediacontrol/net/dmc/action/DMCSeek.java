/*
 * Sends the UPnP AVTransport Seek action to the renderer selected in ControlProxy from a
 * background thread, passing the caller's Unit and Target strings through unchanged. The public
 * methods return immediately. A missing device, service or action, or an error response, is only
 * logged.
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

public class DMCSeek {
	
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Each call spawns its own thread, so rapid seeks are posted in no guaranteed order; worker
	 * exceptions are printed and dropped.
	 */
	public static void syncSeek(final Context context,final int instanceID,final String upnpSeekMode,
			final String upnpSeekTarget){
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					seek(context,instanceID,upnpSeekMode,upnpSeekTarget);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	
	public static void syncSeek(final Context context,final String upnpSeekMode,
			final String upnpSeekTarget){
		// Targets AVTransport instance 0.
		syncSeek(context,0,upnpSeekMode,upnpSeekTarget);
	}
	
	private static void seek(Context context,
			int instanceID, String seekMode,String seekTarget) throws Exception {
		log.e("Action: Seek is invoked.");
		Device selDevice = ControlProxy.getInstance(context)
				.getDMRSelectedDevice();
		if (selDevice == null) {
			log.e("no selDMRDevice!!!");
			return;
		}

		Service service = selDevice
				.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if (service == null) {
			log.e("no service for AVTransport!!!");
			return;
		}

		Action action = service.getAction("Seek");
		if (action == null) {
			log.e("action for Seek is null!!!");
			return;
		}
		
		ArgumentList argList = action.getArgumentList();
		argList.getArgument("InstanceID").setValue(instanceID);
		// Unit and Target must be a pair the renderer accepts, such as Unit REL_TIME with Target
		// 0:01:30; neither is checked before posting.
		argList.getArgument("Unit").setValue(seekMode);
		argList.getArgument("Target").setValue(seekTarget);

		if (action.postControlAction() == false) {
			UPnPStatus err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}

	}

}
