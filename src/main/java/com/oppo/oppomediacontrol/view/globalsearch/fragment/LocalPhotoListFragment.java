/*
 * Shows a given list of local photos as a search-results page with thumbnail icons. The rows come
 * in through setData and are handed to the adapter only when initAdapter builds it. onGetData just
 * hides the header and does not reload the rows later, and tapping a row does nothing.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.List;

public class LocalPhotoListFragment extends GeneralRecyclerViewFragment {

    private static final String  TAG = "LocalPhotoListFragment";

    /**
     * Each row's object is a LocalDlnaMediaItem whose cover URL and path supply the icon. This
     * must be set before initAdapter, because no later step passes it to the adapter.
     */
    private List<GeneralListData> dataList;

    public void setData(List<GeneralListData> mDataList) {
        Log.i(TAG, "<setData> start");
        this.dataList = mDataList;
    }

    @Override
    protected void onGetData() {
        // The header is hidden, and there is no delayed refill, so the rows are the ones given to
        // the adapter's constructor.
        setHeaderViewVisibility(View.GONE);
    }

    @Override
    protected void initAdapter() {
        recyclerViewAdapter = new LocalMovieAdapter(getActivity(), dataList);
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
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
    protected void handleMessage(Message message) {
    }

    @Override
    public void initToolBar() {
        // Keeps only the left image visible under the photo title; the spinner, left text, both
        // right buttons and search button are hidden.
        setToolbarTitle(getResources().getString(R.string.local_browser_photo_item));

        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().setSearchButtonVisible(View.GONE);
    }

    /**
     * Fills each photo row through the base adapter and loads its thumbnail from a file URI.
     */
    private class LocalMovieAdapter extends GeneralRecyclerViewAdapter {

        public LocalMovieAdapter(Context context, List<GeneralListData> dataList) {
            super(context, dataList);
        }

        @Override
        protected void convert(ItemViewHolder helper, GeneralListData item) {
            super.convert(helper, item);
        }

        @Override
        protected void onSetIcon(ImageView imgIcon, GeneralListData item) {
            String imgPath = "file://" + ((LocalDlnaMediaItem) (item.getObj())).getCoverUrl();
            Log.d(TAG, "image thumb uri: " + imgPath);

            // no thumbnail: fall back to the photo file itself
            if (null == ((LocalDlnaMediaItem) (item.getObj())).getCoverUrl() || imgPath.equals("file://")) {
                imgPath = "file://" + ((LocalDlnaMediaItem) (item.getObj())).getPath();
            }

            // The default photo cover is shown while the file loads and if it cannot be decoded.
            // fit with centerInside scales the image to the icon view without cropping.
            Picasso.with(getActivity())
                    .load(imgPath)
                    .placeholder(R.drawable.default_photo_cover) // 设置placeholder
                    .error(R.drawable.default_photo_cover).fit().centerInside().into(imgIcon); // 设置error图片

        }
    }
}
