/*
 * Lists the photos of the selected USB device and reacts to taps on them. onGetData first reuses
 * cached data if there is any. Otherwise it waits while the device's photo list parse state is 0
 * or 1, or turns the parsed list into rows when the state is 2. The data goes out as message 0 on
 * getHandler(), and handleMessage shows the header with the row count for that message. onCreate
 * publishes the newest instance in a static field and onDestroy clears it.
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
import com.oppo.oppomediacontrol.model.usb.UsbPhoto;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class UsbPhotoBrowserFragment extends MediaBrowserFragment {
    private static final String TAG = "UsbPhotoBrowserFragment";

    private static UsbPhotoBrowserFragment instance = null;

    public UsbPhotoBrowserFragment(UsbDevice usbDevice, boolean isAddToBackStack) {
        super(usbDevice, isAddToBackStack);
    }

    @Override
    protected void onGetData() {
        Log.i(TAG, "<onGetData> start");
        setHeaderViewVisibility(View.GONE);

        // Work is done only when the page was opened from search or the USB browser is on pager 1.
        // Otherwise nothing is loaded or sent, and the header stays hidden.
        if ((isFromSearch() || UsbBrowserFragment.getInstance().getCurPager() == 1)) {
            setRightToolViewType(2);
            // Cached rows are posted again without rebuilding them, so a view that is recreated
            // shows the same list.
            if (getData() != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = getData();
                getHandler().sendMessage(msg);
                return;
            }

            // Parse states 0 and 1 both send no message. The loading animation appears only on
            // pager 1, so a search-opened page on another pager shows neither rows nor loading.
            if (((UsbDevice) getCurSelectedDevice()).getPhotoListParseState() == 0) {
                if (UsbBrowserFragment.getInstance().getCurPager() == 1) {
                    //需要显示loading动画
                    showLoading();
                }
            } else if (1 == ((UsbDevice) getCurSelectedDevice()).getPhotoListParseState()) {
                if (UsbBrowserFragment.getInstance().getCurPager() == 1) {
                    //需要显示loading动画
                    showLoading();
                }
            } else if (2 == ((UsbDevice) getCurSelectedDevice()).getPhotoListParseState()) {
                // In state 2 the rows are built and cached with setData before posting, so the
                // next call takes the cached path above.
                List<UsbPhoto> photoList = ((UsbDevice) getCurSelectedDevice()).getPhotoList();
                List<GeneralListData> dataList = getGeneralListData(photoList);
                setData(dataList);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = getData();
                getHandler().sendMessage(msg);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> start");
        // Only the most recent instance is kept. getInstance returns it until any instance is
        // destroyed.
        instance = this;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        // After this, getInstance returns null, even if another instance is still alive, so
        // callers must handle null.
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter parent, View view, int position) {
        super.onListItemClick(parent, view, position);
        Log.i(TAG, "<onListItemClick> position = " + position);
        // The cast below assumes every row was built by getGeneralListData, which stores a
        // UsbPhoto as each row's object.
        GeneralListData itemInfo = recyclerViewAdapter.getData().get(position);
        UsbPhoto usbPhoto = (UsbPhoto) itemInfo.getObj();
        usbPhoto.printInfo();
        // A nonzero device type sends an HTTP play request with the photo's directory and tapped
        // position. Type 0 starts play-and-sync with the adapter's file list, the photo, the
        // current time in milliseconds as a string, -1 and the position.
        if (getCurSelectedDevice().getDeviceType() != 0) {
            HttpClientRequest.OHttpClientRequestPlaynormalfile(null, usbPhoto.getDir(), position, usbPhoto.getMediaType(), getCurSelectedDevice().getAppDeviceType(), getCurSelectedDevice().getName(), 0);
        } else {
            PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(recyclerViewAdapter.getFileItemList(), usbPhoto, System.currentTimeMillis() + "", -1, position), false);
        }
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");
        super.initToolBar();
        // The device name becomes the title only on a page opened from search.
        if (isFromSearch()) {
            setToolbarTitle(getCurSelectedDevice().getName());
        }
    }

    @Override
    protected void initAdapter() {
        Log.i(TAG, "<initAdapter> start");
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>()) {
            @Override
            protected void onSetIcon(ImageView imageView, GeneralListData item) {
                Log.i(TAG, "<onSetIcon> " + item.getTitle());
                // Any load still tied to this recycled view is cancelled first, so an earlier
                // row's cover cannot land in it.
                Picasso.with(getActivity()).cancelRequest(imageView);
                UsbPhoto usbMusic = (UsbPhoto) item.getObj();
                // The fallback cover follows the theme and is used as placeholder, error image and
                // the image for a missing URL.
                int resId = MediaTypeManager.isNightTheme() ? R.drawable.default_photo_cover_black : R.drawable.default_photo_cover;
                if (usbMusic != null && usbMusic.getCoverUrl() != null) {
                    Log.i(TAG, "<onSetIcon> cover url = " + usbMusic.getCoverUrl());
                    // If starting the load throws, the view falls back to the default cover
                    // instead of staying blank.
                    try {
                        Picasso.with(getActivity()).load(usbMusic.getCoverUrl()).placeholder(resId).error(resId).fit().centerInside().into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageView.setImageResource(resId);
                    }
                } else {
                    imageView.setImageResource(resId);
                }
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        Log.i(TAG, "<handleMessage> start");
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                List<GeneralListData> gList = (List<GeneralListData>) msg.obj;
                if (gList == null || gList.isEmpty()) {
                    setHeaderViewVisibility(View.GONE);
                } else {
                    setHeaderViewVisibility(View.VISIBLE);
                    // A list of 12 photos calls setMediaCount(1, 12). A null or empty list hides
                    // the header instead.
                    setMediaCount(1, gList.size());
                }
                break;
            default:
                break;
        }
    }

    public static UsbPhotoBrowserFragment getInstance() {
        return instance;
    }

    /**
     * A null list returns null, not an empty list. Rows keep the input order, so a tapped row's
     * position equals its photo's index. Each row gets data type 0, long-click support and the
     * current device.
     */
    public List<GeneralListData> getGeneralListData(List<UsbPhoto> photoList) {
        List<GeneralListData> dataList = null;
        if (photoList == null) {
            Log.w(TAG, "<getGeneralListData> photoList = null");
        } else {
            dataList = new ArrayList<>();
            int count = photoList.size();
            for (int i = 0; i < count; i++) {
                final GeneralListData photoInfo = new GeneralListData();
                photoInfo.setTitle(photoList.get(i).getName());
                photoInfo.setDataType(0);
                photoInfo.setObj(photoList.get(i));
                photoInfo.setSupportLongClick(true);
                photoInfo.setDevice(getCurSelectedDevice());
                dataList.add(photoInfo);
            }
        }
        return dataList;
    }

}
