/*
 * Lists the images found by DmsMediaScanner and starts playback of one, all, or a shuffled set
 * through PlayAndSyncMusic. The row list is built once, on the first initAdapter call, from the
 * scanner's static image list, and later calls reuse it. onGetData only shows the header and the
 * media count. The fragment registers with the activity's ObserverHelper while attached and
 * unregisters on detach, but its onUpdate does nothing.
 */
package com.oppo.oppomediacontrol.view.browser.local.photo;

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

public class LocalPhotoBrowserFragment extends GeneralRecyclerViewFragment implements ObserverHelper.IUpdateListener {
    private static final String TAG = "LocalPhotoBrowserFragment";

    private List<GeneralListData> dataList = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Relies on BrowserActivity.getInstance returning the live activity at attach time;
        // onDetach unregisters this same object.
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
    }

    @Override
    protected boolean isNeedAnimation() {
        return false;  //屏蔽动画效果
    }

    @Override
    protected void onGetData() {
        setHeaderViewVisibility(View.VISIBLE);
        // Passes 1 as the first argument, with the file count of the list built in initAdapter.
        setMediaCount(1, GeneralRecyclerViewAdapter.getFileCount(dataList));
    }

    @Override
    protected void initAdapter() {
        // The list is built only while dataList is null, so later initAdapter calls reuse the rows
        // from the first scan and do not pick up newer scanner results.
        if(dataList == null) {
            dataList = new ArrayList<>();

            for(LocalDlnaMediaItem item : DmsMediaScanner.imageList) {
                GeneralListData listData = new GeneralListData();
                // Rows get only a title, with no subtitle. The scanner item is kept as the row
                // object for the click handlers.
                listData.setDataType(0);
                listData.setTitle(item.getName());

                listData.setObj(item);
                listData.setSupportLongClick(true);

                dataList.add(listData);
            }
            if(dataList.size() <= 0) {
                setNoContentViewVisibility(View.VISIBLE);
            }
            else  {
                setNoContentViewVisibility(View.GONE);
            }
        }
        // A new adapter is created on every call, but it wraps the same dataList.
        recyclerViewAdapter = new LocalMovieAdapter(getActivity(), dataList);
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        // The cast to LocalDlnaMediaItem holds because only scanner items are stored. The click
        // plays the image within the full file list, with a string built from the current time in
        // milliseconds.
        LocalDlnaMediaItem item = (LocalDlnaMediaItem) recyclerViewAdapter.getData().get(position).getObj();
        item.printInfo();
        PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(),
                new PlayAndSyncMusic.PlaySyncParas(recyclerViewAdapter.getFileItemList(),
                        item, System.currentTimeMillis() + "", -1, position), false);
    }

    @Override
    protected void onPlayAllButtonClick(View view) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
        // An empty file list is ignored, because get(0) would throw on an empty one. Both
        // getFileItemList calls must return the same list so the first item belongs to it.
        if (recyclerViewAdapter.getFileItemList().isEmpty()) {
            return;
        }
        PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(
                recyclerViewAdapter.getFileItemList(), recyclerViewAdapter.getFileItemList().get(0), System.currentTimeMillis() + "", -1, 0));
    }

    @Override
    protected void onRandomButtonClick(View view) {
        Log.i(TAG, "<onRandomButtonClick> start");

        // Same as play all except for the trailing true argument; it also ignores an empty list.
        if (recyclerViewAdapter.getFileItemList().isEmpty()) {
            return;
        }
        PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(
                recyclerViewAdapter.getFileItemList(), recyclerViewAdapter.getFileItemList().get(0), System.currentTimeMillis() + "", -1, 0, true));

    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void initToolBar() {
        // Same toolbar layout as the music browser, but with the photo title.
        setToolbarTitle(getResources().getString(R.string.local_browser_photo_item));
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);

        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        setRightToolViewType(2);
    }

    @Override
    public void onChanged() {
        Log.i(TAG, "<onChanged> start");
        // Redraws the current rows without rebuilding them.
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdate() {
    }

    /**
     * Changes only how icons load and what the select button does; rows bind through the base
     * class.
     */
    private class LocalMovieAdapter extends GeneralRecyclerViewAdapter {
        public LocalMovieAdapter(Context context, List<GeneralListData> dataList) {
            super(context, dataList);
        }

        @Override
        protected void convert(ItemViewHolder helper, GeneralListData data) {
            super.convert(helper, data);
        }

        @Override
        protected void onSetIcon(ImageView iconImageView, GeneralListData generalListData) {
            if(generalListData.getObj() instanceof SyncMediaItem) {
                SyncMediaItem item = (SyncMediaItem)generalListData.getObj();
                // Photo rows use cover parameter set 2. Rows whose object is not a SyncMediaItem
                // fall back to the base icon.
                CoverLoadingHelper.loadItemCover(getActivity(), item, iconImageView, CoverLoadingParas.CoverParasFactory(2));
            } else {
                super.onSetIcon(iconImageView, generalListData);
            }
        }
        @Override
        protected void onSelectButtonClick(View v, final ItemViewHolder holder, final int position) {
            Log.i(TAG,"<onSelectButtonClick> (" + v.getId() + ", " + position + ")");
            // Opens the same MusicPopupMenu as the music browser, at the bottom of v. It passes
            // the row position, the row item cast to SyncMediaItem, the file list and the literal
            // "playlistId".
            final MusicPopupMenu mPopMenu = new MusicPopupMenu(BrowserMainFragment.mContext,
                    position,((SyncMediaItem)getData().get(position).getObj()),
                    getFileItemList(),"playlistId");
            mPopMenu.showAtLocation(v, Gravity.BOTTOM,0,0);
        }
    }
}
