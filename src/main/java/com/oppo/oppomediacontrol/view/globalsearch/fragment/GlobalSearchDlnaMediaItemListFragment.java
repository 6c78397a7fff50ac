/*
 * Pages through search results from one DLNA media server in blocks of 50 and shows them in the
 * general recycler list. The constructor can take an already fetched first page. Each onGetData
 * call waits 300 ms, then calls DMCSearch.syncSearch at offset curPage * 50. The callback turns
 * the outcome into one of four message codes, and handleMessage applies it: it appends items,
 * advances curPage, rebuilds the display list and updates moreResult. A server-unreachable error
 * instead shows a dialog and passes the device to GlobalSearchFragment's live instance, which
 * tells every result page.
 */
package com.oppo.oppomediacontrol.view.globalsearch.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.net.dmc.action.DMCSearch;
import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewFragment;
import com.oppo.oppomediacontrol.widget.MCDialogClass;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;

@SuppressLint("ValidFragment")
public class GlobalSearchDlnaMediaItemListFragment extends GeneralRecyclerViewFragment
{
    private static final String TAG = "GlobalSearchDlnaMediaItemListFragment";
    private Context context = null;
    /**
     * Raw server items gathered across all pages loaded so far; itemList is always rebuilt from
     * this list, never edited on its own.
     */
    private List<RemoteDlnaMediaItem> dataList = null;
    private List<GeneralListData> itemList = null;
    /**
     * Types 0, 1 and 2 get the music placeholder and the music-count header, 5 the movie
     * placeholder, 6 the photo placeholder; the constructor always overwrites this default.
     */
    private int searchType = 2;
    private String searchKey = null;
    private String title = null;
    private Device device = null;
    /**
     * Set to false once the server reports that the last block has been delivered.
     */
    private boolean moreResult = true;
    /**
     * Number of 50-item blocks already appended to dataList; it only grows when a non-empty page
     * arrives.
     */
    private int curPage = 0;
    private static final int BLOCK_COUNT = 50;
    /**
     * Message codes sent from the search callback and consumed by handleMessage.
     */
    private static final int MSG_TYPE_UPDATE_DATA = 0;
    private static final int MSG_TYPE_NO_MORE_RESULT = 1;
    private static final int MSG_TYPE_UPDATE_DATA_AND_NO_MORE_RESULT = 2;
    private static final int MSG_TYPE_DMS_OFF_LINE = 3;

    /**
     * The caller's list is kept by reference, so later pages are appended to that same list
     * object.
     */
    public GlobalSearchDlnaMediaItemListFragment(Context context, int searchType, String searchKey, String title,
                                                 List<RemoteDlnaMediaItem> dataList, Device dmsDevice, boolean moreResult)
    {
        Log.i(TAG, "<GlobalSearchDlnaMediaItemListFragment> " + String.format("(%d, %s, %s, %s)", searchType,
                searchKey, title, "" + moreResult));
        this.context = context;
        this.searchType = searchType;
        this.searchKey = searchKey;
        this.title = title;
        this.dataList = dataList;
        // getGeneralListData returns null only when dataList is null, so this is the test for "no
        // first page supplied".
        itemList = getGeneralListData();
        // With no first page, the fragment starts at offset 0 with an empty list and assumes more
        // results; a supplied list, even an empty one, counts as page 0 already loaded, so the
        // next request starts at offset 50.
        if(itemList ==  null)
        {
            curPage = 0;
            this.moreResult = true;
            this.dataList = new ArrayList<RemoteDlnaMediaItem>();
        }
        else
        {
            curPage = 1;
            this.moreResult = moreResult;
        }
        this.device = dmsDevice;
    }

