/*
 * Defines a flat set of int codes, one per named message kind, ranging from 0 to 108; the class
 * holds only these constants and has no behaviour. Every value is distinct, and 62 is the only
 * number in that range that no constant takes, so codes can be compared with == or used as switch
 * cases. A new code needs a value no constant already uses, such as 109.
 */
package com.oppo.oppomediacontrol.net;

public class MsgType {
    /**
     * Codes 0 to 33 run in order, one per line, with no gaps.
     */
    public static final int FILE_LIST_MSG = 0;
    public static final int BEGIN_PLAY_MSG = 1;
    public static final int BEGIN_PLAYMOVIE_MSG = 2;
    public static final int GET_VOLUME_MSG = 3;
    public static final int GET_GLOBAL_INFO = 4;
    public static final int GET_MUSIC_PLAY_INFO = 5;
    public static final int GET_PLAYING_TIME = 6;
    public static final int SET_PLAY_TIME = 7;
    public static final int GET_MUSIC_FILE_GN_COVER = 8;
    public static final int GET_MUSIC_FILE_LOCAL_COVER = 9;
    public static final int GET_PLAY_MODE = 10;
    public static final int DEVICE_LIST_MSG = 11;
    public static final int GET_MOVIE_FILE_GN_COVER = 12;
    public static final int GET_MOVIE_FILE_GN_INFO = 13;
    public static final int GET_PLAY_STATUS_INFO = 14;
    public static final int DEVICE_NEED_LOGIN_MSG = 15;
    public static final int GET_MOVIE_PLAY_INFO = 16;
    public static final int PLAYER_REFREASH_MSG = 17;
    public static final int PLAYER_LOGOUT_MSG = 18;
    public static final int PLAYER_VERSION_MSG = 19;
    public static final int DEV_INFO_MSG = 20;
    public static final int MOUNT_SHAREDFOLDER = 21;
    public static final int SHOW_POWER_OFF_MSG = 22;
    public static final int UPDATA_TIME_MSG = 23;
    public static final int GOTO_SELECTPLAYER = 24;
    public static final int START_PLAYERACTIVITY = 25;
    public static final int POWER_OFF_MSG = 26;
    public static final int HOME_LOGIN_CIFS_SUCCESS_MSG = 27;
    public static final int NOWPLAYING_ID3_MSG = 28;
    public static final int HOMEACTIVITY_START_FEEDBACK_ACTIVITY_MSG = 29;
    public static final int SHOW_CUE_LIST_MSG = 30;
    public static final int GET_DISC_INFO_MSG = 31;
    public static final int GET_PHOTO_PLAY_INFO = 32;
    public static final int UPDATE_DEV_INFO_MSG = 33;
    
    /**
     * 34 to 38 carry on the sequence from the block above.
     */
    public static final int BEGIN_PLAY_DISC_MSG = 34;
    public static final int LOAD_FILE_FAILED_MSG = 35;
    public static final int UPDATE_FILELIST_MSG = 36;
    public static final int BD_PLAYER_NOT_ALIVE_MSG = 37;
    public static final int MSG_NETAPP_TO_PLAY_NORMAL_FILE = 38;
    
