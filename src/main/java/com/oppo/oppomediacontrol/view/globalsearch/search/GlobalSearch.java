/*
 * Base class for a search source. search() uses the numeric searchType given at construction to
 * pick one of seven per-category methods. Each default method logs and reports a null result
 * through the callback. Subclasses override the categories they can serve and assign sourceType,
 * which GlobalSearchManager reads to tag each source's result. A searchType outside 0..6 matches
 * no case, so the callback is never called.
 */
package com.oppo.oppomediacontrol.view.globalsearch.search;

import android.util.Log;

import com.oppo.oppomediacontrol.data.CallBackInterface;

public class GlobalSearch {

	private static final String TAG = "showActionbarView";

	protected int searchType = 0;
	protected String searchKey = null;
	/**
	 * Stays -1 unless a subclass constructor assigns its own source id; the base class never
	 * changes it.
	 */
	protected int sourceType = -1;

	protected static final int BLOCK_ITEM_COUNT = 3;

	/**
	 * Leaves searchType at 0 (artist) and searchKey null.
	 */
	public GlobalSearch() {
	}

	public GlobalSearch(int searchType, String searchKey) {
		Log.i(TAG, "<GlobalSearch> (" + searchType + ", " + searchKey + ")");
		this.searchType = searchType;
		this.searchKey = searchKey;
	}

	/**
	 * Mapping: 0 artist, 1 album, 2 song, 3 playlist, 4 radio, 5 movie, 6 photo. For example,
	 * searchType 5 routes to searchMovie. Any other value returns without calling the callback, so
	 * a caller waiting on it waits forever.
	 */
	public void search(CallBackInterface callback) {
		switch (searchType) {
		case 0:
			searchArtist(callback);
			break;
		case 1:
			searchAlbum(callback);
			break;
		case 2:
			searchSong(callback);
			break;
		case 3:
			searchPlaylist(callback);
			break;
		case 4:
			searchRadio(callback); 
			break;
		case 5:
			searchMovie(callback);
			break;
		case 6:
			searchPhoto(callback);
			break;
		}
	}

	public int getSourceType() {
		return this.sourceType;
	}

	/**
	 * Every default category method works the same way. It counts as a completed request with a
	 * null result, so an aggregator waiting on all sources still finishes. A null callback is
	 * skipped.
	 */
	protected void searchArtist(CallBackInterface callback) {
		Log.i(TAG, "<searchArtist> subclass should override this function");
		if (callback != null) {
			callback.updateData(null);
		}
	}

	protected void searchAlbum(CallBackInterface callback) {
		Log.i(TAG, "<searchAlbum> subclass should override this function");
		if (callback != null) {
			callback.updateData(null);
		}
	}

	protected void searchSong(CallBackInterface callback) {
		Log.i(TAG, "<searchSong> subclass should override this function");
		if (callback != null) {
			callback.updateData(null);
		}
	}

	protected void searchPlaylist(CallBackInterface callback) {
		Log.i(TAG, "<searchPlaylist> subclass should override this function");
		if (callback != null) {
			callback.updateData(null);
		}
	}

	protected void searchRadio(CallBackInterface callback) {
		Log.i(TAG, "<searchRadio> subclass should override this function");
		if (callback != null) {
			callback.updateData(null);
		}
	}

	protected void searchMovie(CallBackInterface callback) {
		Log.i(TAG, "<searchMovie> subclass should override this function");
		if (callback != null) {
			callback.updateData(null);
		}
	}

	protected void searchPhoto(CallBackInterface callback) {
		Log.i(TAG, "<searchPhoto> subclass should override this function");
		if (callback != null) {
			callback.updateData(null);
		}
	}

	

}
