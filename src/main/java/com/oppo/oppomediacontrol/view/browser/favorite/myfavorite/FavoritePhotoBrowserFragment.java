/*
 * Shows the user's favorite photos as a list and starts display of a chosen entry, following the
 * same flow as the favorite songs list. onGetData hides the header and its more layout, then
 * updateData rebuilds the rows from MyFavoritesData's favorite photos. updateData shows the header
 * and photo count again only when rows exist. It also greys or restores the activity's right image
 * button for media type 1. Item clicks, play-all and random start match the songs fragment, and
 * the static instance is valid only between onCreate and onDestroy.
 */
package com.oppo.oppomediacontrol.view.browser.favorite.myfavorite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.sync.PlaybackControl;
import com.oppo.oppomediacontrol.util.StringUtil;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.usb.CueFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.widget.MCDialogClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Images browser fragment
 */
@SuppressLint("ValidFragment")
public class FavoritePhotoBrowserFragment extends FavoriteClassifyBrowserFragment {
    private final static String TAG = "FavoritePhotoBrowserFragment";

    ////////////////////////////////////////////////////////////////////
    // data
    private static FavoritePhotoBrowserFragment instance = null;
    ////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////
    //constructors
    public FavoritePhotoBrowserFragment(boolean isAddToBackStack) {
        super(isAddToBackStack);
    }
    ////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////
    // public methods
    public static FavoritePhotoBrowserFragment getInstance() {
        return instance;
    }
    ////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////
    // methods(override methods from parent)
    @Override
    protected void initAdapter() {
        Log.i(TAG, "<initAdapter> start");

        //设置适配器
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>()) {
            // Cancels any pending Picasso load on this reused view, lets super set the base icon,
            // then loads the photo's cover. There is no cue branch here, unlike the songs list.
            @Override
            protected void onSetIcon(ImageView iconImageView, com.oppo.oppomediacontrol.model.GeneralListData item) {
                Picasso.with(FavoritePhotoBrowserFragment.this.getActivity()).cancelRequest(iconImageView);
                super.onSetIcon(iconImageView, item);
                // The cast holds because updateData stores a SyncMediaItem as the obj of every
                // row.
                SyncMediaItem curItem = (SyncMediaItem)item.getObj();
                CoverLoadingHelper.loadItemCover(FavoritePhotoBrowserFragment.this.getActivity(), curItem, iconImageView, CoverLoadingParas.CoverParasFactory(2));
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // protected methods(override system methods)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");
        // Published only after super.onCreate has run.
        instance = this;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        // Cleared before super.onDestroy so getInstance no longer returns this fragment.
        instance = null;
        super.onDestroy();
    }
    ////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////
    // methods(override methods from parent FavoriteClassifyBrowserFragment)
    @Override
    protected void onGetData() {
        // The whole header starts hidden; updateData shows it again only when at least one photo
        // exists, so an empty list keeps it hidden.
        Log.i(TAG, "<onGetData> start");

        //不显示选择按钮
        setHeaderViewVisibility(View.GONE);

        //不需要更多按钮
        View moreLayout = headView.findViewById(R.id.more_layout);
        moreLayout.setVisibility(View.GONE);

        //请求数据
        requestData();

        //更新数据
        updateData();
    }

    @Override
    protected void onPlayAllButtonClick(View view) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
        // Starts at row 0 unless play mode is 1 or 2, where a random start is drawn; with 4
        // photos, nextInt(4) gives 0 to 3. The list must be non-empty, or nextInt(0) throws and
        // get(0) has no row.
        int position = 0;
        if ((NowplayingInfo.getInstance().getPlayMode() == 1) ||
                (NowplayingInfo.getInstance().getPlayMode() == 2)){//需要随机播放
            Random random = new Random();
            position = random.nextInt(getAdapter().getData().size());
        }
        Log.i(TAG, "<onPlayAllButtonClick> position = " + position);
        //播放点击的列表元素
        GeneralListData listData = getAdapter().getData().get(position);
        SyncMediaItem curItem = (SyncMediaItem) listData.getObj();
        PlaybackControl.playFavorite(curItem.getMediaType(), position, false);
    }

