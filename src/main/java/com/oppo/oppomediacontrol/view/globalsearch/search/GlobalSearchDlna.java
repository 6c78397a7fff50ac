/*
 * Searches every DLNA media server that ControlProxy currently lists for the search key and
 * gathers one reply per server. Artist, album, song, movie and photo each map to a numeric
 * criteria code passed to DMCSearch.syncSearch; playlist and radio fall back to the base null
 * result. A shared list and the instance counter getResultDeviceCount collect the asynchronous
 * replies. The caller's callback fires once, when the reply count equals the server count, with
 * DlnaSearchResult entries for the successful servers only.
 */
package com.oppo.oppomediacontrol.view.globalsearch.search;

import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.net.dmc.action.DMCSearch;
import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;

public class GlobalSearchDlna extends GlobalSearch {

	private static final String TAG = "GlobalSearchDlna";

	/**
	 * Replies received in the current search. It is reset to 0 at each search start and compared
	 * with the server count to decide when to report.
	 */
	private int getResultDeviceCount = 0;

	/**
	 * Items requested per server. A larger reported total sets the result's more flag.
	 */
	private static final int RESULT_COUNT = 50;

	public GlobalSearchDlna(int searchType, String searchKey) {
		super(searchType, searchKey);

		// Source id 4 tags this source's results in GlobalSearchManager.
		sourceType = 4;
	}

	@Override
	protected void searchArtist(CallBackInterface callback) {
		// Criteria codes: artist 1, album 2, song 0, movie 3, photo 4.
		search(1, callback);
	}

	@Override
	protected void searchAlbum(CallBackInterface callback) {
		search(2, callback);
	}

	@Override
	protected void searchSong(CallBackInterface callback) {
		search(0, callback);
	}

	@Override
	protected void searchPlaylist(CallBackInterface callback) {
		super.searchPlaylist(callback);
	}

	@Override
	protected void searchRadio(CallBackInterface callback) {
		super.searchRadio(callback);
	}

	@Override
	protected void searchMovie(CallBackInterface callback) {
		Log.i(TAG, "<searchMovie> start");
		search(3, callback);
	}

	@Override
	protected void searchPhoto(CallBackInterface callback) {
		Log.i(TAG, "<searchPhoto> start");
		search(4, callback);
	}

	/**
	 * A null or empty server list reports null at once. Otherwise one request goes to each server,
	 * from index 0, for up to RESULT_COUNT items. Unlike the base class, the callback is used
	 * without a null check.
	 */
	private void search(final int SEARCH_CRITERIA,
			final CallBackInterface callback) {
		List<Device> dmsDevicList = ControlProxy.getInstance(
				ApplicationManager.getInstance()).getDMSDeviceList();

		if (dmsDevicList == null) {
			Log.w(TAG, "<search> dmsDevicList = null");
			callback.updateData(null);
		} else {
			final int dmsDeviceCount = dmsDevicList.size();

			Log.i(TAG, "<search> dmsDeviceCount = " + dmsDeviceCount);

			if (dmsDeviceCount == 0) {
				callback.updateData(null);
			} else {
				final List<DlnaSearchResult> resultList = new ArrayList<DlnaSearchResult>(); 

				// Resets the shared counter so a previous search on this instance does not count
				// toward this one.
				getResultDeviceCount = 0;

				for (int loop = 0; loop < dmsDeviceCount; loop++) {
					DMCSearch.syncSearch(dmsDevicList.get(loop), searchKey, 0,
							RESULT_COUNT, SEARCH_CRITERIA,
							new DMCSearch.SearchItemRequestCallback() {

								@Override
								public void onGetItems(boolean isSuccess,
										UPnPStatus err,
										List<RemoteDlnaMediaItem> items,
										int totalMatche, Device device) {
									Log.i(TAG, "<onGetItems> (" + isSuccess
											+ ", " + err + ", "
											+ totalMatche + ")");
									// A failed server still increments the counter below, so the
									// final report is not held up; it just adds no entry.
									if (isSuccess == false) {
										Log.w(TAG, "<search> search " + device.getFriendlyName() + " fail");
									} else {
									    // Example: totalMatche 120 gives more = true; exactly 50
									    // gives false.
									    if(totalMatche > RESULT_COUNT){
									        resultList.add(new DlnaSearchResult(device, items, true));
									    }else{
									        resultList.add(new DlnaSearchResult(device, items, false));
									    }
									}

									getResultDeviceCount++;

									// With three servers, the third reply, successful or not,
									// triggers the report. If a server never replies, the callback
									// never fires.
									if (dmsDeviceCount == getResultDeviceCount) {
										callback.updateData(resultList);
									}
								}

							});
				}
			}
		}
	}
}
