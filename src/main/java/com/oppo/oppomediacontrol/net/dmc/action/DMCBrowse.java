/*
 * Sends ContentDirectory Browse requests to a media server chosen through ControlProxy, and turns
 * the returned Result into RemoteDlnaMediaItem lists through ParseUtil. syncGetDirectory and
 * syncGetItems run getDirectory or getItems on a new thread and read isSuccess and err while still
 * holding the class lock. getDirectory browses the root object of the clicked server. getItems
 * browses either a page of an object's children or the object's own metadata, under a 20-second
 * timer that can close the request socket. Callbacks run on the worker thread, not on the caller's
 * thread.
 */
package com.oppo.oppomediacontrol.net.dmc.action;

import android.content.Context;
import android.util.Log;

import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.UpnpUtil;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.net.upnp.util.LogFactory;
import com.oppo.oppomediacontrol.net.upnp.util.ParseUtil;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

/**
 * Runs the ContentDirectory Browse action on a media server. isSuccess, err and device are static
 * and shared by every call, so browses run one at a time and each callback gets its own browse's results.
 */
public class DMCBrowse {
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Both are reset at the start of every browse. On a local failure err carries code -2; on a
	 * failed post it is replaced by the server's control status.
	 */
	private static boolean isSuccess = false;
	private static UPnPStatus err;
	/**
	 * Holds the device of the latest browse. getItems writes it before its null check, and the
	 * async wrappers write it again, outside the lock, just before the callback.
	 */
	private static Device device = null;
	private static Thread thread;

	/**
	 * Milliseconds: 20000 ms is the 20 s that the timer log prints after dividing by 1000.
	 */
	private static final int BROWSE_ITEM_TIME_OUT = 20000;

	public static interface BrowseRequestCallback {
		public void onGetItems(boolean success, UPnPStatus err, List<RemoteDlnaMediaItem> list);
	}

	/**
	 * Receives the list, which is null on failure or exception, the status of that browse, and the
	 * clicked media server at the moment the callback fires.
	 */
	public static interface BrowseItemRequestCallback {
		public void onGetItems(boolean success, UPnPStatus err, List<RemoteDlnaMediaItem> list, Device device);
	}

