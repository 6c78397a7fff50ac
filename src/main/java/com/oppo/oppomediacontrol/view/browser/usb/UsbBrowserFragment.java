/*
 * A tabbed USB browser whose tabs and child fragments depend on mediaType. For music (0) the tabs
 * are folder, songs, artists, albums and genres; for photo (1) they are folder and photos; for
 * movie (2) they are folder and movies. The four list providers return parallel lists in the same
 * order, so index i of each list refers to the same tab. onCreate registers the fragment with
 * BrowserActivity's observer helper, and onUpdate then rereads the media type and rebuilds the
 * content. Back presses on the folder tab walk DeviceFolderBrowserFragmentStack before leaving the
 * screen.
 */
package com.oppo.oppomediacontrol.view.browser.usb;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.DeviceFolderBrowserFragmentStack;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.IOnConfigurationChange;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserHoldFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;
import com.oppo.oppomediacontrol.view.general.GeneralTabBrowserFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor takes arguments, which the ValidFragment lint check would otherwise report.
 */
@SuppressLint("ValidFragment")
public class UsbBrowserFragment extends GeneralTabBrowserFragment implements BaseActivity.IOnBackClicked, ObserverHelper.IUpdateListener, IOnConfigurationChange {

    private static final String TAG = "UsbBrowserFragment";

    private static final boolean CONFIG_SUPPORT_SHOW_HALF_TAB_ITEM = true;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that window.
     */
    private static UsbBrowserFragment instance = null;
    private Context context = null;

    /**
     * All seven child fragments are built once in the constructor and kept across media type
     * changes; getBrowserFragments hands out only the subset for the current mediaType.
     */
    private DeviceFolderBrowserHoldFragment usbFolderBrowserHoldFragment = null;
    private UsbMusicSongsBrowserFragment usbMusicSongsBrowserFragment = null;
    private UsbMusicArtistBrowserFragment usbMusicArtistBrowserFragment = null;
    private UsbMusicAlbumBrowserFragment usbMusicAlbumBrowserFragment = null;
    private UsbMusicGenreBrowserFragment usbMusicGenreBrowserFragment = null;
    private UsbMovieBrowserFragment usbMovieBrowserFragment = null;
    private UsbPhotoBrowserFragment usbPhotoBrowserFragment = null;

    /**
     * All seven tab views are looked up whatever the media type, so each show*Tab method can set
     * the visibility of every one of them.
     */
    private View tabFolderView = null;
    private View tabSongsView = null;
    private View tabArtistsView = null;
    private View tabAlbumsView = null;
    private View tabGenresView = null;
    private View tabMoviesView = null;
    private View tabPhotosView = null;

    private TextView tabFolderTextView = null;
    private TextView tabSongsTextView = null;
    private TextView tabArtistsTextView = null;
    private TextView tabAlbumsTextView = null;
    private TextView tabGenresTextView = null;
    private TextView tabMoviesTextView = null;
    private TextView tabPhotosTextView = null;

    /**
     * Guard flags that make initTabViews and initTabTextViews run their findViewById lookups only
     * once per instance.
     */
    private boolean isTabViewInites = false;
    private boolean isTabTextViewInites = false;

    private UsbDevice curSelectedUsbDevice = null;

    // 0 = music, 1 = photo, 2 = movie
    private int mediaType = 0;

    /**
     * usbDevice must be non-null because its path is read here; the folder holder fragment
     * receives that path as its starting folder.
     */
    public UsbBrowserFragment(UsbDevice usbDevice, int mediaType) {
        curSelectedUsbDevice = usbDevice;
        this.mediaType = mediaType;
        usbFolderBrowserHoldFragment = new DeviceFolderBrowserHoldFragment(usbDevice.getPath(), mediaType, usbDevice, false);
        usbMusicSongsBrowserFragment = new UsbMusicSongsBrowserFragment(usbDevice, false);
        usbMusicArtistBrowserFragment = new UsbMusicArtistBrowserFragment(usbDevice, false);
        usbMusicAlbumBrowserFragment = new UsbMusicAlbumBrowserFragment(usbDevice, false);
        usbMusicGenreBrowserFragment = new UsbMusicGenreBrowserFragment(usbDevice, false);
        usbMovieBrowserFragment = new UsbMovieBrowserFragment(usbDevice, false);
        usbPhotoBrowserFragment = new UsbPhotoBrowserFragment(usbDevice, false);
    }

    /**
     * This only stores the value; the tab lists reflect it the next time the providers are called,
     * as in onUpdate.
     */
    public void setMediaType(int mediaType) {
        Log.i(TAG, "<setMediaType> mediaType = " + mediaType);
        this.mediaType = mediaType;
    }

