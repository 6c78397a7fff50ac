/*
 * A fragment that browses one folder level of a device and shows its folders and media files in a
 * list. onGetData waits 500 ms and then sends one of three kinds of request, chosen by browserType
 * and the device type: list shares, mount a share, or list a folder. Replies come back as handler
 * messages. handleMessage passes file lists to onUpdateData, which filters them by the current
 * media type, turns them into GeneralListData rows and hands them to the adapter. Mount replies
 * switch path to the mount point and request that listing. Clicks play files, open cue files in
 * CueFragment, or open a new instance of this fragment for a subfolder. The static instanceManage
 * tracks live instances so that static callers can reach their handlers by path. The constructor
 * creates the tracker if it is missing, onCreate adds the instance, and onDestroy removes it.
 */
package com.oppo.oppomediacontrol.view.browser.devicefolder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.DeviceFolderBrowserFragmentStack;
import com.oppo.oppomediacontrol.data.DeviceFolderBrowserResultManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.usb.InstanceManage;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.model.basemodel.FolderItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.model.usb.FileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.util.FileManager;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.favorite.myfavorite.FavoriteFolderBrowserHoldFragment;
import com.oppo.oppomediacontrol.view.browser.usb.CueFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed because the fragment is built through a constructor
 * that takes arguments instead of a no-argument one.
 */
@SuppressLint("ValidFragment")
public class DeviceFolderBrowserFragment extends GeneralRecyclerViewFragment implements ObserverHelper.IUpdateListener {
    private static final String TAG = "DeviceFolderBrowserFragment";

    /**
     * Codes for handleMessage. The sender must put a List<FileInfo> in msg.obj for code 0, a
     * JSONObject for codes 1 and 2, and a folder path String for code 3.
     */
    public static final int MSG_TYPE_UPDATE_DATA = 0;
    public static final int MSG_TYPE_MOUNT_SHARED_FOLDER_RESULT = 1;
    public static final int MSG_TYPE_MOUNT_NFS_FOLDER_RESULT = 2;
    public static final int MSG_TYPE_BROWSER_NORMAL_FOLDER = 3;

    /**
     * Chooses which request onGetData sends and what a folder click does. The share-list mode
     * opens a mount-mode fragment per share, and the other two modes open normal-folder fragments.
     */
    public static final int BROWSER_TYPE_GET_SHARE_FOLD_LIST = 0;
    public static final int BROWSER_TYPE_BROWSER_SHARE_FOLD = 1;
    public static final int BROWSER_TYPE_BROWSER_NORMAL_FOLD = 2;

    /**
     * Starts as the constructor argument, but the mount handlers replace it with the mount path
     * after a successful mount. getInstances matches against the current value.
     */
    private String path = null;
    /**
     * The last path segment, worked out in setPath and used as the toolbar title. It is null when
     * the path has no slash or ends in one.
     */
    private String foldName = null;
    private McDevice device = null;
    /**
     * Stays -1 only until the constructor reads MediaTypeManager. It decides which files
     * getFileList keeps.
     */
    private int mediaType = -1;
    /**
     * The last list received, before filtering. It is kept so that onUpdate and updateData can
     * filter it again when the media type changes or the view is rebuilt, without a new request.
     */
    private List<FileInfo> fileList = null;
    /**
     * Number of file rows (data type 0) in the last list shown. Folder rows are not counted.
     */
    private int fileCount = 0;
    private int browserType = BROWSER_TYPE_GET_SHARE_FOLD_LIST;

    /**
     * Both flags are read only in initToolBar, so they must be set before the toolbar is built to
     * take effect.
     */
    private boolean needShowSearchButton = true;
    private boolean needShowRightButton = false;
    /**
     * Worked out on the first initToolBar call and reused after that, so a later change of path
     * does not change the title.
     */
    private String title = null;

    //Keeps track of all the instances of this class
    private static InstanceManage<DeviceFolderBrowserFragment> instanceManage = null;

    public void setNeedShowSearchButton(boolean needShowSearchButton) {
        Log.i(TAG, "<setNeedShowSearchButton> needShowSearchButton = " + needShowSearchButton);
        this.needShowSearchButton = needShowSearchButton;
    }

    public void setNeedShowRightButton(boolean needShowRightButton) {
        Log.i(TAG, "<setNeedShowRightButton> needShowRightButton = " + needShowRightButton);
        this.needShowRightButton = needShowRightButton;
    }

