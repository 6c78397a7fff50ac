/*
 * Hosts a tabbed browser for the local library, whose tabs depend on MediaTypeManager's current
 * media type. Type 0 gets four tabs (artists, albums, genres, songs), types 1 and 2 get one tab
 * each (photos or movies), and any other type gets none. Four getters (titles, tab views, tab text
 * views, child fragments) each switch on the same value and list entries in the same order, so
 * index i in each describes the same tab. While attached, the fragment is registered with the
 * BrowserActivity observer helper. On an update it trims the fragment stack, resets the title and
 * rebuilds the tabs after a short delay. After a configuration change it resizes the tabs and
 * returns to the current page.
 */
package com.oppo.oppomediacontrol.view.browser.local;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.view.IOnConfigurationChange;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.local.movie.LocalMovieBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.local.music.LocalMusicBrowserAlbumFragment;
import com.oppo.oppomediacontrol.view.browser.local.music.LocalMusicBrowserArtistFragment;
import com.oppo.oppomediacontrol.view.browser.local.music.LocalMusicBrowserGenreFragment;
import com.oppo.oppomediacontrol.view.browser.local.music.LocalMusicBrowserSongFragment;
import com.oppo.oppomediacontrol.view.browser.local.photo.LocalPhotoBrowserFragment;
import com.oppo.oppomediacontrol.view.general.GeneralTabBrowserFragment;

import java.util.ArrayList;
import java.util.List;

public class LocalTabBrowserFragment extends GeneralTabBrowserFragment implements ObserverHelper.IUpdateListener, IOnConfigurationChange {
    private final static String TAG = "LocalTabBrowserFragment";

    /**
     * The child fragments are created once per host instance, and getBrowserFragments returns
     * these same objects every time the tabs are rebuilt.
     */
    private LocalMusicBrowserArtistFragment localMusicBrowserArtistFragment = new LocalMusicBrowserArtistFragment();
    private LocalMusicBrowserAlbumFragment localMusicBrowserAlbumFragment = new LocalMusicBrowserAlbumFragment();
    private LocalMusicBrowserGenreFragment localMusicBrowserGenreFragment = new LocalMusicBrowserGenreFragment();
    private LocalMusicBrowserSongFragment localMusicBrowserSongFragment = new LocalMusicBrowserSongFragment();

    private LocalMovieBrowserFragment localMovieBrowserFragment = new LocalMovieBrowserFragment();

    private LocalPhotoBrowserFragment localPhotoBrowserFragment = new LocalPhotoBrowserFragment();

    @Override
    public void onAttach(Activity activity) {
        Log.i(TAG, "onAttach");
        super.onAttach(activity);
        // Paired with the unregister in onDetach; while registered, onUpdate runs whenever the
        // observer helper reports an update.
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        super.onDetach();
        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
    }

    @Override
    protected boolean isNeedAnimation() {
        Bundle bundle = getArguments();
        // Callers can turn the animation off by passing isNeedAnimation as false in the arguments;
        // with no bundle or no key the result is true.
        return bundle == null ? true : bundle.getBoolean("isNeedAnimation", true);
    }

    @Override
    protected void initContentView(LayoutInflater inflater) {
        myView.findViewById(R.id.tab_layout);
        super.initContentView(null);
    }

    @Override
    public void initToolBar() {
        // Only types 0, 1 and 2 set a title; any other type leaves the title that was already
        // shown.
        switch (MediaTypeManager.getCurrentMediaType()) {
            case 0: {
                setToolbarTitle(getResources().getString(R.string.local_browser_music_item));
                break;
            }
            case 1: {
                setToolbarTitle(getResources().getString(R.string.local_browser_photo_item));
                break;
            }
            case 2: {
                setToolbarTitle(getResources().getString(R.string.local_browser_movie_item));
                break;
            }
            default:
                break;
        }
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().getSearchButton().setVisibility(View.VISIBLE);
    }

    private void changeToolbarMenuIcon() {
        switch (MediaTypeManager.getCurrentMediaType()) {
            case 0:
                BrowserActivity.getInstance().getImgMenu().setImageResource(R.drawable.tool_menu_music);
                break;
            case 1:
                BrowserActivity.getInstance().getImgMenu().setImageResource(R.drawable.tool_menu_photo);
                break;
            case 2:
                BrowserActivity.getInstance().getImgMenu().setImageResource(R.drawable.tool_menu_movie);
                break;
        }
    }

