/*
 * Lists the media servers reachable from the player, namely UPnP/DLNA servers from ControlProxy,
 * then NFS and SMB shares from McDeviceListManager, and opens the chosen one. onCreate starts the
 * UPnP search and onGetData registers for device-change broadcasts. Each change, and each
 * MSG_MCDEVICE_LIST_IS_CHANGED or network-state message, rebuilds the shared dataList through
 * updateDataList. Tapping a DLNA server opens its file browser directly. Tapping an SMB or NFS
 * share first sends an HTTP login whose callback posts an MSG_ code to the handler, and
 * handleMessage then opens the folder browser or the SMB login screen.
 */
package com.oppo.oppomediacontrol.view.browser.network;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.McDeviceListManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.net.upnp.DeviceBrocastFactory;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.net.upnp.proxy.IDeviceChangeListener;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserHoldFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;
import com.oppo.oppomediacontrol.view.setup.PlayerSetupMenuClass;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the IDeviceChangeListener passed to its own DeviceBrocastFactory, so UPnP device
 * changes arrive in onDeviceChange.
 */
public class NetworkDeviceBrowserFragment extends GeneralRecyclerViewFragment implements IDeviceChangeListener {

    private static final String TAG = "NetworkDeviceBrowserFragment";

    ///< BEGIN: Message dispatcher type
    public static final int MSG_MCDEVICE_LIST_IS_CHANGED = 0;
    /**
     * The login codes carry the tapped McDevice in msg.obj, and handleMessage casts it back
     * without a check.
     */
    public static final int MSG_SMB_LOGIN_SUCCEED = 1;
    public static final int MSG_SMB_LOGIN_FAILED = 2;
    public static final int MSG_NFS_LOGIN_SUCCEED = 3;
    public static final int MSG_NFS_LOGIN_FAILED = 4;
    public static final int MSG_MY_NETWORK_STATE_CHANGED = 5;
    ///< END

    private List<GeneralListData> dataList;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    private static NetworkDeviceBrowserFragment instance = null;

    /**
     * Created in onGetData and released in onDestroy, so onDestroy relies on onGetData having run
     * first.
     */
    private DeviceBrocastFactory mBrocastFactory;

    /**
     * The search is started before any list is built, so ControlProxy can fill its DMS device list
     * and report changes later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        ControlProxy.getInstance(getActivity()).startSearch();
    }

    /**
     * Both DMS devices are cleared on each data load, so no earlier choice carries into this
     * screen until a server is tapped again.
     */
    @Override
    protected void onGetData() {
        setHeaderViewVisibility(View.GONE);

        ControlProxy.getInstance(getActivity()).setDMSClickedDevice(null);
        ControlProxy.getInstance(getActivity()).setDMSSelectedDevice(null);

        mBrocastFactory = new DeviceBrocastFactory(getActivity());
        mBrocastFactory.registerListener(this);
    }

    /**
     * The adapter keeps this same dataList object, which is why updateDataList changes its
     * contents in place and never replaces it.
     */
    @Override
    protected void initAdapter() {
        updateDataList();
        recyclerViewAdapter = new NetworkDeviceAdapter(getActivity(), dataList);
    }

    /**
     * get new GeneralListData list
     */
    private List<GeneralListData> getNewNetworkDeviceListData() {
        // Builds a fresh list on each call, in a fixed order: DLNA servers, then NFS (list 2),
        // then SMB (list 1). Each entry keeps the device object itself in obj, and later matching
        // uses that object.
        List<GeneralListData> newDataList = new ArrayList<GeneralListData>();

        // 1. dlna device
        for(Device dlnaDevice : ControlProxy.getInstance(getActivity()).getDMSDeviceList()) {
            GeneralListData listData = new GeneralListData();

            listData.setDataType(1);
            listData.setTitle(dlnaDevice.getFriendlyName());
            listData.setLocalIconSourceId(R.drawable.default_dlna_cover);
            listData.setObj(dlnaDevice);

            newDataList.add(listData);
        }

        // 2. nfs device
        if (McDeviceListManager.getDeviceList(2) != null) {
            // Each type is read twice and skipped when the manager returns null, so an absent type
            // adds no rows.
            for (McDevice nfsDevice : McDeviceListManager.getDeviceList(2)) {
                GeneralListData listData = new GeneralListData();

                listData.setDataType(1);
                listData.setTitle(nfsDevice.getName());
                listData.setLocalIconSourceId(R.drawable.default_nfs_cover);
                listData.setObj(nfsDevice);

                newDataList.add(listData);
            }
        }

        // 3. smb device
        if (McDeviceListManager.getDeviceList(1) != null) {
            for (McDevice sambaDevice : McDeviceListManager.getDeviceList(1)) {
                GeneralListData listData = new GeneralListData();

                listData.setDataType(1);
                listData.setTitle(sambaDevice.getName());
                listData.setLocalIconSourceId(R.drawable.default_smb_cover);
                listData.setObj(sambaDevice);

                newDataList.add(listData);
            }
        }

        return newDataList;
    }

