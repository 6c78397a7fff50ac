/*
 * Integer codes for USB browsing: media types with -1 for unknown, and search categories. Both
 * groups reuse 0 to 2, so the same number means different things in each group.
 */
package com.oppo.oppomediacontrol.data.usb;

public class UsbConstant {

    public final static int MEDIA_TYPE_MUSIC = 0;
    public final static int MEDIA_TYPE_PHOTO = 1;
    public final static int MEDIA_TYPE_MOVIE = 2;
    public final static int MEDIA_TYPE_UNKNOWN = -1;
    public final static int SEARCH_TYPE_ALL_SONGS = 0;
    public final static int SEARCH_TYPE_ALL_ARTISTS = 1;
    public final static int SEARCH_TYPE_ALL_ALBUMS = 2;
    public final static int SEARCH_TYPE_ALL_GENRES = 3;

}
