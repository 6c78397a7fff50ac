/*
 * Shows the user's favorite songs as a list and starts playback of a chosen entry. onGetData hides
 * the header's more layout and calls updateData. updateData rebuilds the rows from
 * MyFavoritesData's favorite songs, switches the no-content view, greys or restores the activity's
 * right image button and pushes the rows to the adapter; handleMessage with what 0 runs the same
 * rebuild. Clicks open cue files in a CueFragment, ignore the item already playing, require a
 * connected partition for type "4" items and otherwise pass the list position to
 * PlaybackControl.playFavorite. The static instance exists only between onCreate and onDestroy, so
 * getInstance returns null outside that span.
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
import com.oppo.oppomediacontrol.model.usb.UsbClassifyFileInfo;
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
 * Favorite music songs browser fragment
 */
@SuppressLint("ValidFragment")
public class FavoriteMusicSongsBrowserFragment extends FavoriteClassifyBrowserFragment {
    private static final String TAG = "FavoriteMusicSongsBrowserFragment";
    //是否显示磁盘设备的信息
    public static final boolean SUPPORT_SHOW_DEVICE_NAME = true;
    //////////////////////////////////////////////////////////////////////////////////////////////
    // data
    private static FavoriteMusicSongsBrowserFragment instance = null;
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    // public methods(constructors)

    public FavoriteMusicSongsBrowserFragment(boolean isAddToBackStack) {
        super(isAddToBackStack);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // public methods
    public static FavoriteMusicSongsBrowserFragment getInstance() {
        return instance;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////////
    // implement methods from parent(abstract methods)
    @Override
    protected void initAdapter() {
        // The adapter starts with an empty list; rows arrive later through updateData's setNewData
        // call.
        Log.i(TAG, "<initAdapter> start");

        //设置适配器
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>()) {
            // Cancels any pending Picasso load on this view before binding, so a load started for
            // an item this view showed earlier cannot land on the new row; super then sets the
            // base icon before the cover logic below runs.
            @Override
            protected void onSetIcon(ImageView iconImageView, com.oppo.oppomediacontrol.model.GeneralListData item) {
                Picasso.with(FavoriteMusicSongsBrowserFragment.this.getActivity()).cancelRequest(iconImageView);
                super.onSetIcon(iconImageView, item);

                // The cast holds because updateData stores a SyncMediaItem as the obj of every
                // row.
                SyncMediaItem curItem = (SyncMediaItem)item.getObj();
                // cue 文件使用默认的 cue 图标
                if (!curItem.isCueFile()) {
                    CoverLoadingHelper.loadItemCover(FavoriteMusicSongsBrowserFragment.this.getActivity(), curItem, iconImageView, CoverLoadingParas.CoverParasFactory(0));
                } else{
                    // Cue files never load a cover; they get a fixed cue icon whose variant
                    // follows the night theme.
                    if (MediaTypeManager.isNightTheme()) {
                        iconImageView.setImageResource(R.drawable.default_cue_cover_black);
                    } else {
                        iconImageView.setImageResource(R.drawable.default_cue_cover);
                    }
                }
            }
        });
    }

    @Override
    protected void onGetData() {
        Log.i(TAG, "<onGetData> start");

        //不需要更多按钮
        View moreLayout = headView.findViewById(R.id.more_layout);
        moreLayout.setVisibility(View.GONE);

        //请求数据
        requestData();

        //更新数据
        updateData();
    }

