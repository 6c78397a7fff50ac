/*
 * Supplies the parent search page with four music tabs: artists, albums, songs and playlists. Each
 * of the four methods builds a fresh list in that same order, so index i of the titles, tab views,
 * tab text views and result fragments all describe one tab. Adding, removing or reordering a tab
 * therefore means changing all four methods together. The view lookups read the inherited myView
 * and need it set before they run.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;

import java.util.ArrayList;
import java.util.List;

/** 
 * 全局搜索音乐Fragment
 */
public class GlobalSearchMusicFragment extends GlobalSearchFragment {
	private static final String TAG = "GlobalSearchMusicFragment";
    
	@Override
	protected List<String> getTabItemTitles() {
		Log.i(TAG, "<getTabItemTitles> start");
		List<String> titleList = new ArrayList<String>();
		titleList.add(getResources().getString(R.string.global_search_tab_artists));
		titleList.add(getResources().getString(R.string.global_search_tab_albums));
		titleList.add(getResources().getString(R.string.global_search_tab_songs));
		titleList.add(getResources().getString(R.string.global_search_tab_playlists));
		return titleList;
	}

	@Override
	protected List<View> getTabItemViews() {
		Log.i(TAG, "<getTabItemViews> start");
		// Each call looks the tab views up again; findViewById returns null for an id missing from
		// myView, and that null is added to the list as is.
		ArrayList<View> views = new ArrayList<View>();
		views.add(myView.findViewById(R.id.tab_artist));
		views.add(myView.findViewById(R.id.tab_album));
		views.add(myView.findViewById(R.id.tab_song));
		views.add(myView.findViewById(R.id.tab_playlist));
		return views;
	}

	@Override
	protected List<TextView> getTabItemTextViews() {
		Log.i(TAG, "<getTabItemTextViews> start");
		ArrayList<TextView> views = new ArrayList<TextView>();
		views.add((TextView)myView.findViewById(R.id.tab_artist_text));
		views.add((TextView)myView.findViewById(R.id.tab_album_text));
		views.add((TextView)myView.findViewById(R.id.tab_song_text));
		views.add((TextView)myView.findViewById(R.id.tab_playlist_text));
		return views;
	}

	@Override
	protected List<Fragment> getBrowserFragments() {
		Log.i(TAG, "<getBrowserFragments> start");
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Artists and albums get their own fragment classes, while songs and playlists are result
		// fragments fixed to search types 2 and 3.
		fragments.add(new GlobalSearchArtistFragment());
		fragments.add(new GlobalSearchAlbumFragment());
		fragments.add(new GlobalSearchSongFragment());
		fragments.add(new GlobalSearchPlaylistFragment());
		// The inherited field holds the very list that is returned.
		searchResultFragments = fragments;
		return fragments;
	}

}
