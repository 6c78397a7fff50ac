/*
 * Shows a USB device's artists as a list, either on pager 2 of the USB browser or as a search
 * result, and opens an artist's page when a row is tapped. onGetData picks between rows already
 * held, a loading indicator and rows built from the device's parsed artist list. It hands rows to
 * the base class by posting message 0 to its handler. getGeneralListData and
 * getSubTitleForAritstItem turn artists into rows, and onCreate and onDestroy keep the static
 * reference that getInstance returns.
 */
package com.oppo.oppomediacontrol.view.browser.usb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.usb.UsbArtist;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class UsbMusicArtistBrowserFragment extends MediaBrowserFragment {

    private static final String TAG = "UsbMusicArtistBrowserFragment";

    /**
     * Points to the live fragment between onCreate and onDestroy and is null at any other time, so
     * callers of getInstance must check for null.
     */
    private static UsbMusicArtistBrowserFragment instatnce =null;
    public UsbMusicArtistBrowserFragment(UsbDevice usbDevice, boolean isAddToBackStack) {
        super(usbDevice, isAddToBackStack);
    }

    protected void onGetData(){
        Log.i(TAG, "<onGetData> start");
        setHeaderViewVisibility(View.GONE);
        // Nothing is loaded unless this list came from search or the browser is on pager 2, so a
        // hidden tab does no work.
        if(isFromSearch()||UsbBrowserFragment.getInstance().getCurPager()==2) {
            setRightToolViewType(2);
            // Rows already stored by setData are posted again without rebuilding them from the
            // device.
            if (getData() != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = getData();
                getHandler().sendMessage(msg);
            } else {
                // parse state: 0 = not parsed, 1 = parsing, 2 = parsed
                if (((UsbDevice) getCurSelectedDevice()).getArtistListParseState() == 0) {
                    // When the list was opened from search on another pager, states 0 and 1 show
                    // nothing at all, not even the loader.
                    if (UsbBrowserFragment.getInstance().getCurPager() == 2) {
                        showLoading();
                    }
                } else if (1 == ((UsbDevice) getCurSelectedDevice()).getArtistListParseState()) {
                    if (UsbBrowserFragment.getInstance().getCurPager() == 2) {
                        showLoading();
                    }
                } else if (2 == ((UsbDevice) getCurSelectedDevice()).getArtistListParseState()) {
                    List<UsbArtist> artistList = ((UsbDevice) getCurSelectedDevice()).getArtistList();
                    // The rows are kept with setData, so a later call takes the cached branch
                    // above. A null artist list stores null and posts a null message object.
                    setData(getGeneralListData(artistList));
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = getData();
                    getHandler().sendMessage(msg);
                }
            }
        }
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view,
                                   int position) {
        Log.i(TAG, "<onListItemClick> position = " + position);
        // The adapter row holds the UsbArtist itself in its obj field, so the tapped position maps
        // straight to the artist to open.
        UsbArtistFragment UsbArtistFragment = new UsbArtistFragment((UsbDevice) getCurSelectedDevice(), (UsbArtist) getAdapter().getData().get(position).getObj());
        // Passes the search flag on so the artist page can behave the same way as this list.
        UsbArtistFragment.setFromSearch(isFromSearch());
        BrowserActivity.getInstance().showFragment(UsbArtistFragment);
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

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");
        super.initToolBar();
        if(isFromSearch()){
            setToolbarTitle(getCurSelectedDevice().getName());
        }
    }

    protected void initAdapter(){
        Log.i(TAG, "<initAdapter> start");
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>()) {
            protected void onSetIcon(ImageView icon, GeneralListData item) {
                // Cancels any load still pending for this recycled view, so an older cover can't
                // land on the row it now shows.
                Picasso.with(getActivity()).cancelRequest(icon);
                UsbArtist mediaItem = (UsbArtist)item.getObj();
                int iconSourceId = com.oppo.oppomediacontrol.R.drawable.default_artist_cover;
                if (MediaTypeManager.isNightTheme()) {
                    iconSourceId = com.oppo.oppomediacontrol.R.drawable.default_artist_cover_black;
                }
                // Without a cover URL, or when the load call throws, the row gets the default
                // cover for the current theme.
                if(mediaItem!=null&&mediaItem.getCoverUrl()!=null){
                    Log.i(TAG, "<onSetIcon> cover url = " + mediaItem.getCoverUrl());
                    try {
                        Picasso.with(getActivity()).load(mediaItem.getCoverUrl()).placeholder(iconSourceId).error(iconSourceId).fit().centerInside().into(icon);
                    }catch(Exception e){
                        e.printStackTrace();
                        icon.setImageResource(iconSourceId);
                    }
                }else{
                    icon.setImageResource(iconSourceId);
                }
            }
        });
    }

    public static UsbMusicArtistBrowserFragment getInstance(){
        return instatnce;
    }

    /**
     * Builds one row per artist, in the same order, with data type 1 and subtype 0. A null list
     * gives null, not an empty list.
     */
    public List<GeneralListData> getGeneralListData(List<UsbArtist> artistItems){
        if(artistItems==null){
            Log.w(TAG,"<getGeneralListData> artistItems = null");
            return null;
        }
        List<GeneralListData> generalListDataList = new ArrayList<GeneralListData>();
        final int size = artistItems.size();
        for(int i = 0;i<size;i++){
            GeneralListData generalListData = new GeneralListData();
            generalListData.setTitle(artistItems.get(i).getName());
            generalListData.setSubTitle(getSubTitleForAritstItem(artistItems.get(i)));
            generalListData.setDataType(1);
            generalListData.setDataSubType(0);
            generalListData.setObj(artistItems.get(i));
            generalListData.setSupportLongClick(true);
            generalListData.setDevice(getCurSelectedDevice());
            generalListDataList.add(generalListData);
        }
        return generalListDataList;
    }

    private static String getSubTitleForAritstItem(UsbArtist artistItem){
        if(artistItem==null){
            return null;
        }
        // Joins the album count and the song count with the comma string. Each count is passed
        // both as the quantity that picks the plural form and as the number put into the text, so
        // 1 album and 12 songs use the single form for albums and the plural form for songs.
        return (ApplicationManager.getInstance().getResources().
                getQuantityString(com.oppo.oppomediacontrol.R.plurals.album_pl,
                        artistItem.getAlbumCount(), artistItem.getAlbumCount())+
                ApplicationManager.getInstance().getResources().getString(com.oppo.oppomediacontrol.R.string.comma)+
                ApplicationManager.getInstance().getResources().
                        getQuantityString(com.oppo.oppomediacontrol.R.plurals.song_pl,
                                artistItem.getSongCount(), artistItem.getSongCount()));
    }
}
