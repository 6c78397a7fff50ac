/*
 * Builds the "local device" section of a global search result screen from a raw list of hits of
 * one search type. The constructor converts the raw list once into GeneralListData rows, stored in
 * itemList. The block adapter shows at most three of those rows and loads cover art through
 * Picasso. Row clicks open an artist or album detail fragment, and the "more" listener hands the
 * full itemList to a list fragment for that type. Every navigation casts context to BaseActivity,
 * so the block must be created with a BaseActivity as its context.
 */
package com.oppo.oppomediacontrol.view.globalsearch.block;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.GeneralListData;
import com.oppo.oppomediacontrol.model.item.LocalDlnaMediaItem;
import com.oppo.oppomediacontrol.util.picasso.Picasso;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.browser.local.music.LocalMusicBrowserAlbumContentFragment;
import com.oppo.oppomediacontrol.view.browser.local.music.LocalMusicBrowserArtistContentFragment;
import com.oppo.oppomediacontrol.view.general.GeneralRecyclerViewAdapter;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.LocalMovieListFragment;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.LocalMusicAlbumListFragment;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.LocalMusicArtistListFragment;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.LocalMusicSongListFragment;
import com.oppo.oppomediacontrol.view.globalsearch.fragment.LocalPhotoListFragment;

import java.util.ArrayList;
import java.util.List;

// Search types used below: 0 artist, 1 album, 2 song, 5 video, 6 photo.
public class GlobalSearchLocalBlock extends GlobalSearchBlock {

    private static final String TAG = "GlobalSearchLocalBlock";

    /**
     * Raw elements must be Strings for types 0 and 1, and LocalDlnaMediaItem for 2, 5 and 6,
     * because the conversion and click handlers cast them that way. itemList is built only after
     * super returns and stays null when dataList is null.
     */
    public GlobalSearchLocalBlock(Context context, LayoutInflater inflater, String title, List dataList, int searchType, String searchKey) {
        super(context, inflater, title, null, dataList, 2, searchType, searchKey);
        itemList = getGeneralListData();
    }

    @Override
    protected int getIconResourceId() {
        return R.drawable.device_mobile;
    }

