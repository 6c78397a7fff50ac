/*
 * Models one audio file on this device and how it is served over DLNA. The constructor turns
 * media-store column values into typed fields, using the file path's hash as the numeric object
 * id. It also prefixes the string id with this app's UUID. getPlayUrl builds an HTTP link to the
 * local media server from that numeric id and the file extension taken from the display name.
 * Album art is read from the media store by album id, either directly or on a background thread
 * that fills a cached drawable.
 */
package com.oppo.oppomediacontrol.model.item;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.net.upnp.util.DlnaIpHelper;

public class LocalDlnaMediaItem extends DlnaMediaItem {
    /**
     * Album art content URI prefix; getAlbumCover appends the album id to query one album's art
     * row.
     */
    public static final String COVER_URI_PRE = "content://media/external/audio/albumart/";
    private static int staticIntId = 100000;

    public LocalDlnaMediaItem() {
        this.setItemType(TYPE_LOCAL_ITEM);
    }

    private String displayName = "";//用于展示文件名的String，可能包含后缀
    private String title = "";
    private String albumIdStr = "";
    private String durationStr = "";
    private String year = "";
    private int size = 0;

    private int intId = 0;
    private String mimeType = "";
    private String path = "";
    private int track = 0;

    private BitmapDrawable bitmapDrawable = null;

    /**
     * Setters normalise each value: null strings become "", size falls back to 0, and duration is
     * converted from milliseconds to seconds.
     */
    public LocalDlnaMediaItem(Context context, String displayName, String title, String artist, String albumName, long albumId, String
            duration, String genre, String year,
                              String size, String mimeType, String path, int trackNumber) {
        super(title, artist, albumName, false);
        setDisplayName(displayName);
        setTitle(title);
        setAlbumId(albumId);
        setDurationStr(duration);
        setGenre(genre);
        setYear(year);
        setSize(size);
        setMimeType(mimeType);
        setPath(path);
        setTrack(trackNumber);
        staticIntId++;
        intId = staticIntId;
        // The object id is the hash of the path, so the same file gets the same id each time; path
        // must be non-null here, because this uses the raw argument and not the normalised field.
        intId = path.hashCode();
        setObjectIntId(intId);
        // setId turns e.g. 12345 into "<local app uuid>/12345", while getObjectId keeps the bare
        // "12345".
        setId(intId + "");
        setItemType(TYPE_LOCAL_ITEM);

        Log.d("LocalDlnaMediaItem", displayName + ": duration is: " + duration + ", hashcode is: " + path.hashCode()
                + ", albumId is: " + getAlbumId() + ", track is: " + getTrack());
    }

