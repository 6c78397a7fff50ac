/*
 * Hosts RemoteTouchEditFragment in an activity themed by the current media type, and keeps a
 * static reference to itself for getInstance. The theme and window background are chosen before
 * super.onCreate. The first fragment is added only on a fresh start. Fragments that ask for it are
 * tracked on the base activity's stack, which back() uses to pop fragments or finish the activity.
 */
package com.oppo.oppomediacontrol.view.remote;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;

public class RemoteEditTouchActivity extends BaseActivity {
    private static RemoteEditTouchActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TAG = "RemoteEditTouchActivity";
        // setTheme runs before super.onCreate so the views created afterwards use it. Type 3 uses
        // the night theme with the music background, and any other value keeps the default theme.
        switch (MediaTypeManager.getCurrentThemeType()) {
            case 0:
                setTheme(R.style.musicTheme);
                getWindow().setBackgroundDrawableResource(R.drawable.music_bg);
                break;
            case 1:
                setTheme(R.style.photoTheme);
                getWindow().setBackgroundDrawableResource(R.drawable.photo_bg);
                break;
            case 2:
                setTheme(R.style.movieTheme);
                getWindow().setBackgroundDrawableResource(R.drawable.movie_bg);
                break;
            case 3:
                setTheme(R.style.nightTheme);
                getWindow().setBackgroundDrawableResource(R.drawable.music_bg);
                break;
            default:
                break;
        }
        super.onCreate(savedInstanceState);
        instance = this;
        // When the activity is recreated, the fragment manager restores the fragment, so adding it
        // again would create a duplicate.
        if (savedInstanceState == null) {
            showFirstFragment();
        }
    }

    private void showFirstFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RemoteTouchEditFragment fragment = new RemoteTouchEditFragment();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only BaseFragments whose isAddToBackStack returns true go onto the stack that back()
        // reads.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).isAddToBackStack()) {
            pushStackItem(fragment);
        }
    }

    public static RemoteEditTouchActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void back(int accessPointFlag) {
        Log.i(TAG, "<back> from = " + accessPointFlag);
        Fragment ft = peekStackItem();
        if (ft != null) {
            Log.i(TAG, "<back> " + String.valueOf(ft.getClass()));
        }

        // With more than one entry, the top fragment handles back itself if it implements
        // IOnBackClicked, or it is popped otherwise. With one entry or fewer, the activity
        // finishes.
        if (getFragmentStack().size() > 1) {
            if (ft instanceof IOnBackClicked) {
                ((IOnBackClicked) ft).onBackClicked();
            } else {
                popStackItem();
            }
        } else {
            finish();
        }
    }

}