    @Override
    protected GeneralRecyclerViewAdapter getBlockAdater() {
        // Copies at most the first three converted rows into the preview. For example, 7 hits give
        // 3 rows and 2 hits give 2 rows, while a null itemList gives an empty adapter.
        List<GeneralListData> datas = new ArrayList<>();
        if (itemList != null) {
            int dataListSize = itemList.size();
            for (int i = 0; i < dataListSize && i < 3; i++) {
                datas.add(itemList.get(i));
            }
        }
        GeneralRecyclerViewAdapter baseAdapter = new GeneralRecyclerViewAdapter(context, datas) {
            @Override
            protected void onSetIcon(ImageView icon, GeneralListData item) {
                // The fallback drawable is chosen by type and theme. Only the five known types
                // reach Picasso, so the zero returned for other types is never used as a
                // placeholder.
                int iconSourceId = getDefaultIconSourceId();
                switch (searchType) {
                    case 0:
                    case 1: {
                        // For artist and album rows, obj holds the map value that was swapped in
                        // during conversion. The code treats it as a List and takes the album id
                        // from its first LocalDlnaMediaItem, so that value must be a non-empty
                        // list.
                        String uri = "content://media/external/audio/albumart/" + ((LocalDlnaMediaItem)((List)item.getObj()).get(0)).getAlbumId();
                        Log.d(TAG,"album cover uri: " + uri);
                        Picasso.with(context).load(uri).placeholder(iconSourceId).error(iconSourceId).fit().centerInside().into(icon);
                        break;
                    }
                    case 2: {
                        // Song rows keep the LocalDlnaMediaItem itself as obj, so the album id
                        // comes straight from it.
                        String uri = "content://media/external/audio/albumart/"+((LocalDlnaMediaItem)item.getObj()).getAlbumId();
                        Log.d(TAG,"album cover uri: " + uri);
                        Picasso.with(context).load(uri).placeholder(iconSourceId).error(iconSourceId).fit().centerInside().into(icon);
                        break;
                    }
                    case 5: {
                        String coverUrl = ((LocalDlnaMediaItem)item.getObj()).getCoverUrl();
                        String uri = "file://"+coverUrl;
                        Log.d(TAG,"video thumb uri: " + uri);
                        if (coverUrl == null || uri.equals("file://")) {
                            uri = "file://"+((LocalDlnaMediaItem)item.getObj()).getPath();
                        }
                        Picasso.with(context).load(uri).placeholder(iconSourceId).error(iconSourceId).fit().centerInside().into(icon);
                        break;
                    }
                    case 6: {
                        String coverUrl = ((LocalDlnaMediaItem)item.getObj()).getCoverUrl();
                        String uri = "file://"+coverUrl;
                        Log.d(TAG,"image thumb uri: " + uri);
                        // Same fallback as for video: a null or empty cover path makes the image
                        // load from the photo file itself.
                        if (coverUrl == null || uri.equals("file://")) {
                            uri = "file://"+((LocalDlnaMediaItem)item.getObj()).getPath();
                        }
                        Picasso.with(context).load(uri).placeholder(iconSourceId).error(iconSourceId).fit().centerInside().into(icon);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        return baseAdapter;
    }

    /**
     * Only artist and album rows open a detail view; song, video and photo rows do nothing here.
     */
    @Override
    protected void onListItemClick(BaseQuickAdapter adapterView, View view, int position) {
        // Logs the type and position, for example "(1, 2)" for the third album row.
        Log.i("GlobalSearchLocalBlock", "<onItemClick> " + String.format("(%d, %d)", searchType, position));

        switch (searchType) {
            case 0: {
                // The name is read from the raw dataList, not from itemList, because obj was
                // replaced by a map value during conversion. Position lines up with dataList
                // because the preview rows are the first entries of itemList, built in dataList
                // order.
                String artistName = (String) dataList.get(position);
                LocalMusicBrowserArtistContentFragment fragment = new LocalMusicBrowserArtistContentFragment();
                Bundle bundle = new Bundle();
                bundle.putString("artistName", artistName);
                bundle.putBoolean("fromSearch", true);
                fragment.setArguments(bundle);
                ((BaseActivity)context).showFragment(fragment);
                break;
            }
            case 1: {
                String albumName = (String) dataList.get(position);
                LocalMusicBrowserAlbumContentFragment fragment = new LocalMusicBrowserAlbumContentFragment();
                Bundle bundle = new Bundle();
                bundle.putString("albumName", albumName);
                bundle.putBoolean("fromSearch", true);
                fragment.setArguments(bundle);
                ((BaseActivity)context).showFragment(fragment);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The listener reads searchType and itemList only when clicked, not when it is created.
     */
    @Override
    protected View.OnClickListener getMoreViewClickListener() {
        Log.i("GlobalSearchLocalBlock", "<getMoreViewClickListener> start");
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("GlobalSearchLocalBlock", "<getMoreViewClickListener:onClick> searchType = " + searchType);
                switch (searchType) {
                    case 0: {
                        LocalMusicArtistListFragment localMusicArtistListFragment = new LocalMusicArtistListFragment();
                        // Each list fragment receives the full itemList, not the three-row
                        // preview; an unknown type leaves the click without effect.
                        localMusicArtistListFragment.setData(itemList);
                        ((BaseActivity)context).showFragment(localMusicArtistListFragment);
                        break;
                    }
                    case 1: {
                        LocalMusicAlbumListFragment localMusicAlbumListFragment = new LocalMusicAlbumListFragment();
                        localMusicAlbumListFragment.setData(itemList);
                        ((BaseActivity)context).showFragment(localMusicAlbumListFragment);
                        break;
                    }
                    case 2: {
                        LocalMusicSongListFragment localMusicSongListFragment = new LocalMusicSongListFragment();
                        localMusicSongListFragment.setData(itemList);
                        ((BaseActivity)context).showFragment(localMusicSongListFragment);
                        break;
                    }
                    case 5: {
                        LocalMovieListFragment localMovieListFragment = new LocalMovieListFragment();
                        localMovieListFragment.setData(itemList);
                        ((BaseActivity)context).showFragment(localMovieListFragment);
                        break;
                    }
                    case 6: {
                        LocalPhotoListFragment localPhotoListFragment = new LocalPhotoListFragment();
                        localPhotoListFragment.setData(itemList);
                        ((BaseActivity)context).showFragment(localPhotoListFragment);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        return clickListener;
    }

    /**
     * Makes one row per raw element, in the same order, with long click enabled on every row. A
     * null dataList yields null instead of an empty list.
     */
    private List<GeneralListData> getGeneralListData() {
        Log.i("GlobalSearchLocalBlock", "<getGeneralListData> start");
        List<GeneralListData> generalListDataList = null;

        if (dataList == null) {
            Log.w("GlobalSearchLocalBlock","<getGeneralListData> dataList = null");
        } else {
            generalListDataList = new ArrayList<>();
            int dataListSize = dataList.size();
            for (int i = 0; i < dataListSize; ++i) {
                GeneralListData generalListData = new GeneralListData();
                generalListData.setSupportLongClick(true);
                // This raw element stays as obj for song, video, photo and unknown types. Artist
                // and album rows overwrite it below.
                generalListData.setObj(dataList.get(i));

                switch (searchType) {
                    case 0: {
                        String artist = (String) dataList.get(i);
                        // Artist and album rows get data type 1, with subtype 0 or 1 to tell them
                        // apart; single-item rows get data type 0.
                        generalListData.setDataType(1);
                        generalListData.setDataSubType(0);
                        generalListData.setTitle(artist);
                        if (MediaTypeManager.isNightTheme())
                            generalListData.setLocalIconSourceId(R.drawable.default_artist_cover_black);
                        else
                            generalListData.setLocalIconSourceId(R.drawable.default_artist_cover);
                        // The artist name is replaced by the matching artistMap value, which the
                        // icon code later reads as a list of items.
                        generalListData.setObj(DmsMediaScanner.artistMap.get(artist));
                        break;
                    }
                    case 1: {
                        String album = (String) dataList.get(i);
                        generalListData.setDataType(1);
                        generalListData.setDataSubType(1);
                        generalListData.setTitle(album);
                        // Album rows show the album's artist as subtitle, through getSubTitle.
                        generalListData.setSubTitle(getSubTitle(album));
                        if (MediaTypeManager.isNightTheme())
                            generalListData.setLocalIconSourceId(R.drawable.default_album_cover_black);
                        else
                            generalListData.setLocalIconSourceId(R.drawable.default_album_cover);
                        // Same swap as for artists, using albumMap keyed by album name.
                        generalListData.setObj(DmsMediaScanner.albumMap.get(album));
                        break;
                    }
                    case 2: {
                        LocalDlnaMediaItem localDlnaMediaItem = (LocalDlnaMediaItem)dataList.get(i);
                        generalListData.setTitle(localDlnaMediaItem.getTitle());
                        generalListData.setDataType(0);
                        // Song rows show the item's display info as subtitle; video and photo rows
                        // get no subtitle.
                        generalListData.setSubTitle(localDlnaMediaItem.getDisplayInfo());
                        if (MediaTypeManager.isNightTheme())
                            generalListData.setLocalIconSourceId(R.drawable.default_music_cover_black);
                        else
                            generalListData.setLocalIconSourceId(R.drawable.default_music_cover);
                        break;
                    }
                    case 5: {
                        LocalDlnaMediaItem localDlnaMediaItem = (LocalDlnaMediaItem) dataList.get(i);
                        generalListData.setTitle(localDlnaMediaItem.getTitle());
                        generalListData.setDataType(0);
                        if (MediaTypeManager.isNightTheme())
                            generalListData.setLocalIconSourceId(R.drawable.default_movie_cover_black);
                        else
                            generalListData.setLocalIconSourceId(R.drawable.default_movie_cover);
                        break;
                    }
                    case 6: {
                        LocalDlnaMediaItem localDlnaMediaItem = (LocalDlnaMediaItem) dataList.get(i);
                        generalListData.setTitle(localDlnaMediaItem.getTitle());
                        generalListData.setDataType(0);
                        if (MediaTypeManager.isNightTheme())
                            generalListData.setLocalIconSourceId(R.drawable.default_photo_cover_black);
                        else
                            generalListData.setLocalIconSourceId(R.drawable.default_photo_cover);
                        break;
                    }
                    // An unknown type still adds a row that carries only obj and the long-click
                    // flag.
                    default:
                        break;
                }
                generalListDataList.add(generalListData);
            }
        }
        return generalListDataList;
    }

    /**
     * Returns the album's artist from albumArtistMap, or the album name itself when no entry
     * exists. For example, an album "X" with no mapped artist gets subtitle "X".
     */
    private String getSubTitle(String albumName) {
        String info = albumName;
        if (DmsMediaScanner.albumArtistMap.get(albumName) != null)
            info = DmsMediaScanner.albumArtistMap.get(albumName);
        return info;
    }

    /**
     * Mirrors the per-type defaults set in getGeneralListData, so the placeholder matches the
     * row's local icon. The theme is checked again on each call, so it reflects the theme when the
     * row is bound.
     */
    private int getDefaultIconSourceId() {
        int iconSourceId = 0;
        if (MediaTypeManager.isNightTheme()) {
            switch (searchType) {
                case 0:
                    iconSourceId = R.drawable.default_artist_cover_black;
                    break;
                case 1:
                    iconSourceId = R.drawable.default_album_cover_black;
                    break;
                case 2:
                    iconSourceId = R.drawable.default_music_cover_black;
                    break;
                case 5:
                    iconSourceId = R.drawable.default_movie_cover_black;
                    break;
                case 6:
                    iconSourceId = R.drawable.default_photo_cover_black;
                    break;
                default:
                    break;
            }
        } else {
            switch (searchType) {
                case 0:
                    iconSourceId = R.drawable.default_artist_cover;
                    break;
                case 1:
                    iconSourceId = R.drawable.default_album_cover;
                    break;
                case 2:
                    iconSourceId = R.drawable.default_music_cover;
                    break;
                case 5:
                    iconSourceId = R.drawable.default_movie_cover;
                    break;
                case 6:
                    iconSourceId = R.drawable.default_photo_cover;
                    break;
                default:
                    break;
            }
        }
        return iconSourceId;
    }
}
