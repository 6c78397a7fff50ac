/*
 * Shows one folder of a USB device as a list, filtered by the current media type. onGetData shows
 * a loading state and, after a short delay on the fragment's handler, asks HttpClientRequest for
 * the file list of path. handleMessage passes an MSG_TYPE_UPDATE_DATA message carrying a FileInfo
 * list to onUpdateData. onUpdateData keeps the raw list, filters it, converts it to rows and hands
 * them to the adapter; onUpdate and onCreateView rerun that step from the kept list without a new
 * request. Each instance sits in a static registry between onCreate and onDestroy, so getInstances
 * and getHandlers can find the fragments, and their handlers, that show a given path.
 */
package com.oppo.oppomediacontrol.view.browser.usb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.usb.InstanceManage;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.basemodel.FolderItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.model.usb.FileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * UsbFolderBrowserFragment，自定义的标准通用视图管理类
 */
@SuppressLint("ValidFragment")
public class UsbFolderBrowserFragment extends GeneralRecyclerViewFragment implements ObserverHelper.IUpdateListener{
    private static final String TAG = "UsbFolderBrowserFragment";

    //消息定义
    public final static int MSG_TYPE_UPDATE_DATA = 0;   //更新数据

    //General
    private String path = null;
    /**
     * Last path segment, derived in setPath and used as the toolbar title for non-root folders; it
     * is null when path is null, has no '/', or ends with '/'.
     */
    private String foldName = null;
    /**
     * Its path marks the root folder in initToolBar, and it is passed on to every child folder
     * fragment opened from this one.
     */
    private UsbDevice usbDevice = null;
    /**
     * Stays -1 until the constructor reads MediaTypeManager. getFileList keeps only files of this
     * media type, and onCreateView and onUpdate refresh it.
     */
    private int mediaType = -1;
    /**
     * Registry shared by all instances and created by the first constructor call, so getInstances
     * returns null until a fragment has been constructed.
     */
    private static InstanceManage<UsbFolderBrowserFragment> instanceManage = null;

    /**
     * Last unfiltered list received. It is kept so that a media type change or a recreated view
     * can refilter without another request.
     */
    private List<FileInfo> fileList = null;
    /**
     * Number of media rows (dataType 0) left after filtering; it is shown in the header only for
     * media type 0.
     */
    private int fileCount = 0;

    /**
     * UsbFolderBrowserFragment构造函数
     */
    public UsbFolderBrowserFragment(String path, UsbDevice usbDevice) {
        Log.i(TAG, "<UsbFolderBrowserFragment> (" + path + ", " + mediaType +")");
        // setPath also derives foldName from the new path.
        setPath(path);
        this.mediaType = MediaTypeManager.getCurrentMediaType();
        this.usbDevice = usbDevice;
        if (instanceManage == null) {
            instanceManage = new InstanceManage<>();
        }
    }

    /**
     * 获取实例
     */
    public static List<UsbFolderBrowserFragment> getInstances(String path) {
        // Returns null only before any fragment was constructed; otherwise returns a possibly
        // empty list of registered fragments whose path equals path.
        Log.i(TAG, "<getInstances> path = " + path);
        List<UsbFolderBrowserFragment> usbFolderBrowserFragments = null;
        if (instanceManage == null) {
            Log.w(TAG, "<getInstances> instanceManage = null");
        } else {
            usbFolderBrowserFragments = new ArrayList<>();
            int instanceCount = instanceManage.getInstanceCount();
            for (int i = 0; i < instanceCount; ++i) {
                UsbFolderBrowserFragment usbFolderBrowserFragment = instanceManage.getInstance(i);
                // Null registry slots are skipped rather than returned.
                if (usbFolderBrowserFragment == null) {
                    instanceManage.removeInstance(instanceManage.getInstance(i));
                    continue;
                }
                // Two null paths count as equal, and other paths must match as exact strings, so
                // "/mnt/usb/Music" and "/mnt/usb/Music/" do not match.
                if ((usbFolderBrowserFragment.getPath() == null && path == null) || (usbFolderBrowserFragment.getPath() != null && path != null && usbFolderBrowserFragment.getPath().equals(path))) {
                    usbFolderBrowserFragments.add(usbFolderBrowserFragment);
                }
            }
        }
        return usbFolderBrowserFragments;
    }