    /**
     * Collects live instances whose path equals the argument. Two nulls count as a match. Returns
     * null when the tracker is missing and an empty list when nothing matches. Null slots found
     * during the scan are removed from the tracker.
     */
    public static List<DeviceFolderBrowserFragment> getInstances(String path) {
        Log.i(TAG, "<getInstances> path = " + path);
        if (instanceManage == null) {
            Log.w(TAG, "<getInstances> instanceManage = null");
            return null;
        }

        List<DeviceFolderBrowserFragment> instances = new ArrayList<DeviceFolderBrowserFragment>();
        int instanceCount = instanceManage.getInstanceCount();

        for (int n = 0; n < instanceCount; n++) {
            DeviceFolderBrowserFragment instance = instanceManage.getInstance(n);
            if (instance == null) {
                instanceManage.removeInstance(instanceManage.getInstance(n));
                continue;
            }

            if (    (path == null && instance.getPath() == null)
                    || (path != null && instance.getPath() != null && instance.getPath().equals(path))) {
                instances.add(instance);
            }
        }

        return instances;
    }

    /**
     * Maps each matching instance to its handler, so a caller holding only a path can post
     * messages such as MSG_TYPE_UPDATE_DATA to every fragment that shows that path. Returns null
     * when no tracker exists.
     */
    public static List<Handler> getHandlers(String path) {
        Log.i(TAG, "<getHandlers> path = " + path);
        List<DeviceFolderBrowserFragment> instances = getInstances(path);

        if (instances == null) {
            Log.w(TAG, "<getHandlers> instances = null");
            return null;
        }

        List<Handler> handlers = new ArrayList<Handler>();
        int instanceCount = instances.size();

        for (int n = 0; n < instanceCount; n++) {
            handlers.add(instances.get(n).handler);
        }

        return handlers;
    }

    /**
     * Turns raw FileInfo entries into list rows. File type 1 becomes a folder row (data type 1,
     * FolderItem), and file type 2 becomes a media row (data type 0, SyncMediaItem). Entries of
     * any other file type still get a title, long-click support, device and index, but no object.
     * device must not be null if any file-type-2 entry is present.
     */
    public static ArrayList<GeneralListData> getGeneralListData(McDevice device, ArrayList<FileInfo> fileInfos) {
        if (fileInfos == null) {
            Log.w(TAG, "<getGeneralListData> fileInfos = null");
            return null;
        }

        int fileCount = fileInfos.size();
        Log.i(TAG, "<getGeneralListData> fileCount = " + fileCount);
        ArrayList<GeneralListData> generalListDatas = new ArrayList<GeneralListData>();

        for (int n = 0; n < fileCount; n++) {
            GeneralListData generalListData = new GeneralListData();

            // onListItemClick relies on data type 1 to treat the row as a folder and open it, and
            // on data type 0 to treat it as playable.
            if (fileInfos.get(n).getFileType() == 1) {
                // folder
                generalListData.setDataType(1);
                generalListData.setDataSubType(3);
                generalListData.setLocalIconSourceId(R.drawable.default_folder_cover);
                FolderItem folderItem = new FolderItem();
                folderItem.setFileName(fileInfos.get(n).getFileName());
                folderItem.setFilePath(fileInfos.get(n).getFilePath());
                generalListData.setObj(folderItem);
                generalListData.setSubTitle(fileInfos.get(n).getDisplayInfo());
            } else if (fileInfos.get(n).getFileType() == 2) {
                // file
                generalListData.setDataType(0);
                SyncMediaItem syncMediaItem = new SyncMediaItem();

                syncMediaItem.setName(fileInfos.get(n).getFileName());
                syncMediaItem.setArtist(fileInfos.get(n).getArtist());
                // The media id depends on the device type. Type 0 builds it from partition info
                // and the file path. Types 1 and 2 rewrite the play URL's mount prefix. Every
                // other type uses the play URL unchanged.
                if (device.getDeviceType() == 0) {
                    syncMediaItem.setId(getId(device, fileInfos.get(n)));
                    syncMediaItem.setDeviceName(device.getName());
                } else if (   device.getDeviceType() == 1
                           || device.getDeviceType() == 2) {
                    syncMediaItem.setId(getNetworkdDeviceMediaId(device, fileInfos.get(n).getPlayUrl()));
                } else {
                    syncMediaItem.setId(fileInfos.get(n).getPlayUrl());
                }

                // Sets the item type code string stored on the item. Types 0 and unknown types
                // share "4", type 1 gets "24" and type 2 gets "23".
                switch (device.getDeviceType()) {
                    case 0:
                        syncMediaItem.setItemType("4");
                        generalListData.setSupportLongClick(true);
                        break;

                    case 1:
                        syncMediaItem.setItemType("24");
                        break;

                    case 2:
                        syncMediaItem.setItemType("23");
                        break;

                    default:
                        syncMediaItem.setItemType("4");
                        break;
                }

                syncMediaItem.setPlayUrl(fileInfos.get(n).getPlayUrl());
                syncMediaItem.setCoverUrl(fileInfos.get(n).getCoverUrl());

                Log.i(TAG, "<getGeneralListData> " + fileInfos.get(n).getFileMediaType());
                // Media types 0, 1 and 2 each choose a default icon and are copied onto the item,
                // and cue files get their own icon. Any other value leaves both the icon and the
                // item's media type unset.
                switch (fileInfos.get(n).getFileMediaType()) {
                    case 0:
                        if (syncMediaItem.isCueFile()) {
                            generalListData.setLocalIconSourceId(R.drawable.default_cue_cover);
                        } else {
                            generalListData.setLocalIconSourceId(R.drawable.default_music_cover);
                        }
                        syncMediaItem.setMediaType(0);
                        break;

                    case 1:
                        generalListData.setLocalIconSourceId(R.drawable.default_photo_cover);
                        syncMediaItem.setMediaType(1);
                        break;

                    case 2:
                        generalListData.setLocalIconSourceId(R.drawable.default_movie_cover);
                        syncMediaItem.setMediaType(2);
                        break;

                    default:
                        break;
                }

                generalListData.setObj(syncMediaItem);
                // Rows for device type 3 get no subtitle. All other device types show the FileInfo
                // display text.
                if (3 == device.getDeviceType()) {
                    generalListData.setSubTitle(null);
                } else {
                    generalListData.setSubTitle(fileInfos.get(n).getDisplayInfo());
                }
            }

            // The title is the bare file name. isCue and the folder-click path in onListItemClick
            // are both built from it.
            generalListData.setTitle(fileInfos.get(n).getFileName());

            generalListData.setSupportLongClick(true);
            generalListData.setDevice(device);

            generalListData.setIndex(fileInfos.get(n).getIndex());

            generalListDatas.add(generalListData);
        }

        return generalListDatas;
    }

