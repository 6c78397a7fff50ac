/*
 * Search result page fixed to search type 2, used as the songs tab of the music search.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

/** 
 * 全局搜索歌曲Fragment
 */
public class GlobalSearchSongFragment extends GlobalSearchResultFragment {

	public GlobalSearchSongFragment() {
		super(2);
	}

}
