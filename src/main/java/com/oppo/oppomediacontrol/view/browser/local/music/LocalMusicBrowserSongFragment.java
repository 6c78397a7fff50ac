/*
 * Lists the music files found by DmsMediaScanner and starts playback of one track, all tracks, or
 * a shuffled run through PlayAndSyncMusic. onGetData schedules updateData 550 ms later on the
 * fragment handler, and a message whose what equals MSG_TYPE_UPDATE_DATA reruns it. Each run wraps
 * every scanned item in a GeneralListData row and hands the rows to the adapter. On Android 7.0
 * and later, the adapter extracts embedded album art on a worker thread and stores it in the
 * Picasso memory cache. It tracks progress per position in a shared map, so each position is
 * extracted at most once.
 */
package com.oppo.oppomediacontrol.view.browser.local.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.util.FileManager;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.browser.BrowserMainFragment;
import com.oppo.oppomediacontrol.view.browser.menu.MusicPopupMenu;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingCoverProcess;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicBrowserSongFragment extends GeneralRecyclerViewFragment {
    private static final String TAG = "LocalMusicBrowserSongFragment";

    /**
     * Value of msg.what that makes handleMessage rebuild the list from the scanner.
     */
    public static final int MSG_TYPE_UPDATE_DATA    = 0;

    private List<GeneralListData> dataList = null;
    /**
     * Holds the fragment last created. It is set in onCreate and cleared in onDestroy, so
     * getInstance returns null after a destroy and callers must check for null.
     */
    private static LocalMusicBrowserSongFragment instance = null;
    public static LocalMusicBrowserSongFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"<onCreate> start");
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "<onDestroy> start");
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean isAddToBackStack() {
        return false;
    }

    @Override
    protected boolean isNeedAnimation() {
        return false;  //屏蔽动画效果
    }

    @Override
    protected void onGetData() {
        // The 550 ms delay defers the first list build. The rows come from the scanner's static
        // list as it stands when the runnable runs, not when onGetData is called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        },550);
    }

    @Override
    protected void initAdapter() {
        // dataList can still be null here because updateData has not run yet; updateData later
        // replaces the adapter contents through setNewData.
        recyclerViewAdapter = new LocalMusicSongAdapter(getActivity(), dataList);
    }

    protected void updateData() {
        // The list is rebuilt from the scanner on every call, including MSG_TYPE_UPDATE_DATA,
        // so later scanner results are shown.
        {
            dataList = new ArrayList<>();

            for(LocalDlnaMediaItem item : DmsMediaScanner.musicList) {
                GeneralListData listData = new GeneralListData();
                // Every row is data type 0 and supports long clicks. The scanner item is kept as
                // the row object so the click handlers can cast it back.
                listData.setDataType(0);
                listData.setTitle(item.getName());
                listData.setSubTitle(item.getDisplayInfo());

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
            recyclerViewAdapter.setNewData(dataList);
            // Passes 0 as the first argument (the photo browser passes 1), with the number of file
            // rows counted by GeneralRecyclerViewAdapter.
            setMediaCount(0, GeneralRecyclerViewAdapter.getFileCount(dataList));

            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        // The cast to LocalDlnaMediaItem holds because updateData stores only scanner items as row
        // objects.
        LocalDlnaMediaItem item = (LocalDlnaMediaItem) recyclerViewAdapter.getData().get(position).getObj();
        item.printInfo();
        // Plays the clicked track within the whole file list. It passes a fresh string built from
        // the current time in milliseconds and the clicked position, and the trailing false goes
        // to startPlayAndSyncMusic.
        PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(),
                new PlayAndSyncMusic.PlaySyncParas(recyclerViewAdapter.getFileItemList(),
                        item, System.currentTimeMillis() + "", -1, position), false);
    }

    @Override
    protected void onPlayAllButtonClick(View view) {
        Log.i(TAG, "<onPlayAllButtonClick> start");

        List<SyncMediaItem> pushList = recyclerViewAdapter.getFileItemList();
        // Nothing to play when the file list is empty.
        if(pushList.isEmpty()) {
            return;
        }
        // Always starts from the first file, index 0, with the same time-based string as a single
        // click.
        PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(
                pushList, pushList.get(0), System.currentTimeMillis() + "", -1, 0));
    }

    @Override
    protected void onRandomButtonClick(View view) {
        Log.i(TAG, "<onRandomButtonClick> start");

        List<SyncMediaItem> pushList = recyclerViewAdapter.getFileItemList();
        // Same as play all except for the trailing true argument. Nothing to play when the
        // list is empty.
        if(pushList.isEmpty()) {
            return;
        }
        PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(
                pushList, pushList.get(0), System.currentTimeMillis() + "", -1, 0, true));
    }

    @Override
    protected void handleMessage(Message msg) {
        Log.i(TAG, "<handleMessage> msg.what = " + msg.what);

        switch (msg.what) {
            case MSG_TYPE_UPDATE_DATA:
                updateData();
                break;
            default:
                break;
        }
    }

    @Override
    public void initToolBar() {
        // Shows the left image and the spinner, hides the left text and both right image buttons,
        // and selects right tool view type 2.
        setToolbarTitle(getResources().getString(R.string.local_browser_music_item));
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
        // Only redraws the existing rows and does not rescan the way updateData does.
        recyclerViewAdapter.notifyDataSetChanged();
    }


    /**
     * fetchMap is keyed by row position. No entry means extraction never started, false means it
     * is running or produced no bitmap, and true means the bitmap is in the Picasso cache. Every
     * access locks the map because worker threads and the UI thread both read and write it.
     */
    protected class LocalMusicSongAdapter  extends GeneralRecyclerViewAdapter {
        /**
         * An ArrayMap keyed by boxed positions, so the keys need not start at 0 or be contiguous.
         */
        ArrayMap fetchMap = new ArrayMap();//使用ArrayMap图片索引就可以不从0开始;

        private Object getFetchState(int pos) {
            synchronized (fetchMap) {
                return fetchMap.get(pos);
            }
        }

        /**
         * The check and the insert happen under one lock. If two threads race for the same
         * position, only the first sees null and gets true, and the other gets false and does
         * nothing.
         */
        private boolean markFetching(int pos) {
            synchronized (fetchMap) {
                if (fetchMap.get(pos) != null) {
                    return false;
                }
                fetchMap.put(pos, false);
                return true;
            }
        }

        public LocalMusicSongAdapter(Context context, List<GeneralListData> dataList) {
            super(context, dataList);
        }

        @Override
        protected void convert(ItemViewHolder helper, GeneralListData data) {
            super.convert(helper, data);
        }

        @Override
        protected void onSetIcon(final ImageView iconImageView, GeneralListData generalListData) {
            String phoneVerion = android.os.Build.VERSION.RELEASE;

            // Only Android 7.0 (API 24) and later use the cached
            // extraction below. Others load covers through CoverLoadingHelper alone.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Relies on the view tag holding the row position as an Integer; the unboxing cast
                // throws if the tag is missing or of another type.
                final int position = (int)iconImageView.getTag();

                if(generalListData.getObj() instanceof SyncMediaItem) {
                    SyncMediaItem item = (SyncMediaItem)generalListData.getObj();
                    // The cover is loaded normally when the state is null or true. While it is
                    // false, the night or day default cover is shown instead.
                    if(!Boolean.FALSE.equals(getFetchState(position))){
                        CoverLoadingHelper.loadItemCover(getActivity(), item, iconImageView, CoverLoadingParas.CoverParasFactory(0));
                    }else{
                        if(MediaTypeManager.isNightTheme()) {
                            iconImageView.setImageResource(R.drawable.default_music_cover_black);
                        }else{
                            iconImageView.setImageResource(R.drawable.default_music_cover);
                        }
                    }
                } else {
                    super.onSetIcon(iconImageView, generalListData);
                }

                if(generalListData.getObj() instanceof LocalDlnaMediaItem) {//本地音乐封面提取
                    final LocalDlnaMediaItem item = (LocalDlnaMediaItem)generalListData.getObj();

                    // Adding 0.5f before the int cast rounds the pixel size to the nearest whole
                    // number: 60.6 becomes 61 and 60.4 becomes 60. The key joins the cover URL,
                    // "resize:61x61" and "centerInside", each followed by a newline, and the
                    // worker thread builds the same key when it writes.
                    int resizeDimention =(int)(getResources().getDimension(R.dimen.cover_height_width)+0.5f);
                    String key = item.getCoverUrl() + "\n"
                                + "resize:" + resizeDimention + "x" + resizeDimention + "\n"
                                + "centerInside" + "\n";

                    // A thread starts only when the position has no state and nothing is cached
                    // under the key; otherwise only a log line is written.
                    if(getFetchState(position) == null&&Picasso.with(getActivity()).getCache().get(key)==null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    final int pos=position;
                                    // Repeats the state check under the lock, because another
                                    // thread may have claimed this position after the unlocked
                                    // check on the UI thread.
                                    if(markFetching(pos)){
                                        Log.d(TAG,"fetching image from server... "+item.getName());

                                        int resizeDimention =(int)(getResources().getDimension(R.dimen.cover_height_width)+0.5f);
                                        String key = item.getCoverUrl() + "\n"
                                                + "resize:" + resizeDimention + "x" + resizeDimention + "\n"
                                                + "centerInside" + "\n";

                                        // A second key for the popup menu cover size, built the
                                        // same way from the other dimension.
                                        int resizeDimentionM =(int)(getResources().getDimension(R.dimen.popmenu_cover_height_width)+0.5f);
                                        String keyM = item.getCoverUrl() + "\n"
                                                + "resize:" + resizeDimentionM + "x" + resizeDimentionM + "\n"
                                                + "centerInside" + "\n";

                                        // Reads the album art embedded in the file at the item
                                        // path. If it returns null, the state stays false, so the
                                        // row keeps the default cover and is not extracted again.
                                        Bitmap bmp= FileManager.createAlbumArt(item.getPath());
                                        if(bmp != null) {
                                            // The bitmap is resized to the popup menu size, and
                                            // that one bitmap is stored under both the list key
                                            // and the popup key.
                                            Bitmap bitmap = NowplayingCoverProcess.resizeBitmap(bmp, resizeDimentionM);
                                            Picasso.with(getActivity()).getCache().set(key, bitmap);
                                            Picasso.with(getActivity()).getCache().set(keyM, bitmap);

                                            // The state change and the notify run on the UI
                                            // thread. Marking the position true makes the next
                                            // onSetIcon for it load through CoverLoadingHelper.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d(TAG,"Bitmap got..."+item.getName());
                                                    synchronized (fetchMap) {
                                                        fetchMap.put(pos, true);
                                                    }
                                                    // Adds the header row count because the adapter
                                                    // positions of data rows are shifted by the headers
                                                    // above them.
                                                    recyclerViewAdapter.notifyItemChanged(pos + recyclerViewAdapter.getHeaderLayoutCount());
                                                }
                                            });
                                        }
                                    }
                                }catch (Exception e)
                                {
                                    // Any exception from extraction, resizing or caching is
                                    // printed and swallowed. If it happens after markFetching, the
                                    // position stays false.
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    }else{
                        Log.d(TAG,"position has been fetched:"+position);
                    }
                } else {
                    super.onSetIcon(iconImageView, generalListData);
                }
            }else {
                // Before Android 7.0 no extraction is attempted, and every SyncMediaItem row goes
                // straight to CoverLoadingHelper with parameter set 0.
                if(generalListData.getObj() instanceof SyncMediaItem) {
                    SyncMediaItem item = (SyncMediaItem)generalListData.getObj();
                    CoverLoadingHelper.loadItemCover(getActivity(), item, iconImageView, CoverLoadingParas.CoverParasFactory(0));
                } else {
                    super.onSetIcon(iconImageView, generalListData);
                }
            }
        }
        @Override
        protected void onSelectButtonClick(View v, final ItemViewHolder holder, final int position) {
            Log.i(TAG,"<onSelectButtonClick> (" + v.getId() + ", " + position + ")");
            // The popup gets the row position, the row object cast to SyncMediaItem, the full file
            // list and the literal "playlistId", and opens at the bottom of v.
            final MusicPopupMenu mPopMenu = new MusicPopupMenu(BrowserMainFragment.mContext,
                    position,((SyncMediaItem)getData().get(position).getObj()),
                    getFileItemList(),"playlistId");
            mPopMenu.showAtLocation(v, Gravity.BOTTOM,0,0);
        }
    }
}