    @Override
    protected List<String> getTabItemTitles() {
        List<String> items = new ArrayList<>();
        // For type 0 the order artists, albums, genres, songs must match getTabItemViews,
        // getTabItemTextViews and getBrowserFragments. Types 1 and 2 take their single title from
        // the usb_browser strings.
        switch (MediaTypeManager.getCurrentMediaType()) {
            case 0: {
                items.add(getResources().getString(R.string.local_browser_tab_artists));
                items.add(getResources().getString(R.string.local_browser_tab_albums));
                items.add(getResources().getString(R.string.local_browser_tab_genres));
                items.add(getResources().getString(R.string.local_browser_tab_songs));
                break;
            }
            case 1: {
                items.add(getResources().getString(R.string.usb_browser_tab_photos));
                break;
            }
            case 2: {
                items.add(getResources().getString(R.string.usb_browser_tab_movies));
                break;
            }
            default:
                break;
        }
        return items;
    }

    @Override
    protected int getLayoutSourceId() {
        return R.layout.local_music_browser_fragment_layout;
    }

    @Override
    protected List<View> getTabItemViews() {
        List<View> views = new ArrayList<>();
        // Types 1 and 2 reuse the tab_artist slot of the layout as their only tab, so that first
        // slot holds the photo or movie tab.
        switch (MediaTypeManager.getCurrentMediaType()) {
            case 0: {
                views.add(myView.findViewById(R.id.tab_artist));
                views.add(myView.findViewById(R.id.tab_album));
                views.add(myView.findViewById(R.id.tab_genre));
                views.add(myView.findViewById(R.id.tab_song));
                break;
            }
            case 1: {
                views.add(myView.findViewById(R.id.tab_artist));
                break;
            }
            case 2: {
                views.add(myView.findViewById(R.id.tab_artist));
                break;
            }
            default:
                break;
        }
        return views;
    }

    @Override
    protected List<TextView> getTabItemTextViews() {
        Log.i(TAG, "<getTabItemTextViews> start");
        List<TextView> views = new ArrayList<>();
        // Follows the same slot reuse as getTabItemViews, so each text view lines up with its tab
        // view and title at the same index.
        switch (MediaTypeManager.getCurrentMediaType()) {
            case 0: {
                views.add((TextView)myView.findViewById(R.id.tab_artist_text));
                views.add((TextView)myView.findViewById(R.id.tab_album_text));
                views.add((TextView)myView.findViewById(R.id.tab_genre_text));
                views.add((TextView)myView.findViewById(R.id.tab_song_text));
                break;
            }
            case 1: {
                views.add((TextView)myView.findViewById(R.id.tab_artist_text));
                break;
            }
            case 2: {
                views.add((TextView)myView.findViewById(R.id.tab_artist_text));
                break;
            }
            default:
                break;
        }
        return views;
    }

    @Override
    protected List<Fragment> getBrowserFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // Returns the instances made at construction, in the same order as the titles; an unknown
        // media type gives an empty list, so no tabs are shown.
        switch (MediaTypeManager.getCurrentMediaType()) {
            case 0: {
                fragments.add(localMusicBrowserArtistFragment);
                fragments.add(localMusicBrowserAlbumFragment);
                fragments.add(localMusicBrowserGenreFragment);
                fragments.add(localMusicBrowserSongFragment);
                break;
            }
            case 1: {
                fragments.add(localPhotoBrowserFragment);
                break;
            }
            case 2: {
                fragments.add(localMovieBrowserFragment);
                break;
            }
            default:
                break;
        }
        return fragments;
    }

    @Override
    public void onUpdate() {
        Log.i(TAG, "<onUpdate> " + MediaTypeManager.getCurrentMediaType());
        // The stack is trimmed first, so this tab browser is back on top before its title and tabs
        // are rebuilt for the new media type.
        backToTabBrowserFragment();
        switch (MediaTypeManager.getCurrentMediaType()) {
            case 0: {
                setToolbarTitle(getResources().getString(R.string.local_browser_music_item));
                break;
            }
            case 1: {
                setToolbarTitle(getResources().getString(R.string.local_browser_photo_item));
                break;
            }
            case 2: {
                setToolbarTitle(getResources().getString(R.string.local_browser_movie_item));
                break;
            }
            default:
                break;
        }
        // The Handler is bound to the calling thread's looper, so onUpdate must run on a thread
        // that has one. initContentView then runs 100 ms later, after the stack pops and the title
        // change above.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initContentView(null);
            }
        }, 100);
    }

    private void backToTabBrowserFragment() {
        Log.i(TAG, "<backToTop>");
        // Pops until the stack holds two entries. If each pop removes one entry, a stack of five
        // takes three pops and stops at two.
        while (getBaseActivity().getFragmentStack().size() > 2) {
            Fragment fragment = getBaseActivity().peekStackItem();
            // A null top ends the loop, so it cannot spin while the stack size stays above two.
            if (fragment == null) {
                break;
            }
            getBaseActivity().popStackItem();
        }
    }

    @Override
    public void onConfigurationChanged() {
        Log.i(TAG, "<onConfigurationChanged> start");
        // After resizing, the pager is set back to curPager, so the tab shown before the change
        // stays selected.
        resizeTab();
        browserViewPager.setCurrentItem(curPager);
    }
}
