/*
 * Runs one search across the local, DLNA and USB sources and reports a single combined result.
 * search() builds the three sources fresh. It starts each one with a callback that records
 * completion and data in arrays indexed by the source's position in the list. Once every slot is
 * marked complete, the caller receives the IntObjectPair array: position 0 local, 1 DLNA, 2 USB.
 * Each pair holds the source id (2, 4 or 3) and that source's data, which may be null.
 */
package com.oppo.oppomediacontrol.view.globalsearch.search;

import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.IntObjectPair;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchManager {

	private static final String TAG = "GlobalSearchManager";

	private int searchType = 0;
	private String searchKey = null;
	private List<GlobalSearch> globalSearchList = null;
	private boolean[] isRequestCompleteList = null;
	private IntObjectPair[] resultList = null;

	public GlobalSearchManager(int searchType, String searchKey) {
		this.searchType = searchType;
		this.searchKey = searchKey;
	}

	public void search(final CallBackInterface callback) {
		// List order fixes each source's index in both arrays.
		globalSearchList = new ArrayList<GlobalSearch>();
		globalSearchList.add(new GlobalSearchLocal(searchType, searchKey));
		globalSearchList.add(new GlobalSearchDlna(searchType, searchKey));
		globalSearchList.add(new GlobalSearchUsb(searchType, searchKey));	
		

		final int globalSearchCount = globalSearchList.size();
		isRequestCompleteList = new boolean[globalSearchCount];
		resultList = new IntObjectPair[globalSearchCount];

		for (int loop = 0; loop < globalSearchCount; loop++) {
			isRequestCompleteList[loop] = false;
			final int index = loop;
			globalSearchList.get(loop).search(new CallBackInterface() {

				@Override
				public void updateData(Object data) {
					// A source that calls back twice simply overwrites its slot.
					isRequestCompleteList[index] = true;
					resultList[index] = new IntObjectPair(globalSearchList
							.get(index).getSourceType(), data);

					// The last source to answer triggers the report. If any source never calls
					// back, nothing is reported.
					if (isAllRequestCompleted()) {
						callback.updateData(resultList);
					}
				}
			});
		}
	}

	public String getSearchKey() {
		return searchKey;
	}

	public int getSearchType() {
		return searchType;
	}

	/**
	 * Returns true when no search has started (null array) or every slot is set. It stops at the
	 * first incomplete slot.
	 */
	private boolean isAllRequestCompleted() {
		boolean result = true;

		if (isRequestCompleteList != null) {
			final int requestListCount = isRequestCompleteList.length;

			for (int loop = 0; loop < requestListCount; loop++) {
				if (isRequestCompleteList[loop] == false) {
					return false;
				}
			}
		}

		return result;
	}

}