    /**
     * 获取实例内的处理句柄
     */
    public static List<Handler> getHandlers(String path) {
        Log.i(TAG, "<getHandlers> path = " + path);
        List<Handler> handlers = null;
        // The result is null when getInstances returns null; otherwise there is one handler per
        // matching fragment, in registry order.
        List<UsbFolderBrowserFragment> usbFolderBrowserFragments = getInstances(path);
        if (usbFolderBrowserFragments == null) {
            Log.w(TAG, "<getHandlers> instances = null");
        } else {
            handlers = new ArrayList<>();
            int instanceCount = usbFolderBrowserFragments.size();
            for (int i = 0; i < instanceCount; ++i) {
                handlers.add(usbFolderBrowserFragments.get(i).handler);
            }
        }
        return handlers;
    }

    /**
     * getGeneralListData
     */
    public static ArrayList<GeneralListData> getGeneralListData(ArrayList<FileInfo> fileInfos) {
        // Returns null for null input and an empty list for empty input; otherwise there is
        // exactly one row per FileInfo, in the same order.
        ArrayList<GeneralListData> list = null;
        if (fileInfos == null) {
            Log.w(TAG, "<getGeneralListData> fileInfos = null");
        } else {
            int fileCount = fileInfos.size();
            Log.i(TAG, "<getGeneralListData> fileCount = " + fileCount);
            list = new ArrayList<>();
            for (int i = 0; i < fileCount; ++ i) {
                GeneralListData item = new GeneralListData();
                // fileType 1 is a folder: dataType 1 with a FolderItem, which is the only kind of
                // row onListItemClick opens.
                if (fileInfos.get(i).getFileType() == 1) {
                    item.setDataType(1);
                    item.setLocalIconSourceId(R.drawable.default_folder_cover);
                    FolderItem folderItem = new FolderItem();
                    folderItem.setFileName(fileInfos.get(i).getFileName());
                    folderItem.setFilePath(fileInfos.get(i).getFilePath());
                    item.setObj(folderItem);
                } else if (fileInfos.get(i).getFileType() == 2) {
                    // fileType 2 is a media file: dataType 0 with a SyncMediaItem. Any other
                    // fileType gets only the title and long-click settings below.
                    item.setDataType(0);
                    SyncMediaItem syncMediaItem = new SyncMediaItem();
                    syncMediaItem.setName(fileInfos.get(i).getFileName());
                    syncMediaItem.setArtist(fileInfos.get(i).getArtist());
                    // The file path serves as the media item's id.
                    syncMediaItem.setId(fileInfos.get(i).getFilePath());
                    syncMediaItem.setItemType("4");
                    Log.i(TAG, "<getGeneralListData> " + (Integer.toString(fileInfos.get(i).getFileMediaType())));
                    // Icon and media type follow fileMediaType 0, 1 or 2; any other value leaves
                    // both unset.
                    switch (fileInfos.get(i).getFileMediaType()) {
                        case 0:{
                            item.setLocalIconSourceId(R.drawable.default_music_cover);
                            syncMediaItem.setMediaType(0);
                            break;
                        }
                        case 1:{
                            item.setLocalIconSourceId(R.drawable.default_photo_cover);
                            syncMediaItem.setMediaType(1);
                            break;
                        }
                        case 2:{
                            item.setLocalIconSourceId(R.drawable.default_movie_cover);
                            syncMediaItem.setMediaType(2);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    item.setObj(syncMediaItem);
                }
                // Every row gets the file name as its title, and onListItemClick builds a child
                // folder's path from this title.
                item.setTitle(fileInfos.get(i).getFileName());
                item.setSupportLongClick(true);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * setPath
     */
    public void setPath(String path) {
        Log.i(TAG, "<setPath> path =" + path);
        // For example, "/mnt/usb/Music" gives foldName "Music", while "/mnt/usb/" gives null.
        this.path = path;
        this.foldName = getFileNameFromFullName(path);
        Log.i(TAG, "<setPath> foldName = " + this.foldName);
    }

    /**
     * getPath
     */
    public String getPath() {
        return path;
    }

    /**
     * showHeadView
     */
    public void showHeadView(int visibility) {
        setHeaderViewVisibility(visibility);
    }

    /**
     * onGetData，获取数据并初始化
     */
    @Override
    protected void onGetData() {
        Log.i(TAG, "<onGetData> path = " + path);
        //隐藏headerView
        this.setHeaderViewVisibility(View.GONE);
        //显示Loading状态
        showLoading();
        // The request runs 300 ms later on the fragment's handler. The local result stays null and
        // is never read; rows appear only when an MSG_TYPE_UPDATE_DATA message reaches
        // handleMessage.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String result = null;
                HttpClientRequest.OHttpClientRequestGetfilelist(result, path, 0, 3, 0);
            }
        }, 300);
    }

    /**
     * initAdapter，初始化Adapter
     */
    @Override
    protected void initAdapter() {
        Log.i(TAG, "<initAdapter> start");
        // Starts empty; onUpdateData later replaces the data through setNewData.
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), new ArrayList<GeneralListData>()));
    }

    /**
     * onListItemClick，Item的点击事件
     */
    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onListItemClick> position = " + position);
        // position indexes the adapter's filtered rows, which are the rows on screen.
        GeneralListData item = getAdapter().getData().get(position);
        // Only folder rows react. The child path is path + "/" + title, so "/mnt/usb" and "Music"
        // give "/mnt/usb/Music".
        if (item.getDataType() == 1) {
            String clickFolderPath = getPath() + "/" + item.getTitle();
            Log.i(TAG, "<onListItemClick> clickFolderPath = " + clickFolderPath);
            UsbFolderBrowserFragment usbFolderBrowserFragment = new UsbFolderBrowserFragment(clickFolderPath, usbDevice);
            // Needs a live UsbFolderBrowserHoldFragment, because getInstance returns null outside
            // that fragment's onCreate to onDestroy span.
            UsbFolderBrowserHoldFragment.getInstance().showFragment(usbFolderBrowserFragment);
        }
    }

    /**
     * onCreate，注册实例及刷新监听
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "<onCreate> (" + path + ", " + this.getClass() + ")");
        // Registration makes this fragment visible to getInstances and getHandlers, and relies on
        // the constructor having created instanceManage.
        instanceManage.addInstance(this);
        // Subscribes this fragment to refresh callbacks; onDestroy must unsubscribe it.
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
    }

    /**
     * onDestroy，资源释放
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "<onCreate> (" + path + ", " + this.getClass() + ")");
        // Mirrors onCreate, so a destroyed fragment is no longer returned by path lookups.
        instanceManage.removeInstance(this);
        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
        super.onDestroy();
    }

    /**
     * onPlayAllButtonClick，Play All的点击事件
     */
    @Override
    protected void onPlayAllButtonClick(View view) {
        // Only logs; Play All has no effect in this view.
        Log.i(TAG, "<onPlayAllButtonClick> start");
    }

    /**
     * onRandomButtonClick，Random的点击事件
     */
    @Override
    protected void onRandomButtonClick(View view){
        Log.i(TAG, "<onRandomButtonClick> start");
    }

    /**
     * handleMessage
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) {
            Log.w(TAG, "<handleMessage> msg = null");
        } else {
            Log.i(TAG, "<handleMessage> " + msg.what);
            switch (msg.what) {
                case MSG_TYPE_UPDATE_DATA: {
                    // msg.obj must be a List of FileInfo or null; null leads to the no-content
                    // view.
                    onUpdateData((List<FileInfo>) msg.obj);

                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * show toolbar
     */
    @Override
    public void initToolBar() {
        // The device's root folder is titled with the device name and any other folder with
        // foldName. Both path and usbDevice must be non-null here.
        if (path.equals(usbDevice.getPath())) {
            setToolbarTitle(usbDevice.getName());
        } else {
            setToolbarTitle(foldName);
        }
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().setSearchButtonVisible(View.VISIBLE);
    }

    /**
     * Folder navigation is recorded by UsbFolderBrowserHoldFragment.showFragment on
     * DeviceFolderBrowserFragmentStack, not by the fragment back stack.
     */
    @Override
    public boolean isAddToBackStack() {
        return false;
    }

    /**
     * Redraws the existing rows without refiltering or reloading.
     */
    @Override
    public void onChanged() {
        Log.i(TAG, "<onChanged> start");
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the view is rebuilt after data has arrived, the media type is reread and the kept
        // list is shown again without a new request.
        if (fileList != null) {
            mediaType = MediaTypeManager.getCurrentMediaType();
            Log.i(TAG, "<onCreateView> fileList is not null, mediaType = " + mediaType);
            onUpdateData(fileList);
        }
        return view;
    }

    /**
     * onUpdateData，针对更新数据的消息进行处理
     */
    protected void onUpdateData(List<FileInfo> allFileList) {
        Log.i(TAG, "<onUpdateData> start");
        // Loading, no-content and header states are all reset first, then set again from the new
        // list below.
        setLoadingDone(true);
        hideLoading();
        hideNoContent();
        setHeaderViewVisibility(View.GONE);
        // The unfiltered list is kept; filtering happens on each call.
        fileList = allFileList;
        // The cast holds because getFileList builds an ArrayList. For example, a folder, a music
        // file and a photo with mediaType 0 give two rows: the folder and the music file.
        List<GeneralListData> list = getGeneralListData((ArrayList<FileInfo>) getFileList(fileList, mediaType));
        // An empty result shows the no-content view, but the adapter still receives the empty list
        // below.
        if (list == null || list.size() == 0) {
            showNoContent();
        } else {
            // For example, 2 folders and 3 music files give a header count of 3, because folders
            // are not counted.
            if (mediaType == 0) {
                fileCount = getFileCount(list);
                Log.i(TAG, "<onUpdateData> fileCount = " + fileCount);
                setHeaderViewVisibility(View.VISIBLE);
                setMediaCount(mediaType, fileCount);
            }
        }
        getAdapter().setNewData(list);
    }

    /**
     * getFileCount
     */
    private int getFileCount(List<GeneralListData> list) {
        // Counts rows with dataType 0, which are the media-file rows; a null list gives 0.
        int fileCount = 0;
        if (list == null) {
            fileCount = 0;
        } else {
            int fileListSize = list.size();
            for (int i = 0; i < fileListSize; ++i) {
                if (list.get(i).getDataType() == 0) {
                    ++ fileCount;
                }
            }
        }
        return fileCount;
    }

    /**
     * getFileNameFromFullName
     */
    private String getFileNameFromFullName(String fullName) {
        String fName = null;
        if (fullName != null) {
            // "a/b" gives "b"; "abc" (no '/') and "a/" (trailing '/') give null.
            int beginIndex = fullName.lastIndexOf('/');
            if (beginIndex >= 0 && beginIndex < fullName.length() - 1) {
                fName = fullName.substring(beginIndex + 1);
            }
        }
        return fName;
    }

    /**
     * Never returns null. Folders are always kept, and other files only when their fileMediaType
     * equals mediaType, so with mediaType -1 typically only folders remain.
     */
    private List<FileInfo> getFileList(List<FileInfo> fileList, int mediaType) {
        List<FileInfo> fileListTemp = new ArrayList<>();
        if (fileList != null) {
            int fileCount = fileList.size();
            for(int i = 0; i < fileCount; ++i) {
                if (1 == fileList.get(i).getFileType()) {
                    fileListTemp.add(fileList.get(i));
                } else {
                    if (mediaType == fileList.get(i).getFileMediaType()) {
                        fileListTemp.add(fileList.get(i));
                    }
                }
            }
        }
        return fileListTemp;
    }

    /**
     * showLoading，控制加载状态
     */
    private void showLoading() {
        Log.i(TAG, "<showLoading> start");
        // Marks loading as not done so the base view treats the list as still loading.
        setLoadingDone(false);
        showLoadingBar();
    }

    /**
     * hideLoading，关闭加载状态
     */
    private void hideLoading() {
        Log.i(TAG, "<hideCheckVersionLoading> start");
        setLoadingDone(true);
        hideLoadingBar();
    }

    /**
     * showNoContent，显示无内容
     */
    private void showNoContent() {
        Log.i(TAG, "<showNoContent> start");
        setNoContentViewVisibility(View.VISIBLE);
    }

    /**
     * hideNoContent，隐藏无内容
     */
    private void hideNoContent() {
        Log.i(TAG, "<hideNoContent> start");
        setNoContentViewVisibility(View.GONE);
    }

    @Override
    public void onUpdate() {
        Log.i(TAG, "<onUpdate> " + MediaTypeManager.getCurrentMediaType());
        // Refilters the kept list for the new media type. Before any data arrives, fileList is
        // null, so this ends the loading state and shows no content.
        mediaType = MediaTypeManager.getCurrentMediaType();
        onUpdateData(fileList);
    }
}
