/*
 * Shows a favorites category list in a recycler-view fragment whose rows arrive as handler
 * messages rather than being fetched here. handleMessage hides the loading bar, replaces the
 * adapter data, and shows or hides the no-content view depending on whether a list was sent.
 * updateImgBtnRightState greys the activity's right toolbar button when the adapter holds no rows.
 * The static notifyFavoriteFragmentUpdate routes a numeric type code to the matching favorite
 * fragment, or to all folder fragments, and posts an updateData call onto that fragment's own
 * handler.
 */
package com.oppo.oppomediacontrol.view.browser.favorite.myfavorite;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.view.browser.favorite.myplaylists.FavoriteMusicPlaylistFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myplaylists.FavoriteMusicPlaylistSongFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * DESC:   my favorite classify browser page
 */

@SuppressLint("ValidFragment")
public class FavoriteClassifyBrowserFragment extends GeneralRecyclerViewFragment {

    private static final String TAG = "FavoriteClassifyBrowserFragment";
    /**
     * Only setData and getData touch this reference; the adapter is filled from messages in
     * handleMessage, not from this list.
     */
    private List<GeneralListData> dataList = null;
    /**
     * Set once by the constructor and reported through the isAddToBackStack override.
     */
    private boolean isAddToBackStack = false;
    /**
     * Of these codes, handleMessage acts only on MSG_TYPE_UPDATE_DATA; a message carrying any
     * other code reaches the default branch and changes nothing.
     */
    public static final int MSG_TYPE_USB_ALBUM_PARSED = 0x1;
    public static final int MSG_TYPE_USB_ARTIST_PARSED = 0x2;
    public static final int MSG_TYPE_USB_GENRE_PARSED = 0x3;
    /**
     * A Message whose what field was never set carries 0, so it is handled as a data update.
     */
    public static final int MSG_TYPE_UPDATE_DATA = 0x0;

    public FavoriteClassifyBrowserFragment(boolean isAddToBackStack) {
        Log.i(TAG, "<FavoriteClassifyBrowserFragment> ");
        // The flag is kept in a field because the base class reads it through isAddToBackStack.
        this.isAddToBackStack = isAddToBackStack;
    }

    public void setData(List<GeneralListData> value) {
        // Stores the caller's list reference as given, without copying it.
        dataList = value;
    }

    public List<GeneralListData> getData() {
        return dataList;
    }

    @Override
    protected void onGetData() {
        // Only logs; rows for this page come in through handleMessage.
        Log.i(TAG, "<onGetData> start");
    }

