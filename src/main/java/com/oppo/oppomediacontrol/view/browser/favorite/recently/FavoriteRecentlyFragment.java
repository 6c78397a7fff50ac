/*
 * Shows the recently played items for the current media type, taken from FavoriteRecentData, as a
 * list with a footer view inflated from favorite_browser_clear_footer. onGetData reads the media
 * type, sets the header's visibility and then calls updateData, which turns each SyncMediaItem
 * into a GeneralListData row and hands the list to the adapter. Between attach and detach the
 * fragment is registered with the BrowserActivity observer helper. There, onUpdate runs a full
 * reload and onChanged only redraws the existing rows. A static instance is set in onCreate and
 * cleared in onDestroy.
 */
package com.oppo.oppomediacontrol.view.browser.favorite.recently;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.data.favorite.FavoriteRecentData;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserMainFragment;
import com.oppo.oppomediacontrol.view.browser.menu.MusicPopupMenu;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecentlyFragment extends GeneralRecyclerViewFragment implements ObserverHelper.IUpdateListener {
    private static final String TAG = "FavoriteRecentlyFragment";

    /**
     * Message code for handleMessage; it rebuilds the rows from the recent store using the media
     * type last read by onGetData, without reading it again.
     */
    public static final int RECENT_DATA_UPDATED = 0;

    /**
     * Starts at 0 and is overwritten in onGetData; updateData filters the recent store by this
     * value, so it only follows a media type change once onGetData has run.
     */
    private int mediaType = 0;
    /**
     * Backing list shared with the adapter; it is created lazily in updateData, so initAdapter
     * passes null if updateData has not run yet, and setNewData supplies the list later.
     */
    private List<GeneralListData> dataList;
    /**
     * Adapter that loads covers for SyncMediaItem rows through CoverLoadingHelper and opens a
     * MusicPopupMenu from each row's select button.
     */
    protected class FavoriteRecentlyAdapter extends GeneralRecyclerViewAdapter {
        public FavoriteRecentlyAdapter(Context context, List<GeneralListData> data) {
            super(context, data);
        }

        @Override
        protected void convert(ItemViewHolder viewHolder, GeneralListData item) {
            super.convert(viewHolder, item);
        }

        @Override
        protected void onSetIcon(ImageView icon, GeneralListData item) {
            // Rows built by updateData always hold a SyncMediaItem; any other row object falls
            // back to the base icon handling.
            if (item.getObj() instanceof SyncMediaItem) {
                SyncMediaItem syncItem = (SyncMediaItem) item.getObj();
                CoverLoadingHelper.loadItemCover(FavoriteRecentlyFragment.this.getActivity(), syncItem, icon, CoverLoadingParas.CoverParasFactory(0));
            } else {
                super.onSetIcon(icon, item);
            }
        }


        @Override
        protected void onSelectButtonClick(View v, ItemViewHolder viewHolder, int position) {
            Log.i(TAG, "<onSelectButtonClick> (" + v.getId() + ", " + position + ")");
            // The cast relies on the row at position holding a SyncMediaItem; the menu also gets
            // the adapter's whole file list and is shown at the bottom, anchored on the clicked
            // view.
            new MusicPopupMenu(BrowserMainFragment.mContext, position, (SyncMediaItem) getData().get(position).getObj(), getFileItemList(), "playlistId").showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach; this needs BrowserActivity.getInstance() to be
        // non-null when the fragment attaches.
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "<onCreate> start");
        super.onCreate(savedInstanceState);
        // getInstance returns null before onCreate and after onDestroy.
        instance = this;
    }
    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        instance = null;

        super.onDestroy();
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
        recyclerViewAdapter = new FavoriteRecentlyAdapter(getActivity(), dataList);
        // Inflated with no parent, using BrowserMainFragment.mContext rather than the fragment's
        // activity.
        View footViews = LayoutInflater.from(BrowserMainFragment.mContext).inflate(R.layout.favorite_browser_clear_footer, null);
        recyclerViewAdapter.addFooterView(footViews);
    }

    @Override
    protected void onGetData() {
        Log.i(TAG, "<onGetData>");
        // The more_layout part of the header is hidden on every load, whatever the media type.
        View head = headView.findViewById(R.id.more_layout);
        head.setVisibility(View.GONE);
        // Read fresh on each load, so a reload through onUpdate picks up a media type change
        // before updateData filters by it.
        mediaType = MediaTypeManager.getCurrentMediaType();
        showLoadingBar();
        // the header is shown for music only
        if (mediaType == 0) {
            setHeaderViewVisibility(View.VISIBLE);
        } else {
            setHeaderViewVisibility(View.GONE);
        }
        requestData();
        updateData();
    }

    private void requestData() {
        Log.i(TAG, "<requestData>");
    }

    protected void updateData() {
        Log.i(TAG, "<updateData>");
        if (dataList == null) {
            dataList = new ArrayList<GeneralListData>();
        }
        // Cleared in place rather than replaced, so the adapter keeps the same list object and
        // repeated updates never pile up duplicate rows.
        dataList.clear();
        // add recently played items of the current media type to the list
        List<SyncMediaItem> fileItems = FavoriteRecentData.getInstance().getRecentPlaylistByType(mediaType);
        for (SyncMediaItem fileItem : fileItems) {
            GeneralListData data = new GeneralListData();
            data.setDataType(0);
            data.setTitle(fileItem.getName());
            data.setSubTitle(fileItem.getDisplayInfo());
            // The fallback cover follows each item's own type: 0 gives the music cover, 1 the
            // photo cover and 2 the movie cover; any other type sets no local icon.
            switch (fileItem.getMediaType()) {
                case 0:
                    data.setLocalIconSourceId(R.drawable.default_music_cover);
                    break;
                case 1:
                    data.setLocalIconSourceId(R.drawable.default_photo_cover);
                    break;
                case 2:
                    data.setLocalIconSourceId(R.drawable.default_movie_cover);
                    break;
                default:
                    break;
            }
            data.setObj(fileItem);

            dataList.add(data);
        }
        // An empty recent list shows the no-content view instead of an empty list.
        if (dataList.size() <= 0) {
            setNoContentViewVisibility(View.VISIBLE);
        } else {
            setNoContentViewVisibility(View.GONE);
        }

        recyclerViewAdapter.setNewData(dataList);
        // The count is reported under the media type read in onGetData, not under each item's own
        // type.
        setMediaCount(mediaType, GeneralRecyclerViewAdapter.getFileCount(dataList));
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter parent, View view, int position) {
        // The position indexes the adapter data directly, and the cast assumes the row holds a
        // SyncMediaItem. The play parameters carry the full file list, the tapped item, the
        // current time in milliseconds as a string, -1 and the position.
        SyncMediaItem item = (SyncMediaItem) recyclerViewAdapter.getData().get(position).getObj();
        item.printInfo();
        PlayAndSyncMusic.PlaySyncParas playPara = new PlayAndSyncMusic.PlaySyncParas(recyclerViewAdapter.getFileItemList(),
                item, "" + System.currentTimeMillis(), -1, position);
        PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(), playPara, false);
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
    protected void handleMessage(Message msg) {
        // Codes other than RECENT_DATA_UPDATED are ignored.
        switch (msg.what) {
            case RECENT_DATA_UPDATED:
                updateData();
                break;
        }
    }


    @Override
    public void initToolBar() {
        setToolbarTitle(getResources().getString(R.string.favorite_browser_recently));
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
    }

    private static FavoriteRecentlyFragment instance = null;

    public static FavoriteRecentlyFragment getInstance() {
        return instance;
    }

    /**
     * Observer callback that reloads fully, reading the media type again, resetting the header and
     * rebuilding the rows.
     */
    @Override
    public void onUpdate()
    {
        Log.i(TAG, "<onUpdate> callback");
        onGetData();
    }

    /**
     * Unlike onUpdate, this only redraws the current rows and leaves dataList unchanged.
     */
    @Override
    public void onChanged()
    {
        Log.i(TAG, "<onChanged> start");
        recyclerViewAdapter.notifyDataSetChanged();
    }
}
