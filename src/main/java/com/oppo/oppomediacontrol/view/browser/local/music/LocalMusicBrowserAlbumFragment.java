/*
 * Builds a one-level list of local albums from the scan results held statically in
 * DmsMediaScanner, and opens an album's track screen on tap. onGetData hides the header and
 * schedules updateData, which turns each album name into a row whose object is that album's item
 * list and hands the rows to the adapter. The inner adapter picks each row's cover from the
 * album's first item. On Android N and later it can also extract embedded art on a worker thread,
 * store it in the Picasso cache and rebind the row, recording each position's progress in
 * fetchMap.
 */
package com.oppo.oppomediacontrol.view.browser.local.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.util.FileManager;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingCoverProcess;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicBrowserAlbumFragment extends GeneralRecyclerViewFragment {
    private static final String TAG = "LocalMusicAlbumListFragment";
    /**
     * Rows shown by the adapter; it stays null until updateData builds it, and it is never rebuilt
     * afterwards.
     */
    private List<GeneralListData> dataList;

    @Override
    public boolean isAddToBackStack() {
        return false;
    }

    @Override
    protected boolean isNeedAnimation() {
        return false;
    }

    @Override
    protected void onGetData() {
        setHeaderViewVisibility(View.GONE);
        // Building the rows is deferred by a fixed 550 ms through the fragment's handler instead
        // of running inside onGetData.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        }, 550);
    }

    @Override
    protected void initAdapter() {
        // The adapter takes dataList as it is at this moment; the rows built in updateData reach
        // it through setNewData.
        recyclerViewAdapter = new LocalMusicAlbumAdapter(getActivity(), dataList);
    }

    /**
     * Rows are built only on the first call, while dataList is still null, so a later call in this
     * fragment instance changes nothing, even if the scanner's lists have grown.
     */
    protected void updateData() {
        if (dataList == null) {
            dataList = new ArrayList<>();
            // There is one row per album name, in albumNameList order. The row object is the
            // album's whole item list, and onSetIcon reads element 0 of it for the cover.
            for (String name : DmsMediaScanner.albumNameList) {
                GeneralListData listData = new GeneralListData();
                listData.setDataType(1);
                listData.setDataSubType(1);
                listData.setTitle(name);
                listData.setSubTitle(getSubTitle(name));
                listData.setObj(DmsMediaScanner.albumMap.get(name));
                listData.setSupportLongClick(true);
                dataList.add(listData);
            }

            // An empty scan result shows the no-content view in place of an empty list.
            if (dataList.size() <= 0) {
                setNoContentViewVisibility(View.VISIBLE);
            } else {
                setNoContentViewVisibility(View.GONE);
            }
            recyclerViewAdapter.setNewData(dataList);
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the album's artist from albumArtistMap, or the album name itself when no artist is
     * recorded: an album "Live" with no entry gets the subtitle "Live".
     */
    private String getSubTitle(String albumName) {
        String info = albumName;
        if (DmsMediaScanner.albumArtistMap.get(albumName) != null) {
            info = DmsMediaScanner.albumArtistMap.get(albumName);
        }

        return info;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter l, View v, int position) {
        // The row title is the album name, passed to the content fragment under the "albumName"
        // key.
        String albumName = dataList.get(position).getTitle();

        LocalMusicBrowserAlbumContentFragment fragment = new LocalMusicBrowserAlbumContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumName", albumName);
        fragment.setArguments(bundle);
        getBaseActivity().showFragment(fragment);
    }

    @Override
    protected void onPlayAllButtonClick(View v) {
        // On this screen play-all and random only write a log line and start no playback.
        Log.i(TAG, "<onPlayAllButtonClick> start");        
    }

    @Override
    protected void onRandomButtonClick(View v) {
        Log.i(TAG, "<onRandomButtonClick> start");        
    }

    @Override
    protected void handleMessage(Message msg) {
       
    }

    @Override
    public void initToolBar() {
        setToolbarTitle(getResources().getString(R.string.local_browser_music_item));
        // Each toolbar view on the shared activity is set explicitly, so nothing left visible by
        // the previous screen carries over.
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        setRightToolViewType(2);
    }
    
    private class LocalMusicAlbumAdapter extends GeneralRecyclerViewAdapter {

        // position -> true when the cover has been fetched, false while fetching
        ArrayMap fetchMap = new ArrayMap<Integer, Boolean>();
        
        public LocalMusicAlbumAdapter(Context context, List<GeneralListData> data) {
            super(context, data);
        }

        @Override
        protected void convert(ItemViewHolder viewHolder, final GeneralListData data) {
            super.convert(viewHolder, data);

        }

        @Override
        protected void onSetIcon(ImageView iconView, GeneralListData data) {

            // Only Android N and later use fetchMap and background extraction; older versions take
            // the else branch below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The view's tag must hold the row position as an Integer, and that position is
                // the key into fetchMap.
                final int position = (int) iconView.getTag();

                if (((List) data.getObj()).get(0) instanceof SyncMediaItem) {

                    SyncMediaItem item = (SyncMediaItem) ((List) data.getObj()).get(0);
                    // With no entry, or with true (art extracted and cached), the cover is loaded
                    // normally. With false, a worker thread is still running or ended without a
                    // bitmap, so the default cover for the current theme is shown.
                    if (fetchMap.get(position) == null || true == ((Boolean) fetchMap.get(position))) {
                        CoverLoadingHelper.loadItemCover(getActivity(), item, iconView,
                                CoverLoadingParas.CoverParasFactory(4));
                    } else {
                        if (MediaTypeManager.isNightTheme()) {
                            iconView.setImageResource(R.drawable.default_album_cover_black);
                        } else {
                            iconView.setImageResource(R.drawable.default_album_cover);
                        }
                    }
                } else {
                    super.onSetIcon(iconView, data);
                }

                // This check is separate from the SyncMediaItem check above, so a single bind can
                // both load a cover and start an extraction.
                if(((List) data.getObj()).get(0) instanceof LocalDlnaMediaItem){
                    final LocalDlnaMediaItem localDlnaMediaItem = (LocalDlnaMediaItem) ((List) data.getObj()).get(0);

                    // Adding 0.5 before the int cast rounds the pixel size to the nearest whole
                    // number, so 119.6 becomes 120. The key is then the cover URL followed by
                    // "\nresize:120x120\ncenterInside\n", the same key the worker thread stores
                    // under.
                    int h = (int)(getResources().getDimension(R.dimen.cover_height_width) + 0.5f);
                    final String urlPlus = localDlnaMediaItem.getCoverUrl() + "\nresize:" + h + "x" + h + "\ncenterInside" + "\n";
                    // A thread starts only when this position has no fetchMap entry and the cache
                    // has nothing under the key. If extraction fails, the entry stays false, so
                    // that position is not tried again and keeps showing the default cover.
                    if(fetchMap.get(position) == null && Picasso.with(getActivity()).getCache().get(urlPlus) == null){
                        // Setting false before the thread starts makes later binds show the
                        // placeholder instead of starting another thread.
                        fetchMap.put(position, false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                        Log.d(TAG, "fetching image from server... " + localDlnaMediaItem.getName());
                                        int h = (int)(getResources().getDimension(R.dimen.cover_height_width) + 0.5f);
                                        String urlPlus = localDlnaMediaItem.getCoverUrl() + "\nresize:" + h + "x" + h + "\ncenterInside" + "\n";

                                        int h1 = (int)(getResources().getDimension(R.dimen.popmenu_cover_height_width) + 0.5f);
                                        String urlPlus1 = localDlnaMediaItem.getCoverUrl() + "\nresize:" + h1 + "x" + h1 + "\ncenterInside" + "\n";
                                        // Reads album art from the item's local file path. A null
                                        // result ends the thread with nothing cached and no
                                        // rebind.
                                        Bitmap srcBmp = FileManager.createAlbumArt(localDlnaMediaItem.getPath());

                                        if(srcBmp != null) {
                                            // The bitmap is resized once to the popup-menu size
                                            // h1, and that same bitmap is stored under both the
                                            // list-size key and the popup-size key.
                                            Bitmap bmp = NowplayingCoverProcess.resizeBitmap(srcBmp, h1);
                                            Picasso.with(getActivity()).getCache().set(urlPlus, bmp);
                                            Picasso.with(getActivity()).getCache().set(urlPlus1, bmp);

                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d(TAG, "Bitmap got..." + localDlnaMediaItem.getName());
                                                    // Setting true makes the rebind take the normal
                                                    // cover-loading branch. The header count is added
                                                    // because header views come before the data rows in
                                                    // the adapter's indices.
                                                    fetchMap.put(position, true);
                                                    recyclerViewAdapter.notifyItemChanged(position + recyclerViewAdapter.getHeaderLayoutCount());
                                                }
                                            });
                                        }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        // Reached when a thread was already started for this position, or when the
                        // bitmap is already in the cache.
                        Log.d(TAG, "position has been fetched:" + position);
                    }
                } else {
                    super.onSetIcon(iconView, data);
                }

            } else {
                // Below Android N there is no fetch bookkeeping: SyncMediaItem albums always go
                // through CoverLoadingHelper.
                if (((List) data.getObj()).get(0) instanceof SyncMediaItem) {

                    SyncMediaItem item = (SyncMediaItem) ((List) data.getObj()).get(0);
                    CoverLoadingHelper.loadItemCover(getActivity(), item, iconView,
                            CoverLoadingParas.CoverParasFactory(4));
                } else {
                    super.onSetIcon(iconView, data);
                }
            }
        }
    }
}
