/*
 * Shows a USB device's genres as a list on pager 4 of the USB browser and opens a genre's page
 * when a row is tapped. onGetData checks the device's genre parse state and either shows the
 * loader or builds rows from the parsed list, posting them to the base handler as message 0.
 * Unlike the artist and song lists, it keeps no rows with setData and reacts only to the pager,
 * not to search. Every row gets the default genre icon for the current theme.
 */
package com.oppo.oppomediacontrol.view.browser.usb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.model.usb.UsbGenre;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class UsbMusicGenreBrowserFragment extends MediaBrowserFragment {

    private static final String TAG = "UsbMusicGenreBrowserFragment";

    /**
     * Holds the live fragment from onCreate until onDestroy and is null otherwise, so getInstance
     * may return null.
     */
    private static UsbMusicGenreBrowserFragment instance = null;
    public UsbMusicGenreBrowserFragment(UsbDevice usbDevice, boolean isAddToBackStack) {
        super(usbDevice, isAddToBackStack);
    }

    protected void onGetData(){
        Log.i(TAG, "<onGetData> " + UsbBrowserFragment.getInstance().getCurPager());
        setHeaderViewVisibility(View.GONE);
        // Does nothing unless the browser is on pager 4. Because no cached rows are checked, the
        // rows are rebuilt from the device's list on every call once parsing is done.
        if(UsbBrowserFragment.getInstance().getCurPager()==4) {
            // parse state: 0 = not parsed, 1 = parsing, 2 = parsed
            if (((UsbDevice) getCurSelectedDevice()).getGenreListParseState() == 0) {
                if (UsbBrowserFragment.getInstance().getCurPager() == 4) {
                    showLoading();
                }
            } else if (1 == ((UsbDevice) getCurSelectedDevice()).getGenreListParseState()) {
                if (UsbBrowserFragment.getInstance().getCurPager() == 4) {
                    showLoading();
                }
            } else if (2 == ((UsbDevice) getCurSelectedDevice()).getGenreListParseState()) {
                List<UsbGenre> genres = ((UsbDevice) getCurSelectedDevice()).getGenreList();
                List<GeneralListData> generalListDataList = getGeneralListData(genres);
                Message msg = new Message();
                msg.what = 0;
                // The message object is null when the device's genre list is null, since
                // getGeneralListData returns null for that input.
                msg.obj = generalListDataList;
                getHandler().sendMessage(msg);
            }
        }
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view,
                                   int position) {
        Log.i(TAG, "<onListItemClick> position = " + position);
        // The row's obj field holds the UsbGenre itself, so the tapped position leads straight to
        // the genre whose page is opened.
        BrowserActivity.getInstance().showFragment(new UsbGenreFragment((UsbDevice) getCurSelectedDevice(), (UsbGenre) getAdapter().getData().get(position).getObj()));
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

    protected void initAdapter(){
        Log.i(TAG, "<initAdapter> start");
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>()) {
            protected void onSetIcon(ImageView icon, GeneralListData item) {
                // Genres never load a remote image, so the icon depends only on the theme.
                int iconSourceId = com.oppo.oppomediacontrol.R.drawable.default_genre_cover;
                if (MediaTypeManager.isNightTheme()) {
                    iconSourceId = com.oppo.oppomediacontrol.R.drawable.default_genre_cover_black;
                }
                icon.setImageResource(iconSourceId);
            }
        });
    }

    public static UsbMusicGenreBrowserFragment getInstance(){
        return instance;
    }

    /**
     * Builds one titled row per genre, in order, with data type 1 and subtype 2 and no subtitle. A
     * null list gives null.
     */
    public List<GeneralListData> getGeneralListData(List<UsbGenre> genres){
        if(genres==null){
            Log.w(TAG,"<getGeneralListData> genres = null");
            return null;
        }
        List<GeneralListData> generalListDataList = new ArrayList<GeneralListData>();
        final int size = genres.size();
        for(int i = 0;i<size;i++){
            GeneralListData generalListData = new GeneralListData();
            generalListData.setTitle(genres.get(i).getName());
            generalListData.setDataType(1);
            generalListData.setDataSubType(2);
            generalListData.setObj(genres.get(i));
            generalListData.setSupportLongClick(true);
            generalListData.setDevice(getCurSelectedDevice());
            generalListDataList.add(generalListData);
        }
        return generalListDataList;
    }
}
