/*
 * Shows the songs of one genre, named by the "genreName" argument, and starts their playback
 * through PlayAndSyncMusic. onGetData builds the rows at once from the genre's file list in
 * genreMap and reports the file count. A tap plays the adapter's file list from the tapped row;
 * play all starts at the first file, and random sends the same request with an extra true
 * argument. This screen joins the back stack and animates, unlike the genre list that opens it.
 */
package com.oppo.oppomediacontrol.view.browser.local.music;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicBrowserGenreSongFragment extends LocalMusicBrowserSongFragment {

    private static final String TAG = "LocalMusicBrowserGenreSongFragment";
    
    /**
     * Rows for this genre, built once per instance; null until updateData runs.
     */
    private List<GeneralListData> dataList;
    private String genreName;

    
    public LocalMusicBrowserGenreSongFragment() {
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
    protected void initAdapter() {
        recyclerViewAdapter = new LocalMusicSongAdapter(
                getActivity(), dataList);
    }
    
    @Override
    protected void onGetData() {
        updateData();
        // Runs after updateData so the count reflects the rows just built; when the genre is not
        // found it reports the empty list.
        setMediaCount(0, GeneralRecyclerViewAdapter.getFileCount(dataList));
    }
    
    @Override
    protected void updateData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to an empty name when the key is missing; without arguments, genreName
            // keeps its previous value.
            genreName = bundle.getString("genreName", "");
        }
        if ( dataList == null){
            dataList = new ArrayList<GeneralListData>();
            // An unknown genre leaves dataList empty and skips the empty view, the adapter update
            // and the count.
            if (DmsMediaScanner.genreMap.get(genreName) != null) {
                for (LocalDlnaMediaItem fileEntity : DmsMediaScanner.genreMap.get(genreName)) {
                    GeneralListData info = new GeneralListData();
                    info.setDataType(0);
                    info.setTitle(fileEntity.getName());
                    info.setSubTitle(fileEntity.getDisplayInfo());
                    info.setObj(fileEntity);
                    info.setSupportLongClick(true);
                    dataList.add(info);
                }
                if (dataList.size() <= 0) {
                    setNoContentViewVisibility(View.VISIBLE);
                } else {
                    setNoContentViewVisibility(View.GONE);
                }
                recyclerViewAdapter.setNewData(dataList);
                setMediaCount(0, GeneralRecyclerViewAdapter.getFileCount(dataList));
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's data list, and the row object is cast to
        // LocalDlnaMediaItem, the type updateData stores in every row.
        LocalDlnaMediaItem fileEntity = (LocalDlnaMediaItem) recyclerViewAdapter.getData().get(position).getObj();

        List<SyncMediaItem> pushList;
        pushList = recyclerViewAdapter.getFileItemList();
        // Hands over the adapter's file list, the tapped file, the current time in milliseconds as
        // a string, -1 and the tapped position.
        PlayAndSyncMusic.startPlayAndSyncMusic(
                getActivity(),
                new PlayAndSyncMusic.PlaySyncParas(pushList, fileEntity,
                        "" + System.currentTimeMillis(), -1, position),
                false);
    }
    
    @Override
    protected void onPlayAllButtonClick(View btn) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
        // pushList.get(0) requires at least one file; an empty genre returns early.
        List<SyncMediaItem> pushList = recyclerViewAdapter.getFileItemList();
        if (pushList.isEmpty()) {
            return;
        }
        PlayAndSyncMusic.startPlayAllAndSyncMusic(
                getActivity(),
                new PlayAndSyncMusic.PlaySyncParas(pushList, pushList.get(0), "" + System.currentTimeMillis(), -1, 0));
    }
    
    @Override
    protected void onRandomButtonClick(View btn) {
        Log.i(TAG, "<onRandomButtonClick> start");
        // Same request as play all except for the extra true argument, and the same early return
        // on an empty list.
        List<SyncMediaItem>pushList = recyclerViewAdapter.getFileItemList();
        if (pushList.isEmpty()) {
            return;
        }
        PlayAndSyncMusic.startPlayAllAndSyncMusic(
                getActivity(),
                new PlayAndSyncMusic.PlaySyncParas(pushList, pushList.get(0), "" + System.currentTimeMillis(), -1, 0, true));
    }
    
    @Override
    protected void handleMessage(Message msg) {
    }
    
    @Override
    public void initToolBar() {
        // Reads the argument itself, so the title does not depend on updateData having run first.
        Bundle bundle = getArguments();
        if (bundle != null) {
            genreName = bundle.getString("genreName", "");
        }
        setToolbarTitle(genreName);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
    }

    @Override
    public void onChanged() {
        Log.i(TAG, "<onChanged> start");
        recyclerViewAdapter.notifyDataSetChanged();
    }

}
