/*
 * Shows one container of a UPnP media server as a list of folders and media files, and opens a new
 * instance of itself for each folder tapped. After a 400 ms delay it either requests the server
 * root or browses the container it was built with, then fetches items page by page through
 * DMCBrowse. Each onGetItems callback adds a page and picks the next offset and size from
 * childCount, chunkCount and loopCount. Every page passes through updateDataList on the UI thread,
 * which stores the raw items in allItemList and appends rows filtered by the current media type,
 * so onUpdate can rebuild all rows from allItemList. Tapping a file, play-all or shuffle hands the
 * adapter's file list to PlayAndSyncMusic, and the inner adapter loads covers, extracting embedded
 * art from MP3 and FLAC streams when the server's manufacturer is hopasion.
 */
package com.oppo.oppomediacontrol.view.browser.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.CoverLoadingHelper;
import com.oppo.oppomediacontrol.control.CoverLoadingParas;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.sync.ChunkCal;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.dmc.action.DMCBrowse;
import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.UpnpUtil;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.util.InStreamCoverParser;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.BrowserMainFragment;
import com.oppo.oppomediacontrol.view.browser.menu.MusicPopupMenu;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingCoverProcess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;

public class NetworkDMSFileBrowserFragment extends GeneralRecyclerViewFragment implements DMCBrowse.BrowseItemRequestCallback, ObserverHelper.IUpdateListener {

    private static final String TAG = "NetworkDMSFileBrowserFragment";

    /**
     * Page size for counted browses. It is static and public, so every instance shares it, and
     * BrowseItem rewrites it for each container: 10 when the server's manufacturer contains
     * BUFFALO INC, otherwise 50.
     */
    public static int BROWSE_LIST_NUMBER = 50;
    /**
     * Page size used when paging until an empty page comes back. BrowseItem sets it per server
     * manufacturer, while the root browse uses whatever value it last held, which is 16 before any
     * container has been opened.
     */
    public static int BROWSE_LIST_NUMBER_MINI = 16;

    /**
     * Container this fragment browses, handed over by the fragment whose row was tapped. It stays
     * null after the no-argument constructor, and then onGetData starts no browse unless the
     * objectId argument is "0".
     */
    private RemoteDlnaMediaItem mItem;

    /**
     * Object id of the container being paged. Follow-up requests use it, and it is set to null
     * when paging ends.
     */
    private String currentID;
    /**
     * chunkCount is the number of pages for a known childCount, and childCount 0 means the count
     * is not used for paging. Both are reset for each container.
     */
    private int chunkCount = 0;
    private int childCount = 0;
    /**
     * Number of successful onGetItems calls for the current container. It is reset to 0 before
     * each first request and again when paging ends.
     */
    private int loopCount = 0;
    private String title;
    private boolean allowBrowsing = true;
    /**
     * Selects the DLNA push variant of PlayAndSyncMusic in the three play handlers; no code in
     * this class changes it from true.
     */
    private boolean useNewPushMethod = true;

    /**
     * Every raw item fetched for this container, unfiltered and in arrival order; onUpdate replays
     * it to rebuild the rows.
     */
    private List<RemoteDlnaMediaItem> allItemList;
    /**
     * Rows shown by the adapter, which is built on this list object. Once the list exists, later
     * code only clears it and appends to it, never reassigns it.
     */
    private List<GeneralListData> dataList;

    public NetworkDMSFileBrowserFragment()
    {
        super();
    }

