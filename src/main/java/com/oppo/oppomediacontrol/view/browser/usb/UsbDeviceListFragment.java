/*
 * Shows the connected USB devices as a list and opens a UsbBrowserFragment for the device the user
 * taps. onGetData does not load the list directly; it posts MSG_TYPE_UPDATE_USB_DEVICE_LIST, and
 * handleMessage then calls onUsbDeviceListUpdate. That method turns UsbDeviceListManager's devices
 * into GeneralListData rows and then calls turnToMediaSourceFragment. That call checks whether the
 * device last tapped, kept in curSelectedDevice, still exists, and if not it unwinds the back
 * stack to the media source list. instance is set in onCreateView and cleared in onDestroy.
 */
package com.oppo.oppomediacontrol.view.browser.usb;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.DeviceFolderBrowserResultManager;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.browser.BrowserMainFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;
import com.oppo.oppomediacontrol.widget.MCToast;

import java.util.ArrayList;
import java.util.List;

public class UsbDeviceListFragment extends GeneralRecyclerViewFragment {

    private static final String TAG = "UsbDeviceListFragment";

    /**
     * The only message value that handleMessage acts on.
     */
    public static final int MSG_TYPE_UPDATE_USB_DEVICE_LIST = 0;

    private static UsbDeviceListFragment instance = null;

    /**
     * Set when a list row is tapped and never reset to null, because the setter ignores null; the
     * unplug check keeps applying to the last tapped device.
     */
    private UsbDevice curSelectedDevice = null;

    @Override
    protected void onGetData() {
        // Header views are removed before the refresh, which then runs later on the handler.
        Log.i(TAG, "<onGetData> start");
        getAdapter().removeAllHeaderView();
        getHandler().sendEmptyMessage(MSG_TYPE_UPDATE_USB_DEVICE_LIST);
    }