    /**
     * Shows a dialog with its title hidden and the "file could not be found" text; used when an
     * item's USB partition does not resolve to a known device.
     */
    private void showFileCouldNotBeFoundDialog() {
        Log.i(TAG, "<showFileCouldNotBeFoundDialog> start");
        MCDialogClass dlg = new MCDialogClass(getActivity(), 1);
        dlg.setTitleVisible(false);
        dlg.setMainContentVisible(true);
        dlg.setContent(getResources().getString(R.string.the_file_could_not_by_found));
        dlg.show();
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter rows, which updateData builds one per favorite song in list
        // order, so the same position is passed on to playFavorite.
        Log.i(TAG, "<onListItemClick> position = " + position);
        //播放点击的列表元素
        GeneralListData listData = getAdapter().getData().get(position);
        SyncMediaItem curItem = (SyncMediaItem) listData.getObj();
        Log.i(TAG, "<onListItemClick> " + curItem.getMediaType() + ", " + curItem.getIndex());
        // A cue file is browsed, not played: the partition info taken from its id must match a
        // connected USB device, and a CueFragment is then opened on the item's play URL.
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
            // An item whose id matches the now-playing item or the now-playing picture is only
            // logged, so tapping the current track does not restart it.
            Log.i(TAG, "<onListItemClick> media is playing");
        } else if (NowplayingInfo.getInstance().getPicItem() != null && curItem.getId().equals(NowplayingInfo.getInstance().getPicItem().getId())) {
            Log.i(TAG, "<onListItemClick> media is playing");
        } else {
            //如果是USB的歌曲，先判断所在磁盘是否存在
            if(curItem.getItemType().equals("4")){
                // For type "4" items, playback only starts if the partition from the id resolves
                // to a device; otherwise the not-found dialog is shown and nothing plays.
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

    @Override
    protected void onPlayAllButtonClick(View view) {
        // Starts at row 0 unless play mode is 1 or 2, where a random start is drawn; with 5 songs,
        // nextInt(5) gives 0 to 4. The list must be non-empty: nextInt(0) throws and get(0) has no
        // row. No cue or USB check is made here.
        Log.i(TAG, "<onPlayAllButtonClick> start");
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
        // Picks a uniform random row and passes true as playFavorite's third argument, where item
        // clicks and play-all pass false. As with play-all, an empty list makes nextInt throw.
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

    //////////////////////////////////////////////////////////////////////////////////////////////
    // private methods(service methods)
    private void requestData() {
        // Only logs; updateData reads the song list straight from MyFavoritesData.
        Log.i(TAG, "<requestData>");
    }

    /**
     * Also called by handleMessage on what 0. Each call clears and rebuilds the rows, so repeated
     * calls never duplicate entries.
     */
    public void updateData() {
        Log.i(TAG, "<updateData>");

        //有数据则显示，无数据则不显示
        if (getData() == null) {
            // Creates the backing list on first use; the clear below means rows are always rebuilt
            // rather than appended.
            setData(new ArrayList<GeneralListData>());
        }
        getData().clear();

        List<SyncMediaItem> mediaItems = null;

        // The returned list is iterated directly, so it must not be null.
        mediaItems = MyFavoritesData.getInstance().getmFavoriteSongs();
        for (SyncMediaItem item : mediaItems) {
            GeneralListData listData = new GeneralListData();
            listData.setDataType(0);
            listData.setTitle(item.getName());

            // Example: display info "Artist" with device name "Disk1" gives "Artist -- Disk1"; a
            // null or empty device name leaves just "Artist".
            if (SUPPORT_SHOW_DEVICE_NAME == false || item.getDeviceName() == null || item.getDeviceName().isEmpty()) {
                listData.setSubTitle(item.getDisplayInfo());
            } else {
                listData.setSubTitle(item.getDisplayInfo() + " -- " + item.getDeviceName());
            }

            if (item.isCueFile()) {
                listData.setLocalIconSourceId(R.drawable.default_cue_cover);
            } else {
                listData.setLocalIconSourceId(R.drawable.default_music_cover);
            }

            listData.setObj(item);
            getData().add(listData);
        }

        // With no songs the no-content view shows the empty-playlist text. The right image button
        // is only greyed when the current media type is 0 and the my-favorites pager is on page 0;
        // in any other state it is left untouched.
        if (getData().size() <= 0) {
            //显示无歌曲的提示信息
            setNoContentViewVisibility(View.VISIBLE);
            setNoContentTextViewText(R.string.playlist_has_no_song);

            //灰显投屏按钮
            if ((MediaTypeManager.getCurrentMediaType() == 0) && (FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager() == 0)) {
                getBaseActivity().greyView(getBaseActivity().getImgBtnRight());
            }
        } else {
            // The same media type and page check guards restoring the button, so it is only
            // changed while this condition holds.
            setNoContentViewVisibility(View.GONE);

            //恢复投屏按钮
            if ((MediaTypeManager.getCurrentMediaType() == 0) && (FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager() == 0)) {
                getBaseActivity().ungreyView(getBaseActivity().getImgBtnRight());
            }
        }
        // The media count uses GeneralRecyclerViewAdapter.getFileCount over the rows with type 0,
        // and is set even when the list is empty.
        recyclerViewAdapter.setNewData(getData());
        setMediaCount(0, GeneralRecyclerViewAdapter.getFileCount(getData()));
        recyclerViewAdapter.notifyDataSetChanged();
    }
    //////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////////
    // protected methods(override system methods)
    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        // Cleared before super.onDestroy so getInstance stops handing out a fragment that is being
        // destroyed.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");
        // Published only after super.onCreate has run.
        instance = this;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////////////
    // protected methods
    @Override
    protected void handleMessage(Message msg) {
        Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
        super.handleMessage(msg);
        // Every message goes to super first; only what 0 also rebuilds the list here.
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

    //////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public void onChanged() {
        Log.i(TAG, "<onChanged> start");
        // Only redraws the existing rows; it does not reread MyFavoritesData.
        recyclerViewAdapter.notifyDataSetChanged();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Static methods
    public static List<GeneralListData> getGeneralListData(List<UsbClassifyFileInfo> list) {
        // Turns USB file infos into rows with name as title, artist as subtitle and the music
        // placeholder icon. A null list returns null and an empty list returns an empty list.
        // These rows hold UsbClassifyFileInfo, not SyncMediaItem, so they do not match the casts
        // in this fragment's icon and click handlers.
        if (list == null) {
            Log.w(TAG, "<getGeneralListData> fileInfos = null");
            return null;
        }

        List<GeneralListData> listData = new ArrayList<GeneralListData>();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            GeneralListData data = new GeneralListData();
            data.setTitle(list.get(i).getName());
            data.setSubTitle(list.get(i).getArtist());
            data.setDataType(0);
            data.setLocalIconSourceId(R.drawable.default_music_cover);
            data.setObj(list.get(i));
            listData.add(data);
        }

        return listData;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////
}
