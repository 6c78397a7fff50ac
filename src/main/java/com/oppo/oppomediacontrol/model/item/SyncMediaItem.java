/*
 * Holds the synchronised state of one media item of any source — audio, video or picture metadata,
 * URLs, ids and a source-type code — and supplies the type-dependent rules on top of it. Most
 * string setters ignore null or empty input and keep the current value. The artist, album and
 * genre getters replace empty or "unknown" values with localized text, except for TYPE_XM_ITEM
 * items. Other helpers derive an upper-case file extension from the play URL or name, and classify
 * the item by its type code. appUuid records which app instance the item belongs to, and it
 * defaults to the local one.
 */
package com.oppo.oppomediacontrol.model.item;

import android.util.Log;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.util.StringUtil;

public class SyncMediaItem extends MediaItem {
    private static final String TAG = "SyncMediaItem";
    protected int mediaType = 0;
    protected String name = "";
    protected String id = "";
    protected String coverUrl = "";
    protected String shareUrl = "";
    protected String playUrl = "";
    protected boolean canPlay = true;
    protected int duration = 0;
    protected int index = 0;
    protected boolean canDelete = false;
    protected String itemType = TYPE_DEFAULT_ITEM;
    protected String artist = "";
    protected String album = "";
    protected String genre = "";
    protected long artistId = 0;
    protected long albumId = 0;
    protected String videoDirector = "";
    protected String videoReleased = "";
    protected String videoResolution = "";
    protected String picTime = "";
    protected String picResolution = "";
    protected String picMake = "";
    protected String picModel = "";
    protected String picSize = "";
    protected String picLatitude = "";
    protected String picLongitude = "";
    protected String deviceName = "";

    /**
     * Taken from ApplicationManager at construction, so every new item starts out as belonging to
     * this app instance until setAppUuid changes it.
     */
    protected String appUuid = ApplicationManager.getInstance().getLocalAppUuid();

    public SyncMediaItem() {
    }

    /**
     * Copies through getters and setters, so the copy gets display values: an empty artist arrives
     * as the localized unknown-artist text, and empty source values leave the copy's defaults in
     * place.
     */
    public SyncMediaItem(SyncMediaItem item) {
        if (item != null) {
            setMediaType(item.getMediaType());
            setName(item.getName());
            setGenre(item.getGenre());
            setCoverUrl(item.getCoverUrl());
            setShareUrl(item.getShareUrl());
            setPlayUrl(item.getPlayUrl());
            setId(item.getId());
            setCanPlay(item.isCanPlay());
            setDuration(item.getDuration());
            setItemType(item.getItemType());
            setIndex(item.getIndex());
            setAppUuid(item.getAppUuid());
            setDeviceName(item.getDeviceName());
            setArtist(item.getArtist());
            setAlbum(item.getAlbum());
            setArtistId(item.getArtistId());
            setAlbumId(item.getAlbumId());
            setVideoDirector(item.getVideoDirector());
            setVideoReleased(item.getVideoReleased());
            setVideoResolution(item.getVideoResolution());
            setPicMake(item.getPicMake());
            setPicModel(item.getPicModel());
            setPicResolution(item.getPicResolution());
            setPicTime(item.getPicTime());
            setPicSize(item.getPicSize());
            setPicLatitude(item.getPicLatitude());
            setPicLongitude(item.getPicLongitude());
        }
    }