    @Override
    protected List<String> getTabItemTitles() {
        Log.i(TAG, "<getTabItemTitles> start");
        List<String> tabTitles = new ArrayList<>();
        switch (mediaType) {
            case 0: // music
                tabTitles.add(getResources().getString(R.string.usb_browser_tab_folder));
                tabTitles.add(getResources().getString(R.string.usb_browser_tab_songs));
                tabTitles.add(getResources().getString(R.string.usb_browser_tab_artists));
                tabTitles.add(getResources().getString(R.string.usb_browser_tab_albums));
                tabTitles.add(getResources().getString(R.string.usb_browser_tab_genres));
                break;
            case 1: // photo
                tabTitles.add(getResources().getString(R.string.usb_browser_tab_folder));
                tabTitles.add(getResources().getString(R.string.usb_browser_tab_photos));
                break;
            case 2: // movie
                tabTitles.add(getResources().getString(R.string.usb_browser_tab_folder));
                tabTitles.add(getResources().getString(R.string.usb_browser_tab_movies));
                break;
        }
        return tabTitles;
    }

    @Override
    protected int getLayoutSourceId() {
        Log.i(TAG, "<getLayoutSourceId> start");
        return R.layout.usb_browser_fragment_layout;
    }

    @Override
    protected List<View> getTabItemViews() {
        initTabViews();
        List<View> views = new ArrayList<>();
        switch (mediaType) {
            case 0: // music
                showMusicTab();
                views.add(tabFolderView);
                views.add(tabSongsView);
                views.add(tabArtistsView);
                views.add(tabAlbumsView);
                views.add(tabGenresView);
                break;
            case 1: // photo
                showPhotoTab();
                views.add(tabFolderView);
                views.add(tabPhotosView);
                break;
            case 2: // movie
                showMovieTab();
                views.add(tabFolderView);
                views.add(tabMoviesView);
                break;
        }
        return views;
    }

    @Override
    protected List<TextView> getTabItemTextViews() {
        initTabTextViews();
        List<TextView> textViews = new ArrayList<>();
        switch (mediaType) {
            case 0: // music
                textViews.add(tabFolderTextView);
                textViews.add(tabSongsTextView);
                textViews.add(tabArtistsTextView);
                textViews.add(tabAlbumsTextView);
                textViews.add(tabGenresTextView);
                break;
            case 1: // photo
                textViews.add(tabFolderTextView);
                textViews.add(tabPhotosTextView);
                break;
            case 2: // movie
                textViews.add(tabFolderTextView);
                textViews.add(tabMoviesTextView);
                break;
        }
        return textViews;
    }

    @Override
    protected List<Fragment> getBrowserFragments() {
        Log.i(TAG, "<getBrowserFragments> start");
        List<Fragment> fragments = new ArrayList<>();
        switch (mediaType) {
            case 0: // music
                fragments.add(usbFolderBrowserHoldFragment);
                fragments.add(usbMusicSongsBrowserFragment);
                fragments.add(usbMusicArtistBrowserFragment);
                fragments.add(usbMusicAlbumBrowserFragment);
                fragments.add(usbMusicGenreBrowserFragment);
                break;
            case 1: // photo
                usbFolderBrowserHoldFragment.setHeaderViewVisibility(View.GONE);
                fragments.add(usbFolderBrowserHoldFragment);
                fragments.add(usbPhotoBrowserFragment);
                break;
            case 2: // movie
                usbFolderBrowserHoldFragment.setHeaderViewVisibility(View.GONE);
                fragments.add(usbFolderBrowserHoldFragment);
                fragments.add(usbMovieBrowserFragment);
                break;
        }
        return fragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");
        context = getActivity();
        instance = this;
        // The registration is paired with the unRegisterRefreshView call in onDestroy, which runs
        // before instance is cleared.
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
        instance = null;
        super.onDestroy();
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");
    }

    @Override
    protected void onPageChanaged(int pager) {
        super.onPageChanaged(pager);
        Log.i(TAG, "<onPageChanaged> " + pager + ", " + mediaType);
        // Page 0 is the folder holder and is skipped. Every other page is cast to
        // GeneralRecyclerViewFragment and asked to fetch data each time it is selected, so every
        // fragment listed after index 0 must be of that type.
        if (pager != 0) {
            ((GeneralRecyclerViewFragment)browserFragments.get(pager)).callOnGetData();
        }
    }

    @Override
    public void onBackClicked() {
        Log.i(TAG, "<onBackClicked> " + getCurPager());
        // On the folder tab each back press removes one folder level. For example, with a stack of
        // [root, sub], sub is popped and root is shown; with only [root], the pop empties the
        // stack and the whole USB browser is popped.
        if (getCurPager() == 0) {
            if (DeviceFolderBrowserFragmentStack.empty()) {
                Log.i(TAG, "<onBackClicked> DeviceFolderBrowserFragmentStack.empty()");
                BrowserActivity.getInstance().popStackItem();
            } else {
                DeviceFolderBrowserFragmentStack.pop();
                if (DeviceFolderBrowserFragmentStack.empty()) {
                    Log.i(TAG, "<onBackClicked> DeviceFolderBrowserFragmentStack.empty() 1");
                    BrowserActivity.getInstance().popStackItem();
                } else {
                    Fragment stackFirstFragment = DeviceFolderBrowserFragmentStack.peek();
                    DeviceFolderBrowserHoldFragment.getInstance().showFragment(stackFirstFragment, false);
                }
            }
        } else {
            // On every other tab, back leaves the USB browser directly.
            BrowserActivity.getInstance().popStackItem();
        }
    }

