/*
 * Shows a given list of local songs as a search-results page. Tapping a row starts playback of
 * that song, and each row's select button opens a popup menu for the song. The rows come in
 * through setData, are wrapped by initAdapter, and are loaded into the adapter again 400 ms after
 * onGetData through updateData. Each row's object is a single LocalDlnaMediaItem, and its album id
 * gives the row's cover.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.browser.BrowserMainFragment;
import com.oppo.oppomediacontrol.view.browser.menu.MusicPopupMenu;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.List;

public class LocalMusicSongListFragment extends GeneralRecyclerViewFragment {

    private static final String TAG = "LocalMusicSongListFragment";

    /**
     * Each row's object is one track rather than a list; both onListItemClick and onSetIcon cast
     * it directly to LocalDlnaMediaItem.
     */
    private List<GeneralListData> dataList;

    /**
     * Call this before initAdapter, since the adapter is built from this field and updateData
     * reloads from it.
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
        // Unlike the album and artist pages, this one leaves the header visibility alone. The only
        // step is the delayed refill of rows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        }, 400);
    }

    @Override
    protected void initAdapter() {
        recyclerViewAdapter = new LocalMusicSongAdapter(getActivity(), dataList);
    }

    protected void updateData() {
        recyclerViewAdapter.setNewData(dataList);
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        // The tapped row is read from the adapter's own data, so position matches what is on
        // screen even if dataList was changed since the last updateData.
        List<GeneralListData> fileItemList = recyclerViewAdapter.getData();
        LocalDlnaMediaItem mediaItem = (LocalDlnaMediaItem) fileItemList.get(position).getObj();
        mediaItem.printInfo();

        // Playback gets the adapter's file item list, the tapped track, the current time in
        // milliseconds as a string, -1 and the tapped position. For example, tapping the third row
        // passes position 2, so playback starts at that song within the list. The final false is
        // handed to startPlayAndSyncMusic unchanged.
        PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(
                recyclerViewAdapter.getFileItemList(),
                mediaItem,
                "" + System.currentTimeMillis(),
                -1,
                position), false);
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
        // Keeps only the left image visible under the music title; the spinner, left text, both
        // right buttons and search button are hidden.
        setToolbarTitle(getResources().getString(R.string.local_browser_music_item));

        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().setSearchButtonVisible(View.GONE);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //                             Local Music Song Adapter                             //
    //////////////////////////////////////////////////////////////////////////////////////
    protected class LocalMusicSongAdapter extends GeneralRecyclerViewAdapter {

        public LocalMusicSongAdapter(Context context, List<GeneralListData> dataList) {
            super(context, dataList);
        }

        @Override
        protected void convert(ItemViewHolder helper, GeneralListData item) {
            super.convert(helper, item);
        }

        @Override
        protected void onSetIcon(ImageView imgIcon, GeneralListData item) {
            // The cover URI is the media-store album-art path plus the track's album id, for
            // example albumart/7 for album id 7.
            String imgPath = "content://media/external/audio/albumart/" + ((LocalDlnaMediaItem) (item.getObj())).getAlbumId();
            Log.d(TAG, "album cover uri: " + imgPath);
            // While the URI loads, and if it fails, the default music cover is shown, black in the
            // night theme.
            if (MediaTypeManager.isNightTheme()) {
                Picasso.with(getActivity())
                        .load(imgPath)
                        .placeholder(R.drawable.default_music_cover_black)
                        .error(R.drawable.default_music_cover_black)
                        .fit()
                        .centerInside()
                        .into(imgIcon);
            } else {
                Picasso.with(getActivity())
                        .load(imgPath)
                        .placeholder(R.drawable.default_music_cover)
                        .error(R.drawable.default_music_cover)
                        .fit()
                        .centerInside()
                        .into(imgIcon);
            }
        }

        @Override
        protected void onSelectButtonClick(View v, ItemViewHolder holder, int position) {
            // Logs the id of the tapped view and the row's position before opening the menu.
            Log.i(TAG, "<onSelectButtonClick> (" + v.getId() + ", " + position
                    + ")");
            // The menu takes the row's object cast to SyncMediaItem, the adapter's file item list,
            // the position and the literal "playlistId", and appears at the bottom of the screen.
            // It is built on BrowserMainFragment.mContext rather than this fragment's activity.
            MusicPopupMenu musicPopupMenu = new MusicPopupMenu(
                    BrowserMainFragment.mContext,
                    position,
                    (SyncMediaItem) (getData().get(position).getObj()),
                    getFileItemList(),
                    "playlistId");
            musicPopupMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }
}
