/*
 * Shows a given list of local music artists as a search-results page, and opens an artist's
 * contents when a row is tapped. The rows arrive through setData and must be set before
 * initAdapter builds the adapter from them. onGetData hides the header and, 400 ms later on the
 * fragment's handler, loads the same list into the adapter through updateData. Each row's icon is
 * loaded from the album art of the first track listed under that artist, with a default artist
 * cover for day or night theme.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.browser.local.music.LocalMusicBrowserArtistContentFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.List;

public class LocalMusicArtistListFragment extends GeneralRecyclerViewFragment {

    private static final String TAG = "LocalMusicArtistListFragment";

    /**
     * Each row's title is an artist name and its object is a list of LocalDlnaMediaItem, as
     * onListItemClick and onSetIcon read them.
     */
    private List<GeneralListData> dataList = null;

    /**
     * Call this before the view is created. initAdapter reads the field, and updateData reads it
     * again after the delay.
     */
    public void setData(List<GeneralListData> mDataList) {
        Log.i(TAG, "<setData> start");
        this.dataList = mDataList;
    }

    @Override
    public boolean isAddToBackStack() {
        return true;
    }

    @Override
    protected boolean isNeedAnimation() {
        return true;
    }

    @Override
    protected void onGetData() {
        setHeaderViewVisibility(View.GONE);

        // After 400 ms the handler replaces the adapter's rows with dataList.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        }, 400);
    }

    @Override
    protected void initAdapter() {
        recyclerViewAdapter = new LocalMusicArtistAdapter(getActivity(), dataList);
    }

    protected void updateData() {
        recyclerViewAdapter.setNewData(dataList);
    }

    /**
     * Builds a summary such as "2 albums, 15 songs" from plural resources. The album count is the
     * size of the artist's entry in DmsMediaScanner.artistAlbumMap, and the song count is the size
     * of its entry in artistMap. An artist missing from either map counts as 0 there, so the
     * matching zero plural form is used rather than a null failure.
     */
    private String getSubTitle(String artistName) {
        int albumSum = 0;
        int musicSum = 0;
        if (DmsMediaScanner.artistAlbumMap.get(artistName) != null) {
            albumSum = DmsMediaScanner.artistAlbumMap.get(artistName).size();
        }
        if (DmsMediaScanner.artistMap.get(artistName) != null) {
            musicSum = DmsMediaScanner.artistMap.get(artistName).size();
        }

        String tmpStr = getResources().getQuantityString(R.plurals.album_pl, albumSum, albumSum)
                + getResources().getString(R.string.comma)
                + getResources().getQuantityString(R.plurals.song_pl, musicSum, musicSum);
        return tmpStr;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        // position indexes dataList, which the adapter also holds after updateData, so the tapped
        // row and the title read here match.
        String artistName = dataList.get(position).getTitle();

        LocalMusicBrowserArtistContentFragment fragment = new LocalMusicBrowserArtistContentFragment();
        Bundle args = new Bundle();
        // The artist content page receives the artist's name and a fromSearch flag set to true.
        args.putString("artistName", artistName);
        args.putBoolean("fromSearch", true);
        fragment.setArguments(args);

        getBaseActivity().showFragment(fragment);
    }

    @Override
    protected void onPlayAllButtonClick(View view) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
    }

    @Override
    protected void onRandomButtonClick(View view) {
        Log.i(TAG, "<onRandomButtonClick> start");
    }

    @Override
    protected void handleMessage(Message message) {
    }

    @Override
    public void initToolBar() {
        // Leaves only the left image visible under the music title; the spinner, left text, both
        // right buttons and search button are hidden.
        setToolbarTitle(getResources().getString(R.string.local_browser_music_item));

        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().setSearchButtonVisible(View.GONE);
    }

    private class LocalMusicArtistAdapter extends GeneralRecyclerViewAdapter {

        public LocalMusicArtistAdapter(Context context, List<GeneralListData> dataList) {
            super(context, dataList);
        }

        @Override
        protected void convert(ItemViewHolder helper, GeneralListData item) {
            super.convert(helper, item);
        }

        @Override
        protected void onSetIcon(ImageView imgIcon, GeneralListData item) {
            // The row's object must be a non-empty list of tracks. The icon URI is built from the
            // first track's album id, so an artist's picture is an album cover from the media
            // store.
            String imgPath = "content://media/external/audio/albumart/" + ((List<LocalDlnaMediaItem>) (item.getObj())).get(0).getAlbumId();
            Log.d(TAG, "album cover uri: " + imgPath);
            // If that album art is missing or still loading, the default artist cover for the
            // current theme is shown.
            if (MediaTypeManager.isNightTheme()) {
                Picasso.with(getActivity())
                        .load(imgPath)
                        .placeholder(R.drawable.default_artist_cover_black)
                        .error(R.drawable.default_artist_cover_black)
                        .fit()
                        .centerInside()
                        .into(imgIcon);
            } else {
                Picasso.with(getActivity())
                        .load(imgPath)
                        .placeholder(R.drawable.default_artist_cover)
                        .error(R.drawable.default_artist_cover)
                        .fit()
                        .centerInside()
                        .into(imgIcon);
            }
        }
    }
}