    public SyncMediaItem(String itemType) {
        if (itemType != null) {
            setItemType(itemType);
            // Line-input sources (AUX, USB DAC, optical, coaxial, RCA) get the literal name
            // "null", since setName ignores an empty string.
            if (itemType.equals(TYPE_AUXIN_ITEM) ||
                    itemType.equals(TYPE_USB_DAC_ITEM) ||
                    itemType.equals(TYPE_OPTICAL_ITEM) ||
                    itemType.equals(TYPE_COAXIAL_ITEM) ||
                    itemType.equals(TYPE_RCA_ITEM)) {
                setName("null");
            }
        } else {
            setItemType(TYPE_DEFAULT_ITEM);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getName() {
        return name;
    }

    /**
     * Null or empty input keeps the existing name, so a name cannot be cleared through this
     * setter.
     */
    public void setName(String name) {
        if (name != null && !name.equals("")) {
            this.name = name;
        }
    }

    public String getNoExtName() {
        // Empty or null name gives "" without calling StringUtil.
        return getName() != null && getName().length() > 0 ? StringUtil.removeExtension(getName()) : "";
    }

    public String getArtist() {
        // For XM items an empty artist stays empty instead of showing the placeholder.
        if (itemType.equals(TYPE_XM_ITEM) && artist != null && artist.equals("")) return "";

        // The "unknown" match is case-sensitive here: "unknown" is replaced but "Unknown" is
        // returned unchanged.
        return (artist != null && artist.equals("")) || artist.contains("unknown") ?
                ApplicationManager.getInstance().getString(R.string.unknown_artist) : artist;
    }

    public void setArtist(String artist) {
        if (artist != null && !artist.equals("")) {
            this.artist = artist;
        }
    }

    public String getAlbum() {
        if (itemType.equals(TYPE_XM_ITEM) && album != null && album.equals("")) return "";

        return (album != null && album.equals("")) || album.contains("unknown") ?
                ApplicationManager.getInstance().getString(R.string.unknown_album) : album;
    }

    public void setAlbum(String album) {
        if (album != null && !album.equals("")) {
            this.album = album;
        }
    }

    public String getGenre() {
        if (itemType.equals(TYPE_XM_ITEM) && genre != null && genre.equals("")) return "";

        // Besides empty and "unknown", any genre containing "null" in any case, such as the
        // literal "NULL", shows the unknown-genre text.
        return (genre != null && genre.equals("")) || genre.contains("unknown") || genre.toLowerCase().contains("null") ?
                ApplicationManager.getInstance().getString(R.string.unknown_genre) : genre;
    }

    public void setGenre(String genre) {
        if (genre != null && !genre.equals("")) {
            this.genre = genre;
        }
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        if (coverUrl != null && !coverUrl.equals("")) {
            this.coverUrl = coverUrl;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        if (id != null && !id.equals("")) {
            this.id = id;
        }
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long aritstId) {
        // Zero means "no id", so it cannot overwrite an id already set.
        if (aritstId != 0) {
            this.artistId = aritstId;
        }
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        if (albumId != 0) {
            this.albumId = albumId;
        }
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * Null or empty input keeps the current URL and only logs.
     */
    public void setPlayUrl(String playUrl) {
        if (playUrl != null && !playUrl.equals("")) {
            this.playUrl = playUrl;
        } else {
            Log.i(TAG, "<setPlayUrl> playUrl = null");
        }
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String url) {
        this.shareUrl = url;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }


    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPicTime() {
        return picTime;
    }

    public void setPicTime(String picTime) {
        this.picTime = picTime;
    }

    public String getPicMake() {
        return picMake;
    }

    public void setPicMake(String picMake) {
        this.picMake = picMake;
    }

    public String getPicModel() {
        return picModel;
    }

    public void setPicModel(String picModel) {
        this.picModel = picModel;
    }

    public String getPicResolution() {
        return picResolution;
    }

    public void setPicResolution(String picResolution) {
        this.picResolution = picResolution;
    }

    public String getPicSize() {
        return picSize;
    }

    public void setPicSize(String picSize) {
        this.picSize = picSize;
    }

    public String getPicLatitude() {
        return picLatitude;
    }

    public void setPicLatitude(String picLatitude) {
        if (picLatitude != null) {
            this.picLatitude = picLatitude;
        }
    }

    public String getPicLongitude() {
        return picLongitude;
    }

    public void setPicLongitude(String picLongitude) {
        if (picLongitude != null) {
            this.picLongitude = picLongitude;
        }
    }

    public String getVideoDirector() {
        return videoDirector;
    }

    public void setVideoDirector(String videoDirector) {
        this.videoDirector = videoDirector;
    }

    public String getVideoReleased() {
        return videoReleased;
    }

    public void setVideoReleased(String videoReleased) {
        this.videoReleased = videoReleased;
    }

    public String getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(String videoResolution) {
        this.videoResolution = videoResolution;
    }

    public String getAppUuid() {
        return appUuid;
    }

    public void setAppUuid(String appUuid) {
        if (appUuid != null) this.appUuid = appUuid;
    }

    public String getDisplayInfo() {
        // getAlbum returns "" only for XM items with no album, and then just the artist is shown;
        // other types always get "artist - album".
        return mediaType == 0 ? (getAlbum().equals("") ? getArtist() : getArtist() + " - " + getAlbum()) : "";
    }

    public boolean isNull() {
        // Reads the raw album and artist fields instead of the getters, because the getters turn
        // empty values into placeholder text and this check would then never be true.
        boolean isNull = ((getName() == null) || getName().equals("")) &&
                ((album == null) || album.equals("")) &&
                ((artist == null) || artist.equals("")) &&
                ((getCoverUrl() == null) || getCoverUrl().equals("")) &&
                ((getId() == null) || getId().equals("")) &&
                (getArtistId() == 0) &&
                (getAlbumId() == 0);
        if (isNull) Log.w(TAG, "isNull: " + isNull);
        return isNull;
    }

    public void logOut() {
        Log.d(TAG, "SyncMediaItem_info: " +
                "\ntitle: " + getName() +
                "\nalbum: " + getAlbum() +
                "\nartist: " + getArtist() +
                "\nid: " + getId() +
                "\nappUuid: " + getAppUuid() +
                "\nitemType: " + getItemType() +
                "\ncanPlay: " + isCanPlay() +
                "\nplayUrl: " + getPlayUrl() +
                "\nshareUrl: " + getShareUrl());
    }

    /**
     * The result depends on the source type: Tidal and any type not listed give "". USB, CIFS and
     * NFS items use the play URL, falling back to the name. Remote and local items use the play
     * URL with any query string removed. A candidate longer than 5 characters is dropped, so a dot
     * that is not an extension yields "".
     */
    public String getItemExtention() {
        String extention = "";

        if (getItemType().equals(TYPE_TIDAL_ITEM)) {
            extention = "";
        } else if (getItemType().equals(TYPE_USB_ITEM) || getItemType().equals(TYPE_CIFS_ITEM) || getItemType().equals(TYPE_NFS_ITEM)) {
            String mymimeType = getPlayUrl();
            if (mymimeType == null || mymimeType.length() <= 0) {
                Log.w(TAG, "playurl is nullllll");
                // With no URL, a name lacking a dot cannot hold an extension, so "" is returned
                // early.
                if (getName() == null || getName().length() <= 0 || !getName().contains(".")) {
                    Log.w(TAG, "name is empty");
                    return "";
                }
                mymimeType = getName();
            }

            String cutmimeType = "";
            int position = mymimeType.lastIndexOf('.');
            if (position >= 0) {
                cutmimeType = mymimeType.substring(position + 1, mymimeType.length());
            }
            // E.g. "/mnt/usb/a/Track.flac" gives "flac" and then "FLAC"; text with no dot leaves
            // cutmimeType empty and the result is "".
            if (cutmimeType.length() > 5) {
                Log.w(TAG, "length()>5");
                return "";
            }

            Log.d(TAG, "getItemExtention the value is " + cutmimeType);
            extention = cutmimeType.toUpperCase();
        } else if (getItemType().equals(TYPE_REMOTE_ITEM) || getItemType().equals(TYPE_LOCAL_ITEM)) {
            String mymimeType = getPlayUrl();
            if (mymimeType == null || mymimeType.length() <= 0) {
                return "";
            }
            int questionPosition = mymimeType.indexOf("?");
            // No "?" (index -1) or a "?" at position 0 means the whole URL is searched.
            if (questionPosition <= 0) questionPosition = mymimeType.length();
            int position = mymimeType.substring(0, questionPosition).lastIndexOf(".");
            String cutmimeType = "";
            if (position >= 0) {
                cutmimeType = mymimeType.substring(position + 1, questionPosition);
            }
            if (cutmimeType.length() > 5) {
                return "";
            }
            Log.d(TAG, "getItemExtention the value is " + cutmimeType);
            extention = cutmimeType.toUpperCase();
        }
        return extention;
    }

    //判断依据：当前的ItemType
    public boolean isFromOutterSource() {
        // Eleven type codes count as outside sources: AirPlay, AUX, Bluetooth, DLNA, Spotify, XMLY
        // live, USB DAC, optical, coaxial, RCA and Radiko live.
        return getItemType().equals(TYPE_AIRPLAY_ITEM)
                || getItemType().equals(TYPE_AUXIN_ITEM)
                || getItemType().equals(TYPE_BLUETOOTH_ITEM)
                || getItemType().equals(TYPE_DLNA_ITEM)
                || getItemType().equals(TYPE_SPOTIFY_ITEM)
                || getItemType().equals(TYPE_XMLY_LIVE_ITEM)
                || getItemType().equals(TYPE_USB_DAC_ITEM)
                || getItemType().equals(TYPE_OPTICAL_ITEM)
                || getItemType().equals(TYPE_COAXIAL_ITEM)
                || getItemType().equals(TYPE_RCA_ITEM)
                || getItemType().equals(TYPE_RADIKO_LIVE_ITEM);
    }

    public boolean isItemTypeCanLoadCoverFromNet() {
        // True for every type code except the six excluded here.
        return !getItemType().equals(TYPE_XM_ITEM) &&
                !getItemType().equals(TYPE_REMOTE_ITEM) &&
                !getItemType().equals(TYPE_DLNA_ITEM) &&
                !getItemType().equals(TYPE_XMLY_ITEM) &&
                !getItemType().equals(TYPE_XMLY_LIVE_ITEM) &&
                !getItemType().equals(TYPE_RADIKO_LIVE_ITEM);
    }

    public boolean isFromThisDevice() {
        boolean isFromThisDevice = false;
        // Only local items qualify, and then only when appUuid contains this app's UUID, ignoring
        // case.
        if (itemType.equals(TYPE_LOCAL_ITEM)) {
            if (appUuid.toLowerCase().contains(ApplicationManager.getInstance().getLocalAppUuid().toLowerCase())) {
                isFromThisDevice = true;
                Log.d(TAG, "item isFromThisDevice: " + isFromThisDevice);
            }
        }

        return isFromThisDevice;
    }

    public boolean isCueFile() {
        // Relies on getItemExtention, so it can be true only for USB, CIFS, NFS, remote or local
        // items.
        return getItemExtention().toUpperCase().equals("CUE");
    }

    /**
     * 仅用于usb文件的itemId格式
     */
    public String getUsbPartitionInfoFromId() {
        String usbPartitionInfo = "";
        if (getItemType().equals(TYPE_USB_ITEM)) {
            // Returns the text before the first "/", e.g. "sda1/music/a.mp3" gives "sda1"; an id
            // without "/" gives "", and other types always give "".
            usbPartitionInfo = getId().substring(0,
                    getId().contains("/") ? getId().indexOf("/") : 0);
        }
        return usbPartitionInfo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

}
