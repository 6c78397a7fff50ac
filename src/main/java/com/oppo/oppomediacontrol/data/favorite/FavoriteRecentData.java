/*
 * Singleton that keeps recent-play lists and their counts in two SparseArrays keyed by an int
 * media type. While testData is true, each call to getRecentPlaylistByType rebuilds the lists for
 * types 0, 1 and 2 from the scanner's music, video and image lists, replacing whatever
 * setRecentData stored. Counts live in a separate array and the rebuild does not touch them.
 */
package com.oppo.oppomediacontrol.data.favorite;

import android.util.Log;
import android.util.SparseArray;

import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecentData {
	private static final String TAG = "FavoriteRecentData";
	private static FavoriteRecentData mRecentPlayInfo;
	boolean testData = true;//fill recent lists from the scanned media

	private SparseArray<List<SyncMediaItem>> mRecentPlaylistData = null;
	private SparseArray<Integer> mRecentPlaylistCount = null;

	private FavoriteRecentData() {
		mRecentPlaylistData = new SparseArray<List<SyncMediaItem>>();
		mRecentPlaylistCount = new SparseArray<Integer>();
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized FavoriteRecentData getInstance() {
		if (mRecentPlayInfo == null) {
			mRecentPlayInfo = new FavoriteRecentData();
		}
		return mRecentPlayInfo;
	}

	public SparseArray<List<SyncMediaItem>> getRecentPlaylistArray() {
		return mRecentPlaylistData;
	}

	public void setRecentData(int type, List<SyncMediaItem> recentPlaylist) {
		mRecentPlaylistData.put(type, recentPlaylist);
	}

	public SparseArray<Integer> getRecentPlaylistCountArray() {
		return mRecentPlaylistCount;
	}

	/**
	 * Overloads the list setter by its second parameter type; a bare null argument matches both,
	 * so Java rejects the call as ambiguous.
	 */
	public void setRecentData(int type, Integer count) {
		mRecentPlaylistCount.put(type, count);
	}
	
	public List<SyncMediaItem> getRecentPlaylistByType(int type) {
		// Runs on every call, so the returned list is always a fresh copy of the scanner data.
		if (testData) {
			Log.w(TAG, "<<<<<<<<<<<<<<text data>>>>>>>>>>>>");
			getTestRecentlyData();
		}
		
		// An unknown type yields a new empty list that is not stored, so anything added to it is
		// lost.
		return mRecentPlaylistData.get(type) != null ? mRecentPlaylistData
				.get(type) : new ArrayList<SyncMediaItem>();
	}

	public int getRecentPlaylistCountByType(int type) {
		// A missing type gives 0; a stored Integer is unboxed.
		return mRecentPlaylistCount.get(type) != null ? mRecentPlaylistCount
				.get(type) : 0;
	}
	
	// Types: 0 music, 1 video, 2 image
	private void getTestRecentlyData() {
		// The loop index doubles as the type key passed to setRecentData below.
		for (int j = 0; j < 3; j++) {
			List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
			SyncMediaItem item;
			switch (j) {
			case 0:
				for (int i = 0; i < DmsMediaScanner.musicList.size(); i++) {
					item = new SyncMediaItem(DmsMediaScanner.musicList.get(i));
					list.add(item);
				}
				break;
			case 1:
				for (int i = 0; i < DmsMediaScanner.videoList.size(); i++) {
					item = new SyncMediaItem(DmsMediaScanner.videoList.get(i));
					list.add(item);
				}
			    break;
			case 2:
				for (int i = 0; i < DmsMediaScanner.imageList.size(); i++) {
					item = new SyncMediaItem(DmsMediaScanner.imageList.get(i));
					list.add(item);
				}
			    break;
			default:
				break;
			}
			
			// Replaces each type's entry, even when the scanner list is empty.
			setRecentData(j, list);
		}
	}
}
