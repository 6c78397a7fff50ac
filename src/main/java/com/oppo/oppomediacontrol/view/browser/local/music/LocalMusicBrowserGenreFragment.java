/*
 * Lists the local music genres found by the scanner and opens a genre's song list when a row is
 * tapped. onGetData hides the header and builds the rows 550 ms later. updateData fills the
 * per-instance dataList once, with each row carrying its genre's file list and a default genre
 * icon, then toggles the empty view. Every row's icon goes through CoverLoadingHelper with the
 * same parameters, whatever the row's item.
 */
package com.oppo.oppomediacontrol.view.browser.local.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicBrowserGenreFragment extends GeneralRecyclerViewFragment {

    private static final String TAG = "LocalMusicBrowserGenreFragment";

    /**
     * Held per instance, unlike the artist list's static field, so a new fragment rebuilds the
     * rows. It stays null until updateData runs.
     */
    private List<GeneralListData> dataList;

    public LocalMusicBrowserGenreFragment() {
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
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        }, 550);
    }

    @Override
    protected void initAdapter() {
        // On first creation dataList is null here, so the rows arrive only through setNewData in
        // updateData.
        recyclerViewAdapter = new LocalMusicGenreAdapter(
                getActivity(), dataList);
    }

    protected void updateData() {
        // Builds the rows only the first time for this instance; later calls keep the existing
        // rows even if the scanner's genre data has changed.
        if ( dataList == null){
            dataList = new ArrayList<GeneralListData>();
            for (String key : DmsMediaScanner.genreNameList){
                GeneralListData info = new GeneralListData();
                info.setDataType(1);
                info.setDataSubType(2);
                info.setTitle(key);
                // The row object is the genre's file list from genreMap, which is null for a name
                // with no entry.
                info.setObj(DmsMediaScanner.genreMap.get(key));
                info.setLocalIconSourceId(R.drawable.default_genre_cover);
                info.setSupportLongClick(true);
                dataList.add(info);
            }
            if (dataList.size() <= 0) {
                setNoContentViewVisibility(View.VISIBLE);
            } else {
                setNoContentViewVisibility(View.GONE);
            }
            recyclerViewAdapter.setNewData(dataList);
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        String genreName = dataList.get(position).getTitle();
        LocalMusicBrowserGenreSongFragment fragment = new LocalMusicBrowserGenreSongFragment();
        Bundle bundle = new Bundle();
        // The song fragment reads this "genreName" argument in both updateData and initToolBar.
        bundle.putString("genreName", genreName);
        fragment.setArguments(bundle);
        getBaseActivity().showFragment(fragment);
    }

    @Override
    protected void onPlayAllButtonClick(View btn) {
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
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
    }

    private class LocalMusicGenreAdapter extends GeneralRecyclerViewAdapter {
        public LocalMusicGenreAdapter(Context context, List<GeneralListData> data) {
            super(context, data);
        }

        @Override
        protected void convert(ItemViewHolder holder, GeneralListData item) {
            super.convert(holder, item);
        }

        @Override
        protected void onSetIcon(ImageView imageView, GeneralListData item) {
            // The row's item is not passed, so every genre row gets the same cover request
            // regardless of its genre.
            CoverLoadingHelper.loadItemCover(
                    getActivity(),
                    imageView,
                    CoverLoadingParas.CoverParasFactory(6));
        }
    }

}