    /**
     * Lint's ValidFragment check flags fragment constructors that take arguments. An instance the
     * system recreates comes through the no-argument constructor instead and has no mItem.
     */
    @SuppressLint("ValidFragment")
    public NetworkDMSFileBrowserFragment(RemoteDlnaMediaItem object)
    {
        super();
        mItem = object;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registers this fragment as an ObserverHelper listener for as long as its view exists;
        // onDestroyView drops the registration so no callback reaches a destroyed view.
        BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);
    }

    @Override
    protected void onGetData()
    {
        // The header stays hidden until updateDataList finds at least one file row.
        setHeaderViewVisibility(View.GONE);

        Bundle data = getArguments();

        if (data != null)
        {
            // An id of "0" makes the delayed task browse the server directory through
            // getDirectory, and a missing objectId falls back to that.
            currentID = data.getString("objectId", "0");
            title = data.getString("title", "");
        }

        setToolbarTitle(title);

        // currentID is read when the task runs, 400 ms later on the fragment's handler. Any id
        // other than "0" browses mItem, and nothing is requested when mItem is null.
        handler.postDelayed(new Runnable () {
            @Override public void run () {
                if (currentID.equals("0")) {
                    getDirectory();
                } else if (mItem != null) {
                    BrowseItem(mItem);
                }
            }
        }, 400);
    }

    @Override
    protected void initAdapter()
    {
        // allItemList has to exist before any page arrives, because updateDataList appends each
        // page to it.
        allItemList = new ArrayList<>();
        // A null list only makes sure dataList exists. Activity.runOnUiThread runs the task at
        // once when it is called on the UI thread, so in that case dataList is ready for the
        // adapter built on the next line.
        updateDataList(null);
        recyclerViewAdapter = new LocalMusicAlbumAdapter(getActivity(), dataList);

        // The loading bar stays up until onGetItems reports the last page or an error.
        showLoadingBar();
    }

    /**
     * Appends one page of items as rows, on the UI thread. Passing allItemList itself replays
     * everything already fetched without storing it twice. Items are filtered by the current media
     * type before rows are built, so allItemList can hold more items than the list shows. Nothing
     * happens when the fragment has no activity.
     */
    private void updateDataList (final List<RemoteDlnaMediaItem> list)
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    }

                    if (list == null) {
                        Log.w(TAG, "updated list is null.");
                    } else {
                        // Fetched items are recorded here on the UI thread, so onUpdate never
                        // replays a page whose rows are still queued.
                        if (list != allItemList) {
                            allItemList.addAll(list);
                        }
                        // Only the filtered items become rows. In media type 0, a page of 50 with
                        // 40 audio files and 10 pictures adds 40 rows, while allItemList keeps all
                        // 50.
                        List<RemoteDlnaMediaItem> filteredList = filterListContent(list);
                        for (RemoteDlnaMediaItem listItem : filteredList) {
                            GeneralListData data = new GeneralListData();
                            // Folder rows get type 1, subtype 3 and long-press support; file rows
                            // get type 0 with the display info as subtitle. Both carry the raw
                            // item and the DMS device last clicked.
                            if (UpnpUtil.isContainer(listItem)) {
                                data.setDataType(1);
                                data.setDataSubType(3);
                                data.setTitle(listItem.getName());
                                data.setObj(listItem);
                                data.setDevice(ControlProxy.getInstance(getActivity()).getDMSClickedDevice());
                                data.setSupportLongClick(true);
                            } else {
                                data.setDataType(0);
                                data.setTitle(listItem.getName());
                                data.setSubTitle(listItem.getDisplayInfo());
                                data.setObj(listItem);
                                data.setDevice(ControlProxy.getInstance(getActivity()).getDMSClickedDevice());
                            }
                            dataList.add(data);
                        }

                        // The empty view follows the total row count, not the size of this page.
                        if (dataList.size() <= 0) {
                            setNoContentViewVisibility(View.VISIBLE);
                        } else {
                            setNoContentViewVisibility(View.GONE);
                        }

                        recyclerViewAdapter.notifyDataSetChanged();

                        // The header and media count depend on getFileItemList being non-empty, so
                        // a page that adds only folder rows keeps the header hidden.
                        if (recyclerViewAdapter.getFileItemList().size() > 0) {
                            setHeaderViewVisibility(View.VISIBLE);
                            setMediaCount(MediaTypeManager.getCurrentMediaType(),
                                    GeneralRecyclerViewAdapter.getFileCount(dataList));
                        } else {
                            setHeaderViewVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps folders plus items matching the current media type: 0 keeps audio, 1 pictures and 2
     * video. Any other media type returns an empty list, so no rows are added.
     */
    private List<RemoteDlnaMediaItem> filterListContent (List<RemoteDlnaMediaItem> oldList)
    {
        List<RemoteDlnaMediaItem> newList = new ArrayList<>();
        switch (MediaTypeManager.getCurrentMediaType()) {
            case 0:
                for (RemoteDlnaMediaItem listItem : oldList) {
                    if (UpnpUtil.isContainer(listItem) || UpnpUtil.isAudioItem(listItem)) {
                        newList.add(listItem);
                    }
                }
                break;

            case 1:
                for (RemoteDlnaMediaItem listItem : oldList) {
                    if (UpnpUtil.isContainer(listItem) || UpnpUtil.isPictureItem(listItem)) {
                        newList.add(listItem);
                    }
                }
                break;

            case 2:
                for (RemoteDlnaMediaItem listItem : oldList) {
                    if (UpnpUtil.isContainer(listItem) || UpnpUtil.isVideoItem(listItem)) {
                        newList.add(listItem);
                    }
                }
                break;

            default: break;
        }

        return newList;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View v, int position)
    {
        // The position indexes dataList, so dataList must stay in the adapter's row order for the
        // tap to map to the right item.
        RemoteDlnaMediaItem item = (RemoteDlnaMediaItem) dataList.get(position).getObj();

        // A folder opens a new fragment of this class, which gets the item both as mItem and
        // through the objectId and title arguments.
        if (UpnpUtil.isContainer(item)) {
            String objectId = item.getObjectId();
            String title = dataList.get(position).getTitle();

            NetworkDMSFileBrowserFragment fragment = new NetworkDMSFileBrowserFragment(item);
            Bundle data = new Bundle();
            data.putString("objectId", objectId);
            data.putString("title", title);

            //to show the fragment
            fragment.setArguments(data);
            getBaseActivity().showFragment(fragment);

        } else {
            item.printInfo();
            // A file plays as a queue made of the adapter's file list, starting at the tapped
            // item's index in that list. The current time in milliseconds, as a string, is passed
            // as the third argument.
            List<SyncMediaItem> playList = recyclerViewAdapter.getFileItemList();
            if (useNewPushMethod) {
                PlayAndSyncMusic.startPlayAndSyncDlnaMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(playList, item,
                        String.valueOf(System.currentTimeMillis()), -1, ChunkCal.getItemIndex(item, playList)), false);
            } else {
                PlayAndSyncMusic.startPlayAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(playList, item,
                        String.valueOf(System.currentTimeMillis()), -1, ChunkCal.getItemIndex(item, playList)), false);
            }
        }
    }

    @Override
    protected void onPlayAllButtonClick(View v)
    {
        Log.i(TAG, "<onPlayAllButtonClick> start");
        // Play-all starts from the first file, index 0, of the adapter's file list.
        List<SyncMediaItem> playList = recyclerViewAdapter.getFileItemList();
        if (useNewPushMethod) {
            PlayAndSyncMusic.startPlayAllAndSyncDlnaMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(playList,
                    playList.get(0), String.valueOf(System.currentTimeMillis()), -1, 0));
        } else {
            PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(playList,
                    playList.get(0), String.valueOf(System.currentTimeMillis()), -1, 0));
        }
    }

    @Override
    protected void onRandomButtonClick(View v)
    {
        Log.i(TAG, "<onRandomButtonClick> start");
        List<SyncMediaItem> playList = recyclerViewAdapter.getFileItemList();
        if (useNewPushMethod) {
            // Same call as play-all, with one extra true argument in PlaySyncParas.
            PlayAndSyncMusic.startPlayAllAndSyncDlnaMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(playList,
                    playList.get(0), String.valueOf(System.currentTimeMillis()), -1, 0, true));
        } else {
            PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), new PlayAndSyncMusic.PlaySyncParas(playList,
                    playList.get(0), String.valueOf(System.currentTimeMillis()), -1, 0, true));
        }
    }

    @Override
    protected void handleMessage(Message msg) {}

    @Override
    public void initToolBar()
    {
        setToolbarTitle(title);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.VISIBLE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
    }

    @Override
    protected void initHeadView(LayoutInflater inflater)
    {
        super.initHeadView(inflater);
        // The header's more_layout is hidden in this browser.
        View layoutMore = headView.findViewById(R.id.more_layout);
        layoutMore.setVisibility(View.GONE);
    }

    @Override
    public void onChanged()
    {
        Log.i(TAG, "<onChanged> start");
        // Redraws the rows without refetching or refiltering; onUpdate is the path that rebuilds
        // them.
        recyclerViewAdapter.notifyDataSetChanged();
    }

    private void getDirectory()
    {
        // Root browse: only loopCount restarts here. childCount keeps its value, so responses page
        // until empty when it is 0, as it is on a fresh fragment.
        loopCount = 0;

        DMCBrowse.syncGetDirectory(BrowserMainFragment.mContext, this);
    }

    /**
     * Starts paging a container; items that are not containers are ignored. It resets the
     * counters, reads childCount and picks the page sizes by server manufacturer before sending
     * the first request.
     */
    private void BrowseItem(RemoteDlnaMediaItem item)
    {
        Log.d(TAG, "DMCBrowse.BrowseItem");

        if (UpnpUtil.isContainer(item))
        {
            loopCount = 0;
            chunkCount = 0;
            currentID = item.getObjectId();
            String count = item.getchildCount();
            Device currentDevice = ControlProxy.getInstance(getActivity()).getDMSClickedDevice();
            try {
                // A childCount that is not numeric becomes 0, which selects paging until an empty
                // page comes back.
                childCount = Integer.parseInt(count);
            }
            catch (NumberFormatException e) {
                childCount = 0;
            }
            finally {

                // This runs in finally, so the page size is set whether or not parsing failed.
                if (currentDevice.getManufacture().contains("BUFFALO INC")) {
                    BROWSE_LIST_NUMBER = 10;
                    Log.d(TAG, "Manufacture = BUFFALO INC, BROWSE_LIST_NUMBER is set to 10.");
                } else {
                    BROWSE_LIST_NUMBER = 50;
                }

            }

            if (childCount > BROWSE_LIST_NUMBER)
            {
                Log.d(TAG, "item.getchildCount() = " + childCount);
                // chunkCount is the number of full pages plus one. For 120 children and a page
                // size of 50 it is 120/50 + 1 = 3.
                chunkCount = childCount/BROWSE_LIST_NUMBER + 1;
                Log.d(TAG, "DMCBrowse.syncGetItems: 1");
                DMCBrowse.syncGetItems(BrowserMainFragment.mContext, item.getObjectId(), true, 0, BROWSE_LIST_NUMBER, NetworkDMSFileBrowserFragment.this);
            }
            else
            {
                // Counts up to BROWSE_LIST_NUMBER use a server-specific page size: 50, 200, 10 and
                // 10 for the listed manufacturers, otherwise BROWSE_LIST_NUMBER.
                if (currentDevice.getManufacture().equals("minimserver.com"))
                {
                    BROWSE_LIST_NUMBER_MINI = 50;
                    Log.d(TAG, "Manufacture = minimserver.com, Browse_num = " + BROWSE_LIST_NUMBER_MINI);
                }
                else if (currentDevice.getManufacture().equals("Synology Inc"))
                {
                    BROWSE_LIST_NUMBER_MINI = 200;
                    Log.d(TAG, "Manufacture = Synology Inc, Browse_num = " + BROWSE_LIST_NUMBER_MINI);
                }
                else if (currentDevice.getManufacture().equals("Panasonic"))
                {
                    BROWSE_LIST_NUMBER_MINI = 10;
                    Log.d(TAG, "Manufacture = Panasonic, Browse_num = " + BROWSE_LIST_NUMBER_MINI);
                }
                else if (currentDevice.getManufacture().equals("BUFFALO INC"))
                {
                    BROWSE_LIST_NUMBER_MINI = 10;
                    Log.d(TAG, "Manufacture = BUFFALO INC, Browse_num = " + BROWSE_LIST_NUMBER_MINI);
                }
                else
                {
                    BROWSE_LIST_NUMBER_MINI = BROWSE_LIST_NUMBER;
                    Log.d(TAG, "Browse_num = " + BROWSE_LIST_NUMBER_MINI);
                }
                if (childCount > BROWSE_LIST_NUMBER_MINI) {
                    // A first page smaller than the count is followed by paging until empty.
                    childCount = 0;
                }
                // Example: a Panasonic server with 30 children gets a page size of 10 and
                // childCount 0, so pages of 10 are fetched until one comes back empty. With 8
                // children, childCount stays 8 and a single page is fetched.
                Log.d(TAG, "DMCBrowse.syncGetItems: 2");
                DMCBrowse.syncGetItems(BrowserMainFragment.mContext, item.getObjectId(), true, 0, BROWSE_LIST_NUMBER_MINI, NetworkDMSFileBrowserFragment.this);
            }
        }
    }

    /**
     * Handles each page response and then issues the next request, so pages arrive one at a time.
     * With childCount set, loopCount compared with chunkCount decides the next offset and size.
     * With childCount 0, paging goes on while pages hold between 1 and BROWSE_LIST_NUMBER_MINI
     * items.
     */
    @Override
    public void onGetItems (boolean success, UPnPStatus error, List<RemoteDlnaMediaItem> itemlist, Device device)
    {
        if (success)
        {
            // loopCount counts successful pages, and the requests after the first use it to
            // compute their offsets.
            loopCount++;
            Log.i(TAG, "loopCount = " + loopCount + "\nchunkCount = " + chunkCount);

            if (childCount != 0)
            {
                if (loopCount == 1)
                {
                    if (itemlist != null)
                    {
                        allowBrowsing = false;
                        updateDataList(itemlist);
                    }
                    // A count up to BROWSE_LIST_NUMBER fits in the first page, so loading ends
                    // here.
                    if (childCount > BROWSE_LIST_NUMBER) {
                        Log.d(TAG, "DMCBrowse.syncGetItems: 3");
                        // The second page starts at offset BROWSE_LIST_NUMBER, which is 50 with 50
                        // items per page.
                        DMCBrowse.syncGetItems(BrowserMainFragment.mContext, currentID, true, BROWSE_LIST_NUMBER * loopCount, BROWSE_LIST_NUMBER, NetworkDMSFileBrowserFragment.this);
                    }
                    else
                    {
                        setLoadingDone(true);
                        hideLoadingBar();
                    }
                }
                else if (loopCount < chunkCount)
                {
                    if (itemlist != null)
                    {
                        updateDataList(itemlist);
                    }
                    Log.d(TAG, "DMCBrowse.syncGetItems: 4");
                    // Each middle page starts loopCount pages in: after the second response with
                    // 50 per page, the offset is 100.
                    DMCBrowse.syncGetItems(BrowserMainFragment.mContext, currentID, true, BROWSE_LIST_NUMBER * loopCount, BROWSE_LIST_NUMBER, NetworkDMSFileBrowserFragment.this);
                }
                else if (loopCount == chunkCount)
                {
                    if (itemlist != null)
                    {
                        updateDataList(itemlist);
                    }
                    // Number is childCount minus the pages already counted before this one. For
                    // 120 children at 50 per page and loopCount 3, it is 120 - 100 = 20.
                    int Number = childCount - (BROWSE_LIST_NUMBER * (loopCount - 1));
                    Log.d(TAG, "DMCBrowse.syncGetItems: 5");
                    DMCBrowse.syncGetItems(BrowserMainFragment.mContext, currentID, true, BROWSE_LIST_NUMBER * loopCount, Number, NetworkDMSFileBrowserFragment.this);
                }
                else
                {
                    // Any response after the chunkCount-th ends paging and resets loopCount,
                    // chunkCount and currentID.
                    if (itemlist != null)
                    {
                        updateDataList(itemlist);
                    }
                    setLoadingDone(true);
                    hideLoadingBar();
                    loopCount = 0;
                    chunkCount = 0;
                    currentID = null;
                    Log.i(TAG, "loopCount > chunkCount, get items finished.");
                }
            }
            else
            {
                // Uncounted paging: a first page of 1 to BROWSE_LIST_NUMBER_MINI items asks for
                // the next page at offset BROWSE_LIST_NUMBER_MINI, while an empty or larger first
                // page ends loading.
                if (loopCount == 1 && itemlist != null)
                {
                    updateDataList(itemlist);
                    if (itemlist.size() <= BROWSE_LIST_NUMBER_MINI && itemlist.size() != 0)
                    {
                        Log.d(TAG, "DMCBrowse.syncGetItems: 6");
                        DMCBrowse.syncGetItems(BrowserMainFragment.mContext, currentID, true, BROWSE_LIST_NUMBER_MINI * loopCount, BROWSE_LIST_NUMBER_MINI, NetworkDMSFileBrowserFragment.this);
                    }
                    else
                    {
                        setLoadingDone(true);
                        hideLoadingBar();
                        loopCount = 0;
                        chunkCount = 0;
                        currentID = null;
                    }
                }
                else if (loopCount > 1 && itemlist != null)
                {
                    // Later pages continue at offset loopCount times the page size, so with a page
                    // size of 10 the requests go to 20, 30 and so on, until a page comes back
                    // empty.
                    updateDataList(itemlist);
                    if (itemlist.size() <= BROWSE_LIST_NUMBER_MINI && itemlist.size() != 0)
                    {
                        Log.d(TAG, "DMCBrowse.syncGetItems: 7");
                        DMCBrowse.syncGetItems(BrowserMainFragment.mContext, currentID, true, BROWSE_LIST_NUMBER_MINI * loopCount, BROWSE_LIST_NUMBER_MINI, NetworkDMSFileBrowserFragment.this);
                    }
                    else if (itemlist.size() == 0)
                    {
                        setLoadingDone(true);
                        hideLoadingBar();
                        loopCount = 0;
                        chunkCount = 0;
                        currentID = null;
                        Log.i(TAG, "list.size() == 0, get items finished.");
                    }
                }
            }
        }
        else if (!success && (error.getCode() == -1 || error.getCode() == -2))
        {
            // Codes -1 and -2 stop paging and clear childCount, while loopCount and currentID keep
            // their values.
            Log.i(TAG, "get items unsuccessful...access time out, so delete the device");
            childCount = 0;
            setLoadingDone(true);
            hideLoadingBar();
        }
        else if (!success && error.getCode() == 501)
        {
            // A 501 status ends loading without touching childCount.
            Log.i(TAG, "get items unsuccessful...err.getCode() is 501");
            setLoadingDone(true);
            hideLoadingBar();
        }
        else
        {
            // Any other failure clears childCount and ends loading.
            childCount = 0;
            setLoadingDone(true);
            hideLoadingBar();
        }
    }

    /**
     * Rebuilds all rows from allItemList under the current media type. Passing allItemList itself
     * keeps updateDataList from appending the list to itself. dataList is cleared here, on the
     * calling thread, before the rebuild is queued on the UI thread.
     */
    @Override
    public void onUpdate()
    {
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            dataList.clear();
        }

        updateDataList(allItemList);
    }

    /**
     * Writes the bitmap into the device's MediaStore image collection, with its hash code as
     * title, and returns the Uri parsed from the string that insertImage returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage,
                "" + inImage.hashCode(), null);
        return Uri.parse(path);
    }

    /**
     * Adapter for this browser's rows. It adds cover loading and the per-row popup menu on top of
     * GeneralRecyclerViewAdapter.
     */
    private class LocalMusicAlbumAdapter extends GeneralRecyclerViewAdapter
    {
        /**
         * Cover extraction state for each row, keyed by position: absent when no fetch has
         * started, false once one starts, and true when it ended on the UI thread. A fetch that
         * throws or fails to decode leaves the entry false, so it is not retried.
         */
        ArrayMap fetchMap = new ArrayMap();
        int FETCH_STATUS_NONE = 0;
        int FETCH_STATUS_FETCHING = 1;
        int FETCH_STATUS_DONE = 2;

        public LocalMusicAlbumAdapter(Context context, List<GeneralListData> data)
        {
            super(context, data);
        }

        @Override
        protected void convert(ItemViewHolder helper, GeneralListData item)
        {
            super.convert(helper, item);
        }

        @Override
        protected void onSetIcon (ImageView v, GeneralListData i)
        {
            // The view's tag holds the row position and must be an Integer, or the unboxing cast
            // fails.
            final SyncMediaItem item = new SyncMediaItem((SyncMediaItem) i.getObj());
            final int position = (int)v.getTag();
            Device device = ControlProxy.getInstance(getActivity()).getDMSClickedDevice();

            // For hopasion servers, file rows of media type 0 use the play URL as their cover URL
            // and may have their art extracted from the stream. All other rows load covers from
            // their own cover URL.
            if (device.getManufacture().equals("hopasion") && i.getDataType() == 0
                    && item.getMediaType() == 0) {

                item.setCoverUrl(item.getPlayUrl());

                if (i.getDataType() == 0) {
                    if (item.getMediaType() == 0) {
                        CoverLoadingHelper.loadItemCover(getActivity(), item, v, CoverLoadingParas.CoverParasFactory(0));
                    } else if (item.getMediaType() == 2) {
                        CoverLoadingHelper.loadItemCover(getActivity(), item, v, CoverLoadingParas.CoverParasFactory(1));
                    } else if (item.getMediaType() == 1) {
                        CoverLoadingHelper.loadItemCover(getActivity(), item, v, CoverLoadingParas.CoverParasFactory(2));
                    }
                } else {
                    CoverLoadingHelper.loadItemCover(getActivity(), item, v, CoverLoadingParas.CoverParasFactory(5));
                }

                // Rounded to the nearest pixel, so a dimension of 72.6 px gives 73.
                int resize = (int) (getResources().getDimension(R.dimen.cover_height_width) + 0.5f);
                // The fetch thread below writes the cache under this same key, so a cache hit
                // means the cover was already extracted for this URL.
                String centerUrl = item.getPlayUrl() + "\nresize:" + resize + "x" + resize + "\ncenterInside\n";

                // Embedded covers are read from the audio stream once per position and cached in Picasso
                if ((fetchMap.get(position) == null) &&
                        (Picasso.with(getActivity()).getCache().get(centerUrl) == null)) {
                    // Extensions are matched exactly, so only MP3 and FLAC in that case start a
                    // fetch.
                    switch (item.getItemExtention()) {
                        case "MP3":
                        case "FLAC":
                            // The entry is recorded before the thread starts, so rebinding the
                            // same position does not start a second fetch.
                            fetchMap.put(position, false);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    InputStream inputStream = null;
                                    try {
                                        Log.d(TAG, "fetching image from server... " + item.getName());
                                        URL url = new URL(item.getPlayUrl());
                                        inputStream = url.openStream();

                                        int resize = (int) (getResources().getDimension(R.dimen.cover_height_width) + 0.5f);
                                        String centerUrl = item.getPlayUrl() + "\nresize:" + resize + "x" + resize + "\ncenterInside\n";

                                        int resizeM = (int) (getResources().getDimension(R.dimen.popmenu_cover_height_width) + 0.5f);
                                        String centerUrlM = item.getPlayUrl() + "\nresize:" + resizeM + "x" + resizeM + "\ncenterInside\n";

                                        // InStreamCoverParser reads the embedded picture bytes
                                        // from the stream for the given extension; null means no
                                        // picture was found.
                                        byte[] temp = InStreamCoverParser.getImgByte(item.getItemExtention(), inputStream);

                                        if (temp != null) {
                                            final Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
                                            if (bitmap != null) {
                                                // A single bitmap, resized to the popup-menu cover
                                                // size, is cached under both the list-size key and
                                                // the menu-size key.
                                                Bitmap bitmap2 = NowplayingCoverProcess.resizeBitmap(bitmap, resizeM);

                                                Picasso.with(getActivity()).getCache().set(centerUrl, bitmap2);
                                                Picasso.with(getActivity()).getCache().set(centerUrlM, bitmap2);

                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.d(TAG, "Bitmap got..." + item.getName());
                                                        // Map updates happen on the UI thread, where
                                                        // onSetIcon reads the map. The changed-item index
                                                        // adds the header count because adapter positions
                                                        // include header rows.
                                                        fetchMap.put(position, true);
                                                        recyclerViewAdapter.notifyItemChanged(position + recyclerViewAdapter.getHeaderLayoutCount());
                                                    }
                                                });
                                            }
                                        } else {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // With no embedded picture, the position is marked
                                                    // done so the stream is not read again for it.
                                                    fetchMap.put(position, true);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The stream is closed whether parsing succeeded or threw.
                                        if (inputStream != null) {
                                            try {
                                                inputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }).start();

                            break;

                        default:
                            break;
                    }
                } else {
                    Log.d(TAG, "position has been fetched:" + position);
                }

            } else {
                String url = item.getCoverUrl();
                // An empty cover URL is replaced by the text null for the log line below.
                if (url.length() <= 0) {
                    url = "null";
                }

                Log.d(TAG, "cover uri: " + url);

                // Cover parameters follow the row: file rows of media type 0, 2 or 1 get factory
                // 0, 1 or 2, and folder rows get factory 5. A file row with any other media type
                // loads no cover.
                if (i.getDataType() == 0) {
                    if (item.getMediaType() == 0) {
                        CoverLoadingHelper.loadItemCover(getActivity(), item, v, CoverLoadingParas.CoverParasFactory(0));
                    } else if (item.getMediaType() == 2) {
                        CoverLoadingHelper.loadItemCover(getActivity(), item, v, CoverLoadingParas.CoverParasFactory(1));
                    } else if (item.getMediaType() == 1) {
                        CoverLoadingHelper.loadItemCover(getActivity(), item, v, CoverLoadingParas.CoverParasFactory(2));
                    }
                } else {
                    CoverLoadingHelper.loadItemCover(getActivity(), item, v, CoverLoadingParas.CoverParasFactory(5));
                }

            }

        }

        /**
         * Opens the music popup menu at the bottom of the screen for the tapped row. The menu gets
         * the row's index in the adapter's file list and that list itself.
         */
        @Override
        protected void onSelectButtonClick (View view, ItemViewHolder holder, int position)
        {
            Log.i(TAG, "<onSelectButtonClick> (" + view.getId() + ", " + position + ")");

            SyncMediaItem item = new SyncMediaItem((SyncMediaItem) getData().get(position).getObj());

            Device device = ControlProxy.getInstance(getActivity()).getDMSClickedDevice();
            // Applies the same cover URL rule as onSetIcon for hopasion servers.
            if (device.getManufacture().equals("hopasion")) {
                item.setCoverUrl(item.getPlayUrl());
            }

            List<SyncMediaItem> list = getFileItemList();
            final MusicPopupMenu menu = new MusicPopupMenu(BrowserMainFragment.mContext, ChunkCal.getItemIndex(item, list), item, list, "playlistId");
            menu.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }
}
