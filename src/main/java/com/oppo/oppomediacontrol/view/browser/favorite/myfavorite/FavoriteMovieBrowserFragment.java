/*
 * Shows the user's favorite movies as a list built from the MyFavoritesData cache, and starts
 * playback or opens a CUE browser when rows are tapped. onGetData hides the header's more layout
 * and rebuilds the list through updateData, which also runs again when handleMessage receives what
 * 0. updateData turns each favorite SyncMediaItem into a GeneralListData row, sets the empty view,
 * header, count and right header button, and hands the list to the adapter, whose onSetIcon loads
 * each row's cover. getInstance returns the fragment between onCreate and onDestroy, and null
 * before and after.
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
import java.util.Random;

@SuppressLint("ValidFragment")
public class FavoriteMovieBrowserFragment extends FavoriteClassifyBrowserFragment {

    private static final String TAG = "FavoriteMovieBrowserFragment";
    /**
     * Set in onCreate and cleared in onDestroy, so callers of getInstance must handle null.
     */
    private static FavoriteMovieBrowserFragment instance = null;

    public FavoriteMovieBrowserFragment(boolean isAddToBackStack) {
        super(isAddToBackStack);
    }

    public static FavoriteMovieBrowserFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");
        instance = this;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        instance = null;
        super.onDestroy();
    }


    @Override
    protected void initAdapter() {
        Log.i(TAG, "<initAdapter> start");
        // Each row's obj is a SyncMediaItem placed there by updateData, which the cast in
        // onSetIcon relies on.
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>()) {
            @Override
            protected void onSetIcon(ImageView iconView, GeneralListData generalListData) {
                // Cancels any cover load still pending on this recycled view before super sets the
                // default icon and the real cover load starts.
                Picasso.with(getActivity()).cancelRequest(iconView);
                super.onSetIcon(iconView, generalListData);
                SyncMediaItem singleFavoriteMovieData = (SyncMediaItem) generalListData.getObj();
                CoverLoadingHelper.loadItemCover(getActivity(),
                        singleFavoriteMovieData,
                        iconView,
                        CoverLoadingParas.CoverParasFactory(1));
            }
        });
    }

    @Override
    protected void onGetData() {
        Log.i(TAG, "<onGetData> start");
        // requestData only logs, so the list comes entirely from the cached favorites that
        // updateData reads.
        headView.findViewById(R.id.more_layout).setVisibility(View.GONE);
        requestData();
        updateData();
    }

    @Override
    protected void onPlayAllButtonClick(View v) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
        // Position stays 0 outside the shuffle modes, so play-all starts at the first row; in
        // modes 1 and 2 nextInt picks from 0 to size-1, e.g. five rows give 0 to 4. The list must
        // hold at least one row, since nextInt needs a positive bound.
        int position = 0;
        // Play modes 1 and 2 are the shuffle modes
        if (NowplayingInfo.getInstance().getPlayMode() == 1
                || NowplayingInfo.getInstance().getPlayMode() == 2) {
            Random random = new Random();
            position = random.nextInt(getAdapter().getData().size());
        }
        Log.i(TAG, "<onPlayAllButtonClick> position = " + position);
        SyncMediaItem item = (SyncMediaItem) getAdapter().getData().get(position).getObj();
        // The row position matches the item's index in the favorite movie list, because updateData
        // adds rows in that list's order.
        PlaybackControl.playFavorite(item.getMediaType(), position, false);
    }

    @Override
    protected void onRandomButtonClick(View v) {
        Log.i(TAG, "<onRandomButtonClick> start");
        Random random = new Random();
        int position = random.nextInt(getAdapter().getData().size());
        Log.i(TAG, "<onPlayAllButtonClick> position = " + position);
        SyncMediaItem item = (SyncMediaItem) getAdapter().getData().get(position).getObj();
        // Same random pick as play-all in a shuffle mode, but passes true as the third argument
        // where play-all and item clicks pass false.
        PlaybackControl.playFavorite(item.getMediaType(), position, true);
    }
    
    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onListItemClick> position = " + position);
        // Reads the adapter's data, which updateData sets to the same list that getData returns.
        final SyncMediaItem item = (SyncMediaItem) getAdapter().getData().get(position).getObj();
        Log.i(TAG, "<onListItemClick> " + item.getMediaType() + ", " + item.getIndex());

        // CUE items skip the now-playing check: they open a CueFragment on the USB device found
        // from the partition info in the item id, or show the not-found dialog when no such device
        // is mounted.
        if (item.isCueFile()) {
            String partitionInfo = StringUtil.getPartitionInfo(item.getId());
            McDevice usbDevice = UsbDeviceListManager
                    .getUsbDeviceByPartitionInfo(partitionInfo);

            if (null == usbDevice) {
                Log.w(TAG, "<onListItemClick> device == null");
                showFileCouldNotBeFoundDialog();
            } else {
                CueFragment CueFragment = new CueFragment(usbDevice,
                        item.getPlayUrl());
                BrowserActivity.getInstance().showFragment(CueFragment);
            }
        } else if (NowplayingInfo.getInstance().getItem() != null
                && item.getId().equals(NowplayingInfo.getInstance().getItem().getId())) {
            Log.i(TAG, "<onListItemClick> media is playing");
        } else if (NowplayingInfo.getInstance().getPicItem() != null
                && item.getId().equals(NowplayingInfo.getInstance().getPicItem().getId())) {
            Log.i(TAG, "<onListItemClick> media is playing");
        } else {
            // Item type "4" is a USB item; make sure its device is still mounted
            if (item.getItemType().equals("4")) {
                String partitionInfo = StringUtil.getPartitionInfo(item.getId());
                McDevice usbDevice = UsbDeviceListManager
                        .getUsbDeviceByPartitionInfo(partitionInfo);
                if (null == usbDevice) {
                    Log.w(TAG, "<onListItemClick> device == null");
                    showFileCouldNotBeFoundDialog();
                    return;
                }
            }

            // Reached only for an item that is not CUE, not the current item or picture, and is
            // either not type "4" or has its device mounted.
            PlaybackControl.playFavorite(item.getMediaType(), position, false);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
        // super handles the base-class messages first; what 0 then rebuilds the list from the
        // favorites cache.
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                updateData();
                break;
        }
    }

    private void requestData() {
        Log.i(TAG, "<requestData>");
    }

    public void updateData() {
        Log.i(TAG, "<updateData>");
        // Clears and refills the same list object rather than replacing it, so earlier references
        // from getData stay current.
        if (getData() == null) {
            setData(new ArrayList<GeneralListData>());
        }
        getData().clear();

        for (SyncMediaItem singleFavoriteMovie : MyFavoritesData.getInstance().getmFavoriteMovies()) {
            GeneralListData item = new GeneralListData();
            item.setDataType(0);
            item.setTitle(singleFavoriteMovie.getName());
            // The subtitle falls back to display info when the device name is null or empty.
            if (singleFavoriteMovie.getDeviceName() == null || singleFavoriteMovie.getDeviceName().isEmpty()) {
                item.setSubTitle(singleFavoriteMovie.getDisplayInfo());
            } else {
                item.setSubTitle(singleFavoriteMovie.getDeviceName());
            }
            item.setLocalIconSourceId(R.drawable.default_movie_cover);
            item.setObj(singleFavoriteMovie);
            getData().add(item);
        }

        if (getData().size() > 0) {
            setNoContentViewVisibility(View.GONE);
            // The right header button is ungreyed here or greyed below only when the current media
            // type is 2 and the favorites pager is on page 0; otherwise its state is left alone.
            if (MediaTypeManager.getCurrentMediaType() == 2
                    && FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager() == 0) {
                getBaseActivity().ungreyView(getBaseActivity().getImgBtnRight());
            }
            setHeaderViewVisibility(View.VISIBLE);
            // The count is the number of rows just built, e.g. three favorites give 3.
            setMediaCount(2, getData().size());
        } else {
            setNoContentViewVisibility(View.VISIBLE);
            setNoContentTextViewText(R.string.favorite_has_no_movie);
            if (MediaTypeManager.getCurrentMediaType() == 2
                    && FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager() == 0) {
                getBaseActivity().greyView(getBaseActivity().getImgBtnRight());
            }
        }

        // setNewData followed by a full notify redraws every row.
        recyclerViewAdapter.setNewData(getData());
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChanged() {
        Log.i(TAG, "<onChanged> start");
        // Only redraws the current rows; unlike updateData it does not reread MyFavoritesData.
        recyclerViewAdapter.notifyDataSetChanged();
    }
    
    private void showFileCouldNotBeFoundDialog() {
       Log.i(TAG, "<showFileCouldNotBeFoundDialog> start");
       // Style 1 dialog with the title hidden and only the not-found message shown.
       MCDialogClass mcDialogClass = new MCDialogClass(getActivity(), 1);
       mcDialogClass.setTitleVisible(false);
       mcDialogClass.setMainContentVisible(true);
       mcDialogClass.setContent(getResources().getString(R.string.the_file_could_not_by_found));
       mcDialogClass.show();
    }
}
