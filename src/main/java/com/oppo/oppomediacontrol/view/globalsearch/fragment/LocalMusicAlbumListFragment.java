/*
 * Shows a given list of local music albums as a search-results page, and opens an album's contents
 * when a row is tapped. The caller passes the rows to setData before the view is built, and
 * initAdapter wraps that list. onGetData hides the header and, 400 ms later on the fragment's
 * handler, loads the list into the adapter again through updateData. Each row's icon is the
 * media-store album art of the first track in that row, with a day or night default cover.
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
import com.oppo.oppomediacontrol.view.browser.local.music.LocalMusicBrowserAlbumContentFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.List;

public class LocalMusicAlbumListFragment extends GeneralRecyclerViewFragment {

    private static final String TAG = "LocalMusicAlbumListFragment";

    /**
     * Each row's title is an album name and its object is a list of LocalDlnaMediaItem, as
     * onListItemClick and onSetIcon read them. The field is null until setData runs.
     */
    private List<GeneralListData> dataList;

    /**
     * This must run before initAdapter, because the adapter is built from this field. A list set
     * later only appears after the next updateData.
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

        // The rows are refilled 400 ms later on the handler, not at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        }, 400);
    }

    @Override
    protected void initAdapter() {
        recyclerViewAdapter = new LocalMusicAlbumAdapter(getActivity(), dataList);
    }

    protected void updateData() {
        recyclerViewAdapter.setNewData(dataList);
    }

    /**
     * Returns the artist that DmsMediaScanner.albumArtistMap holds for the album, or else the
     * album name itself. For example, an album "X" with no entry gives "X".
     */
    private String getSubTitle(String album) {
        String subTitle = album;
        if (DmsMediaScanner.albumArtistMap.get(album) != null) {
            subTitle = DmsMediaScanner.albumArtistMap.get(album);
        }
        return subTitle;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        // position indexes dataList directly. This works because updateData gave the adapter this
        // same list, so the rows line up.
        String albumName = dataList.get(position).getTitle();

        LocalMusicBrowserAlbumContentFragment fragment = new LocalMusicBrowserAlbumContentFragment();
        Bundle args = new Bundle();
        args.putString("albumName", albumName);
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
        // Only the left image stays visible; the spinner, left text, both right buttons and search
        // button are hidden.
        setToolbarTitle(getResources().getString(R.string.local_browser_music_item));

        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().setSearchButtonVisible(View.GONE);
    }

    private class LocalMusicAlbumAdapter extends GeneralRecyclerViewAdapter {

        public LocalMusicAlbumAdapter(Context context, List<GeneralListData> dataList) {
            super(context, dataList);
        }

        @Override
        protected void convert(ItemViewHolder helper, GeneralListData item) {
            super.convert(helper, item);
        }

        @Override
        protected void onSetIcon(ImageView imgIcon, GeneralListData item) {
            String imgPath = "content://media/external/audio/albumart/" + ((List<LocalDlnaMediaItem>) item.getObj()).get(0).getAlbumId();
            Log.d(TAG, "album cover uri: " + imgPath);
            // The night theme uses the black default cover, both as the placeholder while loading
            // and as the image if loading fails.
            if (MediaTypeManager.isNightTheme()) {
                Picasso.with(getActivity())
                        .load(imgPath)
                        .placeholder(R.drawable.default_album_cover_black)
                        .error(R.drawable.default_album_cover_black)
                        .fit()
                        .centerInside()
                        .into(imgIcon);
            } else {
                Picasso.with(getActivity())
                        .load(imgPath)
                        .placeholder(R.drawable.default_album_cover)
                        .error(R.drawable.default_album_cover)
                        .fit()
                        .centerInside()
                        .into(imgIcon);
            }
        }
    }
}
