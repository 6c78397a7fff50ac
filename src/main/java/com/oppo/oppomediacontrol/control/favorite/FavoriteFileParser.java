/*
 * Turns favorite data held as JSON into model objects. parseMyFavoriteJsonFile reads a JSON array
 * from a file under external storage and hands it to parseMyFavoriteJsonArray, which maps each
 * object to a FavoriteParseItem and fills in defaults for optional keys.
 * parseMyFavoriteRemoveJsonArray builds items from an array of bare favorite ids, and
 * parseMyPlaylistAll builds playlists and their songs from one JSON object. Parse errors are
 * printed rather than thrown, so callers get partial results instead of exceptions. The class
 * keeps no state, and getNewInstance returns a new object on each call.
 */
package com.oppo.oppomediacontrol.control.favorite;

import android.os.Environment;
import android.util.Log;

import com.oppo.oppomediacontrol.model.favorite.FavoriteParseItem;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistItem;
import com.oppo.oppomediacontrol.model.favorite.FavoritePlaylistSong;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteFileParser {
    private static final String TAG = "FavoriteFileParser";

    public static FavoriteFileParser getNewInstance() {
        return new FavoriteFileParser();
    }

    /**
     * Returns an empty list when the file is absent. Each line replaces mJSONArray, so only the
     * last line that parses is used: in a two-line file, the second line's array wins. If a line
     * fails to parse, reading stops, the error is printed, and the last array parsed before it, or
     * an empty one, is still passed on.
     */
    public List<FavoriteParseItem> parseMyFavoriteJsonFile() {
        JSONArray mJSONArray = new JSONArray();
        try {
            String encoding = "UTF-8";
            File file = new File(Environment.getExternalStorageDirectory().getPath(),
                    "/oppomediacontrol/oppo_favorite_app.json");
            if (file.isFile() && file.exists()) { // 判断文件是否存在
                InputStreamReader read = new InputStreamReader(new FileInputStream(file),
                        encoding);// 考虑到编码格式
                try {
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTXT = null;
                    while ((lineTXT = bufferedReader.readLine()) != null) {
                        mJSONArray = new JSONArray(lineTXT);
                        Log.i(TAG, "<JSMITH> " + lineTXT);
                    }
                } finally {
                    // Closed in finally so that a parse failure partway through the file still
                    // releases the stream before the outer catch runs.
                    read.close();
                }
            } else {
                Log.w(TAG, "Cannot find favorite DB file.");
                return new ArrayList<FavoriteParseItem>();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return parseMyFavoriteJsonArray(mJSONArray);
    }
    
    /**
     * Returns null, not an empty list, when given null. Every entry in myPlaylists needs all five
     * keys, and its songs are read from a top-level array whose key is that playlist's name, so
     * two playlists with the same name read the same song array.
     */
    public List<FavoritePlaylistItem> parseMyPlaylistAll(JSONObject mJSONObject) {
        Log.i(TAG, "<parseMyPlaylistAll> start");
        List<FavoritePlaylistItem> parsedList = null;

        if (mJSONObject != null) {
            parsedList = new ArrayList<FavoritePlaylistItem>();
            try {
                JSONArray myPlaylists = mJSONObject.getJSONArray("myPlaylists");
                for (int i = 0; i < myPlaylists.length(); i++) {
                    FavoritePlaylistItem mFavoritePlaylistItem = new FavoritePlaylistItem();
                    JSONObject playlist = myPlaylists.getJSONObject(i);

                    mFavoritePlaylistItem.setPlayListName(playlist.getString("playlistName"));
                    mFavoritePlaylistItem.setPlaylistPath(playlist.getString("playlistPath"));
                    mFavoritePlaylistItem.setPlaylistNum(playlist.getInt("playlistNum"));
                    mFavoritePlaylistItem.setSongCount(playlist.getInt("playlistSongCnt"));
                    mFavoritePlaylistItem.setId(playlist.getString("playlistId"));

                    JSONArray playlistSongList = mJSONObject.getJSONArray(mFavoritePlaylistItem
                            .getPlayListName());
                    for (int j = 0; j < playlistSongList.length(); j++) {
                        JSONObject song = playlistSongList.getJSONObject(j);
                        FavoritePlaylistSong mFavoritePlaylistSong = new FavoritePlaylistSong(song);
                        // Inserting at index 0 reverses the order: songs s1, s2, s3 in the JSON
                        // end up as s3, s2, s1, and the playlists are reversed the same way.
                        mFavoritePlaylistItem.getPlaylistSongList().add(0,
                                mFavoritePlaylistSong);
                    }

                    // A playlist is added only after all its songs parse, so one that throws is
                    // left out; the JSONException also ends the loop, and the playlists built
                    // before it are returned.
                    parsedList.add(0, mFavoritePlaylistItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parsedList;
    }

    /**
     * The keys fav_item_name, fav_item_icon_type, fav_item_source and fav_id are required. If one
     * is missing, only that element is dropped, because the catch sits inside the loop and the
     * remaining elements are still parsed.
     */
    public List<FavoriteParseItem> parseMyFavoriteJsonArray(JSONArray mJSONArray) {
        List<FavoriteParseItem> parsedList = new ArrayList<FavoriteParseItem>();
        FavoriteParseItem mFavoriteParseItem;
        if (mJSONArray.length() > 0) {
            for (int i = 0; i < mJSONArray.length(); i++) {

                try {
                    JSONObject mJSONObject = mJSONArray.getJSONObject(i);
                    String itemName = mJSONObject.getString("fav_item_name");
                    String mPathName = "";
                    String rootPathName = "";
                    String partionInfo = "";
                    // The three path keys share one try: if fav_item_pathname is present but
                    // fav_root_pathname is missing, the path is kept while the root path and
                    // partition info stay "".
                    try {
                        mPathName = mJSONObject.getString("fav_item_pathname");
                        rootPathName = mJSONObject.getString("fav_root_pathname");
                        partionInfo = mJSONObject.getString("fav_partition_info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int mItemIcon = mJSONObject.getInt("fav_item_icon_type");

                    // -1 is kept when fav_item_entry is missing or cannot be read as an int.
                    int mItemEntry = -1;
                    try {
                        mItemEntry = mJSONObject.getInt("fav_item_entry");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String mItemSource = mJSONObject.getString("fav_item_source");
                    String mFavId = mJSONObject.getString("fav_id");
                    String fav_dev_name = "";

                    // deviceName takes precedence over fav_dev_name; when both are absent or JSON
                    // null, the device name is "".
                    if(mJSONObject.isNull("deviceName")){
                        if(mJSONObject.isNull("fav_dev_name")){
                            fav_dev_name = "";
                        } else{
                            fav_dev_name = mJSONObject.getString("fav_dev_name");
                        }
                    } else{
                        fav_dev_name = mJSONObject.getString("deviceName");
                    }

                    String fav_music_artist = "";
                    // isNull is true both for a missing key and for an explicit JSON null, so this
                    // and the optional fields below fall back to "" or 0 instead of throwing.
                    if(mJSONObject.isNull("fav_music_artist")){
                        fav_music_artist = "";
                    } else{
                        fav_music_artist = mJSONObject.getString("fav_music_artist");
                    }

                    String fav_music_album = "";
                    if(mJSONObject.isNull("fav_music_album")){
                        fav_music_album = "";
                    } else{
                        fav_music_album = mJSONObject.getString("fav_music_album");
                    }

                    String fav_album_author = "";
                    if(mJSONObject.isNull("fav_album_author")){
                        fav_album_author = "";
                    } else{
                        fav_album_author = mJSONObject.getString("fav_album_author");
                    }

                    int fav_artist_songs_count = 0;
                    if(mJSONObject.isNull("fav_artist_songs_count")){
                        fav_artist_songs_count = 0;
                    } else{
                        fav_artist_songs_count = mJSONObject.getInt("fav_artist_songs_count");
                    }

                    int fav_artist_album_count = 0;
                    if(mJSONObject.isNull("fav_artist_album_count")){
                        fav_artist_album_count = 0;
                    } else{
                        fav_artist_album_count = mJSONObject.getInt("fav_artist_album_count");
                    }

                    String playUrl = "";
                    if(mJSONObject.isNull("playUrl")){
                        playUrl = "";
                    } else{
                        playUrl = mJSONObject.getString("playUrl");
                    }

                    String coverUrl = "";
                    if(mJSONObject.isNull("coverUrl")){
                        coverUrl = "";
                    } else{
                        coverUrl = mJSONObject.getString("coverUrl");
                    }

                    Log.i(TAG, itemName + ", type: " + mItemIcon + ", id: " + mFavId);

                    mFavoriteParseItem = new FavoriteParseItem();
                    mFavoriteParseItem.setName(itemName);
                    mFavoriteParseItem.setItemPath(mPathName);
                    mFavoriteParseItem.setRootPath(rootPathName);
                    mFavoriteParseItem.setPartionInfo(partionInfo);
                    mFavoriteParseItem.setItemIcon(mItemIcon);
                    mFavoriteParseItem.setItemEntry(mItemEntry);

                    mFavoriteParseItem.setFavId(mFavId);

                    mFavoriteParseItem.setItemSource(mItemSource);

                    mFavoriteParseItem.setMusicArtist(fav_music_artist);
                    mFavoriteParseItem.setMusicAlbum(fav_music_album);
                    mFavoriteParseItem.setAlbumAuthor(fav_album_author);
                    mFavoriteParseItem.setArtistSongCount(fav_artist_songs_count);
                    mFavoriteParseItem.setArtistAlbumCount(fav_artist_album_count);

                    mFavoriteParseItem.setPlayUrl(playUrl);
                    mFavoriteParseItem.setCoverUrl(coverUrl);
                    mFavoriteParseItem.setDevName(fav_dev_name);

                    parsedList.add(mFavoriteParseItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return parsedList;
    }

    /**
     * Expects an array of bare id strings; each becomes a FavoriteParseItem with only favId set,
     * and an element that cannot be read is skipped while the rest are still collected.
     */
    public List<FavoriteParseItem> parseMyFavoriteRemoveJsonArray(JSONArray mJSONArray) {
        List<FavoriteParseItem> parsedList = new ArrayList<FavoriteParseItem>();
        FavoriteParseItem mFavoriteParseItem;
        if (mJSONArray.length() > 0) {
            for (int i = 0; i < mJSONArray.length(); i++) {

                try {
                    String mFavId = mJSONArray.getString(i);

                    Log.w(TAG, mFavId);
                    mFavoriteParseItem = new FavoriteParseItem();
                    mFavoriteParseItem.setFavId(mFavId);
                    parsedList.add(mFavoriteParseItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return parsedList;
    }

}
