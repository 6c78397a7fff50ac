/*
 * Lists the user's favorite music artists and, on a tap, opens that artist's page on the USB
 * device the favorite came from. updateData rebuilds the rows from MyFavoritesData, shows or hides
 * the no-content view and greys or ungreys the activity's right button. A click finds the device
 * from the partition info in the artist id. If that device's artist list is not yet in parse state
 * 2, the click is parked in clickedItem/clickedDevice behind a loading view, and handleMessage
 * retries it when a message with code 2 arrives. A static instance is kept from onCreate to
 * onDestroy.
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
import com.oppo.oppomediacontrol.model.basemodel.ArtistItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteArtistItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.model.usb.UsbArtist;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.util.StringUtil;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.usb.UsbArtistFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment shows the favorite music artists.
 */
@SuppressLint("ValidFragment")
public class FavoriteMusicArtistBrowserFragment extends FavoriteClassifyBrowserFragment {
    private static final String TAG = "FavoriteMusicArtistBrowserFragment";
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that window.
     */
    private static FavoriteMusicArtistBrowserFragment instatnce = null;

    // item and device of the last click, kept until the artist list is parsed
    private UsbDevice clickedDevice = null;
    /**
     * Both fields are cleared only once the artist page has been shown; a click on an unmounted
     * device leaves clickedDevice null, so handleMessage does not retry it.
     */
    private FavoriteArtistItem clickedItem = null;

    public FavoriteMusicArtistBrowserFragment(boolean addToBackStack) {
        super(addToBackStack);
    }

    /*override method start*/
    @Override
    protected void onGetData() {
        Log.i(TAG, "<onGetData> start");

        // requestData only logs, so the rows come straight from the in-memory favorites in
        // updateData.
        setHeaderViewVisibility(View.GONE);
        requestData();
        updateData();
    }

