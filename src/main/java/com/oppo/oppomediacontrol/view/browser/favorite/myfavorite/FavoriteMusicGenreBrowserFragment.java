/*
 * Lists the user's favorite music genres and, on a tap, opens that genre's page on the USB device
 * the favorite came from. updateData rebuilds the rows from MyFavoritesData, picks a day or night
 * default icon and greys or ungreys the activity's right button when the parent pager is 3. A
 * click finds the device from the partition info in the genre id. If that device's genre list is
 * not in parse state 2, the click is parked in clickedItem/clickedDevice behind a loading view
 * until a message with code 3 retries it. A static instance is kept from onCreate to onDestroy.
 */
package com.oppo.oppomediacontrol.view.browser.favorite.myfavorite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.basemodel.GenreItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteGenreItem;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.model.usb.UsbGenre;
import com.oppo.oppomediacontrol.util.StringUtil;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.usb.UsbGenreFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FavoriteMusicGenreBrowserFragment extends FavoriteClassifyBrowserFragment {

    private static final String TAG = "FavoriteMusicGenreBrowserFragment";
    /**
     * Assigned in onCreate and reset in onDestroy; getInstance returns null outside that span.
     */
    private static FavoriteMusicGenreBrowserFragment instance = null;

    // item and device of the last click, kept until the genre list is parsed
    private UsbDevice clickedDevice = null;
    /**
     * Cleared only after the genre page opens; an unmounted device leaves clickedDevice null,
     * which blocks the retry in handleMessage.
     */
    private FavoriteGenreItem clickedItem = null;

    public FavoriteMusicGenreBrowserFragment(boolean addToBackStack) {
        super(addToBackStack);
    }

    /*override method start*/
    @Override
    protected void onGetData() {
        Log.i(TAG, "<onGetData> start");

        // The header is hidden and the rows are rebuilt at once from the favorites held in memory.
        setHeaderViewVisibility(View.GONE);
        requestData();
        updateData();
    }
    /*override method end*/

    private void requestData() {
        // Only logs; no data is fetched here.
        Log.i(TAG, "<requestData>");
    }

    public void updateData() {
        Log.i(TAG, "<updateData>");
        // Created lazily and cleared on each call, so the rows always mirror the current favorites
        // with no duplicates.
        if (getData() == null) {
            setData(new ArrayList<GeneralListData>());
        }
        getData().clear();

        GeneralListData listDataItem = null;
        List<? extends GenreItem> genreItems = MyFavoritesData.getInstance().getmFavoriteGenres();
        for (GenreItem genreItem : genreItems) {
            listDataItem = new GeneralListData();

            listDataItem.setDataType(1);
            listDataItem.setTitle(genreItem.getName());
            // device name as subtitle
            if (genreItem.getDevName() != null && !genreItem.getDevName().isEmpty()) {
                listDataItem.setSubTitle(genreItem.getDevName());
            }
            // The icon is chosen when the rows are built, so a theme change shows up only after
            // updateData runs again.
            if (MediaTypeManager.isNightTheme()) {
                listDataItem.setLocalIconSourceId(R.drawable.default_genre_cover_black);
            } else {
                listDataItem.setLocalIconSourceId(R.drawable.default_genre_cover);
            }

            listDataItem.setObj(genreItem);
            getData().add(listDataItem);
        }

        // The right button is touched only when the media type is 0 and the parent pager is 3,
        // leaving other pages' button state alone.
        if (getData().size() <= 0) {
            setNoContentViewVisibility(View.VISIBLE);
            setNoContentTextViewText(R.string.favorite_has_no_genre);
            if (MediaTypeManager.getCurrentMediaType() == 0 &&
                    FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager() == 3) {
                getBaseActivity().greyView(getBaseActivity().getImgBtnRight());
            }
        } else {
            setNoContentViewVisibility(View.GONE);
            if (MediaTypeManager.getCurrentMediaType() == 0 &&
                    FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager() == 3) {
                getBaseActivity().ungreyView(getBaseActivity().getImgBtnRight());
            }
        }
        // Gives the adapter the rebuilt list and redraws all rows.
        recyclerViewAdapter.setNewData(getData());//notify refresh ui
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onListItemClick> position = " + position);

        // The item is stored before the device lookup so it can wait for the genre list to finish
        // loading.
        clickedItem = (FavoriteGenreItem) getData().get(position).getObj();
        clickedDevice = UsbDeviceListManager.getUsbDeviceByPartitionInfo(
                StringUtil.getPartitionInfo(clickedItem.getGenreId()));
        // An unmounted device only logs; no loading view and no later retry.
        if (clickedDevice == null) {
            Log.w(TAG, "USB Device is not mounted.");
        } else {
            showGenreFragment(clickedDevice, clickedItem);
        }
    }

    /**
     * Synchronized because the click path and handleMessage share the pending fields. Parse state
     * 2 opens the page; any other state shows loading and keeps the click pending.
     */
    private synchronized void showGenreFragment(UsbDevice usbDevice, FavoriteGenreItem genreItem) {
        if (usbDevice.getGenreListParseState() == 2) {
            // Get UsbGenre
            List<UsbGenre> usbGenreList = usbDevice.getGenreList();
            UsbGenre usbGaneral = null;
            if (usbGenreList != null) {
                for (UsbGenre genre : usbGenreList) {
                    // Exact, case-sensitive name match; the first matching genre is used.
                    if (genre.getName().equals(genreItem.getName())) {
                        usbGaneral = genre;
                        break;
                    }
                }
            }

            // No match leaves the pending click set, so the next code-3 message retries it.
            if (usbGaneral == null) {
                // Some error happens
                Log.w(TAG, "usbGenre is not exist.");
            } else {
                UsbGenreFragment usbGaenreFragment = new UsbGenreFragment(usbDevice, usbGaneral);
                usbGaenreFragment.setFromSearch(false);
                usbGaenreFragment.setFromFavorite(true);
                BrowserActivity.getInstance().showFragment(usbGaenreFragment);
                // Clearing the pending click stops a later code-3 message from reopening the same
                // page.
                clickedDevice = null;
                clickedItem = null;
            }
        } else {
            // Resets the loading flag, then shows loading; the pending click waits for
            // handleMessage.
            setLoadingDone(false);
            showLoading();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // Hides loading and reruns the pending click; if the parse state is still not 2,
            // loading is shown again.
            case 3:
                hideLoading();
                if (clickedItem != null && clickedDevice != null) {
                    showGenreFragment(clickedDevice, clickedItem);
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

        instance = this;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        instance = null;
        super.onDestroy();
    }

    public static FavoriteMusicGenreBrowserFragment getInstance() {
        return instance;
    }

    /**
     * Converts a device's UsbGenre list into rows titled by name with data type 1. Unlike the
     * artist version, it sets no subtitle or icon. A null input returns null.
     */
    public static List<GeneralListData> getGeneralListData(List<UsbGenre> genreItems) {
        List<GeneralListData> tmpList = null;

        if (genreItems == null) {
            Log.w(TAG, "<getGeneralListData> genres = null");
        } else {
            GeneralListData tmpItem;
            tmpList = new ArrayList<>();
            int size = genreItems.size();
            for (int i = 0; i < size; ++i) {
                tmpItem = new GeneralListData();
                tmpItem.setTitle(genreItems.get(i).getName());
                tmpItem.setDataType(1);
                tmpItem.setObj(genreItems.get(i));
                tmpList.add(tmpItem);
            }
        }
        return tmpList;
    }
}
