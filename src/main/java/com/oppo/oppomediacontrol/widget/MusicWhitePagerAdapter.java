/*
 * Serves fragments from a list the caller provides to a ViewPager through
 * FragmentStatePagerAdapter. Each page position is the index into that list, and the overridden
 * lifecycle methods only log before delegating. The list is held by reference, so getCount sees
 * later changes to it.
 */
package com.oppo.oppomediacontrol.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MusicWhitePagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "MusicWhitePagerAdapter";

    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    public MusicWhitePagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // Replaces the field initializer; a null list makes getCount throw.
        fragmentList = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG, "destroyItem: " + position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d(TAG, "instantiateItem: " + position);
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "getItem: " + position);
        // A position outside the list throws IndexOutOfBoundsException.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        Log.d(TAG, "the getcount is " + fragmentList.size());
        return fragmentList.size();
    }
}