    @Override
    protected void initAdapter() {
        Log.i(TAG, "<initAdapter> start");
        // The adapter starts with an empty list; updateData later replaces it through setNewData.
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>()) {
            @Override
            protected void onSetIcon(ImageView iconView, GeneralListData item) {
                // Cancels any pending load on this recycled view so an earlier row's cover cannot
                // land on it.
                Picasso.with(FavoriteMusicArtistBrowserFragment.this.getActivity()).cancelRequest(iconView);
                super.onSetIcon(iconView, item);
                // A throwaway SyncMediaItem carries only the media type and cover URL that
                // CoverLoadingHelper needs.
                SyncMediaItem syncmediaItem = new SyncMediaItem();
                // The cast holds because updateData sets every row's obj to an artist from the
                // favorites list.
                ArtistItem artistItem = (ArtistItem) item.getObj();
                String coverUrl = null;

                // The cover comes from the mounted device's artist with the same name; if the
                // device or artist is missing, coverUrl stays null and that null is also written
                // back onto the item.
                UsbDevice device = UsbDeviceListManager.getUsbDeviceByPartitionInfo(
                        StringUtil.getPartitionInfo(artistItem.getArtistId()));
                if (device != null) {
                    UsbArtist usbArtist = device.getArtist(artistItem.getName());
                    if (usbArtist != null) {
                        coverUrl = usbArtist.getCoverUrl();
                    }
                }
                artistItem.setCoverUrl(coverUrl);
                Log.i(TAG, "<onSetIcon> coverUrl = " + coverUrl);
                syncmediaItem.setMediaType(0);
                syncmediaItem.setCoverUrl(coverUrl);
                CoverLoadingHelper.loadItemCover(FavoriteMusicArtistBrowserFragment.this.getActivity(), syncmediaItem,
                                                 iconView, CoverLoadingParas.CoverParasFactory(3));

            }
        });
    }
    /*override method end*/

    private void requestData() {
        Log.i(TAG, "<requestData>");
        // Nothing to do
    }

    public void updateData() {
        Log.i(TAG, "<updateData>");
        // The list is created once and then cleared, so repeated calls replace rows rather than
        // append duplicates.
        if (getData() == null) {
            setData(new ArrayList<GeneralListData>());
        }
        getData().clear();

        GeneralListData listDataItem = null;
        List<? extends ArtistItem> artistItems = MyFavoritesData.getInstance().getmFavoriteArtists();
        for (ArtistItem artistItem : artistItems) {
            listDataItem = new GeneralListData();

            listDataItem.setDataType(1);
            listDataItem.setTitle(artistItem.getName());
            // device name as subtitle
            if (artistItem.getDevName() != null && !artistItem.getDevName().isEmpty()) {
                listDataItem.setSubTitle(artistItem.getDevName());
            }
            listDataItem.setLocalIconSourceId(R.drawable.default_artist_cover);

            listDataItem.setObj(artistItem);
            getData().add(listDataItem);
        }

        // The right button is greyed or ungreyed only when the media type is 0 and the parent
        // pager is 2. Because of short-circuiting, the parent's getInstance is only called when
        // the media type is 0.
        if (getData().size() <= 0) {
            setNoContentViewVisibility(View.VISIBLE);
            setNoContentTextViewText(R.string.favorite_has_no_artist);
            if (MediaTypeManager.getCurrentMediaType() == 0 &&
                    FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager() == 2) {
                getBaseActivity().greyView(getBaseActivity().getImgBtnRight());
            }
        } else {
            setNoContentViewVisibility(View.GONE);
            if (MediaTypeManager.getCurrentMediaType() == 0 &&
                    FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager() == 2) {
                getBaseActivity().ungreyView(getBaseActivity().getImgBtnRight());
            }
        }
        // setNewData hands the adapter the rebuilt list, and notifyDataSetChanged redraws every
        // row.
        recyclerViewAdapter.setNewData(getData());//notify refresh ui
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onListItemClick> position = " + position);

        // The clicked item is stored before the device lookup, so it stays pending if the artist
        // list is still loading.
        clickedItem = (FavoriteArtistItem) getData().get(position).getObj();
        clickedDevice = UsbDeviceListManager.getUsbDeviceByPartitionInfo(
                StringUtil.getPartitionInfo(clickedItem.getArtistId()));
        // An unmounted device only logs; no loading view is shown and nothing is retried.
        if (clickedDevice == null) {
            Log.w(TAG, "USB Device is not mounted.");
        } else {
            showArtistFragment(clickedDevice, clickedItem);
        }
    }

    /**
     * Synchronized because both the click and handleMessage call it with the shared pending
     * fields. If the parse state is 2, it opens the artist page; otherwise it shows loading and
     * waits for the retry.
     */
    private synchronized void showArtistFragment(UsbDevice usbDevice, FavoriteArtistItem artistItem) {
        if (usbDevice.getArtistListParseState() == 2) {
            // Get UsbArtist
            List<UsbArtist> usbArtistList = usbDevice.getArtistList();
            UsbArtist usbArtist = null;
            if (usbArtistList != null) {
                for (UsbArtist artist : usbArtistList) {
                    // Exact, case-sensitive name match; the first matching artist wins.
                    if (artist.getName().equals(artistItem.getName())) {
                        usbArtist = artist;
                        break;
                    }
                }
            }

            // On no match, the pending fields are left set, so a later code-2 message tries again.
            if (usbArtist == null) {
                // Some error happens
                Log.w(TAG, "usbArtist is not exist.");
            } else {
                UsbArtistFragment usbArtistFragment = new UsbArtistFragment(usbDevice, usbArtist);
                usbArtistFragment.setFromSearch(false);
                usbArtistFragment.setFromFavorite(true);
                BrowserActivity.getInstance().showFragment(usbArtistFragment);
                // Clearing the pending click stops a later code-2 message from opening the same
                // page a second time.
                clickedDevice = null;
                clickedItem = null;
            }
        } else {
            // The loading flag is reset before the view is shown, and the pending click is kept
            // for handleMessage.
            setLoadingDone(false);
            showLoading();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // Hides loading and reruns the pending click. showArtistFragment checks the parse
            // state again, so if it is still not 2 the loading view comes back.
            case 2:
                hideLoading();
                if (clickedItem != null && clickedDevice != null) {
                    showArtistFragment(clickedDevice, clickedItem);
                }
                break;
            default:
                break;

        }
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");

        instatnce = this;

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        instatnce = null;
        super.onDestroy();
    }

    public static FavoriteMusicArtistBrowserFragment getInstance() {
        return instatnce;
    }

    /**
     * Builds rows straight from a device's UsbArtist list. A null input returns null, not an empty
     * list. Each row gets the name, a count subtitle, data type 1 and the default artist cover.
     */
    public static List<GeneralListData> getGeneralListData(List<UsbArtist> artistItems) {
        List<GeneralListData> tmpList = null;

        if (artistItems == null) {
            Log.w(TAG, "<getGeneralListData> artistItems = null");
        } else {
            GeneralListData tmpItem;
            tmpList = new ArrayList<>();
            int size = artistItems.size();
            for (int i = 0; i < size; ++i) {
                tmpItem = new GeneralListData();
                tmpItem.setTitle(artistItems.get(i).getName());
                tmpItem.setSubTitle(getSubTitleForAritstItem(artistItems.get(i)));
                tmpItem.setDataType(1);
                tmpItem.setLocalIconSourceId(R.drawable.default_artist_cover);
                tmpItem.setObj(artistItems.get(i));
                tmpList.add(tmpItem);
            }
        }
        return tmpList;
    }

    /**
     * Builds the count text: 3 albums and 12 songs gives "3 Album, 12 Song"; 0 albums and 5 songs
     * gives "5 Song"; both zero gives ""; a null artist gives null. The comma goes in only when
     * album text comes before the song text.
     */
    private static String getSubTitleForAritstItem(UsbArtist artistItem) {
        String tmpStr = null;
        if (artistItem != null) {
            tmpStr = "";
            if (artistItem.getAlbumCount() > 0) {
                if (tmpStr.length() != 0) {
                    tmpStr += ", ";
                }
                tmpStr += artistItem.getAlbumCount() + " Album";
            }
            if (artistItem.getSongCount() > 0) {
                if (tmpStr.length() != 0) {
                    tmpStr += ", ";
                }
                tmpStr += artistItem.getSongCount() + " Song";
            }
        }
        return tmpStr;
    }
}
