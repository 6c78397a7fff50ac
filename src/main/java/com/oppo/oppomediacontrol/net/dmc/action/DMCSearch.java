/*
 * Runs a UPnP ContentDirectory Search on a given media server for tracks, albums, artists, videos
 * or pictures matching a keyword, and hands the parsed items back through a callback. The public
 * syncSearch starts a worker thread. While holding the class lock, the worker calls getSearch and
 * then copies the static isSuccess and err fields that getSearch writes; the callback runs after
 * the lock is released. getSearch checks the device's advertised search capabilities, builds the
 * criteria and sort strings, posts under a 20-second watchdog and parses the Result argument into
 * a map keyed "result" and "totalMatches".
 */
package com.oppo.oppomediacontrol.net.dmc.action;

import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.util.LogFactory;
import com.oppo.oppomediacontrol.net.upnp.util.ParseUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCSearch {

	/**
	 * Search type codes used by checkDeviceSearchCap, getSearchCriteria and getSortCriteria; any
	 * other value fails the capability check.
	 */
	public static final int DMC_SEARCH_TYPE_TRACK = 0;
	public static final int DMC_SEARCH_TYPE_ARTIST = 1;
	public static final int DMC_SEARCH_TYPE_ALBUME = 2;
	public static final int DMC_SEARCH_TYPE_VIDEO = 3;
	public static final int DMC_SEARCH_TYPE_PICTURE = 4;

	/**
	 * Watchdog delay in milliseconds before getSearch closes the post socket of a Search still in
	 * flight.
	 */
	private static final int SEARCH_ITEM_TIME_OUT = 20000;
	
	/**
	 * Written by getSearch and read by the worker, both while the DMCSearch class lock is held.
	 */
	private static boolean isSuccess = false;
	private static UPnPStatus err = null;
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Receives the items, the server's TotalMatches count and the searched device; items is null
	 * and the count 0 whenever getSearch returned no map.
	 */
	public interface SearchItemRequestCallback {
		public void onGetItems(boolean isSuccess, UPnPStatus err,
				List<RemoteDlnaMediaItem> items, int mTotalMatchCount,Device device);
	}

	public interface SearchRequestCallback {
		public void onGetItems(boolean isSuccess, UPnPStatus err,
				List<RemoteDlnaMediaItem> items);
	}
	
	private static void syncSearch(final Device device,final String id,final String keyWord,final int index,
			final int count,final int search_type,final SearchItemRequestCallback callback) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = null;
				List<RemoteDlnaMediaItem> items = null;
				int mTotalMatchCount = 0;
				boolean success;
				UPnPStatus status;
				// The lock keeps another search from resetting isSuccess and err between this call
				// and the copy below.
				synchronized (DMCSearch.class) {
					try {
						map = getSearch(device, id, keyWord, index, count,search_type);
					} catch (Exception e) {
						e.printStackTrace();
					}
					success = isSuccess;
					status = err;
				}
				if (callback != null) {
					// A null map covers every failure path and any exception, so the callback
					// still fires with null items and a zero count.
					if(map != null){
						items = (List<RemoteDlnaMediaItem>) map.get("result");
						mTotalMatchCount = (Integer) map.get("totalMatches");
					}
					callback.onGetItems(success, status, items, mTotalMatchCount,device);
				}
			}
		});
		t.start();
	}
	
	public static void syncSearch(Device device,String keyWord,int startIndex,int count,int search_type, SearchItemRequestCallback callback){
		// Container ID "0" is the ContentDirectory root, so the search spans the whole server.
		syncSearch(device, "0", keyWord, startIndex, count, search_type, callback);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> getSearch(Device selDevice,
			String objectId, String searchCriteria, int index, int count, int search_type)
			throws Exception {
		log.e("Action: Search is invoked.");
		// Reset first so an early return reports failure with a fresh status; the codes -2
		// (missing device, service or action) and -3 (unsupported search type) are set here, not
		// by the server.
		isSuccess = false;
		err = new UPnPStatus();

		if (selDevice == null) {
			log.e("no selDevice!!!");
			err.setCode(-2);
			return null;
		}
		final String currentDeviceName = selDevice.getFriendlyName();
		// Rejects the type before any network traffic when the device lacks the needed capability;
		// for example, an artist search needs isArtistAble.
		if(!checkDeviceSearchCap(selDevice, search_type)){
			log.w("checkDeviceSearchCap false, type: " + search_type + "SearchCap: " + selDevice.getSearchCapabilities().getSearchCapabilities());
			err.setCode(-3);
			return null;
		}
		Service service = selDevice
				.getService("urn:schemas-upnp-org:service:ContentDirectory:1");
		// Falls back to ContentDirectory:3 when version 1 is not found.
		if (service == null) {
			service = selDevice
					.getService("urn:schemas-upnp-org:service:ContentDirectory:3");
			if (service == null) {
				log.e("no service for ContentDirectory!!!");
				err.setCode(-2);
				return null;
			}
		}

		final Action action = service.getAction("Search");
		if (action == null) {
			log.e("action for Search is null");
			err.setCode(-2);
			return null;
		}

		ArgumentList argList = action.getArgumentList();
		argList.getArgument("ContainerID").setValue(objectId);
		argList.getArgument("Filter").setValue("*");
		argList.getArgument("SearchCriteria").setValue(
				getSearchCriteria(searchCriteria, search_type));
		argList.getArgument("SortCriteria").setValue(getSortCriteria(search_type));
		// StartingIndex and RequestedCount page through the matches; for example, index 40 with
		// count 20 asks for the 41st to 60th match.
		argList.getArgument("StartingIndex").setValue(String.valueOf(index));
		argList.getArgument("RequestedCount").setValue(String.valueOf(count));

		log.v("ArgumentList = "
				+ "\nContainerID = " + objectId
				+ "\nSearchCriteria = " + getSearchCriteria(searchCriteria, search_type)
				+ "\nStartingIndex = " + index
				+ "\nRequestedCount = " + count + "\n");
		// Armed before the blocking post so it can fire during it. It is cancelled once the
		// post returns or throws.
		Timer dmcSearchTimer = new Timer();
		dmcSearchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					// Closing the post socket ends a Search still blocked after
					// SEARCH_ITEM_TIME_OUT; the null check covers a post with no open socket.
					if(action.getPostSocket() != null){
						log.i("DmcSearch timer is up, 20s");
						action.getPostSocket().close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, SEARCH_ITEM_TIME_OUT);
		boolean posted;
		try {
			posted = action.postControlAction();
		} finally {
			dmcSearchTimer.cancel();
		}
		if (posted == true) {
			ArgumentList outArgList = action.getOutputArgumentList();
			Argument totalMatches = outArgList.getArgument("TotalMatches");
			log.v("totalMatches value = \n" + totalMatches.getValue());
			Argument result = outArgList.getArgument("Result");
			log.v("result value = \n" + result.getValue());

			// A missing TotalMatches counts as 0; the value is the server's total, which can
			// exceed the number of items returned in this page.
			int mTotalMatchCount = totalMatches.getValue() == null ? 0
					: Integer.parseInt(totalMatches.getValue());

			// 解析结果字符串，获得List<RemoteDlnaMediaItem>的数据
			List<RemoteDlnaMediaItem> items = ParseUtil.parseResult(currentDeviceName,result,true);
			ParseUtil.setCurrentParentID(null);
			isSuccess = true;
			Map<String, Object> resultMap = new HashMap<String, Object>();
			resultMap.put("result", items);
			resultMap.put("totalMatches", mTotalMatchCount);
			return resultMap;
		} else {
			// On failure err becomes the status the library recorded for the post, which the
			// worker then passes to the callback.
			err = action.getControlStatus();
			isSuccess = false;
			log.w("isSuccess = " + isSuccess);
			System.out.println("Error Code = " + err.getCode());
			System.out.println("Error Desc = " + err.getDescription());
		}

		return null;
	}

	/**
	 * Track, video and picture searches all rely on isItemAble; album and artist have their own
	 * flags, and unknown types return false.
	 */
	private static boolean checkDeviceSearchCap(Device selDevice, int search_type) {
		switch(search_type){
		case DMC_SEARCH_TYPE_TRACK:
			if(selDevice.getSearchCapabilities().isItemAble()){
				return true;
			}
			break;
		case DMC_SEARCH_TYPE_ALBUME:
			if(selDevice.getSearchCapabilities().isAlbumAble()){
				return true;
			}
			break;
		case DMC_SEARCH_TYPE_ARTIST:
			if(selDevice.getSearchCapabilities().isArtistAble()){
				return true;
			}
			break;
		case DMC_SEARCH_TYPE_VIDEO:
			if(selDevice.getSearchCapabilities().isItemAble()){
				return true;
			}
			break;
		case DMC_SEARCH_TYPE_PICTURE:
			if(selDevice.getSearchCapabilities().isItemAble()){
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Builds a search expression restricted by UPnP class and one property, wrapped in
	 * parentheses. Backslashes are doubled before quotes are escaped, so the backslash added
	 * before a quote is not doubled again: the keyword 5" disc becomes 5\" disc. An unknown type
	 * yields "()".
	 */
	private static String getSearchCriteria(String searchCriteria, int search_type){
		String prop = "";
		switch(search_type){
		case DMC_SEARCH_TYPE_TRACK:
			prop = "upnp:class derivedfrom \"object.item.audioItem\" and dc:title contains \"" + searchCriteria.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
			break;
		case DMC_SEARCH_TYPE_ALBUME:
			prop = "upnp:class derivedfrom \"object.item.audioItem\" and upnp:album contains \"" + searchCriteria.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
			break;
		case DMC_SEARCH_TYPE_ARTIST:
			prop = "upnp:class derivedfrom \"object.item.audioItem\" and upnp:artist contains \"" + searchCriteria.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
			break;
		case DMC_SEARCH_TYPE_VIDEO:
			prop = "upnp:class derivedfrom \"object.item.videoItem\" and dc:title contains \"" + searchCriteria.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
			break;
		case DMC_SEARCH_TYPE_PICTURE:
			prop = "upnp:class derivedfrom \"object.item.imageItem\" and dc:title contains \"" + searchCriteria.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
			break;
		}
		return "(" + prop + ")";
	}

	/**
	 * Every type, including unknown ones, sorts ascending by title.
	 */
	private static String getSortCriteria(int search_type){
		String prop = "";
		switch(search_type){
		case DMC_SEARCH_TYPE_TRACK:
		case DMC_SEARCH_TYPE_ALBUME:
		case DMC_SEARCH_TYPE_ARTIST:
		default:
			prop = "+dc:title";
			break;
		}
		return prop;
	}

}
