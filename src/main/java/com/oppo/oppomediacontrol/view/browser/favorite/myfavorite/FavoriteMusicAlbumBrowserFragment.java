/*
 * Lists favorite music albums from the MyFavoritesData cache and, on tap, opens the matching album
 * on its mounted USB device. A tap resolves the device from the partition info in the album id and
 * stores device and item in clickedDevice and clickedItem; showAlbumFragment opens a
 * UsbAlbumFragment at once if the device's album list is parsed, otherwise shows a loading view
 * and keeps the pair so handleMessage with what 1 retries it. onSetIcon looks up each cover on the
 * mounted device. getInstance returns the fragment between onCreate and onDestroy, and
 * getGeneralListData wraps UsbAlbum lists as rows.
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
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.favorite.FavoriteAlbumItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.model.usb.UsbAlbum;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.util.StringUtil;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.usb.UsbAlbumFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FavoriteMusicAlbumBrowserFragment extends FavoriteClassifyBrowserFragment {

    private static final String TAG = "FavoriteMusicAlbumBrowserFragment";
    private static FavoriteMusicAlbumBrowserFragment instance = null;
    /**
     * Pending click target: stays set while the device's album list is still parsing and is
     * cleared once the album fragment has been shown.
     */
    private UsbDevice clickedDevice = null;
    private FavoriteAlbumItem clickedItem = null;
    
    public FavoriteMusicAlbumBrowserFragment(boolean isAddToBackStack) {
        super(isAddToBackStack);
    }

    @Override
    protected void onGetData() {
        Log.i(TAG, "<onGetData> start");
        // Unlike the movie list, the album list hides the whole header view.
        setHeaderViewVisibility(View.GONE);
        requestData();
        updateData();
    }

    private void requestData() {
        Log.i(TAG, "<requestData>");
    }

    public void updateData() {
        Log.i(TAG, "<updateData>");
        if (getData() == null) {
            setData(new ArrayList<GeneralListData>());
        }
        getData().clear();
        for (FavoriteAlbumItem singleFavoriteAlbum : MyFavoritesData.getInstance()
                .getmFavoriteAlbums()) {
            GeneralListData item = new GeneralListData();
            item.setDataType(1);
            item.setTitle(singleFavoriteAlbum.getName());
            // The subtitle is always the device name, with no fallback when it is empty.
            item.setSubTitle(singleFavoriteAlbum.getDevName());
            item.setLocalIconSourceId(R.drawable.default_album_cover);
            item.setObj(singleFavoriteAlbum);
            getData().add(item);
        }

        if (getData().size() > 0) {
            setNoContentViewVisibility(View.GONE);
            // The right header button is ungreyed or greyed only when the current media type is 0
            // and the favorites pager is on page 1.
            if (MediaTypeManager.getCurrentMediaType() == 0
                    && FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager() == 1) {
                getBaseActivity().ungreyView(getBaseActivity().getImgBtnRight());
            }
        } else {
            setNoContentViewVisibility(View.VISIBLE);
            setNoContentTextViewText(R.string.favorite_has_no_album);
            if (MediaTypeManager.getCurrentMediaType() == 0
                    && FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager() == 1) {
                getBaseActivity().greyView(getBaseActivity().getImgBtnRight());
            }
        }

        recyclerViewAdapter.setNewData(getData());
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onListItemClick> position = " + position);

        // getData and the adapter hold the same list after updateData, so position indexes the row
        // that was tapped.
        clickedItem = (FavoriteAlbumItem) getData().get(position).getObj();
        clickedDevice = UsbDeviceListManager.getUsbDeviceByPartitionInfo(StringUtil
                .getPartitionInfo(clickedItem.getAlbumId()));
        // With no mounted device the tap only logs; clickedItem stays set while clickedDevice is
        // null, so a later what-1 message skips the retry.
        if (null == clickedDevice) {
            Log.w(TAG, "USB Device is not mounted.");
            return;
        } else {
            showAlbumFragment(clickedDevice, clickedItem);
        }
    }

    /**
     * synchronized so the click path and the handleMessage retry cannot run it at the same time on
     * this fragment.
     */
    private synchronized void showAlbumFragment(UsbDevice usbDevice, FavoriteAlbumItem albumItem) {
        // State 2: the device's album list has been parsed
        if (usbDevice.getAlbumListParseState() == 2) {
            List<UsbAlbum> albumList = usbDevice.getAlbumList();

            UsbAlbum album = null;
            if (albumList != null) {
                for (UsbAlbum tmp:albumList) {
                    // Matches by name only and takes the first hit in list order; a null list or
                    // no match logs and returns, leaving the pending pair set.
                    if (tmp.getName().equals(albumItem.getName())) {
                        album = tmp;
                        break;
                    }
                }
            }

            if (album == null) {
                Log.w(TAG, "Album is not exist.");
                return;
            }
            UsbAlbumFragment usbAlbumFragment = new UsbAlbumFragment(usbDevice, album);
            usbAlbumFragment.setFromSearch(false);
            usbAlbumFragment.setFromFavorite(true);
            BrowserActivity.getInstance().showFragment(usbAlbumFragment);
            // Clearing the pair makes any later what-1 message do nothing beyond hiding the
            // loading view.
            clickedDevice = null;
            clickedItem = null;
        } else {
            // Wait for the parse-done message, then retry from handleMessage
            setLoadingDone(false);
            showLoading();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // super runs first; what 1 then always hides loading and retries only if a click is
        // pending, and the retry shows loading again if the state is still not 2.
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                hideLoading();
                if (clickedItem == null || clickedDevice == null) {
                    break;
                }
                showAlbumFragment(clickedDevice, clickedItem);
                break;
        }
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
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>()) {

            @Override
            protected void onSetIcon(ImageView iconView, GeneralListData generalListData) {
                // Cancels any cover load still pending on this recycled view before the default
                // icon is set.
                Picasso.with(getActivity()).cancelRequest(iconView);
                super.onSetIcon(iconView, generalListData);
                // The URL stays null when the device is not mounted or has no album of that name,
                // and that null is still written back to the favorite item, replacing any earlier
                // URL.
                String tmpAlbumCoverUrl = null;
                // Look up the album cover on the mounted USB device
                FavoriteAlbumItem singleFavoriteAlbumData = (FavoriteAlbumItem) generalListData
                        .getObj();
                UsbDevice usbDevice = UsbDeviceListManager.getUsbDeviceByPartitionInfo(StringUtil
                        .getPartitionInfo(singleFavoriteAlbumData.getAlbumId()));
                if (null != usbDevice) {
                    UsbAlbum usbAlbum = usbDevice.getAlbum(singleFavoriteAlbumData.getName());
                    if (null != usbAlbum) {
                        tmpAlbumCoverUrl = usbAlbum.getCoverUrl();
                    }
                }
                singleFavoriteAlbumData.setCoverUrl(tmpAlbumCoverUrl);
                Log.i(TAG, "<onSetIcon> coverUrl = " + tmpAlbumCoverUrl);

                // A new SyncMediaItem with media type 0 carries only the cover URL, so the shared
                // CoverLoadingHelper can load it with parameter set 4.
                SyncMediaItem item = new SyncMediaItem();
                item.setMediaType(0);
                item.setCoverUrl(tmpAlbumCoverUrl);
                CoverLoadingHelper.loadItemCover(getActivity(), item, iconView,
                        CoverLoadingParas.CoverParasFactory(4));
            }
        });
    }

    /**
     * @return the instance
     */
    public static FavoriteMusicAlbumBrowserFragment getInstance() {
        return instance;
    }

    /**
     * Wraps USB albums as list items.
     *
     * @param _albumList the albums to wrap
     * @return the list items, or null if _albumList is null
     */
    public static List<GeneralListData> getGeneralListData(List<UsbAlbum> _albumList) {
        // Returns null rather than an empty list for null input, so callers must check; an empty
        // input list gives an empty result.
        List<GeneralListData> list = null;

        if (_albumList == null) {
            Log.w(TAG, "<getGeneralListData> albumItems = null");
        } else {
            list = new ArrayList<GeneralListData>();

            int count = _albumList.size();
            for (int i = 0; i < count; i++) {
                GeneralListData item = new GeneralListData();

                // Rows here take the album artist as subtitle, unlike updateData which uses the
                // device name, and keep the UsbAlbum itself as obj.
                item.setTitle(_albumList.get(i).getName());
                item.setSubTitle(_albumList.get(i).getArtist());
                item.setDataType(1);
                item.setLocalIconSourceId(R.drawable.default_album_cover);
                item.setObj(_albumList.get(i));
                list.add(item);
            }
        }
        
        return list;
    }
}
