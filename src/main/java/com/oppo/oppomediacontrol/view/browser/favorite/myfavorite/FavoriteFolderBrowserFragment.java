/*
 * Lists the user's favorite folders for the current media type as recycler rows and, on a tap,
 * opens the folder in a DeviceFolderBrowserFragment that the hold fragment for that media type
 * shows. updateData reads the folder lists from MyFavoritesData, builds one GeneralListData row
 * per folder, and toggles the empty view and the right toolbar button. A static registry, filled
 * in onCreate and emptied in onDestroy, lets callers find every live fragment for a path and its
 * Handler. A MSG_TYPE_UPDATE_DATA message then carries a FileInfo list through onUpdateData, which
 * filters it by media type and replaces the adapter rows. Each instance also registers with the
 * activity's observer helper, so onUpdate can refresh the cached media type.
 */
package com.oppo.oppomediacontrol.view.browser.favorite.myfavorite;

import android.annotation.SuppressLint;
import android.app.Fragment;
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
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.data.usb.InstanceManage;
import com.oppo.oppomediacontrol.data.usb.UsbDeviceListManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.favorite.FavoriteFolderItem;
import com.oppo.oppomediacontrol.model.usb.FileInfo;
import com.oppo.oppomediacontrol.model.usb.UsbDevice;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.util.StringUtil;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FavoriteFolderBrowserFragment extends GeneralRecyclerViewFragment implements ObserverHelper.IUpdateListener {
    private static final String TAG = "FavoriteFolderBrowserFragment";
    /**
     * Message code for handleMessage; msg.obj must then be a List<FileInfo>, which is passed on to
     * onUpdateData.
     */
    public static final int MSG_TYPE_UPDATE_DATA = 0;

    /*Files in the path*/
    private String path = null;
    /**
     * Last segment of path, derived in setPath; null when path is null, has no '/', or ends in
     * '/'.
     */
    private String foldName = null;
    /**
     * Stays -1 only until the constructor reads MediaTypeManager; the switches map 0, 1 and 2 to
     * music, photo and movie resources.
     */
    private int mediaType = -1;
    /**
     * Last list given to onUpdateData, kept so that onCreateView can rebuild the rows when the
     * view is recreated.
     */
    private List<FileInfo> fileList = null;
    /**
     * Count of file rows; it is only recomputed when mediaType is 0.
     */
    private int fileCount = 0;
    /**
     * Rows built by updateData; the same list is cleared and refilled on each call.
     */
    private List<GeneralListData> dataList;

    /**
     * Registry shared by all instances and created by the first constructor; a fragment joins it
     * in onCreate, not at construction.
     */
    private static InstanceManage<Fragment> instanceManage = null;

    /**
     * Sets path and foldName, snapshots the current media type, and makes sure the shared registry
     * exists before any onCreate adds to it.
     */
    public FavoriteFolderBrowserFragment(String path) {
        Log.i(TAG, "<FavoriteFolderBrowserFragment> (" + path + ", " + mediaType +")");

        setPath(path);

        mediaType = MediaTypeManager.getCurrentMediaType();

        if (instanceManage == null) {
            instanceManage = new InstanceManage<Fragment>();
        }
    }

    /**
     * Get the instances of the fragment which has the same path.
     * @param path The path of the fragment.
     * @return Return the fragment's instance.
     */
    public static List<Fragment> getInstances(String path) {
        Log.i(TAG, "<getInstances> path = " + path);

        // A null path, or a registry that no constructor has created yet, yields null rather than
        // an empty list; getHandlers passes that null on.
        if (path == null) {
            return null;
        }

        if (instanceManage == null) {
            Log.w(TAG, "<getInstances> instanceManage = null");
            return null;
        }

        // A fragment matches only when its path equals the requested one exactly, so '/a/b' and
        // '/a/b/' are different paths.
        List<Fragment> instances = new ArrayList<Fragment>();
        int instanceCount = instanceManage.getInstanceCount();
        for (int i = 0; i < instanceCount; i++) {
            Fragment fragment = instanceManage.getInstance(i);

            /* A null entry means the instance is gone, so remove it. */
            if (fragment == null) {
                instanceManage.removeInstance(instanceManage.getInstance(i));
            } else {
                if (fragment instanceof FavoriteFolderBrowserFragment
                    && ((FavoriteFolderBrowserFragment)fragment).getPath().equals(path)) {
                    instances.add(fragment);
                }
            }
        }

        return instances;
    }

    /**
     * Get the handlers of the fragment which has the same path.
     * @param path The path of the fragment.
     * @return Return the handlers of the same name fragment.
     */
    public static List<Handler> getHandlers(String path) {
        Log.i(TAG, "<getHandlers> path = " + path);

        // A null result passes through as null, while an empty instance list gives an empty
        // handler list.
        List<Fragment> instances = getInstances(path);

        if (instances == null) {
            Log.w(TAG, "<getHandlers> instances = null");
            return null;
        }

        List<Handler> handlers = new ArrayList<Handler>();
        FavoriteFolderBrowserFragment fragment;
        int instanceCount = instances.size();
        for (int i = 0; i < instanceCount; i++) {
            if (instances.get(i) instanceof FavoriteFolderBrowserFragment) {
                fragment = (FavoriteFolderBrowserFragment) instances.get(i);
                // Each handler comes from the base fragment's getHandler; sending it
                // MSG_TYPE_UPDATE_DATA reaches handleMessage on that instance.
                handlers.add(fragment.getHandler());
            }
        }

        return handlers;
    }

    /* The data result must be called by getFileList */
    public ArrayList<GeneralListData> getGeneralListData(ArrayList<FileInfo> fileInfos) {
        // A null input gives null, not an empty list; onUpdateData treats both as no content.
        if (fileInfos == null) {
            Log.w(TAG, "<getGeneralListData> fileInfos = null");
            return null;
        }

        int fileInfoSize = fileInfos.size();
        Log.i(TAG, "<getGeneralListData> fileCount = " + fileInfoSize);

        ArrayList<GeneralListData> generalListDatas = new ArrayList<GeneralListData>();
        GeneralListData generalListData;
        for (int i = 0; i < fileInfoSize; i++) {
            generalListData = new GeneralListData();

            // File type 1 becomes a folder row with the folder icon, and file type 2 becomes a
            // file row whose icon follows media type 0, 1 or 2; any other value sets no data type
            // or icon here.
            if (fileInfos.get(i).getFileType() == 1) {
                generalListData.setDataType(1/*GeneralListData.TYPE_FOLDER*/);
                generalListData.setLocalIconSourceId(R.drawable.default_folder_cover);
            } else if (fileInfos.get(i).getFileType() == 2){
                generalListData.setDataType(0/*GeneralListData.TYPE_FILE*/);
                Log.i(TAG, "<getGeneralListData> " + fileInfos.get(i).getFileMediaType());
                switch (fileInfos.get(i).getFileMediaType()) {
                    case 0:
                        generalListData.setLocalIconSourceId(R.drawable.default_music_cover);
                        break;
                    case 1:
                        generalListData.setLocalIconSourceId(R.drawable.default_photo_cover);
                        break;
                    case 2:
                        generalListData.setLocalIconSourceId(R.drawable.default_movie_cover);
                        break;
                }
            }

            // The FileInfo rides along as the row's object, so later handlers can recover the
            // source entry.
            generalListData.setTitle(fileInfos.get(i).getFileName());
            generalListData.setObj(fileInfos.get(i));

            generalListDatas.add(generalListData);
        }

        return generalListDatas;
    }

    public void setPath(String path) {
        Log.i(TAG, "<setPath> path =" + path);

        // For example, '/mnt/usb/Music' gives foldName 'Music', while '/mnt/usb/' gives null.
        this.path = path;
        this.foldName = getFileNameFromFullName(path);

        Log.i(TAG, "<setPath> foldName = " + foldName);
    }

    public String getPath() {
        return path;
    }

    /**
     * Public entry point through which FavoriteFolderBrowserHoldFragment toggles the header of the
     * fragment on top of its stack.
     */
    public void showHeadView(int visibility) {
        setHeaderViewVisibility(visibility);
    }

    @Override
    protected void onGetData() {
        Log.i(TAG, "<onGetData> start");
        setHeaderViewVisibility(View.GONE);
        requestData();
        updateData();
    }

    private void requestData() {
        Log.i(TAG, "<requestData>");
    }

    public void updateData(){
        Log.i(TAG,"<updateData>");
        if(dataList == null)
            dataList = new ArrayList<GeneralListData>();
        dataList.clear();
        List<FavoriteFolderItem> mFavoriteFolderDatas;
        // The media type is read fresh from MediaTypeManager rather than from the cached field;
        // any unknown value falls back to the song folders.
        switch (MediaTypeManager.getCurrentMediaType()){
            case 0:
                mFavoriteFolderDatas= MyFavoritesData.getInstance().getmFavoriteSongFolders();
                break;
            case 1:
                mFavoriteFolderDatas= MyFavoritesData.getInstance().getmFavoritePhotoFolders() ;
                break;
            case 2:
                mFavoriteFolderDatas=MyFavoritesData.getInstance().getmFavoriteMovieFolders() ;
                break;
            default:
                mFavoriteFolderDatas=MyFavoritesData.getInstance().getmFavoriteSongFolders() ;
                break;
        }

        GeneralListData generalListData;

        for (FavoriteFolderItem item:mFavoriteFolderDatas){
            generalListData = new GeneralListData();
            // Every favorite row is a folder row titled by the folder name, with the
            // FavoriteFolderItem stored as its object for onListItemClick.
            generalListData.setDataType(1/*GeneralListData.TYPE_FOLDER*/);
            generalListData.setTitle(item.getFileName());
            try{
                String firstTitle = item.getFilePath();
                // The subtitle swaps the leading part of the path, up to the index
                // StringUtil.getCharIndex gives for '/' and 3, for the device name. Any exception,
                // such as a null path or a bad index, falls back to the raw path.
                int index2=  StringUtil.getCharIndex(firstTitle, '/', 3);
                firstTitle ="" + item.getDevName() + firstTitle.substring(index2)  ;
                generalListData.setSubTitle(firstTitle);
            }catch (Exception e){
                e.printStackTrace();
                generalListData.setSubTitle(item.getFilePath());
            }

            // The icon variant follows the night theme, so rows built before a theme switch keep
            // the old icon until updateData runs again.
            if (MediaTypeManager.isNightTheme()){
                generalListData.setLocalIconSourceId(R.drawable.default_folder_cover_black);
            }else{
                generalListData.setLocalIconSourceId(R.drawable.default_folder_cover);
            }

            generalListData.setObj(item);

            dataList.add(generalListData);
        }
        // An empty list shows the no-folder text. The right toolbar button is greyed or ungreyed
        // only while the favorites pager reports page 4.
        if (dataList.size() <= 0) {
            setNoContentViewVisibility(View.VISIBLE);
            setNoContentTextViewText(R.string.favorite_has_no_folder);
            if (FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager()==4){
                getBaseActivity().greyView(getBaseActivity().getImgBtnRight());
            }
        } else {
            setNoContentViewVisibility(View.GONE);
            if (FavoriteBrowserMyFavoritesFragment.getInstance().getCurPager()==4){
                getBaseActivity().ungreyView(getBaseActivity().getImgBtnRight());
            }
        }
        // The field recyclerViewAdapter is used here, while onUpdateData goes through
        // getAdapter().
        recyclerViewAdapter.setNewData(dataList);
        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initAdapter() {
        Log.i(TAG, "<initAdapter> start");

        // The adapter starts empty; rows arrive from updateData or onUpdateData.
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(),new ArrayList<GeneralListData>()));
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onListItemClick> position = " + position);

        // The cast expects rows built by updateData, which store a FavoriteFolderItem as the
        // object.
        GeneralListData listData = getAdapter().getData().get(position);
        FavoriteFolderItem clickFileInfo = (FavoriteFolderItem)listData.getObj();
        // The full path is the stored path plus the name, so the stored path is expected to end in
        // '/': '/mnt/usb1/Music/' + 'Pop' gives '/mnt/usb1/Music/Pop'.
        String clickFolderPath = clickFileInfo.getFilePath() + clickFileInfo.getFileName();
        Log.i(TAG, "<onListItemClick> clickFolderPath = " + clickFolderPath);

        /*Determine if the USB device is mounted first.*/
        if (UsbDeviceListManager.getUsbDeviceList() == null
                || UsbDeviceListManager.getUsbDeviceList().size() <= 0) {
            Log.w(TAG, "<onListItemClick> USB device is NOT mounted.");
            return;
        }

        /*Get the USB device whose path holds the folder, else the first one*/
        UsbDevice usbDevice = UsbDeviceListManager.getUsbDeviceList().get(0);
        for (UsbDevice device : UsbDeviceListManager.getUsbDeviceList()) {
            if (device.getPath() != null && clickFolderPath.startsWith(device.getPath() + "/")) {
                usbDevice = device;
            }
        }
        DeviceFolderBrowserFragment fragment = new DeviceFolderBrowserFragment(clickFolderPath, usbDevice,2);

        // The hold fragment for the current media type pushes the new browser onto that type's
        // fragment stack, so its back can return here.
        FavoriteFolderBrowserHoldFragment.getInstance(MediaTypeManager.getCurrentMediaType()).showFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "<onCreate> (" + path + ", "+ getClass()+")");

        instanceManage.addInstance(this);
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);

    }

    @Override
    public void onDestroy() {
        // Leaves the registry and the observer before the base teardown, so no update reaches a
        // destroyed fragment.
        Log.i(TAG, "<onDestroy> (" + path + ", "+ getClass()+")");

        instanceManage.removeInstance(this);
        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
        super.onDestroy();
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
        if (msg == null) {
            Log.w(TAG, "<handleMessage> msg = null");
            return;
        }

        Log.i(TAG, "<handleMessage> " + msg.what);

        switch (msg.what) {
            case MSG_TYPE_UPDATE_DATA:
                List<FileInfo> dataList = (List<FileInfo>)msg.obj;
                onUpdateData(dataList);
                break;
            default:
                break;
        }
    }

    @Override
    public void initToolBar(){
        super.initToolBar();
        getBaseActivity().getImgBtnRight().setVisibility(View.VISIBLE);
        getBaseActivity().getSearchButton().setVisibility(View.GONE);

        if (this == FavoriteFolderBrowserHoldFragment.
                getInstance(mediaType).getFirstFragment()) {
            switch (mediaType) {
                case 0:
                    setToolbarTitle(getResources().getString(R.string.favorite_browser_my_favorite_music));
                    break;
                case 1:
                    setToolbarTitle(getResources().getString(R.string.favorite_browser_my_favorite_photo));
                    break;
                case 2:
                    setToolbarTitle(getResources().getString(R.string.favorite_browser_my_favorite_movie));
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =super.onCreateView(inflater, container, savedInstanceState);

        // When the view is rebuilt after data has arrived, the cached list is replayed, with
        // mediaType refreshed first so the filter matches the current type.
        if (fileList != null) {
            mediaType = MediaTypeManager.getCurrentMediaType();
            Log.i(TAG, "<onCreateView> fileList is not null, mediaType = " + mediaType);
            onUpdateData(fileList);
        }
        return view;
    }

    @Override
    protected boolean isNeedAnimation() {
        // A missing bundle or key means animate; the hold fragment's root fragment sets the key to
        // false.
        Bundle bundle = getArguments();
        if (bundle == null || bundle.getBoolean("isNeedAnimation", true)) {
            return true;
        } else {
            return false;
        }
    }

    public void updateImgBtnRightState() {
        Log.i(TAG, "<updateImgBtnRightState> start");
        // Greys the right button when the adapter has no rows, as updateData does for page 4.
        if (getAdapter().getData() == null || getAdapter().getData().size() <= 0) {
            getBaseActivity().greyView(getBaseActivity().getImgBtnRight());
        } else {
            getBaseActivity().ungreyView(getBaseActivity().getImgBtnRight());
        }
    }

    /**
     * For example, with mediaType 0 and an input of 2 folders, 3 music files and 1 photo,
     * getFileList keeps 5 entries, getFileCount gives 3, and the header shows 3. Other media types
     * never show the header.
     */
    protected void onUpdateData(List<FileInfo> allFileList) {
        Log.i(TAG, "<onUpdateData> start");

        hideLoading();
        hideNoContent();

        // The unfiltered list is stored, so a later replay in onCreateView can filter it by the
        // media type current at that time.
        fileList = allFileList;

        /*Get the files of the path*/
        ArrayList<FileInfo> list = (ArrayList<FileInfo>) getFileList(fileList, mediaType);
        List<GeneralListData> dataList = getGeneralListData(list);
        if (dataList == null || dataList.size() == 0) {
            showNoContent();
        } else if (mediaType == 0) {
            /*Get the files count and set the title bar view.*/
            fileCount = getFileCount(dataList);
            Log.i(TAG, "<onUpdateData> fileCount = " + fileCount);

            setHeaderViewVisibility(View.VISIBLE);
            setMediaCount(mediaType, fileCount);
        }

        getAdapter().setNewData(dataList);
    }

    /**
     * Get the count of the items.
     * @param dataList The data to be calculated.
     * @return Return the count of the data.
     */
    private int getFileCount(List<GeneralListData> dataList) {
        if (dataList == null) {
            return 0;
        }

        int fileCount = 0;
        int dataListSize = dataList.size();
        for (int i = 0; i < dataListSize; i++) {
            if (dataList.get(i).getDataType() == /*GeneralListData.TYPE_FILE*/0) {
                fileCount++;
            }
        }

        return fileCount;
    }

    /**
     * Returns the text after the last '/': '/a/Music' gives 'Music'; 'Music' (no slash) and '/a/'
     * (trailing slash) both give null.
     */
    private String getFileNameFromFullName(String fullName) {
        String name = null;
        if (fullName == null) {
            return name;
        }

        int index = fullName.lastIndexOf('/');
        if (index >= 0 && index < (fullName.length() - 1)) {
            name = fullName.substring(index + 1);
        }

        return name;
    }

    /**
     * Never returns null; a null input gives an empty list.
     */
    private List<FileInfo> getFileList(List<FileInfo> fileInfos, int mediaType) {
        // This local list shadows the fileList field, so the cached input is not changed.
        List<FileInfo> fileList = new ArrayList<FileInfo>();

        if (fileInfos == null) {
            return fileList;
        }

        int fileInfoSize = fileInfos.size();
        for (int i = 0; i < fileInfoSize; i++) {
            /* Folders are always kept; files only when they match the media type. */
            if (1 == fileInfos.get(i).getFileType()) {
                fileList.add(fileInfos.get(i));
            } else if (mediaType == fileInfos.get(i).getFileMediaType()) {
                fileList.add(fileInfos.get(i));
            }
        }

        return fileList;
    }

    public GeneralRecyclerViewAdapter getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    private void showLoading() {
        Log.i(TAG, "<showLoading> start");
        showLoadingBar();
    }

    private void hideLoading() {
        Log.i(TAG, "<hideLoading> start");
        // Marks loading done before hiding the bar, presumably so that later base-class checks
        // treat the data as loaded.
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

    @Override
    public boolean isAddToBackStack() {
        return false;
    }

    @Override
    public void onUpdate() {
        Log.i(TAG, "<onUpdate> " + MediaTypeManager.getCurrentMediaType());

        // The observer callback only refreshes the cached media type; no rows are rebuilt here.
        mediaType = MediaTypeManager.getCurrentMediaType();
    }
}