    @Override
    protected void initAdapter() {
        Log.i(TAG, "<initAdapter> start");
        GeneralRecyclerViewAdapter adapter = new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>());
        setAdapter(adapter);
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onItemClick> mediaType = " + MediaTypeManager.getCurrentMediaType());
        // The row's obj is the UsbDevice stored by getGeneralListData. If the device has no db
        // file name yet, a request for it is posted 500 ms later, and the browser below is opened
        // at once without waiting for it.
        final UsbDevice usbDevice = (UsbDevice) getAdapter().getData().get(position).getObj();
        setCurSelectedDevice(usbDevice);
        DeviceFolderBrowserResultManager.setUsbDevice(usbDevice);
        if (usbDevice.getDbFileFullName() == null) {
            Log.i(TAG, "<onListItemClick> no db file, need get db file again");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HttpClientRequest.httpClientGetUsbDBFileName(usbDevice.getName(), usbDevice.getPath());
                }
            }, 500);
        }
        // The browser's media type is taken from MediaTypeManager at the moment of the click.
        getBaseActivity().showFragment(new UsbBrowserFragment(usbDevice, MediaTypeManager.getCurrentMediaType()));
    }

    @Override
    protected void onPlayAllButtonClick(View view) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
    }

    @Override
    protected void onRandomButtonClick(View view) {
        Log.i(TAG, "<onRandomButtonClick> start");

    }

    @Override
    protected void handleMessage(Message msg) {
        Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
        // Message values other than MSG_TYPE_UPDATE_USB_DEVICE_LIST are ignored.
        switch (msg.what) {
            case MSG_TYPE_UPDATE_USB_DEVICE_LIST:
                onUsbDeviceListUpdate();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "<onCreateView> start");
        instance = this;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> start");
        instance = null;
        super.onDestroy();
    }

    @Override
    public void initToolBar() {
        setToolbarTitle(getResources().getString(R.string.usb_browser_item));

        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().setSearchButtonVisible(View.VISIBLE);
    }

    public static UsbDeviceListFragment getInstance() {
        return instance;
    }

    /**
     * A null list gives null and an empty list gives an empty list. Otherwise each device becomes
     * one row in the same order, with data type 1, the device name as title, the USB icon and the
     * device itself as obj, so two devices give two rows.
     */
    public static List<GeneralListData> getGeneralListData(List<UsbDevice> usbDeviceList) {
        List<GeneralListData> generalListDataList = null;
        if (usbDeviceList == null) {
            generalListDataList = null;
        } else {
            generalListDataList = new ArrayList<GeneralListData>();
            int usbDeviceCount = usbDeviceList.size();
            for (int index = 0; index < usbDeviceCount; index++) {
                GeneralListData generalListData = new GeneralListData();
                generalListData.setDataType(1);
                generalListData.setTitle(usbDeviceList.get(index).getName());
                generalListData.setLocalIconSourceId(R.drawable.device_usb);
                generalListData.setObj(usbDeviceList.get(index));
                generalListDataList.add(generalListData);
            }
        }
        return generalListDataList;
    }

    public UsbDevice getCurSelectedDevice() {
        return curSelectedDevice;
    }

    public void setCurSelectedDevice(UsbDevice curSelectedDevice) {
        // A null argument is logged and the previous selection is kept.
        if (curSelectedDevice == null) {
            Log.w(TAG, "<setCurSelectedDevice> curSelectedDevice = null");
        } else {
            Log.i(TAG, "<setCurSelectedDevice> " + curSelectedDevice.getName());
            this.curSelectedDevice = curSelectedDevice;
        }
    }

    private void onUsbDeviceListUpdate() {
        Log.i(TAG, "<onUsbDeviceListUpdate> start");
        if (getAdapter() != null) {
            List<UsbDevice> usbDevices = UsbDeviceListManager.getUsbDeviceList();
            // For a null or empty list the no-content text is shown, and the converted result,
            // which is null for a null list, is still passed to setNewData.
            if (usbDevices == null || usbDevices.isEmpty()) {
                Log.i(TAG, "<handleMessage> usb device count = 0");
                setNoContentViewVisibility(View.VISIBLE);
                setNoContentTextViewText(R.string.usb_no_connect);
            } else {
                Log.i(TAG, "<handleMessage> usb device count = " + usbDevices.size());
                setNoContentViewVisibility(View.GONE);
            }

            List<GeneralListData> generalListDatas = getGeneralListData(usbDevices);
            getAdapter().setNewData(generalListDatas);
        } else {
            Log.w(TAG, "<handleMessage> usbDeviceListAdapter = null");
        }
        // The unplug check runs even when the adapter is null.
        turnToMediaSourceFragment();
    }

    private void turnToUsbDeviceListFragment() {
        Log.i(TAG, "<turnToUsbDeviceListFragment> start");
        Fragment topStackItem = getBaseActivity().peekStackItem();
        if ((topStackItem != null) && (topStackItem instanceof UsbBrowserFragment)) {
            UsbBrowserFragment usbBrowserFragment = (UsbBrowserFragment)topStackItem;
            if (!UsbDeviceListManager.isUsbDeviceExist(getCurSelectedDevice())) {
                getBaseActivity().popStackItem();
            }
        }
    }

    /**
     * Does nothing until a device has been tapped. Otherwise, if UsbDeviceListManager no longer
     * reports that device, the method pops stack items until a BrowserMainFragment is on top. It
     * then sends message 1 to that fragment's handler and shows a toast with the device name.
     */
    private void turnToMediaSourceFragment() {
        Log.i(TAG, "<turnToMediaSourceFragment> start");
        Fragment topStackItem = getBaseActivity().peekStackItem();
        if (getCurSelectedDevice() == null) {
        } else if (!UsbDeviceListManager.isUsbDeviceExist(getCurSelectedDevice())) {
            // the selected device was unplugged: go back to the media source list
            while (!(topStackItem instanceof BrowserMainFragment)) {
                getBaseActivity().popStackItem();
                topStackItem = getBaseActivity().peekStackItem();
            }
            // The handler is static and can be null, so it is checked before sending; the toast is
            // shown either way.
            if (BrowserMainFragment.getHandler() != null) {
                BrowserMainFragment.getHandler().sendEmptyMessage(1);
            } else {
                Log.w(TAG, "<turnToMediaSourceFragment> BrowserMainFragment.getHandler() = null");
            }
            MCToast.makeText(getActivity(), String.format(getResources().getString(R.string.usb_unplugged), getCurSelectedDevice().getName()), 1).show();
        }
    }
}
