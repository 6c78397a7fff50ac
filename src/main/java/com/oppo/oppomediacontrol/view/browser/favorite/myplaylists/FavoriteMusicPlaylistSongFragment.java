/*
 * Shows the songs of one saved favorite playlist and starts playback on the connected player when
 * the user taps a song or the play-all or shuffle buttons. onGetData reads the playlist id and
 * name from the fragment arguments, and updateData then rebuilds the shared dataList from
 * FavoritePlaylistData, turning each song into a list row and refreshing the adapter. Messages
 * passed to handleMessage and callbacks from the activity's ObserverHelper drive later refreshes
 * and navigation. A static instance reference is valid only between onCreate and onDestroy, so
 * other code can reach the live fragment.
 */
package com.oppo.oppomediacontrol.view.browser.favorite.myplaylists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.favorite.FavoritePlaylistData;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistSong;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.sync.PlaybackControl;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.util.StringUtil;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserMainFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.menu.FavoriteMultiSelectActivity;
import com.oppo.oppomediacontrol.view.browser.menu.MusicPopupMenu;
import com.oppo.oppomediacontrol.view.browser.usb.CueFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;
import com.oppo.oppomediacontrol.widget.MCDialogClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Favorite music fragment
 *
 */

public class FavoriteMusicPlaylistSongFragment extends GeneralRecyclerViewFragment
        implements ObserverHelper.IUpdateListener, BaseActivity.IOnBackClicked {

    private static final String TAG = "FavoriteMusicPlaylistSongFragment";
    /**
     * Message codes read in handleMessage: 0 rebuilds the list, and 1 and 2 go to the failure
     * handlers.
     */
    public static final int RECENT_DATA_UPDATED = 0;
    public static final int MUSIC_ADD_FAILED = 1;
    public static final int MUSIC_DELETE_FAILED = 2;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    private static FavoriteMusicPlaylistSongFragment instance = null;
    /**
     * Created lazily in updateData and reused afterwards; the adapter is handed this same list
     * object.
     */
    private List<GeneralListData> dataList;

    private String playlistId = "";
    private String playlistName = "";

    /**
     * Callers must handle a null result, because the reference exists only while the fragment is
     * created.
     */
    public static FavoriteMusicPlaylistSongFragment getInstance() {
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        // The registration here is paired with the unregistration in onDetach, so the helper never
        // keeps a reference to a detached fragment.
        super.onAttach(activity);
    
        //register for ObserverHelper refresh notifications
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
    
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    
        //unregister from ObserverHelper refresh notifications
        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");
        instance = this;
    }

    @Override
    protected void initAdapter() {
        // dataList may still be null here; it becomes a real list on the first updateData call,
        // which passes it to setNewData.
        recyclerViewAdapter = new LocalMusicSongAdapter(this.getActivity(), dataList);
    }

    @Override
    protected void onGetData() {
        headView.findViewById(R.id.more_layout).setVisibility(View.GONE);

        // The arguments must carry both keys; a missing playlistId would make updateData ask
        // FavoritePlaylistData for a null playlist.
        playlistId = getArguments().getString("playlistId");
        playlistName = getArguments().getString("playlistName");
        //toolbar设置标题
        setToolbarTitle(playlistName);

        // requestData only logs, so the rows come from the data already cached in
        // FavoritePlaylistData, and updateData hides the loading bar right away.
        showLoadingBar();
        requestData();
        updateData();
    }

    private void requestData() {
        Log.i(TAG, "<requestData>");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        instance = null;
        super.onDestroy();
    }

    public GeneralRecyclerViewAdapter getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    /**
     * Rebuilds every row from the cached playlist songs, then switches between the empty view and
     * the list and refreshes the adapter.
     */
    public void updateData() {
        Log.i(TAG, "<updateData> start");
        setLoadingDone(true);
        hideLoadingBar();

        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Clearing before refilling keeps rows from being duplicated when this runs again, for
        // example after a RECENT_DATA_UPDATED message.
        dataList.clear();

        List<SyncMediaItem> list = FavoritePlaylistData.getInstance().getFavoritePlaylistData(playlistId);
        for (SyncMediaItem item : list) {
            GeneralListData listData = new GeneralListData();
            listData.setDataType(0);
            listData.setTitle(item.getName());
            // A song with display info "Artist" on device "Player1" gets the subtitle "Artist --
            // Player1"; with a null or empty device name the subtitle is just "Artist".
            if (item.getDeviceName() != null && !item.getDeviceName().isEmpty()) {
                listData.setSubTitle(item.getDisplayInfo() + " -- " + item.getDeviceName());
            } else {
                listData.setSubTitle(item.getDisplayInfo());
            }

            if (item.isCueFile()) {
                listData.setLocalIconSourceId(R.drawable.default_cue_cover);
            } else {
                listData.setLocalIconSourceId(R.drawable.default_music_cover);
            }

            // The source item is kept on the row so that click handlers and the icon loader can
            // read it back.
            listData.setObj(item);
            dataList.add(listData);
        }

        if(dataList.size() <= 0) {
            setNoContentViewVisibility(View.VISIBLE);
            setNoContentTextViewText(R.string.playlist_has_no_song);
            // The right toolbar button opens multi-select, so it is greyed out while the playlist
            // has no songs; onBackClicked ungreys it again.
            getBaseActivity().greyView(getBaseActivity().getImgBtnRight());
        } else {
            setNoContentViewVisibility(View.GONE);
            getBaseActivity().ungreyView(getBaseActivity().getImgBtnRight());
        }

        recyclerViewAdapter.setNewData(dataList);
        //显示歌曲、视频、图片文件个数
        setMediaCount(0, GeneralRecyclerViewAdapter.getFileCount(dataList));

        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Only logs; an add failure causes no change to the list or any user-visible feedback.
     */
    public void musicAddFailed() {
        Log.i(TAG, "<musicAddFailed> start");
    }

    public void musicDeleteFailed() {
        Log.i(TAG, "<musicDeleteFailed> start");
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onListItemClick> position = " + position);

        // The row object is cast to FavoritePlaylistSong, which gives access to the playlist name
        // and item type used below.
        FavoritePlaylistSong item = (FavoritePlaylistSong) getAdapter().getData().get(position).getObj();

        // A cue sheet opens a browser of its tracks instead of being played directly, so it needs
        // its USB device to be present.
        if (item.isCueFile()) {
            String partitionInfo = StringUtil.getPartitionInfo(item.getId());
            McDevice device = UsbDeviceListManager.getUsbDeviceByPartitionInfo(partitionInfo);
            if (device == null) {
                Log.w(TAG, "<onListItemClick> device == null");
                showFileCouldNotBeFoundDialog();
            } else {
                CueFragment browserCueFragment = new CueFragment(device, item.getPlayUrl());
                BrowserActivity.getInstance().showFragment(browserCueFragment);
            }
        } else {
            //当前正在播放的歌曲不发送指令
            NowplayingInfo.getInstance().getItem();
            // The tap is ignored when the song's id matches the now-playing item or the
            // now-playing picture item, so an active track is not restarted.
            if (NowplayingInfo.getInstance().getItem() != null && item.getId().equals(NowplayingInfo.getInstance().getItem().getId())) {
                Log.i(TAG, "<onListItemClick> media is playing");
            } else if (NowplayingInfo.getInstance().getPicItem() != null && item.getId().equals(NowplayingInfo.getInstance().getPicItem().getId())) {
                Log.i(TAG, "<onListItemClick> media is playing");
            } else {

                //检查USB设备是否在线
                if (item.getItemType() != null && item.getItemType().equals("4")) {
                    String partitionInfo = StringUtil.getPartitionInfo(item.getId());
                    McDevice device = UsbDeviceListManager.getUsbDeviceByPartitionInfo(partitionInfo);
                    if (device == null) {
                        Log.w(TAG, "<onListItemClick> device == null");
                        showFileCouldNotBeFoundDialog();
                        return;
                    }
                }
                // Playback is sent as the playlist id resolved from the song's saved playlist
                // name, plus the tapped row index, with shuffle off.
                PlaybackControl.playMusicPlaylist(FavoritePlaylistData.getInstance().getPlaylistId(item.getSaveSongPlaylistName()), position, false);
            }
        }
    }

    private void showFileCouldNotBeFoundDialog() {
        Log.i(TAG, "<showFileCouldNotBeFoundDialog> start");
        // The 1 is passed to the MCDialogClass constructor; the dialog shows only the "file could
        // not be found" text, without a title.
        MCDialogClass couldNotBeFoundDialog = new MCDialogClass(getActivity(), 1);
        couldNotBeFoundDialog.setTitleVisible(false);
        couldNotBeFoundDialog.setMainContentVisible(true);
        couldNotBeFoundDialog.setContent(getResources().getString(R.string.the_file_could_not_by_found));

        couldNotBeFoundDialog.show();
    }

    @Override
    protected void onPlayAllButtonClick(View view) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
        // The early return is needed because Random.nextInt(0) throws and get(0) would fail on an
        // empty list.
        if (getAdapter().getData().isEmpty()) {
            return;
        }
        int position = 0;
        // In play mode 1 or 2 a random start row is picked, for example 0 to 4 for five songs; in
        // any other mode playback starts at row 0.
        if(NowplayingInfo.getInstance().getPlayMode() == 1 || NowplayingInfo.getInstance().getPlayMode() == 2) {
            Random random = new Random();
            position = random.nextInt(getAdapter().getData().size());
        }
        Log.i(TAG, "<onPlayAllButtonClick> position = " + position);

        FavoritePlaylistSong item = (FavoritePlaylistSong) getAdapter().getData().get(position).getObj();

        // The playlist id is taken from the chosen row's saved playlist name, so all rows are
        // expected to belong to the same stored playlist.
        PlaybackControl.playMusicPlaylist(FavoritePlaylistData.getInstance().getPlaylistId(item.getSaveSongPlaylistName()), position, false);
    }

    @Override
    protected void onRandomButtonClick(View view) {
        // Same as play-all except that the start row is always random and the last argument turns
        // shuffle on.
        Log.i(TAG, "<onRandomButtonClick> start");
        if (getAdapter().getData().isEmpty()) {
            return;
        }
        Random random = new Random();
        int position = random.nextInt(getAdapter().getData().size());
        Log.i(TAG, "<onPlayAllButtonClick> position = " + position);

        FavoritePlaylistSong item = (FavoritePlaylistSong) getAdapter().getData().get(position).getObj();

        PlaybackControl.playMusicPlaylist(FavoritePlaylistData.getInstance().getPlaylistId(item.getSaveSongPlaylistName()), position, true);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Unknown message codes are ignored.
        switch (msg.what) {
            case RECENT_DATA_UPDATED:
                updateData();
                break;
            case MUSIC_ADD_FAILED:
                musicAddFailed();
                break;
            case MUSIC_DELETE_FAILED:
                musicDeleteFailed();
                break;

            default:
                break;
        }
    }

    @Override
    public void initToolBar() {
        //left button
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);

        //title
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);

        //right button
        getBaseActivity().getImgBtnRight().setVisibility(View.VISIBLE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        // The adapter's current rows and the playlist id are handed to FavoriteMultiSelectActivity
        // through its static setList before it starts, so setList must run before startActivity.
        getBaseActivity().getImgBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "<ImgBtnRight> onClick");
                FavoriteMultiSelectActivity.setList(0, recyclerViewAdapter.getData(), playlistId);
                startActivity(new Intent(getActivity(), FavoriteMultiSelectActivity.class));
            }
        });

        getBaseActivity().getSearchButton().setVisibility(View.GONE);
    }

    @Override
    public void onChanged() {
        Log.i(TAG, "<onChanged> start");
        // Only redraws the existing rows; it does not reread FavoritePlaylistData, which is done
        // by updateData.
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdate() {
        //返回上级目录
        getBaseActivity().popStackItem();
        getBaseActivity().popStackItem();
    }

    @Override
    public void onBackClicked() {
        Log.i(TAG, "<onBackClicked> start");
        getBaseActivity().popStackItem();
        // The toolbar belongs to the activity, so the grey state that updateData sets for an empty
        // playlist would otherwise carry over to the previous screen.
        getBaseActivity().ungreyView(getBaseActivity().getImgBtnRight());
    }

    /**
     * Row adapter that replaces the default icon for playlist songs and opens a per-song popup
     * menu.
     */
    protected class LocalMusicSongAdapter extends GeneralRecyclerViewAdapter {

        public LocalMusicSongAdapter(Context context, List<GeneralListData> data) {
            super(context, data);
        }

        @Override
        protected void convert(final ItemViewHolder holder, GeneralListData item) {
            super.convert(holder, item);
        }

        @Override
        protected void onSetIcon(final ImageView iconView, final GeneralListData item) {
            // Rows whose object is not a SyncMediaItem keep the base adapter's icon handling.
            if(item.getObj() instanceof SyncMediaItem) {
                SyncMediaItem mediaItem = (SyncMediaItem) item.getObj();
                //如果不是cue文件则加载专辑封面
                if(!mediaItem.isCueFile()) {
                    CoverLoadingHelper.loadItemCover(FavoriteMusicPlaylistSongFragment.this.getActivity(),
                            mediaItem, iconView, CoverLoadingParas.CoverParasFactory(0));
                } else {
                    // Cue sheets have no album art to load, so a fixed cover is chosen to match
                    // the night or day theme.
                    if (MediaTypeManager.isNightTheme()) {
                        iconView.setImageResource(R.drawable.default_cue_cover_black);
                    } else {
                        iconView.setImageResource(R.drawable.default_cue_cover);
                    }
                }
            } else {
                super.onSetIcon(iconView, item);
            }
        }

        @Override
        protected void onSelectButtonClick(View view, ItemViewHolder holder, int position) {
            Log.i(TAG, "<onSelectButtonClick> (" + view.getId() + ", " + position +")");
            // The menu receives the tapped position, that row's media item and the adapter's file
            // item list.
            MusicPopupMenu musicPopupMenu = new MusicPopupMenu(
                    BrowserMainFragment.mContext, position,
                    (SyncMediaItem) getData().get(position).getObj(), getFileItemList(),
                    "playlistId");
            musicPopupMenu.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }
}