    /**
     * whether data is in List<GeneralListData>?
     */
    private boolean isDataInDataList(GeneralListData data, List<GeneralListData> dataList) {
        // Matches by reference on obj, not by name. A device object that the managers rebuild
        // counts as a new entry even if its name is unchanged.
        for (GeneralListData temp : dataList) {
            if (temp.getObj() == data.getObj()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With My Network off, only the no-content message is shown and dataList keeps its current
     * contents. With it on, old entries are kept in their old order when their device is still
     * present, and unseen devices are appended. Example: old [A, B, C] and new [C, A, D] give [A,
     * C, D].
     */
    private void updateDataList() {
        Log.i(TAG, "<updateDataList> " + PlayerSetupMenuClass.isMyNetworkOn());
        if (dataList == null) {
            dataList = new ArrayList<GeneralListData>();
        }

        if (!PlayerSetupMenuClass.isMyNetworkOn()) {
            setNoContentViewVisibility(View.VISIBLE);
            setNoContentTextViewText(R.string.no_media_server_available);
        } else {
            setNoContentViewVisibility(View.GONE);
            List<GeneralListData> curDataList = new ArrayList<>();

            List<GeneralListData> newDataList = getNewNetworkDeviceListData();

            //log print
            for (GeneralListData data : newDataList) {
                if (data.getObj() instanceof McDevice) {
                    McDevice device = (McDevice) data.getObj();

                    Log.i(TAG, "<parseDeviceList> name = " + device.getName());
                }
            }

            if (newDataList != null) {
                // Hold old
                for (GeneralListData data : dataList) {
                    // Keeps the old wrapper rather than the new one, so row objects stay stable
                    // for devices that remain.
                    if (isDataInDataList(data, newDataList)) {
                        curDataList.add(data);
                    }
                }

                // add new
                for (GeneralListData data : newDataList) {
                    // Compares against curDataList, not dataList, so devices kept in the previous
                    // loop are not added twice.
                    if (!isDataInDataList(data, curDataList)) {
                        curDataList.add(data);
                    }
                }
            }

            // The clear and addAll act on the list the adapter holds. Callers must still call
            // notifyDataSetChanged.
            dataList.clear();
            dataList.addAll(curDataList);

            //log print
            for (GeneralListData data : dataList) {
                if (data.getObj() instanceof McDevice) {
                    McDevice device = (McDevice) data.getObj();

                    Log.i(TAG, "<parseDeviceList> name = " + device.getName());
                }
            }

            // An empty merged list shows the no-DLNA-devices text, which differs from the
            // network-off text above.
            if (dataList.size() <= 0) {
                setNoContentViewVisibility(View.VISIBLE);
                setNoContentTextViewText(R.string.no_dlna_devices);
            } else {
                setNoContentViewVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches on the type of obj: a UPnP Device opens directly, and an McDevice goes through a
     * login first. An McDevice whose type is neither 1 nor 2 does nothing.
     */
    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onListItemClick> position = " + position);

        if (dataList.get(position).getObj() instanceof Device) {
            Device device = (Device) dataList.get(position).getObj();
            Log.i(TAG, "<onListItemClick> name = " + device.getFriendlyName());

            ControlProxy.getInstance(getActivity()).setDMSClickedDevice(device);
            ControlProxy.getInstance(getActivity()).setDMSSelectedDevice(device);

            // Browsing starts at object id "0", and the row title becomes the title of the next
            // screen.
            String objectId = "0";
            String title = dataList.get(position).getTitle();

            NetworkDMSFileBrowserFragment fragment = new NetworkDMSFileBrowserFragment();
            Bundle bundle = new Bundle();
            bundle.putString("objectId", objectId);
            bundle.putString("title", title);
            fragment.setArguments(bundle);

            getBaseActivity().showFragment(fragment);

        } else if (dataList.get(position).getObj() instanceof McDevice) {
            final McDevice device = (McDevice) dataList.get(position).getObj();

            Log.i(TAG, "<onListItemClick> " + device.getDeviceType() + ", " + device.getName());

            // samba Login
            if (device.getDeviceType() == 1) {
                Log.i(TAG, "<onListItemClick> " + String.format("(%s, %s)", device.getName(), device.getUserName()));
                // The stored login is tried only when both user name and password are non-null.
                // Otherwise the code goes straight to the failure path, which opens the SMB login
                // screen.
                if ((device.getUserName() != null) && (device.getPassword() != null)) {
                    HttpClientRequest.OHttpClientRequestLoginSambaWithID(null, device.getName(),
                            device.getUserName(), device.getPassword(), 1,
                            new CallBackInterface() {
                                @Override
                                public void updateData(Object object) {
                                    try {
                                        String result = (String) object;
                                        Log.i(TAG, "<updateData> result = " + result);

                                        JSONObject resultJson = new JSONObject(result);
                                        boolean success = resultJson.getBoolean("success");

                                        if (success) {
                                            Message msg = new Message();
                                            msg.what = MSG_SMB_LOGIN_SUCCEED;
                                            msg.obj = device;
                                            handler.sendMessage(msg);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = MSG_SMB_LOGIN_FAILED;
                                            msg.obj = device;
                                            handler.sendMessage(msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Message msg = new Message();
                                        msg.what = MSG_SMB_LOGIN_FAILED;
                                        msg.obj = device;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                } else {
                    // Same message as a rejected login, so a share without stored credentials also
                    // lands on the login screen.
                    Message msg = new Message();
                    msg.what = MSG_SMB_LOGIN_FAILED;
                    msg.obj = device;
                    handler.sendMessage(msg);
                }
            }

            // nfs Login
            else if (device.getDeviceType() == 2) {
                // The NFS login passes only the device name. When the response cannot be parsed as
                // JSON, no message is posted and the tap has no visible result.
                HttpClientRequest.OHttpClientRequestLoginNfs(null, null,
                        device.getName(), new CallBackInterface() {
                            @Override
                            public void updateData(Object object) {
                                String result = (String) object;
                                Log.i(TAG, "<updateData> result = " + result);

                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    boolean success = resultJson.getBoolean("success");

                                    if (success) {
                                        Message msg = new Message();
                                        msg.what = MSG_NFS_LOGIN_SUCCEED;
                                        msg.obj = device;
                                        handler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = MSG_NFS_LOGIN_FAILED;
                                        msg.obj = device;
                                        handler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }

    }

    @Override
    protected void onPlayAllButtonClick(View view) {
        Log.i(TAG, "<onPlayAllButtonClick> start");

    }

    @Override
    protected void onRandomButtonClick(View view) {
        Log.i(TAG, "<onRandomButtonClick> start");

    }

    /**
     * Runs for the codes posted by the login callbacks and by list or network notices. Any
     * unlisted code is ignored.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_MCDEVICE_LIST_IS_CHANGED:
                updateDataList();
                if (recyclerViewAdapter != null) {
                    recyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_SMB_LOGIN_SUCCEED: {
                Log.i(TAG, "<handleMessage> MSG_SMB_LOGIN_SUCCEED");
                McDevice device = (McDevice) msg.obj;

                // SMB and NFS success open the same folder browser, with the current media type
                // and the logged-in device.
                DeviceFolderBrowserHoldFragment deviceFolderBrowserFragment = new DeviceFolderBrowserHoldFragment(null, MediaTypeManager.getCurrentMediaType(), device, true);
                getBaseActivity().showFragment(deviceFolderBrowserFragment);
                break;
            }
            case MSG_SMB_LOGIN_FAILED: {
                Log.i(TAG, "<handleMessage> MSG_SMB_LOGIN_FAILED");
                McDevice device = (McDevice) msg.obj;

                // The login screen gets the device path and mountLoginFlag 0, not the device
                // object.
                Bundle bundle = new Bundle();
                bundle.putString("path", device.getPath());
                bundle.putInt("mountLoginFlag", 0);

                SmbLoginFragment smbLoginFragment = new SmbLoginFragment();
                smbLoginFragment.setArguments(bundle);

                getBaseActivity().showFragment(smbLoginFragment);

                break;
            }
            case MSG_NFS_LOGIN_SUCCEED: {
                Log.i(TAG, "<handleMessage> MSG_NFS_LOGIN_SUCCEED");
                McDevice device = (McDevice) msg.obj;

                DeviceFolderBrowserHoldFragment deviceFolderBrowserFragment = new DeviceFolderBrowserHoldFragment(null, MediaTypeManager.getCurrentMediaType(), device, true);
                getBaseActivity().showFragment(deviceFolderBrowserFragment);
                break;
            }
            // A failed NFS login is only logged, and the user stays on this list.
            case MSG_NFS_LOGIN_FAILED: {
                Log.w(TAG, "<handleMessage> MSG_NFS_LOGIN_FAILED");

                break;
            }
            case MSG_MY_NETWORK_STATE_CHANGED:
                Log.w(TAG, "<handleMessage> MSG_MY_NETWORK_STATE_CHANGED");
                onMyNetworkStateChanged();
                break;
        }
    }

    @Override
    public void initToolBar() {
        setToolbarTitle(getResources().getString(R.string.network_browser_item));

        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().getSearchButton().setVisibility(View.VISIBLE);
    }

    /**
     * isSelDeviceChange is ignored, and every change rebuilds the whole list. recyclerViewAdapter
     * is used here without the null check that handleMessage applies.
     */
    @Override
    public void onDeviceChange(boolean isSelDeviceChange) {
        Log.i(TAG, "<onDeviceChange> start");
        updateDataList();
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Releases the broadcast listener so later device changes no longer reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mBrocastFactory.unRegisterListener();
        instance = null;
    }

    public static NetworkDeviceBrowserFragment getInstance() {
        return instance;
    }

    /**
     * Rebuilds the list first so it reflects the new state. Then, when My Network is off, screens
     * are popped from the back stack until this fragment is on top.
     */
    private void onMyNetworkStateChanged() {
        Log.i(TAG, "<onMyNetworkStateChanged> start");
        updateDataList();
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.notifyDataSetChanged();
        }

        if (!PlayerSetupMenuClass.isMyNetworkOn()) {
            // 当关闭MyNetwork功能时，需要清除所有打开过的Fragment的栈，一直到Network browser fragment
            Fragment fragment = getBaseActivity().peekStackItem();

            // The loop ends only when this fragment class is found on top of the stack.
            while (!(fragment instanceof NetworkDeviceBrowserFragment)) {
                getBaseActivity().popStackItem();

                fragment = getBaseActivity().peekStackItem();
            }
        }
    }

    /**
     * Uses the base row layout, and swaps in the server's own icon for DLNA rows.
     */
    private class NetworkDeviceAdapter extends GeneralRecyclerViewAdapter {

        public NetworkDeviceAdapter( Context context, List<GeneralListData> list ) {
            super(context, list);

        }

        @Override
        protected void convert(ItemViewHolder holder, GeneralListData item) {
            super.convert(holder, item);

        }

        /**
         * The base icon is set first and stays as is for NFS and SMB rows, and for DLNA servers
         * that list no icons.
         */
        @Override
        protected void onSetIcon(ImageView icon, GeneralListData item) {
            super.onSetIcon(icon, item);

            if (item.getObj() instanceof Device) {
                Device device = (Device) item.getObj();

                // Only the first listed icon is loaded, with its URL made absolute against the
                // device. The DLNA cover serves as both placeholder and error image.
                if (device.getIconList() != null && device.getIconList().size() > 0) {
                    String uri = device.getAbsoluteURL(device.getIcon(0).getURL());

                    Log.d(TAG, "DMS Device cover uri: " + uri);
                    Picasso.with(NetworkDeviceBrowserFragment.this.getActivity()).
                            load(uri).
                            placeholder(R.drawable.default_dlna_cover).
                            error(R.drawable.default_dlna_cover).fit().centerInside().into(icon);
                }
            }
        }
    }

}
