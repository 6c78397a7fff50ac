/*
 * Shows a playlist for whatever is now playing, choosing one of three fragments when the activity
 * is created: a CD browser when a CD disc is playing, a cue browser during cue playback, and
 * otherwise a NowplayingPlaylistFragment. The theme and window background are picked before the
 * base class is created, and night mode overrides that pick. The static instance is set at the end
 * of onCreate and cleared in onDestroy. Back presses go through back(0), which hands them to the
 * top stacked fragment if it implements IOnBackClicked.
 */
package com.oppo.oppomediacontrol.view.nowplaying;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.data.DiscManager;
import com.oppo.oppomediacontrol.data.McDeviceListManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.util.FileManager;
import com.oppo.oppomediacontrol.util.StringUtil;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.browser.network.CDFileBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.usb.CueFragment;

public class NowplayingPlaylistActivity extends BaseActivity {

    /**
     * Static handle returned by getInstance; it is null before the first onCreate finishes and
     * after onDestroy.
     */
    private static NowplayingPlaylistActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TAG = NowplayingPlaylistActivity.class.getSimpleName();
        
        int theme = MediaTypeManager.getCurrentThemeType();
        
        // Theme 3 uses the night style with the music background; any value outside 0 to 3 leaves
        // the default theme and background.
        switch (theme) {
            case 0:
                setTheme(R.style.musicTheme);
                this.getWindow().setBackgroundDrawableResource(R.drawable.music_bg);
                break;
            case 1:
                setTheme(R.style.photoTheme);
                this.getWindow().setBackgroundDrawableResource(R.drawable.photo_bg);
                break;
            case 2:
                setTheme(R.style.movieTheme);
                this.getWindow().setBackgroundDrawableResource(R.drawable.movie_bg);
                break;
            case 3:
                setTheme(R.style.nightTheme);
                this.getWindow().setBackgroundDrawableResource(R.drawable.music_bg);
                break;

            default:
                break;
        }
        
        // Checked after the switch so night mode replaces whatever style the switch applied.
        if (DataManager.isNightMode) {
            setTheme(R.style.nightTheme);
            this.getWindow().setBackgroundDrawableResource(R.drawable.music_bg);
        }
        
        // The setTheme calls come before this call so they are in effect when the base activity
        // sets itself up.
        super.onCreate(savedInstanceState);

        showFirstFragment();

        instance = this;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Only BaseFragments that ask for it are pushed, and that stack is what peekStackItem
        // reads in back.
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

    @Override
    public void onBackPressed() {
        Log.i(TAG, "<onBackPressed> SetupActivity");
        // The 0 is only logged by back.
        back(0);
    }

    public static NowplayingPlaylistActivity getInstance() {
        return instance;
    }

    private void showFirstFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment;
        // The CD check runs first, so a playing CD disc wins over cue playback.
        if (NowplayingInfo.getInstance().isDiscPlaying() && DiscManager.isCD()) {
            // The left image leads to onBackPressed, then back(0), then the top fragment's
            // onBackClicked, which finishes the activity.
            getImgLeft().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "<showFirstFragment:getImgLeft():onClick> start");
                    onBackPressed();
                }
            });
            CDFileBrowserFragment fragment1 = new CDFileBrowserFragment(DiscManager.getDisc());
            fragment1.setNeedAnimation(false);
            fragment1.setFromSearch(true);
            fragment1.setTitle(getString(R.string.nowplaying_playlist_title));

            fragment1.setOnBackClickListener(new IOnBackClicked() {

                @Override
                public void onBackClicked() {
                    Log.i(TAG, "<showFirstFragment:onBackClicked> start");
                    finish();
                }
            });

            fragment = fragment1;
        } else if(NowplayingInfo.getInstance().is_cue_playing()){

            String cueFullPath = NowplayingInfo.getInstance().getFilePath();
            // The device is looked up by the mount path taken from the playing cue file's path.
            final McDevice device = McDeviceListManager.getDevice(StringUtil
                    .getMntPath(cueFullPath));

            if (device == null) {
                Log.w(TAG, "<showFirstFragment> device is null");
                // Without a device no cue browser can be shown, so the activity closes instead
                // of staying on an empty screen.
                finish();
                return;
            }

            getImgLeft().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "<showFirstFragment:getImgLeft():onClick> start");
                    onBackPressed();
                }
            });
            CueFragment cueFragment = new CueFragment(device, FileManager.getFilePath(cueFullPath));
            cueFragment.setNeedAnimation(false);
            cueFragment.setFromSearch(true);
            cueFragment.setTitle(getString(R.string.nowplaying_playlist_title));

            cueFragment.setOnBackClickListener(new IOnBackClicked() {

                @Override
                public void onBackClicked() {
                    Log.i(TAG, "<cueFragment:onBackClicked> start");
                    finish();
                }
            });

            fragment = cueFragment;

        } else {
            fragment = new NowplayingPlaylistFragment();
        }
        // All three branches that reach here add one fragment to the container.
        fragmentTransaction.add(R.id.fragment_container, fragment);
        // Adds an unnamed back stack entry for the first fragment.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void back(int from) {
        Log.i(TAG, "<back> from = " + from);
        Fragment ft = peekStackItem();
        if (ft != null) {
            Log.i(TAG, "<back> " + ft.getClass());
        }

        // A null top fails instanceof, so with an empty stack, or a top fragment that lacks
        // IOnBackClicked, a back press does nothing.
        if (ft instanceof IOnBackClicked) {
            ((IOnBackClicked) ft).onBackClicked();
        }
    }

}
