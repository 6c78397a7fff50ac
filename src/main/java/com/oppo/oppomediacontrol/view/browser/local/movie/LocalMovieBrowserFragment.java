/*
 * Shows the scanned local videos from DmsMediaScanner.videoList as a recycler list and starts
 * playback through PlayAndSyncMusic. initAdapter builds the list entries once and caches them in
 * dataList, and onGetData then shows the header and the file count taken from that list. Between
 * onAttach and onDetach the fragment is registered with the BrowserActivity observer helper, whose
 * notifications reach onChanged to redraw the adapter. Item clicks, play-all and shuffle each pass
 * the adapter's file item list and a start item to PlayAndSyncMusic.
 */
package com.oppo.oppomediacontrol.view.browser.local.movie;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic.PlaySyncParas;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserMainFragment;
import com.oppo.oppomediacontrol.view.browser.menu.MusicPopupMenu;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

public class LocalMovieBrowserFragment extends GeneralRecyclerViewFragment implements ObserverHelper.IUpdateListener {
    private static final String TAG ="LocalMovieBrowserFragment";
    /**
     * Built once in initAdapter and kept afterwards, so a later initAdapter call wraps the same
     * entries in a new adapter instead of reading videoList again.
     */
    private List<GeneralListData> dataList = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with unRegisterRefreshView in onDetach, so the observer helper can call back into
        // this fragment only while it is attached.
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
    }

    @Override
    protected boolean isNeedAnimation() {
        return false;
    }

    @Override
    protected void onGetData() {
        setHeaderViewVisibility(View.VISIBLE);
        // Counts files in dataList, so it relies on initAdapter having built the list first.
        setMediaCount(2, GeneralRecyclerViewAdapter.getFileCount(dataList));
    }

    @Override
    protected void initAdapter() {
        if(dataList == null) {
            dataList = new ArrayList<>();
            // Each scanned video becomes one long-clickable entry of data type 0, titled with its
            // name and carrying the LocalDlnaMediaItem as its payload for the click handlers.
            for (LocalDlnaMediaItem item : DmsMediaScanner.videoList) {
                GeneralListData listData = new GeneralListData();
                listData.setDataType(0);
                listData.setTitle(item.getName());
                listData.setObj(item);
                listData.setSupportLongClick(true);
                dataList.add(listData);
            }
            // The no-content view is set only while the list is first built; later calls skip this
            // whole block.
            if (dataList.size() <= 0) {
                setNoContentViewVisibility(View.VISIBLE);
            } else {
                setNoContentViewVisibility(View.GONE);
            }

        }
        // A new adapter is made on each call, but it wraps the cached dataList.
        recyclerViewAdapter = new LocalMovieAdapter(getActivity(), dataList);
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        // position indexes the adapter data, whose payload initAdapter set to a
        // LocalDlnaMediaItem.
        LocalDlnaMediaItem item = (LocalDlnaMediaItem)recyclerViewAdapter.getData().get(position).getObj();
        item.printInfo();
        // The clicked item and its position go with the full file list, and the current time in
        // milliseconds is passed as text.
        PlaySyncParas paras =new PlaySyncParas(recyclerViewAdapter.getFileItemList(), item, System.currentTimeMillis() + "", -1, position);
        PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(), paras, false);
    }

    @Override
    protected void onPlayAllButtonClick(View v) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
        // Does nothing when there are no files, since get(0) needs at least one.
        if (recyclerViewAdapter.getFileItemList().isEmpty()) {
            return;
        }
        // Play-all always starts from the first file, at index 0.
        PlaySyncParas paras = new PlaySyncParas(recyclerViewAdapter.getFileItemList(), recyclerViewAdapter.getFileItemList().get(0), System.currentTimeMillis() + "", -1, 0);
        PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), paras);
    }

    @Override
    protected void onRandomButtonClick(View v) {
        Log.i(TAG, "<onRandomButtonClick> start");
        // Same request as play-all except for the trailing true argument. It also does
        // nothing when there are no files.
        if (recyclerViewAdapter.getFileItemList().isEmpty()) {
            return;
        }
        PlaySyncParas paras = new PlaySyncParas(recyclerViewAdapter.getFileItemList(), recyclerViewAdapter.getFileItemList().get(0), System.currentTimeMillis() + "", -1, 0, true);
        PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), paras);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void initToolBar() {
        setToolbarTitle(getResources().getString(R.string.local_browser_movie_item));
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        setRightToolViewType(2);
    }

    /**
     * Differs from the base adapter only in how icons are loaded and in the popup menu behind each
     * row's select button.
     */
    private class LocalMovieAdapter extends GeneralRecyclerViewAdapter {
        public LocalMovieAdapter(Context context, List<GeneralListData> data) {
            super(context, data);
        }

        @Override
        protected void convert(ItemViewHolder helper, GeneralListData item) {
            super.convert(helper, item);
        }

        @Override
        protected void onSetIcon(ImageView img, GeneralListData item) {
            // The LocalDlnaMediaItem payloads from initAdapter are SyncMediaItems and take the
            // cover-loading branch; any other payload falls back to the base icon.
            if(item.getObj() instanceof SyncMediaItem) {
                SyncMediaItem syncMediaItem = (SyncMediaItem) item.getObj();
                CoverLoadingHelper.loadItemCover( getActivity(),  syncMediaItem, img, CoverLoadingParas.CoverParasFactory(1));
            } else {
                super.onSetIcon(img, item);
            }
        }

        @Override
        protected void onSelectButtonClick(View v,  ItemViewHolder holder, int position) {
            Log.i(TAG, "<onSelectButtonClick> (" + v.getId() + ", " + position + ")");
            // Builds the menu from the row position, that row's item and the adapter's full file
            // list, then shows it anchored to v at the bottom.
            new MusicPopupMenu(BrowserMainFragment.mContext, position, (SyncMediaItem) getData().get(position).getObj(), getFileItemList(), "playlistId").showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onChanged() {
        Log.i(TAG, "<onChanged> start");
        // Redraws all rows from the current adapter data; dataList is not rebuilt from the scanner
        // here.
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdate() {

    }
}
