/*
 * Lists the albums on a USB device, either as page 3 of the USB browser pager or when opened from
 * search. It loads data the same way as the movie browser: it reuses rows from getData, or else
 * checks the device's album-list parse state, where 0 and 1 show loading and 2 builds rows. Rows
 * are posted as message 0 to the inherited handleMessage, because this class does not override it.
 * Tapping an album opens a UsbAlbumFragment through BrowserActivity, and the static instance is
 * valid only between onCreate and onDestroy.
 */
package com.oppo.oppomediacontrol.view.browser.usb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.usb.UsbAlbum;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * USB专辑列表界面
 */
@SuppressLint("ValidFragment")
public class UsbMusicAlbumBrowserFragment extends MediaBrowserFragment {
    //单例
    private static UsbMusicAlbumBrowserFragment instance = null;
    private static final String TAG = "UsbMusicAlbumBrowserFragment";

    public UsbMusicAlbumBrowserFragment(UsbDevice device, boolean isAddToBackStack) {
        super(device, isAddToBackStack);
    }

    @Override
    protected void onGetData() {
        Log.i(TAG, "<onGetData> start");

        setHeaderViewVisibility(View.GONE);

        if (isFromSearch() == true
                || UsbBrowserFragment.getInstance().getCurPager() == 3) {
            setRightToolViewType(2);

            if (getData() != null) {
                // Reposts the cached rows without reading the device's album list again.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = getData();
                getHandler().sendMessage(msg);
            } else if (0 == ((UsbDevice) getCurSelectedDevice()).getAlbumListParseState()) {
                // Loading is only shown when the pager is on page 3, even for a fragment opened
                // from search.
                if (UsbBrowserFragment.getInstance().getCurPager() == 3)
                    showLoading();
            } else if (1 == ((UsbDevice) getCurSelectedDevice()).getAlbumListParseState()) {
                if (UsbBrowserFragment.getInstance().getCurPager() == 3)
                    showLoading();
            } else if (2 == ((UsbDevice) getCurSelectedDevice()).getAlbumListParseState()) {
                // In state 2 the rows are cached with setData, so later calls take the cached
                // branch. A null album list leaves getData null, and the list is converted again
                // next time.
                List<UsbAlbum> albumItems = ((UsbDevice) getCurSelectedDevice()).getAlbumList();
                setData(getGeneralListData(albumItems));

                Message msg = new Message();
                msg.what = 0;
                msg.obj = getData();
                getHandler().sendMessage(msg);
            }
        }


    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onListItemClick> position = " + position);
        // Each row's obj is the UsbAlbum stored by getGeneralListData; the album and the current
        // device go to the detail fragment.
        UsbAlbumFragment fragment = new UsbAlbumFragment(
                (UsbDevice) getCurSelectedDevice(), (UsbAlbum) getAdapter()
                .getData().get(position).getObj());
        // Carries the search flag forward, so the album screen knows it was opened from search.
        fragment.setFromSearch(isFromSearch());
        BrowserActivity.getInstance().showFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");
        // Published for getInstance until onDestroy clears it.
        instance = this;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        // Cleared before the superclass teardown runs.
        instance = null;

        super.onDestroy();
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");
        super.initToolBar();

        if (isFromSearch()) {
            // When opened from search, the device name becomes the toolbar title.
            setToolbarTitle(getCurSelectedDevice().getName());
        }
    }

    @Override
    protected void initAdapter() {
        Log.i(TAG, "<initAdapter> start");

        setAdapter(new GeneralRecyclerViewAdapter(getActivity(),
                new ArrayList<GeneralListData>()) {
            @Override
            protected void onSetIcon(ImageView icon, GeneralListData item) {
                // Cancels any pending load on this reused ImageView, then picks the default album
                // cover for the current theme to use as placeholder, error image and fallback.
                Picasso.with(UsbMusicAlbumBrowserFragment.this.getActivity()).cancelRequest(icon);
                int iconSourceId;
                UsbAlbum mediaItem = (UsbAlbum) item.getObj();

                if (MediaTypeManager.isNightTheme() == true) {
                    iconSourceId = R.drawable.default_album_cover_black;
                } else {
                    iconSourceId = R.drawable.default_album_cover;
                }

                if (mediaItem != null && mediaItem.getCoverUrl() != null) {
                    Log.i(TAG, "<onSetIcon> cover url = " + mediaItem.getCoverUrl());
                    // Exceptions thrown while the request is started fall back to the default
                    // cover.
                    try {
                        Picasso.with(UsbMusicAlbumBrowserFragment.this.getActivity())
                                .load(mediaItem.getCoverUrl())
                                .placeholder(iconSourceId)
                                .error(iconSourceId)
                                .fit()
                                .centerInside()
                                .into(icon);
                    } catch (Exception e) {
                        e.printStackTrace();
                        icon.setImageResource(iconSourceId);
                    }
                } else {
                    icon.setImageResource(iconSourceId);
                }
            }
        });
    }

    public static UsbMusicAlbumBrowserFragment getInstance() {
        return instance;
    }
    
    /**
     * 将专辑转化成列表数据
     * 
     * @param albumItems 专辑列表
     * 
     * @return 列表数据
     */
	public List<GeneralListData> getGeneralListData(List<UsbAlbum> albumItems)
	{
		// Stays null for a null album list, so the caller caches null and converts again on the
		// next load.
		List<GeneralListData> generalListDatas = null;
		
		if (albumItems == null)
		{
			Log.w(TAG, "<getGeneralListData> albumItems = null");
		} else
		{
			generalListDatas = new ArrayList<GeneralListData>();
			
			final int itemCount = albumItems.size();
			
			for (int i = 0; i < itemCount; i++)
			{
				GeneralListData generalListData = new GeneralListData();
				
				generalListData.setTitle(albumItems.get(i).getName());
				// The album's artist is the subtitle, with no dash joining as in the genre song
				// rows.
				generalListData.setSubTitle(albumItems.get(i).getArtist());
				// Album rows are typed 1 with subtype 1, while song and movie rows use type 0.
				generalListData.setDataType(1);
				generalListData.setDataSubType(1);
				generalListData.setObj(albumItems.get(i));
				generalListData.setSupportLongClick(true);
				generalListData.setDevice(getCurSelectedDevice());
				
				generalListDatas.add(generalListData);

			}
		}
		
		return generalListDatas;
	}

}