	/**
	 * Returns at once. If getDirectory throws, the exception is printed and the callback still
	 * gets a null list with success false.
	 */
	public static void syncGetDirectory(final Context context, final BrowseItemRequestCallback callback) {

		Thread thread = new Thread(new Runnable() {
			public void run() {
				List<RemoteDlnaMediaItem> list = null;
				boolean success;
				UPnPStatus status;
				// The lock is held across the browse and the two reads. getDirectory synchronizes
				// on the same class monitor, and the lock is reentrant, so no other browse can
				// overwrite isSuccess or err between them.
				synchronized (DMCBrowse.class) {
					try {
						list = getDirectory(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					success = isSuccess;
					status = err;
				}

				if (callback != null) {
					// The device is looked up again after the lock is released. If the clicked
					// device changed during the browse, the callback gets the new one rather than
					// the one that was browsed.
					Device dev = ControlProxy.getInstance(context).getDMSClickedDevice();
					device = dev;
					callback.onGetItems(success, status, list, dev);
				}
			}
		});

		thread.start();
	}

	/**
	 * The callback always receives the clicked device, even when getItems browsed the selected
	 * device for a metadata request.
	 */
	public static void syncGetItems(final Context context, final String id, final boolean isBrowseDirectChildren, final int index,
			final int count, final BrowseItemRequestCallback callback) {

		Thread thread = new Thread(new Runnable() {
			public void run() {
				List<RemoteDlnaMediaItem> list = null;
				boolean success;
				UPnPStatus status;
				synchronized (DMCBrowse.class) {
					try {
						list = getItems(context, id, isBrowseDirectChildren, index, count);
					} catch (Exception e) {
						e.printStackTrace();
					}
					success = isSuccess;
					status = err;
				}

				if (callback != null) {
					Device dev = ControlProxy.getInstance(context).getDMSClickedDevice();
					device = dev;
					callback.onGetItems(success, status, list, dev);
				}
			}
		});

		thread.start();
	}

	/**
	 * Action Browse on the root directory of the clicked media server
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings({ "deprecation" })
	public static synchronized List<RemoteDlnaMediaItem> getDirectory(Context context) throws Exception {

		log.e("Action: Browse--getDirectory is invoked.");

		List<RemoteDlnaMediaItem> list = null;

		// The status is reset before any early return, so a caller that reads the shared fields
		// after a failed lookup sees failure, not an earlier browse's result.
		isSuccess = false;
		err = new UPnPStatus();

		Device selDevice = ControlProxy.getInstance(context).getDMSClickedDevice();

		if (selDevice == null) {
			log.e("no selDevice!!!");
			// -2 marks failures found before any request is sent, here and for a missing service
			// or Browse action.
			err.setCode(-2);
			return list;
		}

		// Get ContentDirectory action(Browse)
		Service service = selDevice.getService("urn:schemas-upnp-org:service:ContentDirectory:1");
		if (service == null) {
			// ContentDirectory:3 is tried only when the server does not offer version 1.
			service = selDevice.getService("urn:schemas-upnp-org:service:ContentDirectory:3");
		}
		if (service == null) {
			log.e("no service for ContentDirectory!!!");
			err.setCode(-2);
			return null;
		}
		Action action = service.getAction("Browse");
		if (action == null) {
			log.e("action for Browse is null!!!");
			err.setCode(-2);
			return list;
		}

		// The root object id is chosen per device by UpnpUtil, not hard-coded as "0".
		String objId = UpnpUtil.getDirectoryObjectId(selDevice);
		ArgumentList argumentList = action.getArgumentList();
		argumentList.getArgument("ObjectID").setValue(objId);
		argumentList.getArgument("BrowseFlag").setValue("BrowseDirectChildren");
		argumentList.getArgument("StartingIndex").setValue("0");
		Log.i("debugtag", "" + selDevice.getManufacture());
		// Servers reporting the manufacturer "AURALIC" are asked for 48 children. All others get
		// 0, which in the ContentDirectory Browse action means all children.
		if (selDevice.getManufacture() != null && selDevice.getManufacture().equals("AURALIC")) {
			argumentList.getArgument("RequestedCount").setValue("48");
		} else {
			argumentList.getArgument("RequestedCount").setValue("0");
		}
		argumentList.getArgument("Filter").setValue("*");
		argumentList.getArgument("SortCriteria").setValue("");

		// just for debug
		log.v("Selected device info = \n" + "Friendly Name = " + selDevice.getFriendlyName() + "\n" + "Manufacture = "
				+ (selDevice.getManufacture() == null ? "" : selDevice.getManufacture()) + "\n" + "Model Name = "
				+ (selDevice.getModelName() == null ? "" : selDevice.getModelName()));
		log.v("ArgumentList = \n" + "ObjectID = " + objId + "\n" + "BrowseFlag = " + "BrowseDirectChildren" + "\n");
		// Blocks until the server replies. Unlike getItems, no timer limits this wait.
		if (action.postControlAction()) {
			Argument result = action.getOutputArgumentList().getArgument("Result");
			log.v("result value = \n" + result.getValue());

			list = ParseUtil.parseResult(selDevice.getFriendlyName(), result, true);
			// Clears the parent id that ParseUtil keeps between parses, once each parse is done.
			ParseUtil.setCurrentParentID(null);

			isSuccess = true;
		} else {
			// The server's control status replaces the empty status, so the callback can report
			// its code and description.
			err = action.getControlStatus();
			isSuccess = false;

			log.w("isSuccess = " + isSuccess);
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}

		return list;
	}

	/**
	 * Action Browse on the given object, either its children or its metadata
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	public static synchronized List<RemoteDlnaMediaItem> getItems(Context context, String objectId, boolean isBrowseDirectChildren, int index, int count)
			throws Exception {
		List<RemoteDlnaMediaItem> list = null;
		log.e("Action: Browse--getItems is invoked.");

		// When objectId is null the method returns null with isSuccess false, and err is a fresh
		// status whose code was never set to -2.
		isSuccess = false;
		err = new UPnPStatus();

		Device selDevice;

		if (objectId == null) {
			log.e("ObjectID is null");
			return list;
		}

		// Object "0" and any children browse use the clicked server; a metadata browse of any
		// other object uses the selected server. For example, getItems(ctx, "12", false, 0, 0)
		// goes to the selected device, while getItems(ctx, "0", false, 0, 0) goes to the clicked
		// one.
		if (objectId.equals("0") || isBrowseDirectChildren) {
			selDevice = ControlProxy.getInstance(context).getDMSClickedDevice();
		} else {
			selDevice = ControlProxy.getInstance(context).getDMSSelectedDevice();
		}

		device = selDevice;
		if (selDevice == null) {
			log.e("no selDevice!!!");
			err.setCode(-2);
			return list;
		}

		// Get ContentDirectory action(Browse)
		Service service = selDevice.getService("urn:schemas-upnp-org:service:ContentDirectory:1");
		if (service == null) {
			service = selDevice.getService("urn:schemas-upnp-org:service:ContentDirectory:3");
		}
		if (service == null) {
			log.e("no service for ContentDirectory!!!");
			err.setCode(-2);
			return null;
		}

		final Action action = service.getAction("Browse");

		if (action == null) {
			log.e("action for Browse is null");
			err.setCode(-2);
			return list;
		}

		ArgumentList argumentList = action.getArgumentList();
		argumentList.getArgument("ObjectID").setValue(objectId);
		argumentList.getArgument("Filter").setValue("*");
		argumentList.getArgument("SortCriteria").setValue("");

		// Paging applies only to children: index 40 and count 20 send StartingIndex "40" and
		// RequestedCount "20". A metadata browse always sends 0 and 0 and ignores index and count,
		// although the log below still prints them.
		if (isBrowseDirectChildren) {
			argumentList.getArgument("BrowseFlag").setValue("BrowseDirectChildren");
			argumentList.getArgument("StartingIndex").setValue(String.valueOf(index));
			argumentList.getArgument("RequestedCount").setValue(String.valueOf(count));
		} else {
			argumentList.getArgument("BrowseFlag").setValue("BrowseMetadata");
			argumentList.getArgument("StartingIndex").setValue("0");
			argumentList.getArgument("RequestedCount").setValue("0");
		}

		log.v("ArgumentList = \n" + "ObjectID = " + objectId + "\n" + "StartingIndex = " + index + "\n" + "RequestedCount = " + count + "\n");

		// Closes the post socket if the server has not answered in time
		Timer timer = new Timer();
		// Each call creates its own Timer with its own thread. The finally block cancels it once
		// the post returns, so these threads do not outlive their browse.
		timer.schedule(new TimerTask() {

            @Override
            public void run() {
                try {
                    // Only a socket that exists when the timer fires is closed.
                    if (action.getPostSocket() != null) {
                        log.i("DmcBrowse timer is up, " + BROWSE_ITEM_TIME_OUT/1000 + "s");
                        action.getPostSocket().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
        }, BROWSE_ITEM_TIME_OUT);

		// Cancelled once the action returns, whether it succeeded, failed or threw.
		boolean posted;
		try {
			// If the post throws, the exception propagates after the timer is cancelled. The async
			// wrappers catch it and report success false with the fresh status.
			posted = action.postControlAction();
		} finally {
			timer.cancel();
		}
		if (posted) {
			Argument result = action.getOutputArgumentList().getArgument("Result");
			log.v("result value = \n" + result.getValue());

			// The flag tells the parser whether the Result holds a list of children or the
			// metadata of a single object.
			list = ParseUtil.parseResult(selDevice.getFriendlyName(), result, isBrowseDirectChildren);
			ParseUtil.setCurrentParentID(null);

			isSuccess = true;
		} else {
			err = action.getControlStatus();
			isSuccess = false;

			log.w("isSuccess = " + isSuccess);
			System.out.println("Error Code = " + err.getCode());
			System.out.println("Error Desc = " + err.getDescription());
		}

		return list;
	}
}
