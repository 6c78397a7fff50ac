/*
 * Gives the parent search page no tabs, since the three tab methods return null, and its single
 * page is a GlobalSearchResultFragment built with search type 5.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 
 * 全局搜索电影Fragment(本身并无数据)
 */
public class GlobalSearchMovieFragment extends GlobalSearchFragment {
    
	@Override
	protected List<String> getTabItemTitles() {		
		return null;
	}

	@Override
	protected List<View> getTabItemViews() {
		return null;
	}

	@Override
	protected List<TextView> getTabItemTextViews() {
		return null;
	}
	
	@Override
	protected List<Fragment> getBrowserFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new GlobalSearchResultFragment(5));
		// Also stored in the inherited searchResultFragments field, so that field and the returned
		// list are the same list object.
		searchResultFragments = fragments;
		return fragments;
	}

}
