/*
 * Defines the common read API for all media items: name, artist, album, genre, ids, playability,
 * play and cover URLs and a source type. It declares two sets of codes: integer content categories
 * and string source-type codes. Identity comparison and debug logging are built only from these
 * abstract getters, so subclasses decide what values they see.
 */
package com.oppo.oppomediacontrol.model.item;

import android.util.Log;

public abstract class MediaItem {

    /**
     * Content category codes held in a subclass's mediaType field; 0 (audio) is the case that gets
     * artist/album display text.
     */
    public static final int MEDIA_ITEM_AUDIO = 0;
    public static final int MEDIA_ITEM_PICTURE = 1;
    public static final int MEDIA_ITEM_VIDEO = 2;
    public static final int MEDIA_ITEM_FOLDER = 3;

    /**
     * Source codes are kept as strings and compared with equals against the item's itemType.
     */
    public static final String TYPE_DEFAULT_ITEM = "0";
    public static final String TYPE_NETEASE_ITEM = "1";
    public static final String TYPE_LOCAL_ITEM = "2";
    public static final String TYPE_REMOTE_ITEM = "3";
    public static final String TYPE_USB_ITEM = "4";
    public static final String TYPE_TIDAL_ITEM = "5";
    public static final String TYPE_BLUETOOTH_ITEM = "6";
    public static final String TYPE_AUXIN_ITEM = "7";
    public static final String TYPE_AIRPLAY_ITEM = "8";
    public static final String TYPE_DLNA_ITEM = "9";
    public static final String TYPE_ALARM_ITEM = "10";
    public static final String TYPE_XM_ITEM = "11";
    public static final String TYPE_SPOTIFY_ITEM = "12";
    public static final String TYPE_XMLY_ITEM = "13";
    public static final String TYPE_XMLY_LIVE_ITEM = "14";
    public static final String TYPE_USB_DAC_ITEM = "15";
    public static final String TYPE_OPTICAL_ITEM = "16";
    public static final String TYPE_COAXIAL_ITEM = "17";
    public static final String TYPE_RCA_ITEM = "18";
    public static final String TYPE_RADIKO_LIVE_ITEM = "19";
    public static final String TYPE_NFS_ITEM = "23";
    public static final String TYPE_CIFS_ITEM = "24";

    public abstract String getName();

    public abstract String getArtist();

    public abstract String getAlbum();

    public abstract String getGenre();

    public abstract String getId();

    public abstract boolean isCanPlay();

    public abstract long getArtistId();

    public abstract long getAlbumId();

    public abstract String getPlayUrl();

    public abstract String getCoverUrl();

    public abstract String getItemType();

    public boolean isEqual(MediaItem item) {
        // Two items match only when both name and id are equal; a null argument gives false.
        return item != null ? getName().equals(item.getName()) && getId().equals(item.getId()) : false;
    }

    public void printInfo() {
        // Logs through the getters, so placeholder substitutions and lazily built URLs show as the
        // app would see them.
        Log.d("MediaItem", "\nName: " + getName() +
                "\nArtist: " + getArtist() +
                "\nAlbum: " + getAlbum() +
                "\nGenre: " + getGenre() +
                "\nId: " + getId() +
                "\nPlayUrl: " + getPlayUrl() +
                "\nCoverUrl: " + getCoverUrl() +
                "\nItemType: " + getItemType() +
                "\nCanPlay: " + isCanPlay());
    }
}
