/*
 * Adds DLNA handling on top of SyncMediaItem: a UPnP object class string and abstract object-id
 * and metadata hooks for subclasses. The album-artist and album-name accessors are plain aliases
 * of the inherited artist and album fields. The setters here store null as an empty string rather
 * than ignoring it, and the getters replace empty or "unknown" values with localized placeholder
 * text when read.
 */
package com.oppo.oppomediacontrol.model.item;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;

public abstract class DlnaMediaItem extends SyncMediaItem implements Comparable<DlnaMediaItem> {
    /**
     * UPnP class string: items default to a music track, and the four-argument constructor
     * switches it to the container class.
     */
    protected String objectClass = "object.item.audioItem.musicTrack";

    public abstract String getObjectId();

    public abstract String getMetaData();

    public DlnaMediaItem() {

    }

    /**
     * Setter calls here are virtual, so a subclass's override of setName or setArtist is the one
     * that runs during this constructor.
     */
    public DlnaMediaItem(String name, String albumArtist, String album, boolean isContainer) {
        setName(name);
        setAlbumArtistName(albumArtist);
        setAlbumName(album);
        if (isContainer) {
            setObjectClass("object.container");
        }
    }

    public void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    public String getAlbumArtistName() {
        return getArtist();
    }

    public void setAlbumArtistName(String albumArtist) {
        setArtist(albumArtist);
    }

    public String getAlbumName() {
        return getAlbum();
    }

    public void setAlbumName(String albumname) {
        setAlbum(albumname);
    }

    public String getObjectClass() {
        return objectClass;
    }

    public void setObjectClass(String objectClass) {
        String temp;
        if (objectClass == null) {
            temp = "";
        } else {
            temp = objectClass;
        }

        this.objectClass = temp;
    }

    @Override
    public String getArtist() {
        // Unlike the base class, the "unknown" check ignores case, so "Unknown Artist" is also
        // replaced by the localized text.
        return artist == null || artist.equals("") || artist.toLowerCase().contains("unknown") ?
                ApplicationManager.getInstance().getString(R.string.unknown_artist) : artist;
    }

    @Override
    public void setArtist(String artist) {
        // An empty value is stored as given, where the base setter would keep the old one, and
        // null becomes "" so getArtist never calls methods on null.
        this.artist = artist == null ? "" : artist;
    }

    @Override
    public String getAlbum() {
        return album == null || album.equals("") || album.toLowerCase().contains("unknown") ?
                ApplicationManager.getInstance().getString(R.string.unknown_album) : album;
    }

    @Override
    public void setAlbum(String album) {
        this.album = album == null ? "" : album;
    }

    @Override
    public int compareTo(DlnaMediaItem another) {
        return 0;
    }
}
