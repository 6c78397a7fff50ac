/*
 * Coordinates changes to favorites. Each add, remove and reorder of the my-favorites lists first
 * updates the local store in MyFavoritesData, then sends the same change through FavoriteControl.
 * Single-item overloads check the item, wrap it in a one-element list and delegate to the list
 * overload, so list handling lives in one place. Song, movie and photo adds share one capacity
 * check against FAVORITE_ITEM_MAX_COUNT and report the outcome with a toast. Playlist methods
 * change only FavoritePlaylistData, except reordering, which is also sent through FavoriteControl;
 * a shared instance is created lazily by getInstance.
 */
package com.oppo.oppomediacontrol.control.favorite;

import android.util.Log;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.data.favorite.FavoritePlaylistData;
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.model.favorite.FavoriteAlbumItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteArtistItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteFolderItem;
import com.oppo.oppomediacontrol.model.favorite.FavoriteGenreItem;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistItem;
import com.oppo.oppomediacontrol.model.item.SyncMediaItem;
import com.oppo.oppomediacontrol.net.sync.FavoriteControl;
import com.oppo.oppomediacontrol.widget.MCToast;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDataManager {
    private static final String TAG = "FavoriteDataManager";
    /**
     * Created on first use by getInstance and then reused for every later call.
     */
    private static FavoriteDataManager favoriteDataManager = null;

    /**
     * Cap on the favorite count checked by the song, movie and photo add methods: an add is
     * refused when the current count plus the batch size would exceed it.
     */
    public static final int FAVORITE_ITEM_MAX_COUNT = 5000;

    /**
     * The literals 0, 1 and 2 that the media-type checks below compare against have the same
     * values as the audio, picture and video item codes here.
     */
    public static final int DATA_TYPE_AUDIO_ITEM = 0;
    public static final int DATA_TYPE_PICTURE_ITEM = 1;
    public static final int DATA_TYPE_VIDEO_ITEM = 2;
    public static final int DATA_TYPE_AUDIO_FOLDER = 3;
    public static final int DATA_TYPE_PICTURE_FOLDER = 4;
    public static final int DATA_TYPE_VIDEO_FOLDER = 5;
    public static final int DATA_TYPE_ALBUM = 6;
    public static final int DATA_TYPE_GENRE = 7;
    public static final int DATA_TYPE_ARTIST = 8;
    public static final int DATA_TYPE_CUE = 9;
    public static final int DATA_TYPE_PLAYLIST = 10;

    /**
     * Synchronized on the class so the null check and the creation happen once even when two
     * threads make the first call at the same time.
     */
    public synchronized static FavoriteDataManager getInstance() {
        if (favoriteDataManager == null) {
            favoriteDataManager = new FavoriteDataManager();
        }
        return favoriteDataManager;
    }

    /**
     * Only media type 0 (the audio item value) is accepted; null or any other type is ignored
     * without a toast, and the list overload's boolean result is dropped.
     */
    public void addMyFavoriteSongs(SyncMediaItem mSyncMediaItem) {
        if (mSyncMediaItem == null || mSyncMediaItem.getMediaType() != 0) {
            return;
        }

        List<SyncMediaItem> mSyncMediaItems = new ArrayList<SyncMediaItem>();
        mSyncMediaItems.add(mSyncMediaItem);

        addMyFavoriteSongs(mSyncMediaItems);
    }

    /**
     * Returns false for a null list or when the batch would exceed the cap, and true once the
     * local store and FavoriteControl have both been given the items.
     */
    public boolean addMyFavoriteSongs(List<SyncMediaItem> mSyncMediaItems) {

        if (null == mSyncMediaItems) {
            return false;
        }

        boolean result = false;
        // Capacity check, worked: with 4998 favorites, adding 2 gives 5000 and is allowed, while
        // adding 3 gives 5001 and is refused with the "space is full" toast, and nothing is
        // stored.
        if(mSyncMediaItems.size() + MyFavoritesData.getInstance().getFavoriteItemCount() >FAVORITE_ITEM_MAX_COUNT)
               {
            MCToast.makeText(ApplicationManager.getInstance(), R.string.favorites_space_is_full,1).show();
            result = false;
        }
        else
        {
            // The local store is updated before the same items are sent through FavoriteControl;
            // the confirmation toast comes last.
            MyFavoritesData.getInstance().addFavoriteSongs(mSyncMediaItems);
            FavoriteControl.favAddTracks(mSyncMediaItems);
            result = true;
            MCToast.makeText(ApplicationManager.getInstance(), R.string.add_to_my_favorite_music,1).show();
        }
           return result;
    }

    public void removeMyFavoriteSongs(SyncMediaItem mSyncMediaItem) {
        if (mSyncMediaItem == null || mSyncMediaItem.getMediaType() != 0) {
            return;
        }

        List<SyncMediaItem> mSyncMediaItems = new ArrayList<SyncMediaItem>();
        mSyncMediaItems.add(mSyncMediaItem);

        removeMyFavoriteSongs(mSyncMediaItems);
    }

    /**
     * No media-type check here, so callers of the list overload must pass only songs; the items
     * are removed locally before their ids are sent for deletion.
     */
    public void removeMyFavoriteSongs(List<SyncMediaItem> mSyncMediaItems) {
        if (mSyncMediaItems == null) {
            return;
        }

        MyFavoritesData.getInstance().removeFavoriteSongs(mSyncMediaItems);

        // One id per item, in list order, so the remote deletion covers exactly what was removed
        // locally.
        List<String> itemIds = new ArrayList<String>();
        for (int i = 0; i < mSyncMediaItems.size(); i++) {
            itemIds.add(mSyncMediaItems.get(i).getId());
        }
        FavoriteControl.favDeleteTracks(itemIds);
    }

    /**
     * Only media type 2 (the video item value) is accepted; null or other types are ignored.
     */
    public void addMyFavoriteMovies(SyncMediaItem mSyncMediaItem) {
        if (mSyncMediaItem == null || mSyncMediaItem.getMediaType() != 2) {
            return;
        }

        List<SyncMediaItem> mSyncMediaItems = new ArrayList<SyncMediaItem>();
        mSyncMediaItems.add(mSyncMediaItem);

        addMyFavoriteMovies(mSyncMediaItems);
    }

    /**
     * Uses the same cap and the same getFavoriteItemCount call as the song add, so songs, movies
     * and photos are all checked against one count; movies are also sent through favAddTracks.
     */
    public boolean addMyFavoriteMovies(List<SyncMediaItem> mSyncMediaItems) {

        if (null == mSyncMediaItems) {
            return false;
        }

        boolean result = false;
        if(mSyncMediaItems.size() + MyFavoritesData.getInstance().getFavoriteItemCount() > FAVORITE_ITEM_MAX_COUNT)
        {
            MCToast.makeText(ApplicationManager.getInstance(), R.string.favorites_space_is_full,1).show();
             result = false;
        }
        else
        {
            MyFavoritesData.getInstance().addFavoriteMovies(mSyncMediaItems);
            FavoriteControl.favAddTracks(mSyncMediaItems);
            result = true;
            MCToast.makeText(ApplicationManager.getInstance(), R.string.add_to_my_favorite_movie,1).show();
        }
         return result;
    }

    /**
     * Only media type 2 items are removed through this overload; others are ignored.
     */
    public void removeMyFavoriteMovies(SyncMediaItem mSyncMediaItem) {
        if (mSyncMediaItem == null || mSyncMediaItem.getMediaType() != 2) {
            return;
        }

        List<SyncMediaItem> mSyncMediaItems = new ArrayList<SyncMediaItem>();
        mSyncMediaItems.add(mSyncMediaItem);

        removeMyFavoriteMovies(mSyncMediaItems);
    }

    /**
     * Local removal first, then the movie ids go to the same favDeleteTracks call used for songs.
     */
    public void removeMyFavoriteMovies(List<SyncMediaItem> mSyncMediaItems) {
        if (mSyncMediaItems == null) {
            return;
        }

        MyFavoritesData.getInstance().removeFavoriteMovies(mSyncMediaItems);

        List<String> itemIds = new ArrayList<String>();
        for (int i = 0; i < mSyncMediaItems.size(); i++) {
            itemIds.add(mSyncMediaItems.get(i).getId());
        }
        FavoriteControl.favDeleteTracks(itemIds);
    }

    /**
     * Only media type 1 (the picture item value) is accepted; null or other types are ignored.
     */
    public void addMyFavoritePhotos(SyncMediaItem mSyncMediaItem) {
        if (mSyncMediaItem == null || mSyncMediaItem.getMediaType() != 1) {
            return;
        }

        List<SyncMediaItem> mSyncMediaItems = new ArrayList<SyncMediaItem>();
        mSyncMediaItems.add(mSyncMediaItem);

        addMyFavoritePhotos(mSyncMediaItems);
    }

    /**
     * Same cap check as songs and movies; on success the photos are stored locally and sent
     * through favAddTracks.
     */
    public boolean addMyFavoritePhotos(List<SyncMediaItem> mSyncMediaItems) {

        if (null == mSyncMediaItems) {
            return false;
        }
        boolean result = false;
        if(mSyncMediaItems.size() + MyFavoritesData.getInstance().getFavoriteItemCount() > FAVORITE_ITEM_MAX_COUNT)
        {
            MCToast.makeText(ApplicationManager.getInstance(), R.string.favorites_space_is_full,1).show();
            result = false;
        }
        else
        {
            MyFavoritesData.getInstance().addFavoritePhotos(mSyncMediaItems);
            FavoriteControl.favAddTracks(mSyncMediaItems);
            MCToast.makeText(ApplicationManager.getInstance(), R.string.add_to_my_favorite_photo,1).show();
            result = true;
        }
          return result;
    }

    public void removeMyFavoritePhotos(SyncMediaItem mSyncMediaItem) {
        if (mSyncMediaItem == null || mSyncMediaItem.getMediaType() != 1) {
            return;
        }

        List<SyncMediaItem> mSyncMediaItems = new ArrayList<SyncMediaItem>();
        mSyncMediaItems.add(mSyncMediaItem);

        removeMyFavoritePhotos(mSyncMediaItems);
    }

    /**
     * Like the other list removals, there is no type check; ids are collected with getId after the
     * local removal.
     */
    public void removeMyFavoritePhotos(List<SyncMediaItem> mSyncMediaItems) {
        if (mSyncMediaItems == null) {
            return;
        }

        MyFavoritesData.getInstance().removeFavoritePhotos(mSyncMediaItems);

        List<String> itemIds = new ArrayList<String>();
        for (int i = 0; i < mSyncMediaItems.size(); i++) {
            itemIds.add(mSyncMediaItems.get(i).getId());
        }
        FavoriteControl.favDeleteTracks(itemIds);
    }

    /**
     * If a playlist with the same name is already stored, that entry's name, path, number and id
     * are overwritten in place instead of adding a second one, and its songs are left as they
     * were. Otherwise the playlist is added with an empty song list. Nothing is sent to
     * FavoriteControl.
     */
    public void addFavoritePlaylist(FavoritePlaylistItem mFavoritePlaylistItem) {
        Log.i(TAG, "<addFavoritePlaylist> start");
        if (mFavoritePlaylistItem != null) {
            FavoritePlaylistItem isExist = FavoritePlaylistData.getInstance()
                    .getPlaylistItemByName(mFavoritePlaylistItem.getPlayListName());
            if (isExist != null) {
                Log.w(TAG, "<addFavoritePlaylist> " + mFavoritePlaylistItem.getPlayListName() + " is exist");
                isExist.setPlayListName(mFavoritePlaylistItem.getPlayListName());
                isExist.setPlaylistPath(mFavoritePlaylistItem.getPlaylistPath());
                isExist.setPlaylistNum(mFavoritePlaylistItem.getPlaylistNum());
                isExist.setId(mFavoritePlaylistItem.getId());
            } else {
                addFavoritePlaylist(mFavoritePlaylistItem, new ArrayList<SyncMediaItem>());
            }

        }
    }

    /**
     * A null song list is replaced by an empty one, so the store always receives a list; the songs
     * are stored under the playlist's getId, so the id must be set before calling.
     */
    public void addFavoritePlaylist(FavoritePlaylistItem mFavoritePlaylistItem,
            List<SyncMediaItem> mSyncMediaItems) {

        if (mFavoritePlaylistItem != null) {

            List<SyncMediaItem> mInnerSyncMediaItems;
            if (mSyncMediaItems != null) {
                mInnerSyncMediaItems = mSyncMediaItems;
            } else {
                mInnerSyncMediaItems = new ArrayList<SyncMediaItem>();
            }

            // The playlist is registered before its songs are attached under its id.
            FavoritePlaylistData.getInstance().addFavoritePlaylist(mFavoritePlaylistItem);
            FavoritePlaylistData.getInstance().setFavoritePlaylistData(
                    mFavoritePlaylistItem.getId(), mInnerSyncMediaItems);
        }
    }

    /**
     * Changes only the name on the stored item; null arguments or an id with no stored playlist
     * are logged and otherwise ignored.
     */
    public void renameFavoritePlaylist(String playlistId, String name) {
        if (playlistId != null && name != null) {
            FavoritePlaylistItem mFavoritePlaylistItem = FavoritePlaylistData.getInstance()
                    .getPlaylistItem(playlistId);
            if (mFavoritePlaylistItem == null) {
                Log.w(TAG, "<renameFavoritePlaylist> not find " + playlistId);
            } else {
                mFavoritePlaylistItem.setPlayListName(name);
            }
        } else {
            Log.w(TAG, "<renameFavoritePlaylist> err param");
        }
    }

    public void removeFavoritePlaylists(FavoritePlaylistItem mFavoritePlaylistItem) {
        if (mFavoritePlaylistItem != null) {
            List<FavoritePlaylistItem> mFavoritePlaylistItems = new ArrayList<FavoritePlaylistItem>();
            mFavoritePlaylistItems.add(mFavoritePlaylistItem);

            removeFavoritePlaylists(mFavoritePlaylistItems);
        }
    }

    /**
     * Removes the playlists from the local store only; no remote call is made.
     */
    public void removeFavoritePlaylists(List<FavoritePlaylistItem> mFavoritePlaylistItems) {
        if (mFavoritePlaylistItems != null) {
            FavoritePlaylistData.getInstance().removeFavoritePlaylists(mFavoritePlaylistItems);
        }
    }

    public void addFavoritePlaylistSongs(String playlistId, SyncMediaItem mSyncMediaItem) {

        if (mSyncMediaItem != null) {

            List<SyncMediaItem> mSyncMediaItems = new ArrayList<SyncMediaItem>();
            mSyncMediaItems.add(mSyncMediaItem);

            addFavoritePlaylistSongs(playlistId, mSyncMediaItems);
        }
    }

    /**
     * Passes the id and list on unchanged, with no null or type check, unlike the single-item
     * overload, which skips a null item.
     */
    public void addFavoritePlaylistSongs(String playlistId, List<SyncMediaItem> mSyncMediaItems) {

            FavoritePlaylistData.getInstance().addFavoritePlaylistData(playlistId,
                    mSyncMediaItems);
    }

    /**
     * Only media type 0 items are removed from a playlist through this overload; null or other
     * types are ignored.
     */
    public void removeFavoritePlaylistSongs(String playlistId, SyncMediaItem mSyncMediaItem) {
        if (mSyncMediaItem == null || mSyncMediaItem.getMediaType() != 0) {
            return;
        }

        List<SyncMediaItem> mSyncMediaItems = new ArrayList<SyncMediaItem>();
        mSyncMediaItems.add(mSyncMediaItem);

        removeFavoritePlaylistSongs(playlistId, mSyncMediaItems);
    }

    public void removeFavoritePlaylistSongs(String playlistId, List<SyncMediaItem> mSyncMediaItems) {
        if (mSyncMediaItems == null) {
            return;
        }

        FavoritePlaylistData.getInstance().removeFavoritePlaylistData(playlistId, mSyncMediaItems);
    }

    /**
     * Albums are identified for the remote deletion by getAlbumId, not getId, and go through the
     * same favDeleteTracks call as tracks.
     */
    public void removeMyFavoriteAlbums(List<FavoriteAlbumItem> mFavoriteAlbumItems) {
        if (mFavoriteAlbumItems == null) {
            return;
        }

        MyFavoritesData.getInstance().removeFavoriteAlbums(mFavoriteAlbumItems);

        List<String> itemIds = new ArrayList<String>();
        for (int i = 0; i < mFavoriteAlbumItems.size(); i++) {
            itemIds.add(mFavoriteAlbumItems.get(i).getAlbumId());
        }
        FavoriteControl.favDeleteTracks(itemIds);
    }

    /**
     * Artists are identified for the remote deletion by getArtistId.
     */
    public void removeMyFavoriteArtists(List<FavoriteArtistItem> mFavoriteArtistItems) {
        if (mFavoriteArtistItems == null) {
            return;
        }

        MyFavoritesData.getInstance().removeFavoriteArtists(mFavoriteArtistItems);

        List<String> itemIds = new ArrayList<String>();
        for (int i = 0; i < mFavoriteArtistItems.size(); i++) {
            itemIds.add(mFavoriteArtistItems.get(i).getArtistId());
        }
        FavoriteControl.favDeleteTracks(itemIds);
    }

    /**
     * Genres are identified for the remote deletion by getGenreId.
     */
    public void removeMyFavoriteGenres(List<FavoriteGenreItem> mFavoriteGenreItems) {
        if (mFavoriteGenreItems == null) {
            return;
        }

        MyFavoritesData.getInstance().removeFavoriteGenres(mFavoriteGenreItems);

        List<String> itemIds = new ArrayList<String>();
        for (int i = 0; i < mFavoriteGenreItems.size(); i++) {
            itemIds.add(mFavoriteGenreItems.get(i).getGenreId());
        }
        FavoriteControl.favDeleteTracks(itemIds);
    }

    /**
     * The song, photo and movie folder removals differ only in which MyFavoritesData method they
     * call; each sends the folder ids from getId to favDeleteTracks.
     */
    public void removeMyFavoriteSongFolders(List<FavoriteFolderItem> mFavoriteFolderItems) {
        if (mFavoriteFolderItems == null) {
            return;
        }

        MyFavoritesData.getInstance().removeFavoriteSongFolders(mFavoriteFolderItems);

        List<String> itemIds = new ArrayList<String>();
        for (int i = 0; i < mFavoriteFolderItems.size(); i++) {
            itemIds.add(mFavoriteFolderItems.get(i).getId());
        }
        FavoriteControl.favDeleteTracks(itemIds);
    }

    public void removeMyFavoritePhotoFolders(List<FavoriteFolderItem> mFavoriteFolderItems) {
        if (mFavoriteFolderItems == null) {
            return;
        }

        MyFavoritesData.getInstance().removeFavoritePhotoFolders(mFavoriteFolderItems);

        List<String> itemIds = new ArrayList<String>();
        for (int i = 0; i < mFavoriteFolderItems.size(); i++) {
            itemIds.add(mFavoriteFolderItems.get(i).getId());
        }
        FavoriteControl.favDeleteTracks(itemIds);
    }

    public void removeMyFavoriteMovieFolders(List<FavoriteFolderItem> mFavoriteFolderItems) {
        if (mFavoriteFolderItems == null) {
            return;
        }

        MyFavoritesData.getInstance().removeFavoriteMovieFolders(mFavoriteFolderItems);

        List<String> itemIds = new ArrayList<String>();
        for (int i = 0; i < mFavoriteFolderItems.size(); i++) {
            itemIds.add(mFavoriteFolderItems.get(i).getId());
        }
        FavoriteControl.favDeleteTracks(itemIds);
    }

    /**
     * Only negative positions are rejected; no upper bound is checked here. The local list is
     * reordered first, then the same from, to and type values are sent through FavoriteControl.
     */
    public void adjustFavSongPosition(int fromPosition, int toPosition, int mDataType) {
        Log.i(TAG, "<adjustFavSongPosition> " + fromPosition + ", " + toPosition + ", " + mDataType);
        if (fromPosition < 0 || toPosition < 0) {
            return;
        }
        MyFavoritesData.getInstance().setTrackPosition(fromPosition, toPosition, mDataType);
        FavoriteControl.adjustFavSongPosition(fromPosition, toPosition, mDataType);
    }
    public void adjustPlaylistSongPosition(int fromPosition, int toPosition,
            String playlistId) {
        Log.i(TAG, "<adjustPlaylistSongPosition> " + fromPosition + ", " + toPosition + ", "
        + playlistId);
        // A null playlist id or a negative position returns before either store is touched.
        if (playlistId == null || fromPosition < 0 || toPosition < 0) {
            return;
        }
        // The two calls take the same values in different orders: the local store takes the
        // playlist id first, while FavoriteControl takes it last.
        FavoritePlaylistData.getInstance().setTrackPosition(playlistId, fromPosition, toPosition);
        FavoriteControl.adjustPlaylistSongPosition(fromPosition, toPosition, playlistId);
    }
}
