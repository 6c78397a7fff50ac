/*
 * Shows one artist's local music as a flat list, built from DmsMediaScanner.artistAlbumMap using
 * the "artistName" argument, in which each album row is followed by that album's tracks. Tapping
 * an album row opens the album content screen with the album and artist names. Tapping a track, or
 * pressing the play-all or random button, hands the adapter's file item list to PlayAndSyncMusic.
 * The inner adapter shows different row widgets by data type (1 for an album, 0 for a track) and
 * opens a MusicPopupMenu from a track's more button.
 */
package com.oppo.oppomediacontrol.view.browser.local.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.sync.ChunkCal;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.view.browser.BrowserMainFragment;
import com.oppo.oppomediacontrol.view.browser.menu.MusicPopupMenu;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalMusicBrowserArtistContentFragment extends GeneralRecyclerViewFragment {
    private static final String TAG = "LocalMusicBrowserArtistContentFragment";
    /**
     * Flat list of album and track rows, built once in initAdapter. Its positions are the
     * positions the click handlers receive.
     */
    private List<GeneralListData> dataList;
    private String artistName;

    @Override
    protected void onGetData() {
        // Reports the media count through setMediaCount, using the adapter class's static file
        // count over dataList.
        setMediaCount(0, GeneralRecyclerViewAdapter.getFileCount(dataList)); 
    }

    @Override
    protected void initAdapter() {
        // Rows are built only while dataList is null, so creating the adapter again in the same
        // fragment reuses the existing rows.
        if (dataList == null) {
            dataList = new ArrayList<>();
            initData(dataList);
        }
        
        recyclerViewAdapter = new LocalMusicArtistContentAdapter(getActivity(), dataList);
    }

    /**
     * Example: an artist with album A (tracks a1, a2) and album B (track b1) yields [A, a1, a2, B,
     * b1]. Album order follows the key iteration order of the artist's album map.
     */
    private void initData(List<GeneralListData> dataList) {
        Bundle bundle = getArguments();
        if(bundle != null){
            artistName = bundle.getString("artistName", "");
            // When the screen is opened from search, the shared spinner and search button are
            // hidden.
            boolean fromSearch = bundle.getBoolean("fromSearch", false);
            if(fromSearch){
                getBaseActivity().getSpinner().setVisibility(View.GONE);
                getBaseActivity().setSearchButtonVisible(View.GONE);
            }
        }               
        
        Map<String, List<LocalDlnaMediaItem>> albumMap = DmsMediaScanner.artistAlbumMap.get(artistName);
        List<String> albumNameList = new ArrayList<>(albumMap.keySet());
        for (String name : albumNameList) {
            GeneralListData listData = new GeneralListData();
            listData.setDataType(1);
            listData.setDataSubType(1);
            listData.setTitle(name);
            listData.setSubTitle(artistName);
            // An album row's object is the album's first track, which onSetIcon uses to load the
            // cover.
            listData.setObj(albumMap.get(name).get(0));
            dataList.add(listData);
            
            // Track rows are type 0 with no subtitle and support long click; album rows do not set
            // long click.
            for(LocalDlnaMediaItem item : albumMap.get(name)) {
                GeneralListData listData2 = new GeneralListData();
                listData2.setDataType(0);
                listData2.setTitle(item.getName());
                listData2.setObj(item);
                listData2.setSupportLongClick(true);
                dataList.add(listData2);             
            }
        }        
    }

    private String getSubTitle(String albumName) {
        String info = albumName;
        if (DmsMediaScanner.albumArtistMap.get(albumName) != null) {
            info = DmsMediaScanner.albumArtistMap.get(albumName);
        }
        return info;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter l, View v, int position) {
        // Type 1 is an album row; any other type is handled as a track.
        if (dataList.get(position).getDataType() == 1) {
            String albumName = dataList.get(position).getTitle();
            LocalMusicBrowserAlbumContentFragment fragment = new LocalMusicBrowserAlbumContentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("albumName", albumName);
            bundle.putString("artistName", artistName);
            fragment.setArguments(bundle);
            getBaseActivity().showFragment(fragment);
        } else {
            // Reads the tapped row from the adapter's data, which holds the same rows as dataList.
            LocalDlnaMediaItem mediaItem = (LocalDlnaMediaItem)recyclerViewAdapter.getData().get(position).getObj();            
            List<SyncMediaItem> pushList = recyclerViewAdapter.getFileItemList();
            // The start index is the tapped item's position within the adapter's file item list,
            // not its position in the mixed album and track list.
            PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(pushList, mediaItem, "" + System.currentTimeMillis(), -1, ChunkCal.getItemIndex(mediaItem, pushList)), false);
        }
    }

    @Override
    protected void onPlayAllButtonClick(View v) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
        List<SyncMediaItem> pushList = recyclerViewAdapter.getFileItemList();
        // Play all starts at the first file item, with index 0.
        PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(pushList, pushList.get(0), "" + System.currentTimeMillis(), -1, 0));
    }

    @Override
    protected void onRandomButtonClick(View v) {
        Log.i(TAG, "<onRandomButtonClick> start");
        List<SyncMediaItem> pushList = recyclerViewAdapter.getFileItemList();
        // Uses the same parameters as play all, plus a trailing true in PlaySyncParas.
        PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(pushList, pushList.get(0), "" + System.currentTimeMillis(), -1, 0, true));
    }

    @Override
    protected void handleMessage(Message msg) {       
    }

    @Override
    public void initToolBar() {
        Bundle bundle = getArguments();
        if(bundle != null){
            // Reads artistName from the arguments here as well, so the title does not depend on
            // initData having run first.
            artistName = bundle.getString("artistName", "");
        }
        setToolbarTitle(artistName);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
    }
     
    @Override
    public void onChanged() {
        Log.i(TAG, "<onChanged> start");
        // Rebinds every row; dataList itself is not rebuilt.
        recyclerViewAdapter.notifyDataSetChanged();
    }

    private class LocalMusicArtistContentAdapter extends GeneralRecyclerViewAdapter {
        public LocalMusicArtistContentAdapter(Context context, List<GeneralListData> data) {
            super(context, data);
        }

        @Override
        protected void convert(ItemViewHolder viewHolder, final GeneralListData data) {
            super.convert(viewHolder, data);
            // Both cases set all four widgets because view holders are reused between album and
            // track rows, and setting only some would leave the other row type's visibility
            // behind.
            switch (data.getDataType()) {
            case 0: {
                viewHolder.enter.setVisibility(View.GONE);
                viewHolder.more.setVisibility(View.VISIBLE);
                viewHolder.logo.setVisibility(View.GONE);
                viewHolder.subTitle.setVisibility(View.GONE);
                break;
            }
            case 1: {
                viewHolder.enter.setVisibility(View.VISIBLE);
                viewHolder.more.setVisibility(View.GONE);
                viewHolder.logo.setVisibility(View.VISIBLE);
                viewHolder.subTitle.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
            }
        }

        @Override
        protected void onSetIcon(ImageView iconView, GeneralListData data) {
            // Only album rows get an icon. Track rows call neither cover helper, and convert hides
            // their logo.
            if (data.getDataType() == 1) { // album
                if (data.getObj() instanceof SyncMediaItem) {
                    SyncMediaItem item = (SyncMediaItem) data.getObj();
                    CoverLoadingHelper.loadItemCover(getActivity(), item, iconView, CoverLoadingParas.CoverParasFactory(4));
                } else {
                    super.onSetIcon(iconView, data);
                }
            }
        }

        @Override
        protected void onSelectButtonClick(View v, ItemViewHolder viewHolder, int position) {
            Log.i(TAG, "<onSelectButtonClick> (" + v.getId() + ", " + position + ")");

            // The track row's object is cast to SyncMediaItem. The menu receives the item's index
            // within getFileItemList and the literal string "playlistId".
            SyncMediaItem item = (SyncMediaItem) getData().get(position).getObj();
            List<SyncMediaItem> pushList = getFileItemList();
            MusicPopupMenu popupMenu = new MusicPopupMenu(BrowserMainFragment.mContext, ChunkCal.getItemIndex(item, pushList), item, pushList, "playlistId");
            // The popup is anchored to the tapped button and shown at the bottom with no offset.
            popupMenu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }
}
