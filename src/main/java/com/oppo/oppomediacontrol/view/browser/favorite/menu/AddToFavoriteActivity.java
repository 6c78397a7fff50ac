/*
 * Hosts the add-to-favorite flow in its own activity. Before super.onCreate it picks a theme and
 * window background from AddToFavoriteFragment's favorite type, then adds an AddToFavoriteFragment
 * on a fresh start. A static instance is exposed through getInstance between onCreate and
 * onDestroy. Attached BaseFragments that request the back stack are pushed with pushStackItem, and
 * back() closes the activity whatever type is passed.
 */
package com.oppo.oppomediacontrol.view.browser.favorite.menu;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;

public class AddToFavoriteActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
     */
    private static AddToFavoriteActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TAG = "AddToFavoriteActivity";
        Log.i(TAG, "onCreate");

        // Favorite types: 0 music, 1 photo, 2 movie
        if (MediaTypeManager.isNightTheme()) {
            setTheme(R.style.nightTheme);
            switch (AddToFavoriteFragment.getFavoriteType()) {
            case 0:
                Window window = getWindow();
                window.setBackgroundDrawableResource(R.drawable.music_bg);
                break;
            case 1:
                window = getWindow();
                window.setBackgroundDrawableResource(R.drawable.photo_bg);
                break;
            case 2:
                window = getWindow();
                window.setBackgroundDrawableResource(R.drawable.movie_bg);
                break;
            }
        } else {
            switch (AddToFavoriteFragment.getFavoriteType()) {
            case 0:
                setTheme(R.style.musicTheme);
                Window window = getWindow();
                window.setBackgroundDrawableResource(R.drawable.music_bg);
                break;
            case 1:
                setTheme(R.style.photoTheme);
                window = getWindow();
                window.setBackgroundDrawableResource(R.drawable.photo_bg);
                break;
            case 2:
                setTheme(R.style.movieTheme);
                window = getWindow();
                window.setBackgroundDrawableResource(R.drawable.movie_bg);
                break;
            }
        }

        super.onCreate(savedInstanceState);
        instance = this;
        // A null bundle means a fresh start; on recreation the fragment manager restores the
        // earlier fragments, and adding another would duplicate it.
        if (savedInstanceState == null) {
            showFirstFragment();
        }
    }

    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only BaseFragments that report isAddToBackStack are recorded in the activity's stack.
        if (fragment instanceof BaseFragment) {
            if (((BaseFragment) fragment).isAddToBackStack()) {
                pushStackItem(fragment);
            }
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public static AddToFavoriteActivity getInstance() {
        return instance;
    }

    private void showFirstFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        AddToFavoriteFragment fragment = new AddToFavoriteFragment();

        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void back(int type) {
        finish();
    }

}
