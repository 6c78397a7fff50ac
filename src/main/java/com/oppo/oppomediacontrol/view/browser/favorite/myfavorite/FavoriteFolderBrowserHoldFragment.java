/*
 * Hosts favorite-folder browsing for one media type, with one live instance per type kept in
 * static fields that are set in onCreate and cleared in onDestroy. On the first view creation it
 * builds a root FavoriteFolderBrowserFragment that does not animate and shows it in frame_layout.
 * Later browsers go through showFragment, which records each one on the
 * FavoriteFolderBrowserFragmentStack for this media type. back pops that stack and shows the new
 * top again with a slide, without pushing it a second time.
 */
package com.oppo.oppomediacontrol.view.browser.favorite.myfavorite;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.favorite.FavoriteFolderBrowserFragmentStack;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.FragmentSlideHelper;

@SuppressLint("ValidFragment")
public class FavoriteFolderBrowserHoldFragment extends BaseFragment {
    private static final String TAG = "FavoriteFolderBrowserHoldFragment";

    /**
     * The manager is fetched lazily on the first show; each show begins a fresh transaction.
     */
    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;

    /**
     * One slot per media type, filled by onCreate: 0 uses musicInstance, 1 photoInstance and 2
     * movieInstance.
     */
    private static FavoriteFolderBrowserHoldFragment musicInstance = null;
    private static FavoriteFolderBrowserHoldFragment movieInstance = null;
    private static FavoriteFolderBrowserHoldFragment photoInstance = null;

    /*The path of the first fragment*/
    private String path = null;
    /*The mediaType of the first fragment*/
    private int mediaType = 0;
    /* The first fragment of the fragment stack. Note: Only used to check the instance
       but can NOT be used to access it directly. */
    private FavoriteFolderBrowserFragment firstFragment = null;

    /**
     * Cached, so a repeated onCreateView returns the same view and initContent runs only once.
     */
    private View myView = null;

    /**
     * Stores the media type and root path; the static slot is not set until onCreate.
     */
    public FavoriteFolderBrowserHoldFragment(int mediaType, String path) {
        super();
        this.mediaType = mediaType;
        this.path = path;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "<onCreateView> start");

        // A null container returns no view, so no root fragment is created either.
        if (container == null) {
            Log.w(TAG, "<onCreateView> container = null");
            return null;
        }

        if (myView == null) {
            myView = inflater.inflate(R.layout.usb_folder_browser_hold_fragment_layout,
                    container, false/*Don't attach to the root.*/);

            initContent(inflater);
        }

        return myView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "<onCreate> start");

        super.onCreate(savedInstanceState);

        // Media types outside 0 to 2 register nowhere, so getInstance cannot reach them.
        switch (mediaType) {
            case 0:
                musicInstance = this;
                break;

            case 1:
                photoInstance = this;
                break;

            case 2:
                movieInstance = this;
                break;
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");

        // Clears only the slot for its own media type.
        switch (mediaType) {
            case 0:
                musicInstance = null;
                break;

            case 1:
                photoInstance = null;
                break;

            case 2:
                movieInstance = null;
                break;
        }

        super.onDestroy();
    }

    @Override
    public void initToolBar() {
        /*Nothing to Do. The toolbar is set by the sub fragment*/
    }

    @Override
    public boolean isAddToBackStack() {
        return false;
    }

    public void showFragment(Fragment fragment) {
        Log.i(TAG, "<showFragment> " + fragment.getClass());

        // If the stack is empty, a plain replace is done; otherwise the slide helper moves from
        // the current top. Both paths push the new fragment.
        Fragment oldFragment = FavoriteFolderBrowserFragmentStack.getInstance(mediaType).peek();
        if (oldFragment == null) {
            Log.w(TAG, "<showFragment> oldFragment = null");
            /*If the oldFragment = null, just working as ordinary replace method.*/
            if (fragmentManager == null) {
                fragmentManager = getFragmentManager();
            }
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, fragment);
            fragmentTransaction.commit();
            FavoriteFolderBrowserFragmentStack.getInstance(mediaType).push(fragment);
        } else {
            FragmentSlideHelper.showNotAddToBackStackFragment(oldFragment, fragment,
                    R.id.frame_layout);
            FavoriteFolderBrowserFragmentStack.getInstance(mediaType).push(fragment);
        }
    }

    /**
     * Always replaces with the slide-in-left and slide-out-right animators; back passes false
     * because the fragment is already on the stack.
     */
    public void showFragment(Fragment fragment, boolean needBackStack) {
        Log.i(TAG, "<showFragment> " + fragment.getClass());

        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }

        if (needBackStack) {
            FavoriteFolderBrowserFragmentStack.getInstance(mediaType).push(fragment);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_left,
                R.animator.fragment_slide_out_right);
        fragmentTransaction.replace(R.id.frame_layout, fragment);
        fragmentTransaction.commit();
    }

    public void back() {
        Log.i(TAG, "<back> start");
        // Pops the current fragment, then shows the one beneath it, which stays on the stack.
        FavoriteFolderBrowserFragmentStack.getInstance(mediaType).pop();
        Fragment fragment = FavoriteFolderBrowserFragmentStack.getInstance(mediaType).peek();
        showFragment(fragment, false);
    }

    /**
     * Unknown types fall back to the music slot; any slot is null before its onCreate or after its
     * onDestroy.
     */
    public static FavoriteFolderBrowserHoldFragment getInstance(int mediaType) {
        switch (mediaType) {
            case 0:
                return musicInstance;

            case 1:
                return photoInstance;

            case 2:
                return movieInstance;

            default:
                return musicInstance;
        }
    }

    public void setHeaderViewVisibility(int visibility) {
        Log.i(TAG, "<setHeaderViewVisibility> visibility = " + visibility);

        // The top of the stack is cast to FavoriteFolderBrowserFragment; with an empty stack
        // nothing happens.
        FavoriteFolderBrowserFragment curFavoriteFolderBrowserFragment =
                (FavoriteFolderBrowserFragment) FavoriteFolderBrowserFragmentStack.getInstance(mediaType).peek();
        if (curFavoriteFolderBrowserFragment != null) {
            curFavoriteFolderBrowserFragment.showHeadView(visibility);
        }
    }

    /*Note: Only used to compare instances, not to access the fragment*/
    public FavoriteFolderBrowserFragment getFirstFragment() {
        return firstFragment;
    }

    private void initContent(LayoutInflater inflater) {
        Log.i(TAG, "<initContent> start");
        /*The first shown fragment*/
        FavoriteFolderBrowserFragment firstShowFragment = new FavoriteFolderBrowserFragment(path);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNeedAnimation", false);
        firstShowFragment.setArguments(bundle);

        showFragment(firstShowFragment);

        firstFragment = firstShowFragment;
    }
}
