/*
 * Hosts the "my favorites" tab browser, whose tabs, tab views and page fragments depend on an
 * integer media type. The three tab-list getters and getBrowserFragments return lists in the same
 * order, so one index selects one tab title, tab view, label and page. Folder tabs navigate
 * through a per-type FavoriteFolderBrowserFragmentStack, which the back handler pops and the edit
 * button peeks to choose the list it passes to the multi-select screen. MyHandler refreshes the
 * visible pages when data changes. onUpdate rebuilds the whole browser when the observer helper
 * reports that the media type has changed.
 */
package com.oppo.oppomediacontrol.view.browser.favorite.myfavorite;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.favorite.FavoriteFolderBrowserFragmentStack;
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.IOnConfigurationChange;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.FavoriteMultiSelectActivity;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;
import com.oppo.oppomediacontrol.view.general.GeneralTabBrowserFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A single live instance is exposed through a static field, set in onCreate and cleared in
 * onDestroy, so other classes can reach the handler without holding a reference.
 */
@SuppressLint("ValidFragment")
public class FavoriteBrowserMyFavoritesFragment extends GeneralTabBrowserFragment implements
        BaseActivity.IOnBackClicked, ObserverHelper.IUpdateListener, IOnConfigurationChange {
    private static final String TAG = "FavoriteBrowserMyFavoritesFragment";
    /**
     * When true, onConfigurationChanged resizes the tab strip and reselects the current page.
     */
    private static final boolean CONFIG_SUPPORT_SHOW_HALF_TAB_ITEM = true;
    private Context context = null;
    /**
     * Instance of fragment.
     */
    private static FavoriteBrowserMyFavoritesFragment instance = null;

    /**
     * One folder hold fragment per media type; each one's first constructor argument equals the
     * mediaType value under which getBrowserFragments lists it, and onBackClicked picks among them
     * with the same values.
     */
    private FavoriteFolderBrowserHoldFragment favoriteFolderBrowserHoldFragment = null;
    private FavoriteFolderBrowserHoldFragment favoriteFolderBrowserHoldMovieFragment = null;
    private FavoriteFolderBrowserHoldFragment favoriteFolderBrowserHoldPhotoFragment = null;
    /**
     * The classify page fragments are built once in the constructor and are not replaced by
     * onUpdate, unlike the three folder hold fragments.
     */
    private FavoriteMusicSongsBrowserFragment favoriteMusicSongsBrowserFragment = null;
    private FavoriteMusicArtistBrowserFragment favoriteMusicArtistBrowserFragment = null;
    private FavoriteMusicAlbumBrowserFragment favoriteMusicAlbumBrowserFragment = null;
    private FavoriteMusicGenreBrowserFragment favoriteMusicGenreBrowserFragment = null;
    private FavoriteMovieBrowserFragment favoriteMovieBrowserFragment = null;
    private FavoritePhotoBrowserFragment favoritePhotoBrowserFragment = null;
    
    /**
     * Tab view.
     */
    private View tabFolderView = null;
    /**
     * The tab views and text views below stay null until initTabViews and initTabTextViews resolve
     * them from myView.
     */
    private View tabSongsView = null;
    private View tabArtistsView = null;
    private View tabAlbumsView = null;
    private View tabGenresView = null;
    private View tabMoviesView = null;
    private View tabPhotosView = null;
    
    /**
     * Tab text view.
     */
    private TextView tabFolderTextView = null;
    private TextView tabSongsTextView = null;
    private TextView tabArtistsTextView = null;
    private TextView tabAlbumsTextView = null;
    private TextView tabGenresTextView = null;
    private TextView tabMoviesTextView = null;
    private TextView tabPhotosTextView = null;
    
    /**
     * Guard flags so the findViewById lookups run only once per instance of this fragment.
     */
    private boolean isTabViewInites = false;
    private boolean isTabTextViewInites = false;
    /**
     *  Constant of handler message.
     */
    public static final int MSG_TYPE_UPDATE_DATA = 0;
    /**
     * MSG_TYPE_CLEAR_DATA resets the favorites data and then posts MSG_TYPE_UPDATE_DATA, so a
     * clear always ends in a refresh.
     */
    public static final int MSG_TYPE_CLEAR_DATA = 1;
    
    /**
     *  Media type.
     */
    private int mediaType = 0;
    
    /**
     *  Handler.
     */
    private Handler handler;

    /**
     * Constructor.
     */
    public FavoriteBrowserMyFavoritesFragment() {
        // The starting media type comes from MediaTypeManager; setMediaType and onUpdate can
        // change it later.
        mediaType = MediaTypeManager.getCurrentMediaType();
        // The handler is created when the fragment is constructed, so it exists before onCreate
        // and can be obtained through getHandler as soon as an instance exists.
        handler = new MyHandler();
        
        favoriteMusicSongsBrowserFragment = new FavoriteMusicSongsBrowserFragment(false);
        favoriteMusicArtistBrowserFragment = new FavoriteMusicArtistBrowserFragment(false);
        favoriteMusicAlbumBrowserFragment = new FavoriteMusicAlbumBrowserFragment(false);
        favoriteMusicGenreBrowserFragment = new FavoriteMusicGenreBrowserFragment(false);
        favoriteMovieBrowserFragment = new FavoriteMovieBrowserFragment(false);
        favoritePhotoBrowserFragment = new FavoritePhotoBrowserFragment(false);
        // The folder hold fragments get the same "path" key that MyHandler later uses to look up
        // the FavoriteFolderBrowserFragment instances it refreshes.
        favoriteFolderBrowserHoldFragment = new FavoriteFolderBrowserHoldFragment(0, 
                "path");
        favoriteFolderBrowserHoldMovieFragment = new FavoriteFolderBrowserHoldFragment(2, 
                "path");
        favoriteFolderBrowserHoldPhotoFragment = new FavoriteFolderBrowserHoldFragment(1,
                "path");
    }
    
    /**
     *  Set media type.
     *  @param  mediaType   type of media to set
     */
    public void setMediaType(int mediaType) {
        Log.i(TAG, "<setMediaType> mediaType = " + mediaType);
        // Only stores the value; the tab lists follow it the next time the getters below are
        // called.
        this.mediaType = mediaType;
    }

    @Override
    protected List<String> getTabItemTitles() {
        Log.i(TAG, "<getTabItemTitles> start");
        // The order here must match getTabItemViews, getTabItemTextViews and getBrowserFragments:
        // for type 0, index 1 is albums in all four lists, and index 4 is the folder tab.
        List<String> tabItemTitles = new ArrayList<String>();

        switch (mediaType) {
        case 0:
            tabItemTitles.add(getResources().getString(R.string.usb_browser_tab_songs));
            tabItemTitles.add(getResources().getString(R.string.usb_browser_tab_albums));
            tabItemTitles.add(getResources().getString(R.string.usb_browser_tab_artists));
            tabItemTitles.add(getResources().getString(R.string.usb_browser_tab_genres));
            tabItemTitles.add(getResources().getString(R.string.usb_browser_tab_folder));
            break;
        case 1:
            tabItemTitles.add(getResources().getString(R.string.usb_browser_tab_photos));
            tabItemTitles.add(getResources().getString(R.string.usb_browser_tab_folder));
            break;
        case 2:
            tabItemTitles.add(getResources().getString(R.string.usb_browser_tab_movies));
            tabItemTitles.add(getResources().getString(R.string.usb_browser_tab_folder));
            break;
        // An unknown media type yields empty lists from this getter and from the other three.
        default:
            break;
        }
        
        return tabItemTitles;
    }

    @Override
    protected int getLayoutSourceId() {
        Log.i(TAG, "<getLayoutSourceId> start");
        return R.layout.favorite_browser_fragment_layout;
    }

    @Override
    protected List<View> getTabItemViews() {
        // The view fields stay null until this lookup runs, so it must come before the show*Tab
        // call and the adds below.
        initTabViews();
        List<View> tabItemViews = new ArrayList<View>();
        switch (mediaType) {
        case 0:
            // Besides building the list, this hides the tab views that belong to other media types
            // and shows the current type's tabs.
            showMusicTab();
            tabItemViews.add(tabSongsView);
            tabItemViews.add(tabAlbumsView);
            tabItemViews.add(tabArtistsView);
            tabItemViews.add(tabGenresView);
            tabItemViews.add(tabFolderView);
            break;
        case 1:
            showPhotoTab();
            tabItemViews.add(tabPhotosView);
            tabItemViews.add(tabFolderView);
            break;
        case 2:
            showMovieTab();
            tabItemViews.add(tabMoviesView);
            tabItemViews.add(tabFolderView);
            break;
        default:
            break;
        }
        return tabItemViews;
    }

    @Override
    protected List<TextView> getTabItemTextViews() {
        // Text views follow the same lazy lookup and the same index order as the tab views.
        initTabTextViews();
        List<TextView> tabItemTextViews = new ArrayList<TextView>();
        switch (mediaType) {
        case 0:
            tabItemTextViews.add(tabSongsTextView);
            tabItemTextViews.add(tabAlbumsTextView);
            tabItemTextViews.add(tabArtistsTextView);
            tabItemTextViews.add(tabGenresTextView);
            tabItemTextViews.add(tabFolderTextView);
            break;
        case 1:
            tabItemTextViews.add(tabPhotosTextView);
            tabItemTextViews.add(tabFolderTextView);
            break;
        case 2:
            tabItemTextViews.add(tabMoviesTextView);
            tabItemTextViews.add(tabFolderTextView);
            break;
        default:
            break;
        }
        return tabItemTextViews;
    }

    @Override
    protected List<Fragment> getBrowserFragments() {
        Log.i(TAG, "<getBrowserFragments> start");
        List<Fragment> fragments = new ArrayList<Fragment>();
        // The folder entry is the hold fragment that matches the type (0, 1 or 2), and it is
        // always last, which isFolderTab and the edit button's folder case depend on.
        switch (mediaType) {
        case 0:
            fragments.add(favoriteMusicSongsBrowserFragment);
            fragments.add(favoriteMusicAlbumBrowserFragment);
            fragments.add(favoriteMusicArtistBrowserFragment);
            fragments.add(favoriteMusicGenreBrowserFragment);
            fragments.add(favoriteFolderBrowserHoldFragment);
            break;
        case 1:
            fragments.add(favoritePhotoBrowserFragment);
            fragments.add(favoriteFolderBrowserHoldPhotoFragment);
            break;
        case 2:
            fragments.add(favoriteMovieBrowserFragment);
            fragments.add(favoriteFolderBrowserHoldMovieFragment);
            break;
        default:
            break;
        }
        return fragments;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");
        // context and instance are captured here rather than in the constructor because
        // getActivity is only available once the fragment is attached.
        context = this.getActivity();
        instance = this;
        // Registers with the activity's observer helper; this is paired with the unregister call
        // in onDestroy, so the helper drops this fragment when it is destroyed.
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
        // Clears the folder stacks for every media type, not only the current one.
        FavoriteFolderBrowserFragmentStack.clearAll();
        // After this, getInstance returns null, so callers must check for null before using the
        // handler.
        instance = null;
        super.onDestroy();
    }
    
    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");
        switch (mediaType) {
        case 0:
            setToolbarTitle(getResources().getString(R.string.favorite_browser_my_favorite_music));
            break;
        case 1:
            setToolbarTitle(getResources().getString(R.string.favorite_browser_my_favorite_photo));
            break;
        case 2:
            setToolbarTitle(getResources().getString(R.string.favorite_browser_my_favorite_movie));
            break;
        default:
            break;
        }
        // Shows the left image and spinner, hides the left text, the second right button and
        // search, and turns the right button into an edit action.
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setImageResource(R.drawable.actionbar_edit);
        getBaseActivity().getSearchButton().setVisibility(View.GONE);
        // The edit button opens the multi-select screen for the current page; see
        // mOnClickListener.
        getBaseActivity().getImgBtnRight().setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onPageChanaged(int pager) {
        Log.i(TAG, "<onPageChanaged> pager = " + pager);
        // browserFragments is indexed by page in the order built by getBrowserFragments, so pager
        // 4 under type 0 is the music folder hold fragment.
        Fragment fragment = browserFragments.get(pager);
        if (fragment instanceof FavoriteClassifyBrowserFragment) {
            FavoriteClassifyBrowserFragment fragment1 = (FavoriteClassifyBrowserFragment)fragment;
            fragment1.updateImgBtnRightState();
        } else if (fragment instanceof FavoriteFolderBrowserHoldFragment) {
            // For folder pages the button state is delegated to the hold fragment's first folder
            // fragment, and only when that fragment is visible.
            FavoriteFolderBrowserFragment fragment2 = ((FavoriteFolderBrowserHoldFragment)fragment).getFirstFragment();
            if (fragment2.isVisible()) {
                fragment2.updateImgBtnRightState();
            }
        }
    }

    /**
     * Get instance.
     * @return  the instance of FavoriteBrowserMyFavoritesFragment
     */
    public static FavoriteBrowserMyFavoritesFragment getInstance() {
        // Returns null before onCreate and after onDestroy.
        return instance;
    }
    
    /**
     * Get handler.
     * @return  the instance of Handler
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     *  Initiate tab views.
     */
    private void initTabViews() {
        Log.i(TAG, "<initTabViews> start");
        // Without this check, each rebuild would repeat the lookups; with it, the fields keep the
        // views found the first time.
        if (!isTabViewInites) {
            tabSongsView = myView.findViewById(R.id.tab_song);
            tabAlbumsView = myView.findViewById(R.id.tab_album);
            tabArtistsView = myView.findViewById(R.id.tab_artist);
            tabGenresView = myView.findViewById(R.id.tab_genre);
            tabMoviesView = myView.findViewById(R.id.tab_movie);
            tabPhotosView = myView.findViewById(R.id.tab_photo);
            tabFolderView = myView.findViewById(R.id.tab_folder);
            isTabViewInites = true;
        }
    }
    
    /**
     *  Initiate tab text views.
     */
    private void initTabTextViews() {
        Log.i(TAG, "<initTabTextViews> start");
        if (!isTabTextViewInites) {
            tabSongsTextView = (TextView) myView.findViewById(R.id.tab_song_text);
            tabAlbumsTextView = (TextView) myView.findViewById(R.id.tab_album_text);
            tabArtistsTextView = (TextView) myView.findViewById(R.id.tab_artist_text);
            tabGenresTextView = (TextView) myView.findViewById(R.id.tab_genre_text);
            tabMoviesTextView = (TextView) myView.findViewById(R.id.tab_movie_text);
            tabPhotosTextView = (TextView) myView.findViewById(R.id.tab_photo_text);
            tabFolderTextView = (TextView) myView.findViewById(R.id.tab_folder_text);
            isTabTextViewInites = true;
        }
    }
    
    /**
     * Show music tab layout.
     */
    private void showMusicTab() {
        Log.i(TAG, "<showMusicTab> start");
        // Each show*Tab method sets all seven tab views, so the tabs of the previous type are
        // hidden whatever was shown before.
        tabSongsView.setVisibility(View.VISIBLE);
        tabArtistsView.setVisibility(View.VISIBLE);
        tabAlbumsView.setVisibility(View.VISIBLE);
        tabGenresView.setVisibility(View.VISIBLE);
        tabMoviesView.setVisibility(View.GONE);
        tabPhotosView.setVisibility(View.GONE);
        tabFolderView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Show movie tab layout.
     */
    private void showMovieTab() {
        Log.i(TAG, "<showMovieTab> start");
        tabSongsView.setVisibility(View.GONE);
        tabArtistsView.setVisibility(View.GONE);
        tabAlbumsView.setVisibility(View.GONE);
        tabGenresView.setVisibility(View.GONE);
        tabMoviesView.setVisibility(View.VISIBLE);
        tabPhotosView.setVisibility(View.GONE);
        tabFolderView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Show photo tab layout.
     */
    private void showPhotoTab() {
        Log.i(TAG, "<showPhotoTab> start");
        tabSongsView.setVisibility(View.GONE);
        tabArtistsView.setVisibility(View.GONE);
        tabAlbumsView.setVisibility(View.GONE);
        tabGenresView.setVisibility(View.GONE);
        tabMoviesView.setVisibility(View.GONE);
        tabPhotosView.setVisibility(View.VISIBLE);
        tabFolderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackClicked() {
        Log.i(TAG, "<onBackClicked> " + getCurPager());
        // On the folder tab, Back first walks up the folder stack. With two entries, one pop
        // leaves one, and that remaining top is shown again in the hold fragment for the current
        // type. With one entry, the pop empties the stack, and the browser item itself is popped.
        if (isFolderTab()) {
            // The stack is chosen with MediaTypeManager's current type, not the mediaType field,
            // so the two must agree for Back to act on the right stack.
            if (FavoriteFolderBrowserFragmentStack.getInstance(MediaTypeManager.getCurrentMediaType()).empty()) {
                Log.i(TAG, "<onBackClicked> UsbFolderBrowserFragmentStack.empty() == true");
                BrowserActivity.getInstance().popStackItem();
            } else {
                FavoriteFolderBrowserFragmentStack.getInstance(MediaTypeManager.getCurrentMediaType()).pop();
                if (FavoriteFolderBrowserFragmentStack.getInstance(MediaTypeManager.getCurrentMediaType()).empty()) {
                    Log.i(TAG, "<onBackClicked> UsbFolderBrowserFragmentStack.empty() == true");
                    BrowserActivity.getInstance().popStackItem();
                } else {
                    Fragment fragment = FavoriteFolderBrowserFragmentStack.getInstance(MediaTypeManager.getCurrentMediaType()).peek();
                    switch(MediaTypeManager.getCurrentMediaType()) {
                    case 0:
                        favoriteFolderBrowserHoldFragment.showFragment(fragment, false);
                        break;
                    case 1:
                        favoriteFolderBrowserHoldPhotoFragment.showFragment(fragment, false);
                        break;
                    case 2:
                        favoriteFolderBrowserHoldMovieFragment.showFragment(fragment, false);
                        break;
                    default:
                        break;
                    }
                }
            }
        } else {
            // On a classify tab, Back discards the current type's folder history and then leaves
            // the browser item.
            FavoriteFolderBrowserFragmentStack.getInstance(MediaTypeManager.getCurrentMediaType()).clear();
            BrowserActivity.getInstance().popStackItem();
        }
    }
    
    /**
     *  Check if is folder tab.
     * @return true if current position is folder tab, false if not
     */
    private boolean isFolderTab() {
        // The folder tab is the last page: index 4 for type 0 with its five tabs, and index 1 for
        // types 1 and 2 with their two tabs, matching the order of getBrowserFragments.
        if ((MediaTypeManager.getCurrentMediaType() == 0 && getCurPager() == 4)
                || (MediaTypeManager.getCurrentMediaType() == 2 && getCurPager() == 1)
                || (MediaTypeManager.getCurrentMediaType() == 1 && getCurPager() == 1)) {
            return true;
        }
        return false;
    }

    @Override
    public void onUpdate() {
        Log.i(TAG, "<onUpdate> " + MediaTypeManager.getCurrentMediaType());
        // onUpdate re-reads the media type from MediaTypeManager, so the field and the stacks used
        // in onBackClicked agree again.
        this.setMediaType(MediaTypeManager.getCurrentMediaType());
        // The stacks are cleared before the hold fragments are replaced, so the new holders do not
        // inherit folder entries from the previous ones.
        FavoriteFolderBrowserFragmentStack.clearAll();
        // Fresh hold fragments replace the old ones, and getBrowserFragments returns these new
        // objects on the next rebuild.
        this.favoriteFolderBrowserHoldFragment = new FavoriteFolderBrowserHoldFragment(0, "path");
        this.favoriteFolderBrowserHoldMovieFragment = new FavoriteFolderBrowserHoldFragment(2, "path");
        this.favoriteFolderBrowserHoldPhotoFragment = new FavoriteFolderBrowserHoldFragment(1, "path");
        switch (mediaType) {
        case 0:
            setToolbarTitle(getResources().getString(
                    R.string.favorite_browser_my_favorite_music));
            break;
        case 1:
            setToolbarTitle(getResources().getString(
                    R.string.favorite_browser_my_favorite_photo));
            break;
        case 2:
            setToolbarTitle(getResources().getString(
                    R.string.favorite_browser_my_favorite_movie));
            break;
        default:
            break;
        }
        // Rebuilds the content through the base class with no saved state; the loop below then
        // reads browserFragments, after this rebuild has run.
        initContentView(null);
        for (int i =0; i<browserFragments.size(); i++) {
        	// Only pages that are GeneralRecyclerViewFragment instances are asked to reload their
        	// data.
        	if (browserFragments.get(i) instanceof GeneralRecyclerViewFragment) {
        		((GeneralRecyclerViewFragment)browserFragments.get(i)).callOnGetData();
        	}
        }   
    }
    
    /**
     * Handler of favorite browser fragment.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that constructed the fragment, so posting to it
            // moves the refresh onto that thread.
            Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
            switch (msg.what) {
            case MSG_TYPE_UPDATE_DATA:
                // Only pages that are currently visible reload their data, so hidden pages are
                // skipped.
                if (favoriteMusicSongsBrowserFragment.isVisible()) {
                    favoriteMusicSongsBrowserFragment.updateData();
                }
                if (favoriteMusicAlbumBrowserFragment.isVisible()) {
                    favoriteMusicAlbumBrowserFragment.updateData();
                }
                if (favoriteMusicArtistBrowserFragment.isVisible()) {
                    favoriteMusicArtistBrowserFragment.updateData();
                }
                if (favoriteMusicGenreBrowserFragment.isVisible()) {
                    favoriteMusicGenreBrowserFragment.updateData();
                }
                if (favoriteMovieBrowserFragment.isVisible()) {
                    favoriteMovieBrowserFragment.updateData();
                }
                if (favoritePhotoBrowserFragment.isVisible()) {
                    favoritePhotoBrowserFragment.updateData();
                }
                // Every folder fragment registered under the "path" key is refreshed, whether or
                // not it is visible; a null or empty result skips the loop.
                List<Fragment> fragmentList = FavoriteFolderBrowserFragment.getInstances("path");
                if (fragmentList != null && !fragmentList.isEmpty()) {
                    for (int i = 0; i < fragmentList.size(); i++) {
                        FavoriteFolderBrowserFragment fragment = (FavoriteFolderBrowserFragment)fragmentList.get(i);
                        fragment.updateData();
                    }
                }
                break;
            case MSG_TYPE_CLEAR_DATA:
                // Re-initialises the favorites data, then queues an update message instead of
                // refreshing directly, so the refresh runs as a later message after this one.
                MyFavoritesData.init();
                sendEmptyMessage(MSG_TYPE_UPDATE_DATA);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Click listener of the right image button, opens the multi-select screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "<ImgBtnRight> onClick");
            // Chooses the page by mediaType and curPager and passes that page's adapter data to
            // FavoriteMultiSelectActivity with an integer code. Each of the seven pages shown here
            // uses its own code, from 0 to 8.
            switch(mediaType) {
            case 0:
                switch (curPager) {
                case 0:
                    FavoriteMultiSelectActivity.setList(0,
                            favoriteMusicSongsBrowserFragment.getRecyclerViewAdapter().getData(), null);
                    break;
                case 1:
                    FavoriteMultiSelectActivity.setList(6,
                            favoriteMusicAlbumBrowserFragment.getRecyclerViewAdapter().getData(), null);
                    break;
                case 2:
                    FavoriteMultiSelectActivity.setList(8,
                            favoriteMusicArtistBrowserFragment.getRecyclerViewAdapter().getData(), null);
                    break;
                case 3:
                    FavoriteMultiSelectActivity.setList(7,
                            favoriteMusicGenreBrowserFragment.getRecyclerViewAdapter().getData(), null);
                    break;
                case 4:
                    // On a folder tab, the list comes from the fragment on top of the current
                    // type's folder stack, not from the hold fragment.
                    FavoriteMultiSelectActivity.setList(3,
                            ((FavoriteFolderBrowserFragment)FavoriteFolderBrowserFragmentStack.getInstance(
                                    MediaTypeManager.getCurrentMediaType()).peek()).getRecyclerViewAdapter().getData(), null);
                    break;
                default:
                    break;
                }
                break;
            case 1:
                switch (curPager) {
                case 0:
                    FavoriteMultiSelectActivity.setList(1,
                            favoritePhotoBrowserFragment.getRecyclerViewAdapter().getData(), null);
                    break;
                case 1:
                    FavoriteMultiSelectActivity.setList(4,
                            ((FavoriteFolderBrowserFragment)FavoriteFolderBrowserFragmentStack.getInstance(
                                    MediaTypeManager.getCurrentMediaType()).peek()).getRecyclerViewAdapter().getData(), null);
                    break;
                default:
                    break;
                }
                break;
            case 2:
                switch (curPager) {
                case 0:
                    FavoriteMultiSelectActivity.setList(2,
                            favoriteMovieBrowserFragment.getRecyclerViewAdapter().getData(), null);
                    break;
                case 1:
                    FavoriteMultiSelectActivity.setList(5,
                            ((FavoriteFolderBrowserFragment)FavoriteFolderBrowserFragmentStack.getInstance(
                                    MediaTypeManager.getCurrentMediaType()).peek()).getRecyclerViewAdapter().getData(), null);
                    break;
                default:
                    break;
                }
                break;
            }
            // The list is handed over through the static setList call above, so that call must
            // come before this activity start.
            startActivity(new Intent(getActivity(), FavoriteMultiSelectActivity.class));
        }
    };
    
    @Override
    public void onConfigurationChanged() {
        Log.i(TAG, "<onConfigurationChanged> start");
        // After resizeTab, the current page is set again through the view pager so the selected
        // tab stays on curPager.
        if (CONFIG_SUPPORT_SHOW_HALF_TAB_ITEM) {
            resizeTab();
            browserViewPager.setCurrentItem(curPager);
        }
    }
}