    @Override
    public void onUpdate() {
        Log.i(TAG, "<onUpdate> " + MediaTypeManager.getCurrentMediaType());
        setMediaType(MediaTypeManager.getCurrentMediaType());
        usbFolderBrowserHoldFragment.setNeedClearStack(false);
        initContentView(null);
    }

    public static UsbBrowserFragment getInstance() {
        return instance;
    }

    /**
     * This only replaces the stored device; the child fragments keep the device passed to the
     * constructor. Logging the name means a null argument throws.
     */
    public void setCurSelectedUsbDevice(UsbDevice usbDevice) {
        Log.i(TAG, "<setCurSelectedUsbDevice> name = " + usbDevice.getName());
        curSelectedUsbDevice = usbDevice;
    }

    public UsbDevice getCurSelectedUsbDevice() {
        return curSelectedUsbDevice;
    }

    /**
     * Reads the seven tab containers from myView, so it requires the layout to be inflated
     * already.
     */
    private void initTabViews(){
        Log.i(TAG, "<initTabViews> start");
        if(!isTabViewInites) {
            tabFolderView   = (View)myView.findViewById(R.id.tab_folder);
            tabSongsView    = (View)myView.findViewById(R.id.tab_song);
            tabArtistsView  = (View)myView.findViewById(R.id.tab_artist);
            tabAlbumsView   = (View)myView.findViewById(R.id.tab_album);
            tabGenresView   = (View)myView.findViewById(R.id.tab_genre);
            tabMoviesView   = (View)myView.findViewById(R.id.tab_movie);
            tabPhotosView   = (View)myView.findViewById(R.id.tab_photo);
            isTabViewInites = true;
        }
    }

    /**
     * Same one-time lookup as initTabViews, for the tab label text views.
     */
    private void initTabTextViews(){
        Log.i(TAG, "<initTabTextViews> start");
        if(!isTabTextViewInites) {
            tabFolderTextView   = (TextView)myView.findViewById(R.id.tab_folder_text);
            tabSongsTextView    = (TextView)myView.findViewById(R.id.tab_song_text);
            tabArtistsTextView  = (TextView)myView.findViewById(R.id.tab_artist_text);
            tabAlbumsTextView   = (TextView)myView.findViewById(R.id.tab_album_text);
            tabGenresTextView   = (TextView)myView.findViewById(R.id.tab_genre_text);
            tabMoviesTextView   = (TextView)myView.findViewById(R.id.tab_movie_text);
            tabPhotosTextView   = (TextView)myView.findViewById(R.id.tab_photo_text);
            isTabTextViewInites = true;
        }
    }

    /**
     * Each show*Tab method sets all seven tab views and leaves visible only the folder tab plus
     * the tabs of its media type.
     */
    private void showMusicTab(){
        Log.i(TAG, "<showMusicTab> start");
        tabFolderView.setVisibility(View.VISIBLE);
        tabSongsView.setVisibility(View.VISIBLE);
        tabArtistsView.setVisibility(View.VISIBLE);
        tabAlbumsView.setVisibility(View.VISIBLE);
        tabGenresView.setVisibility(View.VISIBLE);
        tabMoviesView.setVisibility(View.GONE);
        tabPhotosView.setVisibility(View.GONE);
    }

    private void showMovieTab(){
        Log.i(TAG, "<showMovieTab> start");
        tabFolderView.setVisibility(View.VISIBLE);
        tabSongsView.setVisibility(View.GONE);
        tabArtistsView.setVisibility(View.GONE);
        tabAlbumsView.setVisibility(View.GONE);
        tabGenresView.setVisibility(View.GONE);
        tabMoviesView.setVisibility(View.VISIBLE);
        tabPhotosView.setVisibility(View.GONE);
    }

    private void showPhotoTab(){
        Log.i(TAG, "<showPhotoTab> start");
        tabFolderView.setVisibility(View.VISIBLE);
        tabSongsView.setVisibility(View.GONE);
        tabArtistsView.setVisibility(View.GONE);
        tabAlbumsView.setVisibility(View.GONE);
        tabGenresView.setVisibility(View.GONE);
        tabMoviesView.setVisibility(View.GONE);
        tabPhotosView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged() {
        Log.i(TAG, "<onConfigurationChanged> start");
        resizeTab();
        browserViewPager.setCurrentItem(curPager);
    }

}