    /**
     * Only records state here. Registration in the tracker waits for onCreate, while the tracker
     * itself is created now if init() cleared it or it never existed. The media type is read once
     * at construction and changed later only by updateData and onUpdate.
     */
    public DeviceFolderBrowserFragment(String path, McDevice device, int browserType) {
        Log.i(TAG, "<DeviceFolderBrowserFragment> (" + path + ", " + browserType + "," + mediaType + ")");
        setPath(path);
        mediaType = MediaTypeManager.getCurrentMediaType();

        this.device = device;
        this.browserType = browserType;

        if (instanceManage == null) {
            instanceManage = new InstanceManage<DeviceFolderBrowserFragment>();
        }
    }

    /**
     * Drops the tracker and every registration in it. getInstances and getHandlers return null
     * until the next constructor creates a fresh tracker.
     */
    public static void init() {
        Log.i(TAG, "<init> start");
        instanceManage = null;
    }

    /**
     * Keeps foldName in step with path. Assigning path directly, as the mount handlers do, leaves
     * foldName as it was.
     */
    public void setPath(String path) {
        Log.i(TAG, "<setPath> path =" + path);
        this.path = path;
        foldName = getFileNameFromFullName(path);
        Log.i(TAG, "<setPath> foldName = " + foldName);
    }

    public String getPath() {
        return path;
    }

    /**
     * Thin public wrapper so outside callers can set the header visibility; it takes a View
     * visibility constant.
     */
    public void showHeadView(int visibility) {
        setHeaderViewVisibility(visibility);
    }

    /**
     * Uses the top of DeviceFolderBrowserFragmentStack, which must hold this fragment type or the
     * cast fails. Returns null when the stack top is null.
     */
    public static Handler getCurInstanceHandler() {
        DeviceFolderBrowserFragment instance = (DeviceFolderBrowserFragment) DeviceFolderBrowserFragmentStack.peek();
        if (instance == null) {
            return null;
        }

        return instance.handler;
    }