    /**
     * Always issues exactly one request for the next block, whatever is shown. The header shows
     * the music count only for types 0 to 2 and only when the list holds at least one file.
     */
    @Override
    protected void onGetData()
    {
        Log.i(TAG, "<onGetData> start");
        // An empty list gets the loading bar instead of a header; handleMessage hides it again for
        // every message type.
        if(itemList == null || itemList.isEmpty())
        {
            setHeaderViewVisibility(View.GONE);
            showLoadingBar();
        }
        else
        {
            // song, album and artist searches show the music header
            if(searchType == 2 ||
                searchType == 1 ||
                searchType == 0)
            {
                int musicCount = GeneralRecyclerViewAdapter.getFileCount(itemList);
                if(musicCount > 0)
                {
                    setHeaderViewVisibility(View.VISIBLE);
                    setMediaCount(MediaTypeManager.getCurrentMediaType(), musicCount);
                }
                else
                {
                    setHeaderViewVisibility(View.GONE);
                }
            }
            else
            {
                setHeaderViewVisibility(View.GONE);
            }
        }
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Log.i(TAG, "<onGetData> " + String.format("(%s, %s, %d, %s)", device.getFriendlyName(),
                        searchKey, curPage, searchType));
                // Asks for up to 50 items starting at curPage * 50; for example, curPage 2
                // requests items 100 to 149.
                DMCSearch.syncSearch(device, searchKey, curPage * BLOCK_COUNT, BLOCK_COUNT, searchType,
                        new DMCSearch.SearchItemRequestCallback()
                        {
                            @Override
                            public void onGetItems(boolean isSuccess, UPnPStatus err,
                                                   List<RemoteDlnaMediaItem> mediaItemList, int totalNum,
                                                   Device device)
                            {
                                Log.w(TAG, "<requestData> (" + isSuccess + ", " + err.getCode() + "," + totalNum + ")");
                                if(isSuccess)
                                {
                                    // The last-block test runs before the empty test. With
                                    // totalNum 120: at curPage 1, 2 * 50 = 100 < 120 gives a plain
                                    // update; at curPage 2, 150 >= 120 ends paging, even if that
                                    // final list is empty.
                                    if((curPage + 1) * BLOCK_COUNT >= totalNum)
                                    {
                                        Message msg = new Message();
                                        msg.what = MSG_TYPE_UPDATE_DATA_AND_NO_MORE_RESULT;
                                        msg.obj = mediaItemList;
                                        handler.sendMessage(msg);
                                    }
                                    else if(mediaItemList == null || mediaItemList.size() == 0)
                                    {
                                        handler.sendEmptyMessage(MSG_TYPE_NO_MORE_RESULT);
                                    }
                                    else
                                    {
                                        Message msg = new Message();
                                        msg.what = MSG_TYPE_UPDATE_DATA;
                                        msg.obj = mediaItemList;
                                        handler.sendMessage(msg);
                                    }
                                }
                                else
                                {
                                    // -1 means the DMS is no longer reachable
                                    if(err.getCode() == -1)
                                    {
                                        handler.sendEmptyMessage(MSG_TYPE_DMS_OFF_LINE);
                                    }
                                    else
                                    {
                                        // Any other failure sends an update with no list.
                                        // handleMessage then only hides the loading bar, redraws
                                        // the unchanged list and leaves curPage as is, so the next
                                        // request retries the same offset.
                                        handler.sendEmptyMessage(MSG_TYPE_UPDATE_DATA);
                                    }
                                }
                            }
                        });
            }
        }, 300L);
    }

    /**
     * The adapter starts with itemList, which may still be null when no first page was supplied;
     * handleMessage later replaces its data with setNewData.
     */
    @Override
    protected void initAdapter()
    {
        Log.i(TAG, "<initAdapter> start");
        setAdapter(new GeneralRecyclerViewAdapter(getActivity(), itemList)
        {
            @Override
            protected void onSetIcon(ImageView icon, GeneralListData item)
            {
                // getGeneralListData stores each RemoteDlnaMediaItem as the row's object, so this
                // cast matches what the list holds.
                RemoteDlnaMediaItem mediaItem = (RemoteDlnaMediaItem)item.getObj();
                if(mediaItem != null && mediaItem.getCoverUrl() != null)
                {
                    try
                    {
                        // Loads the server cover with the type's local drawable as placeholder and
                        // error image, so a failed download still shows a default cover.
                        Picasso.with(context)
                                .load(mediaItem.getCoverUrl())
                                .placeholder(item.getLocalIconSourceId())
                                .error(item.getLocalIconSourceId())
                                .fit()
                                .centerInside()
                                .into(icon);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        // If the load call throws, the row falls back to the same local drawable
                        // used when there is no cover URL.
                        icon.setImageResource(item.getLocalIconSourceId());
                    }
                }
                else
                {
                    icon.setImageResource(item.getLocalIconSourceId());
                }
            }
        });
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position)
    {
    }

    @Override
    protected void onPlayAllButtonClick(View view)
    {
        Log.i(TAG, "<onPlayAllButtonClick> start");
    }

    @Override
    protected void onRandomButtonClick(View view)
    {
        Log.i(TAG, "<onRandomButtonClick> start");
    }

    /**
     * Runs for every code sent by the onGetData callback; the loading bar is hidden first,
     * whatever the outcome.
     */
    @Override
    protected void handleMessage(Message msg)
    {
        Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
        hideLoadingBar();
        switch(msg.what)
        {
            case MSG_TYPE_UPDATE_DATA:
            case MSG_TYPE_UPDATE_DATA_AND_NO_MORE_RESULT:
                List<RemoteDlnaMediaItem> mediaItemList = (List<RemoteDlnaMediaItem>)msg.obj;
                // Only a non-empty page advances curPage, so a null or empty result never skips an
                // offset.
                if(mediaItemList != null && !mediaItemList.isEmpty())
                {
                    dataList.addAll(mediaItemList);
                    curPage++;
                }
                // Rebuilds the whole display list from dataList rather than appending rows, so the
                // adapter always mirrors every page loaded so far.
                itemList = getGeneralListData();
                getAdapter().setNewData(itemList);
                if(MSG_TYPE_UPDATE_DATA == msg.what)
                {
                    moreResult = true;
                }
                else if(MSG_TYPE_UPDATE_DATA_AND_NO_MORE_RESULT == msg.what)
                {
                    moreResult = false;
                }
                break;
            // Stops paging without touching the list or curPage.
            case MSG_TYPE_NO_MORE_RESULT:
                moreResult = false;
                break;
            case MSG_TYPE_DMS_OFF_LINE:
                {
                    // The dialog uses the device's friendly name in the disconnect text. Its
                    // single button both closes it and reports the device as offline to the search
                    // host.
                    final MCDialogClass dialog = new MCDialogClass(context, 1);
                    dialog.setTitleVisible(false);
                    dialog.setInputVisible(false);
                    dialog.setMainContentVisible(true);
                    dialog.setContent(String.format(context.getResources().getString(R.string.dms_is_disconnected),
                            device.getFriendlyName()));
                    dialog.setOnSingleClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                            GlobalSearchFragment.getInstance().onDmsDeviceOffline(device);
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Shows the back arrow with this fragment's title and hides the spinner and search button that
     * the base toolbar setup may show.
     */
    @Override
    public void initToolBar()
    {
        super.initToolBar();
        setToolbarTitle(title);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().setSearchButtonVisible(View.GONE);
    }

    /**
     * Returns null when dataList is null; otherwise returns one row per item, in the same order.
     * Each row uses data type 0, the item's title and display info, a placeholder chosen by
     * searchType, and the item itself as its object. Search types other than 0, 1, 2, 5 and 6
     * leave the local icon unset.
     */
    private List<GeneralListData> getGeneralListData()
    {
        List<GeneralListData> generalListDataList = null;
        List<RemoteDlnaMediaItem> dataList = this.dataList;
        if(dataList == null)
        {
            Log.w(TAG, "<getGeneralListData> dataList = null");
            generalListDataList = null;
        }
        else
        {
            generalListDataList = new ArrayList<GeneralListData>();
            int dataListSize = dataList.size();
            for(int i= 0; i<dataListSize; i++)
            {
                GeneralListData generalListData = new GeneralListData();
                generalListData.setDataType(0);
                generalListData.setTitle(dataList.get(i).getTitle());
                generalListData.setSubTitle(dataList.get(i).getDisplayInfo());
                switch(searchType)
                {
                    case 0:
                    case 1:
                    case 2:
                        generalListData.setLocalIconSourceId(R.drawable.default_music_cover);
                        break;
                    case 5:
                        generalListData.setLocalIconSourceId(R.drawable.default_movie_cover);
                        break;
                    case 6:
                        generalListData.setLocalIconSourceId(R.drawable.default_photo_cover);
                        break;
                }
                generalListData.setObj(dataList.get(i));
                generalListDataList.add(generalListData);
            }
        }
        return generalListDataList;
    }
}