    public String getShowString() {
        StringBuffer sb = new StringBuffer();
        sb.append("title = " + title +
                "\ndisplayName = " + name +
                "\nartist = " + artist +
                "\nalbum = " + album +
                "\npath = " + path +
                "\nmimeType = " + mimeType +
                "\nsize = " + size +
                "\nintId = " + staticIntId);
        return sb.toString();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName == null ? "" : displayName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    @Override
    public String getDisplayInfo() {
        // Media type 0 is MEDIA_ITEM_AUDIO; because getArtist and getAlbum substitute
        // placeholders, the result always has both parts, e.g. "Unknown artist - Unknown album".
        return mediaType == 0 ? (getArtist() + " - " + getAlbum()) : "";
    }

    public String getAlbumIdStr() {
        return albumIdStr;
    }

    public void setAlbumIdStr(String albumId) {
        this.albumIdStr = albumId == null ? "" : albumId;
    }

    public String getDurationStr() {
        return durationStr;
    }

    public void setDurationStr(String duration) {
        // A string of "215000" (milliseconds) sets duration to 215 seconds; "0" or null leaves
        // duration unchanged, and a non-numeric string makes Integer.parseInt throw out of this
        // setter.
        this.durationStr = duration == null ? "0" : duration;
        if (!this.durationStr.equals("0"))
            setDuration(Integer.parseInt(this.durationStr) / 1000);

    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year == null ? "" : year;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int trackNumber) {
        track = trackNumber;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType == null ? "" : mimeType;
    }

    public int getSize() {
        return size;
    }

    /**
     * Any parse failure, including null or "1.5", gives 0.
     */
    public void setSize(String size) {
        try {
            this.size = Integer.parseInt(size);
        } catch (Exception e) {
            this.size = 0;
        }
    }

    public int getObjectIntId() {
        return intId;
    }

    public void setObjectIntId(int intId) {
        this.intId = intId;
    }

    @Override
    public String getObjectId() {
        return "" + intId;
    }

    //注意：需要在后台获取
    public BitmapDrawable getBitmapDrawable(final Context context) {
        // Returns the cached drawable at once; when none is cached yet, it starts a thread to load
        // it and returns null, so a later call picks up the loaded value.
        if (bitmapDrawable == null) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    setBitmapDrawable(getAlbumCover(context));
                }
            });
            thread.start();
        }
        return bitmapDrawable;
    }

    public void setBitmapDrawable(BitmapDrawable bitmapDrawable) {
        this.bitmapDrawable = bitmapDrawable;
    }

    public BitmapDrawable getAlbumCover(Context context) {
        BitmapDrawable bitmapDrawable = null;

        String albumArt = null;
        String[] cols = new String[]{
                MediaStore.Audio.Albums.ALBUM_ART
        };
        ContentResolver cr = context.getContentResolver();
        // Queries the album-art URI for this item's albumId, e.g. ".../albumart/42", asking only
        // for the ALBUM_ART column, which holds a file path.
        Cursor cur = cr.query(Uri.parse(COVER_URI_PRE + albumId), cols, null, null, null);
        if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
            cur.moveToNext();
            albumArt = cur.getString(0);
        }
        cur.close();
        // Without a stored art path, the result stays null and the caller shows no cover.
        if (albumArt != null) {
            Bitmap bm = BitmapFactory.decodeFile(albumArt);
            bitmapDrawable = new BitmapDrawable(bm);
        }
        return bitmapDrawable;
    }

    @Override
    public String getMetaData() {
        return "";
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Stores the value as given, null included; this also runs from the super constructor, so the
     * item name is the raw title.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        // Keeps the id unchanged when it already contains this app's UUID, so calling setId with
        // getId() does not add a second prefix.
        if (id.contains(ApplicationManager.getInstance().getLocalAppUuid()))
            this.id = id;
        else
            this.id = ApplicationManager.getInstance().getLocalAppUuid() + "/" + id;
    }

    @Override
    public boolean isCanPlay() {
        return canPlay;
    }

    @Override
    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    @Override
    public long getArtistId() {
        return artistId;
    }

    @Override
    public void setArtistId(long aritstId) {
        artistId = aritstId;
    }

    @Override
    public long getAlbumId() {
        return albumId;
    }

    @Override
    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public String getPlayUrl() {
        if (playUrl.equals(""))
            playUrl = "http://" + DlnaIpHelper.getMyDmsIpAndPort() + "/dms/" + getObjectIntId()
                    + getExtention();
        return playUrl;
    }

    @Override
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public String getItemType() {
        // Returns the fixed local-item code "2" whatever the itemType field holds.
        return "2";
    }

    @Override
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns the suffix from the last dot, dot included: "song.mp3" gives ".mp3", while "song"
     * and "song." both give ""; an empty name is returned as is.
     */
    private String getExtention() {
        String mymimeType = getDisplayName();
        if (mymimeType == null || mymimeType.length() <= 0) {
            return mymimeType;
        }
        int position = mymimeType.lastIndexOf('.');
        if (position > -1 && position < (mymimeType.length() - 1)) {
            return mymimeType.substring(position);
        }
        return "";
    }

}