    @Override
    protected void onRandomButtonClick(View view) {
        // Picks a uniform random row and passes true as playFavorite's third argument, where the
        // other paths pass false; it needs a non-empty list.
        Log.i(TAG, "<onRandomButtonClick> start");
        Random random = new Random();
        int position = random.nextInt(getAdapter().getData().size());
        Log.i(TAG, "<onPlayAllButtonClick> position = " + position);
        //播放点击的列表元素
        GeneralListData listData = getAdapter().getData().get(position);
        SyncMediaItem curItem = (SyncMediaItem) listData.getObj();
        PlaybackControl.playFavorite(curItem.getMediaType(), position, true);
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
    // private methods(service methods)
    private void showFileCouldNotBeFoundDialog() {
        // Content-only dialog used when a USB item's partition does not resolve to a connected
        // device.
        Log.i(TAG, "<showFileCouldNotBeFoundDialog> start");
        MCDialogClass dlg = new MCDialogClass(getActivity(), 1);
        dlg.setTitleVisible(false);
        dlg.setMainContentVisible(true);
        dlg.setContent(getResources().getString(R.string.the_file_could_not_by_found));
        dlg.show();
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the rows that updateData builds one per favorite photo in list order,
        // and is forwarded unchanged to playFavorite.
        Log.i(TAG, "<onListItemClick> position = " + position);
        //播放点击的列表元素
        GeneralListData listData = getAdapter().getData().get(position);
        SyncMediaItem curItem = (SyncMediaItem) listData.getObj();
        Log.i(TAG, "<onListItemClick> " + curItem.getMediaType() + ", " + curItem.getIndex());
        // The cue check is the same as in the songs list: a matched device opens a CueFragment on
        // the play URL, and no device shows the not-found dialog.
        if (curItem.isCueFile()) {
            String deviceId = StringUtil.getPartitionInfo(curItem.getId());
            McDevice device = UsbDeviceListManager.getUsbDeviceByPartitionInfo(deviceId);
            if (device == null){
                Log.w(TAG, "<onListItemClick> device == null");
                showFileCouldNotBeFoundDialog();
            } else {
                CueFragment cueFragment = new CueFragment(device, curItem.getPlayUrl());
                BrowserActivity.getInstance().showFragment(cueFragment);
            }
        } else if (NowplayingInfo.getInstance().getItem() != null && curItem.getId().equals(NowplayingInfo.getInstance().getItem().getId())){
            // Items matching the now-playing item or picture by id are only logged, so the current
            // one is not restarted.
            Log.i(TAG, "<onListItemClick> media is playing");
        } else if (NowplayingInfo.getInstance().getPicItem() != null && curItem.getId().equals(NowplayingInfo.getInstance().getPicItem().getId())) {
            Log.i(TAG, "<onListItemClick> media is playing");
        } else {
            //如果是USB的文件，先判断所在磁盘是否存在
            if(curItem.getItemType().equals("4")){
                // Type "4" items need their partition to resolve to a device before playback;
                // otherwise only the dialog appears.
                String deviceId = StringUtil.getPartitionInfo(curItem.getId());
                McDevice device = UsbDeviceListManager.getUsbDeviceByPartitionInfo(deviceId);
                if (device == null){
                    Log.w(TAG, "<onListItemClick> device == null");

                    //弹出磁盘不可读的对话框
                    showFileCouldNotBeFoundDialog();
                } else {
                    //播放点击的列表元素
                    PlaybackControl.playFavorite(curItem.getMediaType(), position, false);
                }
            } else {
                //播放点击的列表元素
                PlaybackControl.playFavorite(curItem.getMediaType(), position, false);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // protected methods
    @Override
    protected void handleMessage(Message msg) {
        Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
        super.handleMessage(msg);
        // All messages reach super first; only what 0 rebuilds the list.
        switch (msg.what) {
            case 0:
                //更新数据
                updateData();
                break;

            default:
                break;
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////

    private void requestData() {
        // Only logs; updateData reads the photos straight from MyFavoritesData.
        Log.i(TAG, "<requestData>");
    }

    public void updateData() {
        // Clears and rebuilds every row on each call, so repeated calls leave no duplicates.
        Log.i(TAG, "<updateData>");

        //有数据则显示，无数据则不显示
        if (getData() == null) {
            setData(new ArrayList<GeneralListData>());
        }
        getData().clear();

        List<SyncMediaItem> mediaItems = null;
        // The returned list is iterated directly and must not be null.
        mediaItems = MyFavoritesData.getInstance().getmFavoritePhotos();
        for (SyncMediaItem item : mediaItems) {
            GeneralListData listData = new GeneralListData();
            listData.setDataType(0);
            listData.setTitle(item.getName());
            // The device name replaces the display info rather than joining it: a photo on "Disk1"
            // shows just "Disk1", while a null or empty name falls back to the display info.
            if (item.getDeviceName() != null && !item.getDeviceName().isEmpty()) {
                listData.setSubTitle(item.getDeviceName());
            } else {
                listData.setSubTitle(item.getDisplayInfo());
            }
            listData.setLocalIconSourceId(R.drawable.default_photo_cover);
            listData.setObj(item);
            getData().add(listData);
        }

        // An empty list shows the no-photo text; the right image button is greyed only for media
        // type 1 on pager page 0.
        if (getData().size() <= 0) {
            //显示无图片的提示信息
            setNoContentViewVisibility(View.VISIBLE);
            setNoContentTextViewText(R.string.favorite_has_no_photo);

            if ((MediaTypeManager.getCurrentMediaType() == 1) && (FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager() == 0)) {
                getBaseActivity().greyView(getBaseActivity().getImgBtnRight());
            }
        } else {
            setNoContentViewVisibility(View.GONE);

            // The same type and page check guards restoring the button.
            if ((MediaTypeManager.getCurrentMediaType() == 1) && (FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager() == 0)) {
                getBaseActivity().ungreyView(getBaseActivity().getImgBtnRight());
            }

            // This undoes onGetData's hidden header; the count passed with type 1 is the plain row
            // total.
            setHeaderViewVisibility(View.VISIBLE);
            setMediaCount(1, getData().size());
        }

        // Rows are handed to the adapter even when empty, so the old rows are removed from view.
        recyclerViewAdapter.setNewData(getData());
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChanged() {
        Log.i(TAG, "<onChanged> start");
        // Only redraws the current rows without reading MyFavoritesData again.
        recyclerViewAdapter.notifyDataSetChanged();
    }
    ////////////////////////////////////////////////////////////////////
}
