/*
 * Shows a USB device's songs as a list, either on pager 1 of the USB browser or as a search
 * result, and starts playback when a row is tapped. onGetData either reposts rows it already
 * holds, shows the loader while the song list is parsed, or builds rows from the parsed list and
 * posts them to the base handler as message 0. handleMessage then shows the header with the song
 * count. onListItemClick chooses between an HTTP play request and PlayAndSyncMusic, depending on
 * the device type. onCreate and onDestroy keep the static reference that getInstance returns.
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
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.usb.UsbClassifyFileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class UsbMusicSongsBrowserFragment extends MediaBrowserFragment {

    private static final String TAG = "UsbMusicSongsBrowserFragment";

    /**
     * Holds the live fragment from onCreate until onDestroy and is null otherwise, so callers of
     * getInstance must check for null.
     */
    private static UsbMusicSongsBrowserFragment instance = null;
    public UsbMusicSongsBrowserFragment(UsbDevice usbDevice, boolean isAddToBackStack) {
        super(usbDevice, isAddToBackStack);
    }

    protected void onGetData() {
        Log.i(TAG, "<onGetData> start");
        // The header starts hidden on each load, and handleMessage shows it again only when a
        // non-empty list arrives.
        setHeaderViewVisibility(View.GONE);
        if(isFromSearch()||UsbBrowserFragment.getInstance().getCurPager()==1) {
            setRightToolViewType(2);
            if (getData() != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = getData();
                getHandler().sendMessage(msg);
            } else {
                Log.i(TAG, "<onGetData> getSongListParseState() = " + ((UsbDevice) getCurSelectedDevice()).getSongListParseState());
                // parse state: 0 = not parsed, 1 = parsing, 2 = parsed
                if (((UsbDevice) getCurSelectedDevice()).getSongListParseState() == 0) {
                    // From search on another pager, states 0 and 1 show nothing at all, not even
                    // the loader.
                    if (UsbBrowserFragment.getInstance().getCurPager() == 1) {
                        showLoading();
                    }
                } else if (1 == ((UsbDevice) getCurSelectedDevice()).getSongListParseState()) {
                    if (UsbBrowserFragment.getInstance().getCurPager() == 1) {
                        showLoading();
                    }
                } else if (2 == ((UsbDevice) getCurSelectedDevice()).getSongListParseState()) {
                    List<UsbClassifyFileInfo> songList = ((UsbDevice) getCurSelectedDevice()).getSongList();
                    // Storing the rows makes the next call take the cached branch. A null song
                    // list stores null and posts a null object, which handleMessage skips.
                    setData(getGeneralListData(songList));
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = getData();
                    getHandler().sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");
        instance = this;
    }

    @Override
    protected void handleMessage(Message msg) {
        Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
        // The base class handles the message first, then the count header is added on top. An
        // empty or null list leaves the header hidden, and a list of 25 songs calls
        // setMediaCount(0, 25).
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                List<GeneralListData> generalListDataList = (List<GeneralListData>) msg.obj;
                if (generalListDataList != null) {
                    int size = generalListDataList.size();
                    if (size > 0) {
                        setHeaderViewVisibility(View.VISIBLE);
                        setMediaCount(0,size);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");
        super.initToolBar();
        if(isFromSearch()){
            setToolbarTitle(getCurSelectedDevice().getName());
        }
    }

    protected void onListItemClick(BaseQuickAdapter adapterView, View view,
                                   int position) {
        super.onListItemClick(adapterView, view, position);
        Log.i(TAG, "<onListItemClick> position = " + position);
        // Reads the row from recyclerViewAdapter directly. The row's obj field holds the
        // UsbClassifyFileInfo that is played.
        final UsbClassifyFileInfo songItem = (UsbClassifyFileInfo) recyclerViewAdapter.getData().get(position).getObj();
        Log.i(TAG, "<onListItemClick> " + songItem.getName() + ", " + songItem.getPlayUrl() + ", " + songItem.getId());
        // For a device type other than 0, the play request sends the file's directory, the tapped
        // position, its media type and the device's app type and name over HTTP.
        if(getCurSelectedDevice().getDeviceType()!= 0) {
            HttpClientRequest.OHttpClientRequestPlaynormalfile(null, songItem.getDir(), position, songItem.getMediaType(), getCurSelectedDevice().getAppDeviceType(), getCurSelectedDevice().getName(), 0);
        }else{
            // For device type 0, the whole list of file items is passed together with the tapped
            // song and its position. The current time in milliseconds, as a string, is passed as
            // the third argument.
            List data = recyclerViewAdapter.getFileItemList();
            PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(),
                    new PlayAndSyncMusic.PlaySyncParas(data, songItem, "" + System.currentTimeMillis(),-1,position), false);
        }
    }

    protected void initAdapter(){
        Log.i(TAG, "<initAdapter> start");
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>()) {
            protected void onSetIcon(ImageView icon, GeneralListData item) {
                // Cancels any load still pending for this recycled view first, so an older cover
                // can't replace the one set below. What super.onSetIcon sets is then overwritten
                // in both branches.
                Picasso.with(getActivity()).cancelRequest(icon);
                super.onSetIcon(icon, item);
                UsbClassifyFileInfo mediaItem = (UsbClassifyFileInfo)item.getObj();
                int iconSourceId = com.oppo.oppomediacontrol.R.drawable.default_music_cover;
                if (MediaTypeManager.isNightTheme()) {
                    iconSourceId = com.oppo.oppomediacontrol.R.drawable.default_music_cover_black;
                }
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

    public static UsbMusicSongsBrowserFragment getInstance(){
        return instance;
    }

    /**
     * Builds one row per file, in order, with data type 0, a theme default icon and the file's
     * search index. A null list gives null.
     */
    public List<GeneralListData> getGeneralListData(List<UsbClassifyFileInfo> fileInfos){
        if(fileInfos==null){
            Log.w(TAG,"<getGeneralListData> fileInfos = null");
            return null;
        }
        List<GeneralListData> generalListDataList = new ArrayList<GeneralListData>();
        final int size = fileInfos.size();
        for(int i = 0;i<size;i++){
            GeneralListData generalListData = new GeneralListData();
            generalListData.setTitle(fileInfos.get(i).getName());
            // String concatenation turns a missing artist or album into the text "null", so a song
            // with neither shows "null - null".
            generalListData.setSubTitle(fileInfos.get(i).getArtist()+" - "+fileInfos.get(i).getAlbum());
            generalListData.setDataType(0);
            if (MediaTypeManager.isNightTheme()) {
                generalListData.setLocalIconSourceId(com.oppo.oppomediacontrol.R.drawable.default_music_cover_black);
            } else {
                generalListData.setLocalIconSourceId(com.oppo.oppomediacontrol.R.drawable.default_music_cover);
            }
            generalListData.setObj(fileInfos.get(i));
            generalListData.setSupportLongClick(true);
            generalListData.setDevice(getCurSelectedDevice());
            generalListData.setIndex(fileInfos.get(i).getSearchIndex());
            generalListDataList.add(generalListData);
        }
        return generalListDataList;
    }
}
