/*
 * Shows the results found on one DLNA media server as a search block titled with the server's
 * friendly name. The constructor turns the raw RemoteDlnaMediaItem list into display rows: artist
 * and album searches collapse into a single hint row carrying the search key, while song, movie
 * and photo searches get one row per item. getView adds the server's own icon over the base
 * header, and the adapter loads each item's cover or a theme-dependent default. Clicks on artist
 * or album rows, and on the more area, open GlobalSearchDlnaMediaItemListFragment with the full
 * raw list.
 */
package com.oppo.oppomediacontrol.view.globalsearch.block;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.net.upnp.RemoteDlnaMediaItem;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.globalsearch.GlobalSearchConstants;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.GlobalSearchDlnaMediaItemListFragment;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.GlobalSearchFragment;
import com.oppo.oppomediacontrol.widget.MCDialogClass;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.IconList;

public class GlobalSearchDlnaBlock extends GlobalSearchBlock{

    private static final String TAG = "GlobalSearchDlnaBlock";
    private Device dmsDevice = null;
    /**
     * Passed to the detail fragment on a row click; the more area always passes true instead.
     */
    private boolean moreResult = false;

    public GlobalSearchDlnaBlock(Context context, LayoutInflater inflater,
                                 Device dmsDevice, List dataList, int searchType,String searchkey, boolean moreResult) {
        // The title is read from the device here, so dmsDevice must not be null; itemList starts
        // as null and is built below.
        super(context, inflater, dmsDevice.getFriendlyName(), null, dataList,
                GlobalSearchConstants.SOURCE_TYPE_DLNA, searchType,searchkey);
        this.dmsDevice = dmsDevice;
        this.moreResult = moreResult;

        // Built after super because the conversion reads dataList, searchType, searchKey and
        // context, which the super constructor sets.
        itemList = getGeneralListData();
    }

    @Override
    public View getView() {
        Log.i(TAG, "<getView> start");
        // The base view already shows the device_network drawable, which stays when the server has
        // no icons and is also the placeholder and error image below.
        View view = super.getView();
        if (view != null) {

            icon = (ImageView)view.findViewById(R.id.icon);
            IconList iconList = dmsDevice.getIconList();
            if (iconList == null || iconList.size() == 0) {
                Log.w(TAG, "<getView> no icon");
                return view;
            }

            // Only the server's first icon is used, its URL resolved to an absolute one by the
            // device.
            String iconFullUrl = dmsDevice.getAbsoluteURL(dmsDevice.getIcon(0).getURL());
            Log.i(TAG, "<getView> iconFullUrl = " + iconFullUrl);
            if (null == icon) {
                icon = (ImageView) view.findViewById(R.id.icon);
            }
            Picasso.with(context).load(iconFullUrl).placeholder(getIconResourceId()).error(getIconResourceId()).
                    resizeDimen(R.dimen.cover_height_width, R.dimen.cover_height_width).centerInside().tag(context).into(icon);
        }
        return view;
    }

    @Override
    protected int getIconResourceId() {
        return R.drawable.device_network;
    }

