/*
 * Asks the selected renderer for its AVTransport:1 device capabilities on a background thread and
 * passes them to a callback as a DeviceCapabilities holder. GetDeviceCapabilities sends the
 * request and copies the PlayMedia, RecMedia and RecQualityModes output values into the holder.
 * The holder exists only after a successful post; every other path returns null.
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

public class DMCGetDeviceCapabilities {
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Holds the three output values as the raw strings the renderer returned. All three stay null
	 * until set, and the constructor is package-private, so only this package creates holders.
	 */
	public static class DeviceCapabilities {
		private String mPlayMedia = null;
		private String mRecMedia = null;
		private String mRecQualityModes = null;

		DeviceCapabilities() {
		}

		public void setPlayMedia(String playMedia) {
			mPlayMedia = playMedia;
		}

		public void setRecMedia(String recMedia) {
			mRecMedia = recMedia;
		}

		public void setRecQualityModes(String recQualityModes) {
			mRecQualityModes = recQualityModes;
		}

		public String getPlayMedia() {
			return mPlayMedia;
		}

		public String getRecMedia() {
			return mRecMedia;
		}

		public String getRecQualityModes() {
			return mRecQualityModes;
		}
	}

	public static interface DeviceCapabilitiesRequestCallback {
		public void onGetDeviceCapabilities(DeviceCapabilities capabilities);
	}

	public static void syncGetDeviceCapabilities(final Context context, final int instanceID, final DeviceCapabilitiesRequestCallback callback) {

		Thread thread = new Thread(new Runnable() {
			public void run() {
				// This empty holder is kept only if GetDeviceCapabilities throws. Otherwise it is
				// replaced by the return value, which is null when there is no device, service or
				// action, or when the post fails, so the callback must handle both null and an
				// all-null holder.
				DeviceCapabilities capabilities = new DeviceCapabilities();
				try {
					capabilities = GetDeviceCapabilities(context, instanceID);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (callback != null) {
					callback.onGetDeviceCapabilities(capabilities);
				}
			}
		});

		thread.start();
	}

	public static void syncGetDeviceCapabilities(final Context context, final DeviceCapabilitiesRequestCallback callback) {
		// Instance 0 is used when the caller names none.
		syncGetDeviceCapabilities(context, 0, callback);
	}

	/**
	 * Returns null on every failure path; a populated holder is built only after postControlAction
	 * succeeds.
	 */
	private static DeviceCapabilities GetDeviceCapabilities(Context context, int instanceID) throws Exception {
		DeviceCapabilities capabilities = null;

		Device selDMRDevice = ControlProxy.getInstance(context).getDMRSelectedDevice();

		if (selDMRDevice == null) {
			log.e("no selDMRDevice!!!");
			return null;
		}

		// Get AVTransport action(GetDeviceCapabilities)
		Service service = selDMRDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if (service == null) {
			log.e("no service for AVTransport!!!");
			return null;
		}

		Action action = service.getAction("GetDeviceCapabilities");
		if (action == null) {
			log.e("action for GetDeviceCapabilities is null!!!");
			return null;
		}

		ArgumentList argumentList = action.getArgumentList();
		argumentList.getArgument("InstanceID").setValue(instanceID);

		if (action.postControlAction()) {
			ArgumentList outArgList = action.getOutputArgumentList();
			// Output arguments are read by name, and their values are copied unchanged, without
			// parsing.
			Argument PlayMedia = outArgList.getArgument("PlayMedia");
			Argument RecMedia = outArgList.getArgument("RecMedia");
			Argument RecQualityModes = outArgList.getArgument("RecQualityModes");

			log.d("PlayMedia value = \n" + PlayMedia.getValue());
			log.d("RecMedia value = \n" + RecMedia.getValue());
			log.d("RecQualityModes value = \n" + RecQualityModes.getValue());

			capabilities = new DeviceCapabilities();
			capabilities.setPlayMedia(PlayMedia.getValue());
			capabilities.setRecMedia(RecMedia.getValue());
			capabilities.setRecQualityModes(RecQualityModes.getValue());
		} else {
			// On failure the renderer's status is only logged, and capabilities stays null.
			UPnPStatus err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
		return capabilities;
	}
}
