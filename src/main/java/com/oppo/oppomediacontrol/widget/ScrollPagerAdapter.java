/*
 * Gives a ViewPager a list of page views built ahead of time: instantiateItem adds the view at
 * each position and returns that same view, and destroyItem removes it again. isViewFromObject can
 * therefore match pages by identity. The list passed in is kept by reference, so getCount follows
 * later changes to it.
 */
package com.oppo.oppomediacontrol.widget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ScrollPagerAdapter extends PagerAdapter {
	
	private static final String TAG = "ScrollPagerAdapter";
	private List<View> mList = new ArrayList<View>();
	
	public ScrollPagerAdapter(){}
	
	public ScrollPagerAdapter(List<View> list){
		mList = list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		Log.i(TAG , "the destroyItem " + position);
		ViewPager pViewPager = ((ViewPager) container);
		// mList.get throws for a position outside the list, so the list must not shrink while the
		// pager still holds those pages.
		if (mList != null && mList.get(position) != null) {
			pViewPager.removeView(mList.get(position));
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		Log.i(TAG , "the instantiateitem " + position + "/" + mList.size());
		ViewPager pViewPager = ((ViewPager) container);
		Log.i(TAG , "mList.get(" + position+"):" + mList.get(position));
		if (mList != null && mList.get(position) != null) {
			pViewPager.addView(mList.get(position));
		}
		return mList.get(position);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}

	@Override
	public Parcelable saveState() {
		return super.saveState();
	}

	/**
	 * Empty override: no work is done before the pager's update pass.
	 */
	@Override
	public void startUpdate(View container) {
	}
}
