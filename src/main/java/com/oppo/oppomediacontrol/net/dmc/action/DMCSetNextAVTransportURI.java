/*
 * Queues the item selected in ControlProxy as the next media on the selected renderer by posting
 * UPnP AVTransport SetNextAVTransportURI. A worker thread calls SetNextAVTransportURI under the
 * class lock, copies the static isSuccess and err fields it writes, and hands them to the callback
 * after the lock is released. Unlike the current-URI action, it sends the item's plain getMetaData
 * and accepts any DlnaMediaItem.
 */
package com.oppo.oppomediacontrol.net.dmc.action;

import android.content.Context;

import com.oppo.oppomediacontrol.model.item.DlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.net.upnp.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCSetNextAVTransportURI {
	/**
	 * Result fields shared across calls; read and written only while the DMCSetNextAVTransportURI
	 * class lock is held.
	 */
	private static UPnPStatus err = null;
	private static final CommonLog log = LogFactory.createLog();
	private static boolean isSuccess = false;

	public interface SetNextAVTransportURIRequestCallback {
		public void onSetNextAVTransportURIDone(boolean isSuccess, UPnPStatus err);
	}

	public static void syncSetNextAVTransportURI(final Context context,
			final int instanceID, final SetNextAVTransportURIRequestCallback callback) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success;
				UPnPStatus status;
				synchronized (DMCSetNextAVTransportURI.class) {
					try {
						SetNextAVTransportURI(context, instanceID);
					} catch (Exception e) {
						e.printStackTrace();
					}
					success = isSuccess;
					status = err;
				}
				// The callback also runs when the worker caught an exception, reporting whatever
				// isSuccess and err held at that point.
				if (callback != null) {
					callback.onSetNextAVTransportURIDone(success, status);
				}
			}
		});
		t.start();
	}

	public static void syncSetNextAVTransportURI(final Context context,
			final SetNextAVTransportURIRequestCallback callback) {
		int instanceID = 0;
		syncSetNextAVTransportURI(context, instanceID, callback);
	}

	private static void SetNextAVTransportURI(Context context, int instanceID)
			throws Exception {
		log.e("Action: SetNextAVTransportURI is invoked.");
		// Reset first so any early return reports failure with a blank status instead of the
		// previous call's result.
		isSuccess = false;
		err = new UPnPStatus();
		
		ControlProxy mControlProxy = ControlProxy.getInstance(context);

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

		Action action = service.getAction("SetNextAVTransportURI");
		if (action == null) {
			log.e("action for SetNextAVTransportURI is null!!!");
			return;
		}

		DlnaMediaItem selectedItem = mControlProxy.getDMSSelectedItem();
		ArgumentList argList = action.getArgumentList();
		argList.getArgument("InstanceID").setValue(instanceID);
		// The play URL and raw metadata are read from the DMS selection when this thread runs, so
		// a selection changed before then is the one queued.
		argList.getArgument("CurrentURI").setValue(selectedItem.getPlayUrl());
		argList.getArgument("CurrentURIMetaData").setValue(
				selectedItem.getMetaData());

		if (action.postControlAction() == true) {
			isSuccess = true;
		} else {
			err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
	}
}
