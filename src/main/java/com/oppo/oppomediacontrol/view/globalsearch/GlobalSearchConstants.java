/*
 * Defines integer codes for search sources and result kinds, and builds a table that maps a source
 * code to the string resource used as that source's result-block title. getBlockTitle calls
 * initBlockTitleId first, which fills the table on the first call; later calls reuse it.
 */
package com.oppo.oppomediacontrol.view.globalsearch;

import android.content.Context;

public class GlobalSearchConstants {
    public static final int SOURCE_TYPE_XM = 0;
    public static final int SOURCE_TYPE_XMLY = 1;
    public static final int SOURCE_TYPE_LOCAL = 2;
    public static final int SOURCE_TYPE_USB = 3;
    public static final int SOURCE_TYPE_DLNA = 4;
    public static final int SOURCE_TYPE_TIDAL = 5;

    public static final int SEARCH_TYPE_ARTIST = 0;
    public static final int SEARCH_TYPE_ALBUM = 1;
    public static final int SEARCH_TYPE_SONG = 2;
    public static final int SEARCH_TYPE_PLAYLIST = 3;
    public static final int SEARCH_TYPE_RADIO = 4;
    public static final int SEARCH_TYPE_MOVIE = 5;
    public static final int SEARCH_TYPE_PHOTO = 6;

    public static final boolean CONFIG_SUPPORT_GLOBAL_SEARCH = true;

    /**
     * Sizes the title table and is one more than the highest source code (TIDAL = 5), so every
     * source code above is a valid index.
     */
    public static final int BLOCK_COUNT = 6;

    private static int[] searchResultBlockTitleId = null;

    /**
     * need to change with BLOCK_COUNT change
     */
    public static String getBlockTitle(Context context, int sourceType) {

        initBlockTitleId();

        // sourceType must lie in 0 to BLOCK_COUNT - 1, or this array access throws; USB and DLNA
        // entries keep the array default 0.
        int blockTitleSourceId = searchResultBlockTitleId[sourceType];

        return context.getResources().getString(blockTitleSourceId);
    }

    private static void initBlockTitleId(){
        // Allocates and fills the table only on the first call; later calls return at once.
        if(null == searchResultBlockTitleId ){
            searchResultBlockTitleId = new int[BLOCK_COUNT];
        } else {
            return;
        }
        searchResultBlockTitleId[SOURCE_TYPE_XM] = com.oppo.oppomediacontrol.R.string.local_browser_music_item;
        searchResultBlockTitleId[SOURCE_TYPE_XMLY] = com.oppo.oppomediacontrol.R.string.local_browser_music_item;
        searchResultBlockTitleId[SOURCE_TYPE_LOCAL] = com.oppo.oppomediacontrol.R.string.local_browser_item;
        searchResultBlockTitleId[SOURCE_TYPE_TIDAL] = com.oppo.oppomediacontrol.R.string.local_browser_music_item;
    }

}
