/*
 * Search result page fixed to search type 3, used as the playlists tab of the music search.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

/** 
 * 全局搜索播放列表Fragment
 */
public class GlobalSearchPlaylistFragment extends GlobalSearchResultFragment {

	public GlobalSearchPlaylistFragment() {
		super(3);
	}

}
