/*
 * Sends a UPnP AVTransport Stop request to the selected renderer on a new thread and reports the
 * outcome through an optional callback. The outcome is kept in two static fields that stop()
 * writes, and the thread holds the class lock while it calls stop() and copies those fields.
 * Concurrent stop requests therefore run one after another, and each one reads its own result.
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

public class DMCStop {
	private static final CommonLog log = LogFactory.createLog();
	/**
	 * Status from the last stop attempt; it is empty unless the device returned an error. Access
	 * it only while holding the DMCStop.class lock.
	 */
	private static UPnPStatus err;
	/**
	 * True only if the last posted Stop action succeeded. Like err, it is guarded by the
	 * DMCStop.class lock.
	 */
	private static boolean isSuccess=false;
	public static void syncStop(final Context context,final int instanceID,final StopRequestCallback callback) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				boolean success;
				UPnPStatus status;
				// Without the lock, another stop thread could overwrite isSuccess or err between
				// the call and the reads below.
				synchronized (DMCStop.class) {
					try {
						stop(context,instanceID);
					} catch (Exception e) {
						e.printStackTrace();
					}
					success = isSuccess;
					status = err;
				}
				
				// The callback runs on the worker thread, outside the lock, and a null callback is
				// allowed.
				if(callback!=null){
					callback.onStopDone(success, status);
				}
			}
		});
		thread.start();
	}
	
	public static void syncStop(Context context,StopRequestCallback callback) {
		syncStop(context,0,callback);
	}

	private static void stop(Context context,int instanceID) throws Exception {
		log.e("Action: Stop is invoked.");
		// Resets the result before each attempt, so every early return reports failure with a
		// fresh, empty status.
		isSuccess = false;
		err = new UPnPStatus();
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
		Action action = service.getAction("Stop");
		if (action == null) {
			log.e("action for Stop is null!!!");
			return;
		}
		ArgumentList argumentList = action.getArgumentList();
		argumentList.getArgument("InstanceID").setValue(instanceID);
		
		if (action.postControlAction()) {
			isSuccess = true;
		} else {
			err = action.getControlStatus();

			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
	}

	public interface StopRequestCallback {
		
		public void onStopDone(boolean isSuccess, UPnPStatus err);
		
	}
	
	
	
}
