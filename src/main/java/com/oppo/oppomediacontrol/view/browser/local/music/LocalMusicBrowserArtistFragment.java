/*
 * Shows the local music library grouped by artist and opens an artist's content screen when a row
 * is tapped. onGetData hides the header and runs updateData 500 ms later. updateData fills the
 * static dataList from the scanner's artist name list and maps, toggles the empty view and pushes
 * the rows into the adapter. The inner adapter draws each row's cover from the row's first file:
 * sync items go through CoverLoadingHelper. On Android 7.0 and later, local DLNA items get their
 * embedded art extracted on a worker thread, stored in the Picasso cache and re-bound on the UI
 * thread, with a per-position map shared between both threads recording which fetches have started
 * or finished.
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

public class LocalMusicBrowserArtistFragment extends GeneralRecyclerViewFragment {

    private static final String TAG = "LocalMusicArtistListFragment";
    /**
     * Static, so the rows outlive this fragment: once filled, every later instance hands the same
     * list to its adapter and updateData leaves it untouched. Null means the rows have not been
     * built yet.
     */
    public static List<GeneralListData> dataList;

    public LocalMusicBrowserArtistFragment() {
    }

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
        // Builds the rows 500 ms later through the base class's handler instead of during
        // onGetData itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        }, 500);
    }

    @Override
    protected void initAdapter() {
        // On a first visit dataList is still null here, so the adapter gets its rows only when
        // updateData calls setNewData; on later visits it receives the already built static list.
        recyclerViewAdapter = new LocalMusicArtistAdapter(
                getActivity(), dataList);
    }

    /**
     * Does nothing once dataList exists. Otherwise it creates one row per name in artistNameList,
     * in that order, with the artist's file list as the row object and an album and song count
     * subtitle, then shows the empty view if no artists were found.
     */
    protected void updateData() {
        if ( dataList == null){
            dataList = new ArrayList<GeneralListData>();
            for (String title : DmsMediaScanner.artistNameList){
                GeneralListData info = new GeneralListData();
                info.setDataType(1);
                info.setDataSubType(0);
                info.setTitle(title);
                info.setSubTitle(getSubTitle(title));
                // onSetIcon reads element 0 of this list to choose the cover, so it relies on each
                // mapped artist list holding at least one file.
                info.setObj(DmsMediaScanner.artistMap.get(title));
                info.setSupportLongClick(true);
                dataList.add(info);
            }
            if (dataList.size() <= 0) {
                setNoContentViewVisibility(View.VISIBLE);
            } else {
                setNoContentViewVisibility(View.GONE);
            }
            // setNewData gives the adapter the same list object that the static field holds.
            recyclerViewAdapter.setNewData(dataList);
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each count is 0 when the artist has no entry: albums come from artistAlbumMap and files from
     * artistMap. For example, 2 albums and 7 files give the album_pl plural form for 2, then the
     * comma string, then the song_pl plural form for 7.
     */
    private String getSubTitle(String title) {
        int albumCount = 0, fileCount = 0;
        if (DmsMediaScanner.artistAlbumMap.get(title) != null)
            albumCount = DmsMediaScanner.artistAlbumMap.get(title).size();
        if (DmsMediaScanner.artistMap.get(title) != null)
            fileCount = DmsMediaScanner.artistMap.get(title).size();
        return getResources().getQuantityString(R.plurals.album_pl, albumCount, albumCount) + getResources().getString(R.string.comma)
                + getResources().getQuantityString(R.plurals.song_pl, fileCount, fileCount);
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        String artistName;
        // position is used directly as a dataList index, so it must be the data position without
        // any header offset.
        artistName = dataList.get(position).getTitle();
        LocalMusicBrowserArtistContentFragment fragment = new LocalMusicBrowserArtistContentFragment();
        Bundle bundle = new Bundle();
        // The content fragment reads the artist back from this "artistName" argument.
        bundle.putString("artistName", artistName);
        fragment.setArguments(bundle);
        getBaseActivity().showFragment(fragment);
    }

    @Override
    protected void onPlayAllButtonClick(View btn) {
        // Play all and random only log on this screen; no playback starts from the artist list.
        Log.i(TAG, "<onPlayAllButtonClick> start");
    }

    @Override
    protected void onRandomButtonClick(View btn) {
        Log.i(TAG, "<onRandomButtonClick> start");
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    public void initToolBar() {
        setToolbarTitle(getResources().getString(R.string.local_browser_music_item));
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        // The spinner stays visible on this list, while the genre song screen hides it.
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        setRightToolViewType(2);
    }

    private class LocalMusicArtistAdapter extends GeneralRecyclerViewAdapter {
        // Per-position cover fetch state: false while loading, true once the bitmap is cached
        ArrayMap fetchMap = new ArrayMap();
        public LocalMusicArtistAdapter(Context context, List<GeneralListData> data) {
            super(context, data);
        }

        /**
         * All three accessors lock fetchMap because worker threads write it through setFetchState
         * while the UI thread reads it during binding. Returns null for a position never claimed,
         * otherwise the Boolean stored for it.
         */
        private Object getFetchState(int position) {
            synchronized (fetchMap) {
                return fetchMap.get(position);
            }
        }

        private void setFetchState(int position, boolean fetched) {
            synchronized (fetchMap) {
                fetchMap.put(position, fetched);
            }
        }

        /**
         * Checks and marks a position as fetching (false) under one lock, so only the first caller
         * for a position gets true. Entries are never removed, so each position starts at most one
         * extraction for the adapter's lifetime.
         */
        private boolean claimFetch(int position) {
            synchronized (fetchMap) {
                if (fetchMap.get(position) != null) {
                    return false;
                }
                fetchMap.put(position, false);
                return true;
            }
        }

        @Override
        protected void convert(ItemViewHolder holder, GeneralListData item) {
            super.convert(holder, item);
        }

        @Override
        protected void onSetIcon(final ImageView imageView, final GeneralListData item) {
            final String androidRelease = Build.VERSION.RELEASE;  // Android release version string
            // This compares the numeric API level: Android 7.0 and later pass, while "6.0" does
            // not.
            if (androidRelease != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // Relies on the row's data position being stored as an Integer tag on the
                // ImageView; a missing or non-Integer tag makes this cast throw.
                final int position = (int) imageView.getTag();
                if (((List)item.getObj()).get(0) instanceof SyncMediaItem) {
                    final SyncMediaItem syncMediaItem = (SyncMediaItem)((List)item.getObj()).get(0);
                    // With no entry, or with a finished fetch, the cover loads normally. While the
                    // position is marked false, whether the extraction is still running or
                    // produced no bitmap, the theme's default artist cover is shown instead.
                    if (getFetchState(position) == null || true == (Boolean)getFetchState(position)) {
                        CoverLoadingHelper.loadItemCover(
                                getActivity(),
                                syncMediaItem,
                                imageView,
                                CoverLoadingParas.CoverParasFactory(3));
                    } else {
                        if (MediaTypeManager.isNightTheme()) {
                            imageView.setImageResource(R.drawable.default_artist_cover_black);
                        } else {
                            imageView.setImageResource(R.drawable.default_artist_cover);
                        }
                    }
                } else {
                    super.onSetIcon(imageView, item);
                }
                if (((List) item.getObj()).get(0) instanceof LocalDlnaMediaItem) {
                    final LocalDlnaMediaItem localDlnaMediaItem = (LocalDlnaMediaItem) ((List) item.getObj()).get(0);
                    // Adding 0.5 before the int cast rounds the pixel size to the nearest whole
                    // number: 95.6 becomes 96.
                    final int primaryCoverSize = (int) (getResources().getDimension(R.dimen.cover_height_width) + 0.5f);
                    // Must be built exactly as on the worker, so that this lookup finds the bitmap
                    // the worker stores under it.
                    final String primaryCoverKey = localDlnaMediaItem.getCoverUrl() + "\nresize:" + primaryCoverSize + "x" + primaryCoverSize + "\ncenterInside\n";
                    // A fetch starts only when the cover is not cached and claimFetch succeeds for
                    // this position; otherwise nothing is started.
                    if (!(Picasso.with(getActivity()).getCache().get(primaryCoverKey) != null) && claimFetch(position)) {
                        // Extract the embedded album art off the UI thread and put it into the Picasso cache
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // This is rechecked on the worker. The false marker put before
                                    // the start makes later binds of this position skip starting
                                    // another fetch.
                                    if (Boolean.FALSE.equals(getFetchState(position))) {
                                        Log.d(TAG, "fetching image from server... " + localDlnaMediaItem.getName());
                                        setFetchState(position, false);
                                        final int primaryCoverSize = (int) (getResources().getDimension(R.dimen.cover_height_width) + 0.5f);
                                        final String primaryCoverKey = localDlnaMediaItem.getCoverUrl() + "\nresize:" + primaryCoverSize + "x" + primaryCoverSize + "\ncenterInside\n";
                                        final int secondaryCoverSize = (int) (getResources().getDimension(R.dimen.popmenu_cover_height_width) + 0.5f);
                                        final String secondaryCoverKey = localDlnaMediaItem.getCoverUrl() + "\nresize:" + secondaryCoverSize + "x" + secondaryCoverSize + "\ncenterInside\n";
                                        // Decodes the art embedded in the file at the item's path.
                                        // A null result leaves the position marked false, and
                                        // claimFetch then refuses any further fetch for it.
                                        final Bitmap bitmap = FileManager.createAlbumArt(localDlnaMediaItem.getPath());
                                        if (bitmap != null) {
                                            // One bitmap, resized to the secondary size, is stored
                                            // under both the primary and the secondary keys, so a
                                            // request at either size finds it in the cache.
                                            Bitmap translatedBitmap = NowplayingCoverProcess.resizeBitmap(bitmap, secondaryCoverSize);
                                            Picasso.with(getActivity()).getCache().set(primaryCoverKey, translatedBitmap);
                                            Picasso.with(getActivity()).getCache().set(secondaryCoverKey, translatedBitmap);
                                            // The state change and the row refresh are posted to
                                            // the UI thread, where the adapter is notified.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d(TAG, "Bitmap got..." + localDlnaMediaItem.getName());
                                                    setFetchState(position, true);
                                                    // Adds the header count because notifyItemChanged
                                                    // takes an adapter position: data position 3 with
                                                    // one header refreshes item 4. The re-bind runs
                                                    // onSetIcon again with the cover now cached and the
                                                    // state set to true.
                                                    recyclerViewAdapter.notifyItemChanged(position + recyclerViewAdapter.getHeaderLayoutCount());
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure during extraction is only printed, and the
                                    // position stays marked false.
                                    e.printStackTrace();
                                }
                            }
                        })).start();
                    } else {
                        Log.d(TAG, "position has been fetched:" + position);
                    }
                } else {
                    super.onSetIcon(imageView, item);
                }
            }
            else {
                // Below Android 7.0, only sync items load a cover; all other items use the base
                // icon.
                if (((List) item.getObj()).get(0) instanceof SyncMediaItem) {
                    final SyncMediaItem syncMediaItem = (SyncMediaItem)((List)item.getObj()).get(0);
                    CoverLoadingHelper.loadItemCover(
                            getActivity(),
                            syncMediaItem,
                            imageView,
                            CoverLoadingParas.CoverParasFactory(3));
                } else {
                    super.onSetIcon(imageView, item);
                }
            }
        }
    }
}
