/*
 * Lists the tracks of one local album, taken from DmsMediaScanner's album maps, and starts
 * playback through PlayAndSyncMusic. initAdapter reads the album and artist names from the
 * fragment arguments and caches the matching tracks in dataList. Tracks come from albumMap when no
 * artist is given, and from artistAlbumMap under that artist otherwise. onGetData then adds a
 * header row with the album title, artist and cover, and shows the media count; because the header
 * uses both recyclerViewAdapter and dataList, it works only after initAdapter has run. Item
 * clicks, play-all and shuffle pass the adapter's file item list to PlayAndSyncMusic, and
 * onThemeUpdate reloads the header cover.
 */
package com.oppo.oppomediacontrol.view.browser.local.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.oppo.oppomediacontrol.util.DisplayUtils;
import com.oppo.oppomediacontrol.view.browser.BrowserMainFragment;
import com.oppo.oppomediacontrol.view.browser.menu.MusicPopupMenu;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalMusicBrowserAlbumContentFragment extends GeneralRecyclerViewFragment {
    private static final String TAG ="LocalMusicBrowserAlbumContentFragment";
    /**
     * Read from the arguments with an empty default; an empty value picks albumMap over
     * artistAlbumMap in initAdapter and the track's own artist for the header subtitle.
     */
    private String artistName = null;
    /**
     * Key into both album maps; initToolBar reads it from the arguments again for the title.
     */
    private String albumName;
    private List<GeneralListData> dataList = null;

    @Override
    protected void onGetData() {
        // The header is added only when the album maps to a non-empty list in albumMap, and the
        // first track there supplies the header text; this check uses albumMap even when the
        // tracks came from artistAlbumMap.
        if( DmsMediaScanner.albumMap.get(albumName) != null && DmsMediaScanner.albumMap.get(albumName).size() > 0) {
            addHeaderView(DmsMediaScanner.albumMap.get(albumName).get(0));
        }
        setMediaCount(0, GeneralRecyclerViewAdapter.getFileCount(dataList));
    }

    @Override
    protected void initAdapter() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as empty strings rather than null.
            albumName = bundle.getString("albumName", "");
            artistName = bundle.getString("artistName", "");
            Log.i(TAG, "<initAdapter> albumName = " + albumName + ", artistName = " + artistName);
            // When the screen was opened from search, the spinner and search button are hidden.
            boolean isFromSearch = bundle.getBoolean("fromSearch", false);
            if(isFromSearch) {
                getBaseActivity().getSpinner().setVisibility(View.GONE);
                getBaseActivity().setSearchButtonVisible(View.GONE);
            }
        }
        // The track list is built only once; later calls reuse it with a new adapter.
        if(dataList == null) {
            dataList = new ArrayList<>();
            if (artistName.length() == 0) {
                for (LocalDlnaMediaItem item : DmsMediaScanner.albumMap.get(albumName)) {
                    GeneralListData listData = new GeneralListData();
                    listData.setDataType(0);
                    listData.setTitle(item.getName());
                    listData.setSubTitle(item.getDisplayInfo());
                    listData.setObj(item);
                    listData.setSupportLongClick(true);
                    dataList.add(listData);
                }
            } else {
                // artistAlbumMap is nested: artist name maps to a map from album name to that
                // album's tracks, so only this artist's tracks on the album are listed.
                Map<String, List<LocalDlnaMediaItem>> artistAlbumMap = DmsMediaScanner.artistAlbumMap.get(artistName);
                for (LocalDlnaMediaItem item : artistAlbumMap.get(albumName)) {
                    GeneralListData listData = new GeneralListData();
                    listData.setDataType(0);
                    listData.setTitle(item.getName());
                    listData.setSubTitle(item.getDisplayInfo());
                    listData.setObj(item);
                    listData.setSupportLongClick(true);
                    dataList.add(listData);
                }
            }
        }
        // The adapter must exist before onGetData, because addHeaderView adds the header to it.
        recyclerViewAdapter = new LocalMusicAlbumAdapter(getActivity(), dataList);
    }

    private  void addHeaderView(LocalDlnaMediaItem musicFileList) {
        Log.i(TAG, "<addHeaderView> start");
        // Reuses the normal list row layout as the header, then hides the enter arrow and file
        // tag, clears the title padding and sets text margins of 9dp on the left and 16dp on the
        // right.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.general_list_item_layout, null);
        TextView titleView = (TextView) headView.findViewById(R.id.title);
        TextView subTitleView = (TextView) headView.findViewById(R.id.subtitle);
        ImageView img = (ImageView) headView.findViewById(R.id.item_icon);
        ImageView next =(ImageView)headView.findViewById(R.id.enter);
        TextView tag =(TextView)headView.findViewById(R.id.file_tag);
        LinearLayout txtLayout =(LinearLayout)headView.findViewById(R.id.txt_layout);
        titleView.setText(musicFileList.getAlbum());
        // A given artist name overrides the artist stored on the first albumMap track.
        if(artistName.length() != 0) {
            subTitleView.setText(artistName);
        } else {
            subTitleView.setText(musicFileList.getArtist());
        }
        subTitleView.setVisibility(View.VISIBLE);
        next.setVisibility(View.GONE);
        tag.setVisibility(View.GONE);
        titleView.setPadding(0,0,0,0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)txtLayout.getLayoutParams();
        layoutParams.setMargins(DisplayUtils.dip2px(9.0f), 0, DisplayUtils.dip2px(16.0f),0);
        txtLayout.setLayoutParams(layoutParams);  //设置标题布局
        // The cover comes from the first listed track, which can differ from the albumMap track
        // that supplied the text when an artist was given.
        if (dataList != null && !dataList.isEmpty()) {
            LocalDlnaMediaItem item = (LocalDlnaMediaItem) dataList.get(0).getObj();
            CoverLoadingHelper.loadItemCover(getActivity(), item, img, CoverLoadingParas.CoverParasFactory(4));
        } else {
            Log.w(TAG, "<addHeaderView> dataList = null");
        }
        // Inserted as the first header, at index 0.
        recyclerViewAdapter.addHeaderView(headView, 0);
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        // position indexes the adapter data, whose payloads initAdapter set to LocalDlnaMediaItem.
        LocalDlnaMediaItem item = (LocalDlnaMediaItem) recyclerViewAdapter.getData().get(position).getObj();
        List<SyncMediaItem> pushList =recyclerViewAdapter.getFileItemList();
        PlaySyncParas paras = new PlaySyncParas(pushList, item, System.currentTimeMillis() + "", -1, position);
        PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(), paras, false);
    }

    @Override
    protected void onPlayAllButtonClick(View v) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
        List<SyncMediaItem> pushList = recyclerViewAdapter.getFileItemList();
        // Play-all starts from the first file, at index 0.
        PlaySyncParas paras = new PlaySyncParas(pushList, pushList.get(0), System.currentTimeMillis() + "", -1, 0);
        PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), paras);
    }

    @Override
    protected void onRandomButtonClick(View v) {
        Log.i(TAG, "<onRandomButtonClick> start");
        List<SyncMediaItem> pushList = recyclerViewAdapter.getFileItemList();
        // Same request as play-all except for the trailing true argument.
        PlaySyncParas paras = new PlaySyncParas(pushList, pushList.get(0), System.currentTimeMillis() + "", -1, 0, true);
        PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), paras);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void initToolBar() {
        // The title is taken straight from the arguments, so it does not depend on initAdapter
        // having set albumName.
        Bundle bundle = getArguments();
        if (bundle != null) {
            albumName = bundle.getString("albumName", "");
        }
        setToolbarTitle(albumName);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
    }

    private class LocalMusicAlbumAdapter extends GeneralRecyclerViewAdapter {
        public LocalMusicAlbumAdapter(Context context, List<GeneralListData> data) {
            super(context, data);
        }

        @Override
        protected void convert(ItemViewHolder helper, GeneralListData item) {
            super.convert(helper, item);
            // initAdapter creates only type 0 rows; they show the more button and hide the enter
            // arrow, logo and subtitle, so the display info set as subtitle is not shown.
            switch (item.getDataType()) {
                case 0:
                    helper.enter.setVisibility(View.GONE);
                    helper.more.setVisibility(View.VISIBLE);
                    helper.logo.setVisibility(View.GONE);
                    helper.subTitle.setVisibility(View.GONE);//专辑列表，每首歌的 歌手名隐藏掉
                    break;
            }
        }
        @Override
        protected void onSetIcon(ImageView img, GeneralListData item) {
            // Track payloads are SyncMediaItems and load their cover with the same settings as the
            // header; anything else falls back to the base icon.
            if(item.getObj() instanceof SyncMediaItem) {
                SyncMediaItem syncMediaItem = (SyncMediaItem) item.getObj();
                CoverLoadingHelper.loadItemCover( getActivity(),  syncMediaItem, img, CoverLoadingParas.CoverParasFactory(4));
            } else {
                super.onSetIcon(img, item);
            }
        }

        @Override
        protected void onSelectButtonClick(View v,  ItemViewHolder holder,int position) {
            Log.i(TAG, "<onSelectButtonClick> (" + v.getId() + ", " + position + ")");
            // Builds the menu from the row position, that row's item and the adapter's full file
            // list, then shows it anchored to v at the bottom.
            new MusicPopupMenu(BrowserMainFragment.mContext, position, (SyncMediaItem) getData().get(position).getObj(), getFileItemList(), "playlistId").showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onChanged() {
        Log.i(TAG, "<onChanged> start");
        // Redraws rows from the current adapter data; the track list and the header are not
        // rebuilt here.
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        // The cover is reloaded only when the album is in albumMap with at least one track and
        // headView exists, as when onGetData added the header.
        if (headView == null || DmsMediaScanner.albumMap.get(albumName) == null || DmsMediaScanner.albumMap.get(albumName).size() == 0) {
            return;
        }
        // Reloads the cover of albumMap's first track into the existing header image.
        SyncMediaItem musicFile = DmsMediaScanner.albumMap.get(albumName).get(0);
        ImageView img = (ImageView) headView.findViewById(R.id.item_icon);
        CoverLoadingHelper.loadItemCover(getActivity(), musicFile, img, CoverLoadingParas.CoverParasFactory(4));
    }
}