    @Override
    protected void initAdapter() {
        Log.i(TAG, "<initAdapter> start");
        // The adapter starts with an empty list, so getAdapter() returns a usable adapter before
        // the first update message arrives.
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>()));
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View v, int position) {

    }

    @Override
    protected void onPlayAllButtonClick(View v) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
    }

    @Override
    protected void onRandomButtonClick(View v) {
        Log.i(TAG, "<onRandomButtonClick> start");
    }

    @Override
    protected void handleMessage(Message msg) {
        Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
        switch (msg.what) {
            case MSG_TYPE_UPDATE_DATA:
                // The loading bar is hidden first, so it goes away whether or not the message
                // carries a list.
                hideLoading();
                // msg.obj must be a List of GeneralListData or null; any other object makes this
                // cast throw ClassCastException.
                List<GeneralListData> datalist = (List<GeneralListData>) msg.obj;
                getAdapter().setNewData(datalist);
                // Only null counts as no content, so a non-null empty list still hides the
                // no-content view while the adapter shows zero rows.
                if (datalist == null) {
                    showNoContent();
                } else {
                    hideNoContent();
                }
                break;
            default:
                break;
        }
        return;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
    }

    @Override
    public boolean isAddToBackStack() {
        return isAddToBackStack;
    }

    @Override
    protected boolean isNeedAnimation() {
        // Returning false turns off the base class's animation for this page.
        return false;
    }

    public GeneralRecyclerViewAdapter getRecyclerViewAdapter() {
        // Gives callers direct access to the inherited recyclerViewAdapter field.
        return this.recyclerViewAdapter;
    }

    public void updateImgBtnRightState() {
        Log.i(TAG, "<updateImgBtnRightState> start");
        // A null list and a list of size 0 both grey the button; one or more rows ungreys it.
        if (getAdapter().getData() == null || getAdapter().getData().size() <= 0) {
            getBaseActivity().greyView(getBaseActivity().getImgBtnRight());
        } else {
            getBaseActivity().ungreyView(getBaseActivity().getImgBtnRight());
        }
    }

    protected void showLoading() {
        Log.i(TAG, "<showLoading> start");
        showLoadingBar();
    }

    protected void hideLoading() {
        Log.i(TAG, "<hideCheckVersionLoading> start");
        // The loading-done flag is set before the bar is hidden, so the base class sees loading as
        // finished by the time the bar disappears.
        setLoadingDone(true);
        hideLoadingBar();
    }

    protected void showNoContent() {
        Log.i(TAG, "<showNoContent> start");
        setNoContentViewVisibility(View.VISIBLE);
    }

    protected void hideNoContent() {
        Log.i(TAG, "<hideNoContent> start");
        setNoContentViewVisibility(View.GONE);
    }

    /**
     * Maps type to a target: 0 goes to the playlist-song or songs fragment, 10 to playlists, 1 to
     * photos, 2 to movies, 3 to 5 to folder fragments, 6 to album, 7 to genre and 8 to artist.
     * Every refresh is posted to the target's handler rather than run on the caller's thread.
     */
    public static void notifyFavoriteFragmentUpdate(int type, boolean isPlaylistSong) {
        Log.i(TAG, "<notifyFavoriteFragmentUpdate> " + type + ", " + isPlaylistSong);
        switch (type) {
            case 0:
                // For type 0, isPlaylistSong picks which one of the two song fragments is
                // refreshed; the other is left alone.
                if (isPlaylistSong) {
                    // Both the instance and its handler must be non-null; if either is missing,
                    // the request is dropped and not queued for later.
                    if (FavoriteMusicPlaylistSongFragment.getInstance() != null &&
                            FavoriteMusicPlaylistSongFragment.getInstance().getHandler() != null) {
                        FavoriteMusicPlaylistSongFragment.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // getInstance() is read again when the runnable runs, not when it
                                // is posted.
                                FavoriteMusicPlaylistSongFragment.getInstance().updateData();
                            }
                        });
                    }
                } else {
                    if (FavoriteMusicSongsBrowserFragment.getInstance() != null &&
                            FavoriteMusicSongsBrowserFragment.getInstance().getHandler() != null) {
                        FavoriteMusicSongsBrowserFragment.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                FavoriteMusicSongsBrowserFragment.getInstance().updateData();
                            }
                        });
                    }
                }
                break;
            case 10:
                if (FavoriteMusicPlaylistFragment.getInstance() != null &&
                        FavoriteMusicPlaylistFragment.getInstance().getHandler() != null) {
                    FavoriteMusicPlaylistFragment.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            FavoriteMusicPlaylistFragment.getInstance().updateData();
                        }
                    });
                }
                break;
            case 1:
                if (FavoritePhotoBrowserFragment.getInstance() != null &&
                        FavoritePhotoBrowserFragment.getInstance().getHandler() != null) {
                    FavoritePhotoBrowserFragment.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            FavoritePhotoBrowserFragment.getInstance().updateData();
                        }
                    });
                }
                break;
            case 2:
                if (FavoriteMovieBrowserFragment.getInstance() != null &&
                        FavoriteMovieBrowserFragment.getInstance().getHandler() != null) {
                    FavoriteMovieBrowserFragment.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            FavoriteMovieBrowserFragment.getInstance().updateData();
                        }
                    });
                }
                break;
            case 3:
            case 4:
            case 5:
                // Every folder fragment registered under the "path" key gets its own post, so
                // types 3, 4 and 5 all refresh the same set of fragments.
                List<Fragment> fragments = FavoriteFolderBrowserFragment.getInstances("path");
                if (fragments != null && !fragments.isEmpty()) {
                    for (int i = 0; i < fragments.size(); i++) {
                        // The loop index is copied into a final local so the anonymous Runnable
                        // can use it; the fragment is looked up by that index again when the
                        // runnable runs.
                        final int position = i;
                        // A folder fragment without a handler is skipped, and the loop goes on to
                        // the rest.
                        if (((FavoriteFolderBrowserFragment)fragments.get(i)).getHandler() != null) {
                            ((FavoriteFolderBrowserFragment)fragments.get(i)).getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ((FavoriteFolderBrowserFragment)fragments.get(position)).updateData();
                                }
                            });
                        }
				    }
                }
                break;
            case 6:
                if (FavoriteMusicAlbumBrowserFragment.getInstance() != null &&
                        FavoriteMusicAlbumBrowserFragment.getInstance().getHandler() != null) {
                    FavoriteMusicAlbumBrowserFragment.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            FavoriteMusicAlbumBrowserFragment.getInstance().updateData();
                        }
                    });
                }
                break;
            case 7:
                if (FavoriteMusicGenreBrowserFragment.getInstance() != null &&
                        FavoriteMusicGenreBrowserFragment.getInstance().getHandler() != null) {
                    FavoriteMusicGenreBrowserFragment.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            FavoriteMusicGenreBrowserFragment.getInstance().updateData();
                        }
                    });
                }
                break;
            case 8:
                if (FavoriteMusicArtistBrowserFragment.getInstance() != null &&
                        FavoriteMusicArtistBrowserFragment.getInstance().getHandler() != null) {
                    FavoriteMusicArtistBrowserFragment.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            FavoriteMusicArtistBrowserFragment.getInstance().updateData();
                        }
                    });
                }
                break;
            // Any other type, for example 9 or a negative value, refreshes nothing.
            default:
                break;
        }
    }
}
