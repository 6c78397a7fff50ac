/*
 * Tells the selected renderer which media to play by posting UPnP AVTransport SetAVTransportURI
 * with the play URL and metadata of the item selected in ControlProxy. The public method runs the
 * work on a new thread. Under the class lock it calls SetAVTransportURI, then copies the static
 * isSuccess and err fields and, after releasing the lock, passes them to the callback. The
 * metadata sent depends on the manufacturer string of the selected media server.
 */
package com.oppo.oppomediacontrol.net.dmc.action;

import android.content.Context;

import com.oppo.oppomediacontrol.model.item.DlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.net.upnp.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCSetAVTransportURI {
	/**
	 * Per-call result fields, written by SetAVTransportURI and read by the worker, both under the
	 * class lock.
	 */
	private static UPnPStatus err = null;
	private static final CommonLog log = LogFactory.createLog();
	private static boolean isSuccess = false;

	public interface SetAVTransportURIRequestCallback {
		public void onSetAVTransportURIDone(boolean isSuccess, UPnPStatus err);
	}

	public static void syncSetAVTransportURI(final Context context,
			final int instanceID,
			final SetAVTransportURIRequestCallback callback) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success;
				UPnPStatus status;
				// Holding the lock across the call and the copy stops a concurrent request from
				// overwriting isSuccess and err before they are read.
				synchronized (DMCSetAVTransportURI.class) {
					try {
						SetAVTransportURI(context, instanceID);
					} catch (Exception e) {
						e.printStackTrace();
					}
					success = isSuccess;
					status = err;
				}
				if (callback != null) {
					callback.onSetAVTransportURIDone(success, status);
				}
			}
		});
		t.start();
	}

	public static void syncSetAVTransportURI(final Context context,
			final SetAVTransportURIRequestCallback callback) {
		int instanceID = 0;
		syncSetAVTransportURI(context, instanceID, callback);
	}

	private static void SetAVTransportURI(Context context, int instanceID)
			throws Exception {
		log.e("Action: SetAVTransportURI is invoked.");
		// Any early return below leaves isSuccess false and err as this blank status, so the
		// callback reports failure without a server error code.
		isSuccess = false;
		err = new UPnPStatus();

		ControlProxy mControlProxy = ControlProxy.getInstance(context);

		Device dmsDevice = mControlProxy.getDMSSelectedDevice();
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

		Action action = service.getAction("SetAVTransportURI");
		if (action == null) {
			log.e("action for SetAVTransportURI is null!!!");
			return;
		}

		DlnaMediaItem selectedItem = mControlProxy.getDMSSelectedItem();
		// Only a RemoteDlnaMediaItem is sent; any other selected item is logged and reported to
		// the callback as a failure.
		if (selectedItem instanceof RemoteDlnaMediaItem) {
			RemoteDlnaMediaItem item = (RemoteDlnaMediaItem) selectedItem;
			ArgumentList argList = action.getArgumentList();
			argList.getArgument("InstanceID").setValue(instanceID);
			argList.getArgument("CurrentURI").setValue(item.getPlayUrl());
			// A server whose manufacturer string contains the matched text gets getItemMetaData;
			// every other server gets getFixedMetaData. The "Original MetaData" log line shows the
			// unaltered value for comparison with what is sent.
			if (dmsDevice.getManufacture().contains("BUFFALO INC")) {
				argList.getArgument("CurrentURIMetaData").setValue(
						item.getItemMetaData());
				String metaData = item.getMetaData();
				log.w("Original MetaData = " + metaData);
				log.e("Sent MetaData = " + item.getItemMetaData());
			} else {
				argList.getArgument("CurrentURIMetaData").setValue(
						item.getFixedMetaData());
				String metaData = selectedItem.getMetaData();
				log.w("Original MetaData = " + metaData);
				log.e("Sent MetaData = " + item.getFixedMetaData());
			}

			if (action.postControlAction() == true) {
				isSuccess = true;
			} else {
				err = action.getControlStatus();
				log.e("Error Code = " + err.getCode());
				log.e("Error Desc = " + err.getDescription());
			}
		} else {
			log.e("Error Desc = selectedItem is NOT RemoteDlnaMediaItem.");
		}
	}
}