    @Override
    protected GeneralRecyclerViewAdapter getBlockAdater() {
        // The adapter gets at most ITEM_COUNT_LIMIT rows copied from itemList; e.g. 5 song rows
        // give the first 3, and a null itemList gives an empty adapter.
        List<GeneralListData> datas = new ArrayList<GeneralListData>();
        int dataListSize = 0;
        if (itemList != null) {
            dataListSize = itemList.size();
        }
        for (int i = 0; i < dataListSize && i < ITEM_COUNT_LIMIT; i++) {
            datas.add(itemList.get(i));
        }
        GeneralRecyclerViewAdapter blockAdatper = new GeneralRecyclerViewAdapter(context, datas) {
            @Override
            protected void onSetIcon(ImageView icon, GeneralListData item) {
                RemoteDlnaMediaItem mediaItem = (RemoteDlnaMediaItem) item.getObj();
                // Falls back to the theme's default cover when there is no item or no cover URL.
                int iconSourceId = getDefaultIconSourceId();
                if (mediaItem == null || mediaItem.getCoverUrl() == null) {
                    icon.setImageResource(iconSourceId);
                    return;
                }
                Log.i(TAG, "<onSetIcon> cover url = " + mediaItem.getCoverUrl());
                // Exceptions thrown while starting the load also fall back to the default cover;
                // load failures reported later use the error image.
                try {
                    Picasso.with(GlobalSearchDlnaBlock.this.context).load(mediaItem.getCoverUrl()).placeholder(iconSourceId).error(iconSourceId).fit()
                            .centerInside().into(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                    icon.setImageResource(iconSourceId);
                }
            }
        };
        return blockAdatper;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        Log.i(TAG, "<onListItemClick> subclass should override this function" );
        Log.i(TAG, "<onItemClick> " + String.format("(%d, %d)",
                searchType, position));

        // Only artist and album searches react to row clicks; the fragment receives the whole raw
        // list rather than the single hint row.
        switch (searchType) {
            case GlobalSearchConstants.SEARCH_TYPE_ARTIST:
            case GlobalSearchConstants.SEARCH_TYPE_ALBUM: {
                GlobalSearchDlnaMediaItemListFragment globalSearchDlnaMediaItemListFragment =
                        new GlobalSearchDlnaMediaItemListFragment(context, searchType,searchKey, title, dataList, dmsDevice, moreResult);

                ((BaseActivity)context).showFragment(globalSearchDlnaMediaItemListFragment);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected View.OnClickListener getMoreViewClickListener() {
        View.OnClickListener clickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same list fragment as a row click, but always with moreResult set to
                // true.
                GlobalSearchDlnaMediaItemListFragment globalSearchDlnaMediaItemListFragment =
                        new GlobalSearchDlnaMediaItemListFragment(
                                context, searchType, searchKey, title, dataList, dmsDevice, true);
                ((BaseActivity)context).showFragment(globalSearchDlnaMediaItemListFragment);
            }
        };
        return clickListener;
    }

    private List<GeneralListData> getGeneralListData() {
        Log.i(TAG, "<getGeneralListData> start" );
        List<GeneralListData> generalListDataList = null;
        // A null dataList leaves itemList null; the base getView returns no view in that case.
        if (dataList == null) {
            Log.w(TAG, "<getGeneralListData> dataList = null" );
            return generalListDataList;
        }

        generalListDataList = new ArrayList<GeneralListData>();

        if (GlobalSearchConstants.SEARCH_TYPE_ARTIST == searchType
                || GlobalSearchConstants.SEARCH_TYPE_ALBUM == searchType) {

            // artist and album results are shown as a single hint entry
            GeneralListData generalListData = new GeneralListData();
            // E.g. the key "jazz" gives the hint text followed by "(jazz)".
            String title = context.getResources().getString(R.string.global_search_hint)
                    + "(" + searchKey + ")";
            generalListData.setTitle(title);
            // The hint row uses data type 1, while the per-item rows below use 0.
            generalListData.setDataType(1);
            generalListDataList.add(generalListData);

        } else {
            int dataListSize = dataList.size();
            for (int i = 0; i < dataListSize; i++) {
                GeneralListData generalListData = new GeneralListData();
                generalListData.setDevice(dmsDevice);
                // Each raw element must be a RemoteDlnaMediaItem, or this cast throws.
                RemoteDlnaMediaItem mediaItem = (RemoteDlnaMediaItem)dataList.get(i);
                generalListData.setObj(mediaItem);

                // Songs also get the item's display info as subtitle, while movies and photos get
                // a title only; other search types add a row with no title but with the device and
                // item set.
                switch (searchType) {
                    case GlobalSearchConstants.SEARCH_TYPE_SONG:
                        generalListData.setTitle(mediaItem.getTitle());
                        generalListData.setDataType(0);
                        generalListData.setSubTitle(mediaItem.getDisplayInfo());
                        break;
                    case GlobalSearchConstants.SEARCH_TYPE_MOVIE:
                        generalListData.setTitle(mediaItem.getTitle());
                        generalListData.setDataType(0);
                        break;
                    case GlobalSearchConstants.SEARCH_TYPE_PHOTO:
                        generalListData.setTitle(mediaItem.getTitle());
                        generalListData.setDataType(0);
                    default:
                        break;
                }
                generalListDataList.add(generalListData);
            }
        }
        return generalListDataList;
    }

    /**
     * Returns true when ControlProxy reports the server online; otherwise it shows a one-button
     * dialog and returns false at once without waiting for it. Pressing the button dismisses the
     * dialog and reports the server offline to GlobalSearchFragment.
     */
    private boolean checkDmsOnline(final Device dms) {
        Log.i(TAG, "<checkDmsOnline> start" );
        boolean online = false;

        if (dms == null) {
            Log.w(TAG, "<checkDmsOnline> dms = null" );
            return online;
        }

        boolean deviceOnline = ControlProxy.getInstance(context).isDmsDeviceOnline(dms);
        if (deviceOnline) {
            online = true;
            return online;
        }

        final MCDialogClass dialog = new MCDialogClass(context, 1);
        dialog.setTitleVisible(false);
        dialog.setInputVisible(false);
        dialog.setMainContentVisible(true);
        dialog.setContent(String.format(context.getResources().getString(R.string.dms_is_disconnected),
                dms.getFriendlyName()));
        dialog.setOnSingleClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                GlobalSearchFragment.getInstance().onDmsDeviceOffline(dms);
            }
        });
        dialog.show();

        return online;
    }

    /**
     * Picks the default cover from the night-theme flag and search type; artist and album share
     * the folder cover, and any other type, such as playlist or radio, gets 0.
     */
    private int getDefaultIconSourceId() {
        int iconSourceId = 0;
        if (MediaTypeManager.isNightTheme()) {
            switch (searchType) {
                case GlobalSearchConstants.SEARCH_TYPE_ARTIST:
                case GlobalSearchConstants.SEARCH_TYPE_ALBUM:
                    iconSourceId = R.drawable.default_folder_cover_black;
                    break;
                case GlobalSearchConstants.SEARCH_TYPE_SONG:
                    iconSourceId = R.drawable.default_music_cover_black;
                    break;
                case GlobalSearchConstants.SEARCH_TYPE_MOVIE:
                    iconSourceId = R.drawable.default_movie_cover_black;
                    break;
                case GlobalSearchConstants.SEARCH_TYPE_PHOTO:
                    iconSourceId = R.drawable.default_photo_cover_black;
                default:
                    break;
            }
        } else {
            switch (searchType) {
                case GlobalSearchConstants.SEARCH_TYPE_ARTIST:
                case GlobalSearchConstants.SEARCH_TYPE_ALBUM:
                    iconSourceId = R.drawable.default_folder_cover;
                    break;
                case GlobalSearchConstants.SEARCH_TYPE_SONG:
                    iconSourceId = R.drawable.default_music_cover;
                    break;
                case GlobalSearchConstants.SEARCH_TYPE_MOVIE:
                    iconSourceId = R.drawable.default_movie_cover;
                    break;
                case GlobalSearchConstants.SEARCH_TYPE_PHOTO:
                    iconSourceId = R.drawable.default_photo_cover;
                default:
                    break;
            }
        }
        return iconSourceId;
    }
}