    /**
     * Hides the header and shows the loading bar, then sends the request 500 ms later on the
     * fragment's handler. No callback object is passed to these requests, so the display changes
     * only when handleMessage later delivers a list or a mount reply.
     */
    @Override
    protected void onGetData() {
        Log.i(TAG, "<onGetData> path = " + path);
        setHeaderViewVisibility(View.GONE);
        showLoading();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The device type is recorded on DeviceFolderBrowserResultManager before any
                // request goes out.
                DeviceFolderBrowserResultManager.setCurDeviceType(device.getDeviceType());
                switch (browserType) {
                    // Only device types 1 and 2 have a share-list request. For any other type
                    // nothing is sent and the loading bar stays up.
                    case BROWSER_TYPE_GET_SHARE_FOLD_LIST:
                        if (device.getDeviceType() == 1) {
                            HttpClientRequest.OHttpClientRequestGetSambaShareFolderlist(null, null);
                        } else if (device.getDeviceType() == 2) {
                            Log.i(TAG, "<onGetData> " + device.getName());
                            HttpClientRequest.OHttpClientRequestGetNfsShareFolderlist(null, null);
                        }
                        break;

                    // The type 1 call passes the device's user name and password, and the type 2
                    // call passes only the name and path. The reply is handled as
                    // MSG_TYPE_MOUNT_SHARED_FOLDER_RESULT or MSG_TYPE_MOUNT_NFS_FOLDER_RESULT,
                    // which go on to list the mount point.
                    case BROWSER_TYPE_BROWSER_SHARE_FOLD:
                        if (device.getDeviceType() == 1) {
                            HttpClientRequest.OHttpClientRequestMountSharedFolder(null, device.getName(), path, 1, device.getUserName(), device.getPassword(), 1);
                        } else if (device.getDeviceType() == 2) {
                            HttpClientRequest.OHttpClientRequestMountNfsSharedFolder(null, null, device.getName(), path);
                        }
                        break;

                    // The third argument differs by device: 2 for types 1 and 2, 0 for type 3, and
                    // for type 0 it is 0 at the device root path and 1 in any subfolder. Type 0
                    // needs a non-null path because of the equals call.
                    case BROWSER_TYPE_BROWSER_NORMAL_FOLD:
                        if (   device.getDeviceType() == 1
                            || device.getDeviceType() == 2) {
                            HttpClientRequest.OHttpClientRequestGetfilelist(null, path, 2, 3, device.getDeviceType());
                        } else if (device.getDeviceType() == 3) {
                            HttpClientRequest.OHttpClientRequestGetfilelist(null, path, 0, 3, 0);
                        } else if (device.getDeviceType() == 0) {
                            if (path.equals(device.getPath())) {
                                HttpClientRequest.OHttpClientRequestGetfilelist(null, path, 0, 3, 0);
                            } else {
                                HttpClientRequest.OHttpClientRequestGetfilelist(null, path, 1, 3, 0);
                            }
                        }
                        break;
                }
            }
        }, 500);

    }

    @Override
    protected void initHeadView(LayoutInflater inflater) {
        super.initHeadView(inflater);

        // The header's more_layout is hidden for device types 1 and 2; other types keep the base
        // layout.
        if (   device.getDeviceType() == 1
            || device.getDeviceType() == 2) {
            View moreLayout = headView.findViewById(R.id.more_layout);
            moreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAdapter() {
        Log.i(TAG, "<initAdapter> start");
        // The adapter starts empty; onUpdateData fills it with setNewData.
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>()) {
            @Override
            protected void onSetIcon(ImageView icon, GeneralListData item) {
                Log.i(TAG, "<initAdapter:onSetIcon> " + item.getTitle());
                if (item.getObj() instanceof SyncMediaItem) {
                    SyncMediaItem syncMediaItem = (SyncMediaItem) item.getObj();
                    switch (syncMediaItem.getMediaType()) {
                        case 0:
                            if (syncMediaItem.isCueFile()) {
                                CoverLoadingHelper.loadItemCover(DeviceFolderBrowserFragment.this.getActivity(), icon, CoverLoadingParas.CoverParasFactory(7));
                            } else {
                                CoverLoadingHelper.loadItemCover(DeviceFolderBrowserFragment.this.getActivity(), syncMediaItem, icon, CoverLoadingParas.CoverParasFactory(0));
                            }
                            break;

                        case 1:
                            CoverLoadingHelper.loadItemCover(DeviceFolderBrowserFragment.this.getActivity(), syncMediaItem, icon, CoverLoadingParas.CoverParasFactory(2));
                            break;

                        case 2:
                            CoverLoadingHelper.loadItemCover(DeviceFolderBrowserFragment.this.getActivity(), syncMediaItem, icon, CoverLoadingParas.CoverParasFactory(1));
                            break;

                        default:
                            break;
                    }
                } else if (item.getObj() instanceof FolderItem) {
                    CoverLoadingHelper.loadItemCover(DeviceFolderBrowserFragment.this.getActivity(), icon, CoverLoadingParas.CoverParasFactory(5));
                } else {
                    super.onSetIcon(icon, item);
                }
            }
        });
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onListItemClick> position = " + position);
        GeneralListData generalListData = getAdapter().getData().get(position);
        if (generalListData.getDataType() == 0) {
            // A title ending in .cue opens CueFragment with the current path plus "/" plus the
            // title, instead of starting playback.
            if(isCue(generalListData)){
                String clickFolderPath = getPath() + "/" + generalListData.getTitle();
                CueFragment cueFragment = new CueFragment(device,clickFolderPath);
                cueFragment.setFromSearch(isFromSearch());
                BrowserActivity.getInstance().showFragment(cueFragment);
            }else{
                SyncMediaItem item = (SyncMediaItem) recyclerViewAdapter.getData().get(position).getObj();
                Log.i(TAG, "<onListItemClick> " + device.getDeviceType() + ", " + item.getName() + ", " + item.getMediaType() + ", " + item.getId() + ", " + item.getPlayUrl());
                // Types 0 and 3 play through PlayAndSyncMusic with the adapter's file items. The
                // adapter position is turned into a file index by subtracting the rows not in that
                // list, taken as leading folders. Example: 3 folders and 5 files, a click at
                // position 4 gives index 4 - 3 = 1.
                if ((device.getDeviceType() == 0)||device.getDeviceType() == 3) {
                    List<SyncMediaItem> items = recyclerViewAdapter.getFileItemList();
                    int itemCount = recyclerViewAdapter.getData().size();
                    int folderCount = itemCount - items.size();

                    Log.i(TAG, "<onListItemClick> " + (position-folderCount) + ", " + items.size());
                    PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(items, item, "" + System.currentTimeMillis(), -1, (position-folderCount)), false);
                } else {
                    // For other devices, media types 1 and 2 are swapped before the play request,
                    // and 0 passes through unchanged.
                    int mediaType = item.getMediaType();
                    if (mediaType == 2) {
                        mediaType = 1;
                    } else if(mediaType == 1) {
                        mediaType = 2;
                    }

                    // If the item's id matches the now-playing item or picture, no play request is
                    // sent, so tapping what is already playing does not restart it.
                    if (NowplayingInfo.getInstance().getItem() != null && item.getId().equals(NowplayingInfo.getInstance().getItem().getId())) {
                        Log.i(TAG, "<onListItemClick> media is playing");
                    } else if (NowplayingInfo.getInstance().getPicItem() != null && item.getId().equals(NowplayingInfo.getInstance().getPicItem().getId())) {
                        Log.i(TAG, "<onListItemClick> media is playing");
                    } else {
                        // This request gets the raw adapter position, not the file index used in
                        // the branch above.
                        HttpClientRequest.OHttpClientRequestPlaynormalfile(null, item.getPlayUrl(), position, mediaType, device.getAppDeviceType(), device.getName(), 0);
                    }
                }
            }
        } else if (generalListData.getDataType() == 1) {
            // Only a type 0 device is cast to UsbDevice and stored on the result manager. Any
            // other device reaching this cast as type 0 would throw ClassCastException.
            if (device.getDeviceType() == 0) {
                DeviceFolderBrowserResultManager.setUsbDevice((UsbDevice) device);
            }
            switch (browserType) {
                // In share-list mode the row title becomes the path of a new mount-mode fragment,
                // shown through DeviceFolderBrowserHoldFragment.
                case BROWSER_TYPE_GET_SHARE_FOLD_LIST:
                    DeviceFolderBrowserFragment deviceFolderBrowserFragment = new DeviceFolderBrowserFragment(generalListData.getTitle(), device, BROWSER_TYPE_BROWSER_SHARE_FOLD);
                    DeviceFolderBrowserHoldFragment.getInstance().showFragment(deviceFolderBrowserFragment);
                    break;

                // Mount and normal modes first request the subfolder listing, with a callback.
                // Only a nonzero result posts MSG_TYPE_BROWSER_NORMAL_FOLDER, which opens the new
                // fragment from handleMessage. A zero result leaves the current screen as it is.
                case BROWSER_TYPE_BROWSER_SHARE_FOLD:
                case BROWSER_TYPE_BROWSER_NORMAL_FOLD:
                    Log.i(TAG, "<onListItemClick> title = " + generalListData.getTitle());
                    String clickFolderPath = getPath() + "/" + generalListData.getTitle();
                    if (1 == device.getDeviceType() || 2 == device.getDeviceType()) {
                        HttpClientRequest.OHttpClientRequestGetfilelist(null, clickFolderPath, 2, 3, device.getDeviceType(), new CallBackInterface() {
                            @Override
                            public void updateData(Object object) {
                                // The callback expects an Integer. Any other object throws
                                // ClassCastException here.
                                int ret = (Integer) object;
                                Log.i(TAG, "<updateData> ret = " + ret);
                                if (ret != 0) {
                                    Message msg = new Message();
                                    msg.what = MSG_TYPE_BROWSER_NORMAL_FOLDER;
                                    msg.obj = clickFolderPath;
                                    DeviceFolderBrowserFragment.this.handler.sendMessage(msg);
                                }
                            }
                        });
                    } else if (0 == device.getDeviceType()|| 3 == device.getDeviceType()) {
                        // Device types 0 and 3 pass 0 here whatever the depth, unlike onGetData,
                        // which passes 1 for type-0 subfolders.
                        HttpClientRequest.OHttpClientRequestGetfilelist(null, clickFolderPath, 0, 3, 0, new CallBackInterface() {
                            @Override
                            public void updateData(Object object) {
                                int ret = (Integer) object;
                                Log.i(TAG, "<updateData> ret = " + ret);
                                if (ret != 0) {
                                    Message msg = new Message();
                                    msg.what = MSG_TYPE_BROWSER_NORMAL_FOLDER;
                                    msg.obj = clickFolderPath;
                                    DeviceFolderBrowserFragment.this.handler.sendMessage(msg);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> (" + path + ", " + getClass() + ")");
        // Relies on the constructor having created the tracker. It also registers for refresh
        // callbacks, which arrive in onUpdate.
        instanceManage.addInstance(this);
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "<onDestroy> (" + path + ", " + getClass() + ")");
        if (instanceManage != null) {
            instanceManage.removeInstance(this);
        }

        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
        super.onDestroy();
    }

    @Override
    protected void onPlayAllButtonClick(View view) {
        Log.i(TAG, "<onPlayAllButtonClick> start");
        List<SyncMediaItem> items = recyclerViewAdapter.getFileItemList();
        int defaultItemIndex = getFirstCanPlayItemIndex(items);
        if (defaultItemIndex < 0) {
            Log.w(TAG, "<onPlayAllButtonClick> not find can play item");
        } else {
            PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(items, items.get(defaultItemIndex), "" + System.currentTimeMillis(), -1, defaultItemIndex));
        }
    }

    /**
     * Returns the index of the first non-cue item. Example: [cue, song, song] gives 1. A null
     * list, an empty list or an all-cue list gives -1.
     */
    private int getFirstCanPlayItemIndex(List<SyncMediaItem> items) {
        if (items != null) {
            int itemCount = items.size();
            for (int n = 0; n < itemCount; n++) {
                if (!items.get(n).isCueFile()) {
                    return n;
                }
            }
        } else {
            return -1;
        }

        return -1;
    }

    @Override
    protected void onRandomButtonClick(View view) {
        Log.i(TAG, "<onRandomButtonClick> start");
        List<SyncMediaItem> items = recyclerViewAdapter.getFileItemList();
        PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(items, items.get(0), "" + System.currentTimeMillis(), -1, 0, true));
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) {
            Log.w(TAG, "<handleMessage> msg = null");
        } else {
            Log.i(TAG, "<handleMessage> " + msg.what);
            switch (msg.what) {
                case MSG_TYPE_UPDATE_DATA:
                    onUpdateData((List<FileInfo>) msg.obj);
                    break;

                case MSG_TYPE_MOUNT_SHARED_FOLDER_RESULT:
                    onParseMountSharedFolderResult((JSONObject) msg.obj);
                    break;

                case MSG_TYPE_MOUNT_NFS_FOLDER_RESULT:
                    onParseMountNfsFolderResult((JSONObject) msg.obj);
                    break;

                // The new fragment is shown in DeviceFolderBrowserHoldFragment if one exists,
                // otherwise in the favorites holder for the current media type. If neither exists,
                // the fragment is built but never shown.
                case MSG_TYPE_BROWSER_NORMAL_FOLDER:
                    String clickFolderPath = (String) msg.obj;
                    Log.i(TAG, "<handleMessage> clickFolderPath = " + clickFolderPath);
                    DeviceFolderBrowserFragment deviceFolderBrowserFragment = new DeviceFolderBrowserFragment(clickFolderPath, device, BROWSER_TYPE_BROWSER_NORMAL_FOLD);
                    if (DeviceFolderBrowserHoldFragment.getInstance() != null) {
                        DeviceFolderBrowserHoldFragment.getInstance().showFragment(deviceFolderBrowserFragment);
                    } else if (FavoriteFolderBrowserHoldFragment.getInstance(MediaTypeManager.getCurrentMediaType()) != null) {
                        //For favorite
                        FavoriteFolderBrowserHoldFragment.getInstance(MediaTypeManager.getCurrentMediaType()).showFragment(deviceFolderBrowserFragment);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");
        if (title == null) {
            if (path == null || path.equals(device.getPath())) {
                title = device.getName();
                setToolbarTitle(device.getName());
            } else if (foldName == null){
                title = path;
                setToolbarTitle(path);
            } else {
                title = foldName;
                setToolbarTitle(foldName);
            }
        } else {
            setToolbarTitle(title);
        }

        getBaseActivity().showToolbarLayout();

        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getTxtRight().setVisibility(View.GONE);
        // The right image button is only ever hidden here. When the flag is true it keeps whatever
        // visibility it already had.
        if (!needShowRightButton) {
            getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        }
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);

        if (needShowSearchButton) {
            getBaseActivity().setSearchButtonVisible(View.VISIBLE);
        } else {
            getBaseActivity().setSearchButtonVisible(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        updateData();
        return view;
    }

    /**
     * Rereads the media type before redisplaying so the filter matches the current tab. Does
     * nothing if no list has arrived yet.
     */
    public void updateData() {
        if (fileList != null) {
            mediaType = MediaTypeManager.getCurrentMediaType();
            Log.i(TAG, "<onCreateView> fileList is not null, mediaType = " + mediaType);
            onUpdateData(fileList);
        }
    }

    /**
     * Stores the unfiltered list and then shows a filtered copy. Example: 2 folders and 3 files of
     * the current media type give 5 rows, a fileCount of 3 and a visible header. A list with only
     * folders shows rows but hides the header. An empty result shows the no-content view.
     */
    protected void onUpdateData(List<FileInfo> fileList) {
        Log.i(TAG, "<onUpdateData> start");
        setHeaderViewVisibility(View.GONE);
        hideLoading();
        hideNoContent();

        setRightToolViewType(1);

        this.fileList = fileList;
        // getFileList returns an ArrayList, which is why this cast holds. A null input becomes an
        // empty list, so the no-content branch is taken.
        List<GeneralListData> generalListDatas = getGeneralListData(device, (ArrayList<FileInfo>) getFileList(fileList, mediaType));
        if (generalListDatas == null || generalListDatas.size() == 0) {
            showNoContent();
        } else {
            fileCount = getFileCount(generalListDatas);
            Log.i(TAG, "<onUpdateData> fileCount = " + fileCount);
            if (0 < fileCount) {
                setHeaderViewVisibility(View.VISIBLE);
                setMediaCount(mediaType, fileCount);
            } else {
                setHeaderViewVisibility(View.GONE);
            }
        }

        // The adapter data is replaced on every call, including with an empty list, so old rows
        // never remain.
        getAdapter().setNewData(generalListDatas);
    }

    /**
     * Acts only in mount mode with a non-null path, on success, and when the reply's folder equals
     * this fragment's path. So when a reply is broadcast to several fragments, only the one that
     * asked reacts. The device then keeps the mount folder and path, and this fragment's path
     * becomes the mount path before the listing is requested. A missing key throws JSONException,
     * which is caught and printed.
     */
    private void onParseMountSharedFolderResult(JSONObject responseJson) {
        Log.i(TAG, "<onParseMountSharedFolderResult> " + String.format("(%d, %s)", browserType, path));
        if (responseJson == null) {
            return;
        }

        if (   path == null
                || (browserType != BROWSER_TYPE_BROWSER_SHARE_FOLD)) {
            return;
        }

        try {
            boolean success = responseJson.getBoolean("success");
            Log.i(TAG, "<onParseMountSharedFolderResult> success = " + success);

            if (!success) {
                return;
            }

            String cifsMntPath = responseJson.getString("cifsMntPath");
            String server = responseJson.getString("server");
            String folder = responseJson.getString("folder");

            if (folder == null) {
                Log.w(TAG, "<onParseMountSharedFolderResult> sharedFolder = null");
                return;
            } else if (folder.equals(path)) {
                device.setMntFolder(path);
                device.setMntPath(cifsMntPath);

                // From here on getInstances must be called with the mount path to find this
                // fragment. foldName is not recalculated.
                path = cifsMntPath;
                HttpClientRequest.OHttpClientRequestGetfilelist(null, path, 0, 3, device.getDeviceType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the shared-folder handler, but it reads nfsMntPath and requests the listing
     * with 2 as the third argument instead of 0.
     */
    private void onParseMountNfsFolderResult(JSONObject responseJson) {
        Log.i(TAG, "<onParseMountNfsFolderResult> " + String.format("(%d, %s)", browserType, path));
        if (responseJson == null) {
            return;
        }

        if (   path == null
                || (browserType != BROWSER_TYPE_BROWSER_SHARE_FOLD)) {
            return;
        }

        try {
            boolean success = responseJson.getBoolean("success");
            Log.i(TAG, "<onParseMountSharedFolderResult> success = " + success);

            if (!success) {
                return;
            }

            String nfsMntPath = responseJson.getString("nfsMntPath");
            String server = responseJson.getString("server");
            String folder = responseJson.getString("folder");

            if (folder == null) {
                Log.w(TAG, "<onParseMountSharedFolderResult> sharedFolder = null");
                return;
            } else if (folder.equals(path)) {
                device.setMntFolder(path);
                device.setMntPath(nfsMntPath);

                path = nfsMntPath;
                HttpClientRequest.OHttpClientRequestGetfilelist(null, path, 2, 3, device.getDeviceType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows of data type 0, which are files; folder rows and other rows are skipped. A null
     * list gives 0.
     */
    private int getFileCount(List<GeneralListData> items) {
        if (items == null) {
            return 0;
        }

        int fileCount = 0;
        int itemCount = items.size();
        for (int n = 0; n < itemCount; n++) {
            if (items.get(n).getDataType() == 0) {
                fileCount++;
            }
        }

        return fileCount;
    }

    /**
     * Returns the part after the last slash. "/mnt/usb/Music" gives "Music". "Music" (no slash)
     * and "/mnt/usb/" (trailing slash) both give null, as does a null path.
     */
    private String getFileNameFromFullName(String filePath) {
        String fileName = null;

        if (filePath == null) {
            return null;
        }

        int index = filePath.lastIndexOf('/');
        if (index < 0 || index >= filePath.length() - 1) {
            return null;
        }

        fileName = filePath.substring(index + 1);
        return fileName;
    }

    /**
     * Folders always pass the filter, and other entries pass only when their media type equals
     * mediaType. Order is kept and a null input gives an empty list, so the result is never null.
     */
    private List<FileInfo> getFileList(List<FileInfo> fileInfos, int mediaType) {
        List<FileInfo> mediaFileList = new ArrayList<FileInfo>();
        
        if (fileInfos != null) {
            int fileCount = fileInfos.size();
    
            for (int m = 0; m < fileCount; m++) {
                if (1 == fileInfos.get(m).getFileType()) {
                    mediaFileList.add(fileInfos.get(m));
                } else if (mediaType == fileInfos.get(m).getFileMediaType()) {
                    mediaFileList.add(fileInfos.get(m));
                }
            }
        }

        return mediaFileList;
    }

    /**
     * The base loading flag and the loading bar are changed together so they stay in step.
     */
    private void showLoading() {
        Log.i(TAG, "<showLoading> start");
        setLoadingDone(false);
        showLoadingBar();
    }

    private void hideLoading() {
        Log.i(TAG, "<hideCheckVersionLoading> start");
        setLoadingDone(true);
        hideLoadingBar();
    }

    private void showNoContent() {
        Log.i(TAG, "<showNoContent> start");
        setNoContentViewVisibility(View.VISIBLE);
    }

    private void hideNoContent() {
        Log.i(TAG, "<hideNoContent> start");
        setNoContentViewVisibility(View.GONE);
    }

    /**
     * Checks the title's text after the last period, ignoring case. "Disc.CUE" gives true. "cue"
     * with no period, "a." ending in a period, and null or empty titles give false.
     */
    private boolean isCue(GeneralListData generalListData) {
        boolean isIt = false;
        if(generalListData==null){
            return isIt;
        }
        String fileName = generalListData.getTitle();
        if (fileName == null || fileName.length() == 0) {
            return isIt;
        }

        int periodIndex = fileName.lastIndexOf('.');
        if (periodIndex < 0 || periodIndex == fileName.length() - 1) {
            return isIt;
        }

        String extensionName = fileName.substring(periodIndex + 1);
        if (extensionName.toLowerCase().equals("cue")) {
            isIt = true;
        }
        return isIt;
    }

    @Override
    public void onUpdate() {
        Log.i(TAG, "<onUpdate> " + MediaTypeManager.getCurrentMediaType());
        mediaType = MediaTypeManager.getCurrentMediaType();
        onUpdateData(fileList);
    }

    @Override
    public boolean isAddToBackStack() {
        return false;
    }

    /**
     * Builds partition info plus "/" plus the result of FileManager.getNameWithoutMntPath on the
     * file's path joined with its name. Returns null when fileInfo is null; device must not be
     * null.
     */
    public static String getId(McDevice device, FileInfo fileInfo) {
        if (fileInfo == null) {
            return null;
        }

        return device.getPartitionInfo() + "/" + FileManager.getNameWithoutMntPath(fileInfo.getFilePath() + "/" + fileInfo.getFileName());
    }

    /**
     * Replaces each occurrence of the device's mount path in the URL with name plus "/" plus mount
     * folder. Example: mount path "/mnt/cifs1", name "srv", folder "share" and URL
     * "/mnt/cifs1/a.mp3" give "srv/share/a.mp3". It depends on values stored by the mount
     * handlers.
     */
    public static String getNetworkdDeviceMediaId(McDevice device, String playUrl) {
        if (   device == null
            || playUrl == null) {
            return null;
        }

        String mediaId = playUrl;
        mediaId = mediaId.replace(device.getMntPath(), device.getName() + "/" + device.getMntFolder());
        return mediaId;
    }
}