    /**
     * 39 onward continues in order up to 61 at DLNA_AV_PLAY_INFO.
     */
    public static final int GET_PLAYING_APP_NAME_MSG = 39;
    public static final int EXIT_APP_LIGHT_RESUME_ORIGINAL_BRIGHT_MSG = 40;
    public static final int NOWPLAYING_DISC_ID3_MSG = 41;
    public static final int CONNECTOTHERPLAYER_MSG = 42;
    public static final int PLAYER_CONNECTFAILED_MSG = 43;
    public static final int GET_CUE_PLAYING_TRACK_INDEX_MSG = 44;
    public static final int PARSE_CUE_FILE_MSG = 45;
    public static final int CUR_APP_NAME_HOMEMENU = 46;
    public static final int NOWPLAYING_TO_NETAPP_SHOW_NOMEDIAPLAY_PAGE = 47;
    public static final int LOAD_FILE_MSG = 48;
    public static final int GET_CUE_PLAY_MODE = 49;
    public static final int PSM_UPDATE_MENU_ITEM = 50;
    public static final int PSM_UPDATE_MENU_ITEM_ENABLE = 51;
    public static final int PSM_UPDATE_MENU_ITEM_PLAY_ENABLE = 52;
    public static final int PSM_CHANGE_LANGUAGE = 53;
    public static final int PSM_ADD_OTHER_LANG = 54;
    public static final int PSM_PARSED_DATABASE = 55;
    public static final int PSM_GET_DATABASE_FAILED = 56;
    public static final int PSM_UPG_DIALOG_INFO = 57;
    public static final int PSM_UPG_DIALOG_EXIT = 58;
    public static final int PSM_UPG_DIALOG_PROGRESS = 59;
    public static final int DLNA_FILE_LIST_MSG = 60;
    public static final int DLNA_AV_PLAY_INFO = 61;
    /**
     * Out of numeric order: this constant takes 66 while the lines around it take 61, 63, 64 and
     * 65, so reading values from their position gives wrong numbers; 62 is left without a
     * constant.
     */
    public static final int BACK_TO_DEVICE_LIST_FROM_CD_FILE_LIST = 66;
    public static final int DLNA_PHOTO_PLAY_INFO = 63;
    public static final int WAIT_CUE_PLAY_MSG = 64;
    public static final int SHOW_CD_TRACK_LIST_MSG = 65;
    /**
     * 67 to 73 resume the order.
     */
    public static final int REFRESH_FILE_LIST_VIEW = 67;
    public static final int REFRESH_DEVICE_LIST_VIEW = 68;
    public static final int REFRESH_TOP_FILE_TITLE_VIEW = 69;
    public static final int DLNA_FULL_STOP_PLAYING = 70;
    public static final int DLNA_REQUEST_TURN_MY_NETWORK_ON = 71;
    public static final int DLNA_REQUEST_GET_MY_NETWORK = 72;
    public static final int BEGIN_PLAY_AVCHD_MSG = 73;
    /**
     * Takes 97 although it sits between 73 and 74; check the whole class before giving out any
     * number above 90.
     */
    public static final int AVCHD_TURN_TO_NOWPLAYING_MSG = 97;
    /**
     * 74 to 82 follow on from 73.
     */
    public static final int PLAY_CD_FILE = 74;
    public static final int GET_MUSIC_FILE_USER_COVER = 75;
    public static final int GET_MOVIE_FILE_USER_COVER = 76;
    public static final int ONDLNADEVCIECHANGE_MSG = 77;
    public static final int PB_STOP_MEDIA_PLAYBACK = 78;
    public static final int GET_MUSIC_DMR_COVER = 79;
    public static final int GET_MOVIE_DMR_COVER = 80;
    public static final int CURRENT_DMR_MUSIC_COVER = 81;
    public static final int CURRENT_DMR_MOVIE_COVER = 82;

    /**
     * 83 to 87 continue the sequence.
     */
    public static final int PSM_SLEEP_TIMER = 83;
    public static final int MEDIA_PLAY_DONE = 84;
    public static final int MEDIA_PLAY_USER_STOP = 85;
    public static final int MEDIA_PLAY_ENGIN_ERROR = 86;
    public static final int DLNA_REMOVE_TIME_OUT_DEVICE = 87;

    /**
     * 88 to 91 run in order.
     */
    public static final int HOME_LOGIN_NFS_SUCCESS_MSG = 88;
    public static final int MOUNT_NFSSHAREDFOLDER = 89;
    public static final int MOUNT_NFSSHAREDFOLDER_ERR = 90;
    public static final int DLNA_INGNORE_MY_NETWORK_DIALOG = 91;

    /**
     * This block and the next give out 92 to 99 in mixed order: 98, 96 and 99 here, and 94, 95, 92
     * and 93 below, with 97 defined earlier, so each of 92 to 99 is used exactly once.
     */
    public static final int LOGIN_NFS_FAILED = 98;
    public static final int LOGIN_MOUNT_NFS_FOLDER_ERR_MSG = 96;
    public static final int DLNA_REQUEST_RESTART_DMR = 99;

    public static final int DLNA_PLAY_NEXT_PIC_MSG = 94;
    public static final int DLNA_PLAY_PREV_PIC_MSG = 95;
    public static final int CUE_UNABLE_TO_FIND_THE_MATCHING_MUSIC_FILE_DIALOG = 92;
    public static final int LOAD_FILE_SUCCESS_MSG = 93;

    /**
     * 100 to 108 run in order again to the end of the class.
     */
    public static final int PSM_RESET_FACTORY_DEFAULT = 100;
    public static final int DMR_PLAY_NEXT_MEDIA = 101;
    public static final int DMR_PLAY_PREV_MEDIA = 102;
    public static final int REFRESH_DISC_FILE_LIST_VIEW = 103;

    public static final int MSG_SET_NO_MEDIA_PLAYING = 104;
    public static final int MSG_SET_REPEAT_MODE_ENABLE = 105;
    public static final int MSG_DMS_LIST_CHANGED = 106;

    public static final int MSG_OUTPUT_VOLUME_FIXED = 107;
    public static final int MSG_OUTPUT_VOLUME_VARIABLE = 108;
}
