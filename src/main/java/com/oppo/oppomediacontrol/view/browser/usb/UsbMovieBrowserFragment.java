/*
 * Lists the movies on a USB device, either as page 1 of the USB browser pager or when opened from
 * search. onCreate publishes the live fragment in a static field and onDestroy clears it, so
 * getInstance returns null outside that span. onGetData reposts rows already held in getData, or
 * else checks the device's movie-list parse state: states 0 and 1 only show loading, and state 2
 * builds rows from the device's movie list. The rows are posted as message 0, and handleMessage
 * stores them and shows the movie count in the header. Tapping a movie either sends an HTTP play
 * request or starts play-and-sync, depending on the device type.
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
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.model.usb.UsbMovie;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * USB的影视界面
 */
@SuppressLint("ValidFragment")
public class UsbMovieBrowserFragment extends MediaBrowserFragment {
    //单例
    private static UsbMovieBrowserFragment instance = null;

    private static final String TAG = "UsbMovieBrowserFragment";

    public UsbMovieBrowserFragment(UsbDevice device, boolean isAddToBackStack) {
        super(device, isAddToBackStack);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");
        // Must run before other code calls getInstance; it is cleared again in onDestroy.
        instance = this;
    }

    @Override
    protected void onGetData() {
        Log.i(TAG, "<onGetData> start");

        setHeaderViewVisibility(View.GONE);

        // Nothing is loaded unless the fragment came from search or the pager is on page 1; the
        // pager check is skipped when the fragment came from search.
        if (isFromSearch() == true
                || UsbBrowserFragment.getInstance().getCurPager() == 1) {
            setRightToolViewType(2);

            //如果数据已经拿到直接显示
            if (getData() != null) {
                // Rows built on an earlier call are reused without reading the device again.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = getData();
                getHandler().sendMessage(msg);
            } else {
                //解析状态为0或1时显示加载中，为2时使用设备上的影视列表
                if (0 == ((UsbDevice) getCurSelectedDevice()).getMovieListParseState()) {
                    // Loading is only shown while the pager is on page 1, so a fragment opened
                    // from search while the pager is elsewhere shows nothing in states 0 and 1.
                    if (UsbBrowserFragment.getInstance().getCurPager() == 1) {
                        showLoading();
                    }
                } else if (1 == ((UsbDevice) getCurSelectedDevice()).getMovieListParseState()) {
                    if (UsbBrowserFragment.getInstance().getCurPager() == 1) {
                        showLoading();
                    }
                } else if (2 == ((UsbDevice) getCurSelectedDevice()).getMovieListParseState()) {
                    // Any parse state other than 0, 1 or 2 falls through and does nothing.
                    List<UsbMovie> movieList = ((UsbDevice) getCurSelectedDevice()).getMovieList();

                    // Caching the rows lets the next onGetData take the first branch. A null movie
                    // list yields null rows, so getData stays null and this branch runs again on
                    // the next call.
                    setData(getGeneralListData(movieList));

                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = getData();
                    getHandler().sendMessage(msg);
                }
            }
        }
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        super.onListItemClick(adapterView, view, position);

        Log.i(TAG, "<onListItemClick> position = " + position);
        // The row's obj is the UsbMovie stored by getGeneralListData; printInfo is called on it
        // right after the cast.
        final UsbMovie item = (UsbMovie) recyclerViewAdapter.getData().get(position).getObj();
        item.printInfo();

        // A device type other than 0 sends a play request over HttpClientRequest with the movie's
        // directory, position and media type. Type 0 takes the same local play-and-sync path as
        // the genre list.
        if (getCurSelectedDevice().getDeviceType() != 0) {
            HttpClientRequest.OHttpClientRequestPlaynormalfile(null, item.getDir(), position, item.getMediaType(), getCurSelectedDevice().getAppDeviceType(), getCurSelectedDevice().getName(), 0);
        } else {
            PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(),
                    new PlayAndSyncMusic.PlaySyncParas(recyclerViewAdapter.getFileItemList(), item,
                            System.currentTimeMillis() + "", -1, position), false);
        }

    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");
        super.initToolBar();

        // When opened from search, the device name becomes the toolbar title.
        if (isFromSearch()) {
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
                // Cancels any pending load on this reused ImageView, so an earlier row's cover
                // cannot overwrite it; the default movie cover doubles as the placeholder and the
                // error image.
                Picasso.with(UsbMovieBrowserFragment.this.getActivity()).cancelRequest(icon);
                int iconSourceId;
                UsbMovie mediaItem = (UsbMovie) item.getObj();

                if (MediaTypeManager.isNightTheme() == true) {
                    iconSourceId = R.drawable.default_movie_cover_black;
                } else {
                    iconSourceId = R.drawable.default_movie_cover;
                }

                if (mediaItem != null && mediaItem.getCoverUrl() != null) {
                    Log.i(TAG, "<onSetIcon> cover url = " + mediaItem.getCoverUrl());

                    // Only exceptions thrown while the request is started are caught here; later
                    // load failures show the error image.
                    try {
                        Picasso.with(UsbMovieBrowserFragment.this.getActivity())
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

    @Override
    protected void handleMessage(Message msg) {
        Log.i(TAG, "<handleMessage> " + msg.what);
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                @SuppressWarnings("unchecked")
                List<GeneralListData> generalListDatas = (List<GeneralListData>) msg.obj;
                // Stored even when null, so onGetData's cached-data branch sees exactly what was
                // last shown.
                setData(generalListDatas);

                // The header count is the row count: 12 movies give setMediaCount(2, 12), while a
                // null or empty list hides the header.
                if (generalListDatas != null && generalListDatas.isEmpty() == false) {
                    setHeaderViewVisibility(View.VISIBLE);
                    setMediaCount(2, generalListDatas.size());
                } else {
                    setHeaderViewVisibility(View.GONE);
                }

        }
    }

    /**
     * Returns null before onCreate or after onDestroy.
     */
    public static UsbMovieBrowserFragment getInstance() {
        return instance;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        // Cleared before super.onDestroy, so getInstance stops returning this fragment as it is
        // destroyed.
        instance = null;

        super.onDestroy();
    }
    
    /**
     * 将影视节目列表转化成列表数据
     * 
     * @param movieList 影视节目列表
     * 
     * @return 列表数据
     */
	public List<GeneralListData> getGeneralListData(List<UsbMovie> movieList)
	{
		// Returns null, not an empty list, for a null movieList; handleMessage treats null as
		// having no rows.
		List<GeneralListData> generalListDatas = null;
		
		if (movieList == null)
		{
			Log.w(TAG, "<getGeneralListData> movieList = null");
		} else
		{
			generalListDatas = new ArrayList<GeneralListData>();
			
			final int itemCount = movieList.size();
			
			for (int i = 0; i < itemCount; i++)
			{
				GeneralListData generalListData = new GeneralListData();
				
				generalListData.setTitle(movieList.get(i).getName());
				// Movie rows get a title only, with no subtitle.
				generalListData.setDataType(0);
				generalListData.setObj(movieList.get(i));
				generalListData.setSupportLongClick(true);
				generalListData.setDevice(getCurSelectedDevice());
				
				generalListDatas.add(generalListData);
			}
		}
		
		return generalListDatas;
	}
}
