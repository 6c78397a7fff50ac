/*
 * Integer codes for the player's playback states, grouped by kind: normal play, fast and slow
 * forward and reverse at fixed speeds, frame stepping, frame fast-play, list loading, and DLNA
 * mirror states. The codes run from 0 to 67 with no gaps.
 */
package com.oppo.oppomediacontrol.data;

public class BDStatus {

    /**
     * Play and still are the two lowest codes; pause has a separate code, 56.
     */
    public static final int BD_PLAY_STATUS_PLAY = 0;/* 播放 */
    public static final int BD_PLAY_STATUS_PLAY_STILL = 1;/* 暂停播放 */
    /**
     * Fast-forward codes 2 to 16 rise with speed, from 1x to 120x.
     */
    public static final int BD_PLAY_STATUS_FF_1X = 2;/* 快进1x */
    public static final int BD_PLAY_STATUS_FF_2X = 3;/* 快进 2x */
    public static final int BD_PLAY_STATUS_FF_4X = 4;/* 快进 4x */
    public static final int BD_PLAY_STATUS_FF_5X = 5;/* 快进 5x */
    public static final int BD_PLAY_STATUS_FF_7X = 6;/* 快进 7x */
    public static final int BD_PLAY_STATUS_FF_8X = 7;/* 快进 8x */
    public static final int BD_PLAY_STATUS_FF_10X = 8;/* 快进 10x */
    public static final int BD_PLAY_STATUS_FF_16X = 9;/* 快进 16x */
    public static final int BD_PLAY_STATUS_FF_20X = 10;/* 快进 20x */
    public static final int BD_PLAY_STATUS_FF_30X = 11;/* 快进 30x */
    public static final int BD_PLAY_STATUS_FF_32X = 12;/* 快进 32x */
    public static final int BD_PLAY_STATUS_FF_50X = 13;/* 快进 50x */
    public static final int BD_PLAY_STATUS_FF_64X = 14;/* 快进 64x */
    public static final int BD_PLAY_STATUS_FF_100X = 15;/* 快进 100x */
    public static final int BD_PLAY_STATUS_FF_120X = 16;/* 快进 120x */
    /**
     * Slow-forward codes 17 to 21 fall with speed, from 1/2x down to 1/32x.
     */
    public static final int BD_PLAY_STATUS_SF_1_2X = 17;/* 慢进1/2x */
    public static final int BD_PLAY_STATUS_SF_1_4X = 18;/* 慢进1/4x */
    public static final int BD_PLAY_STATUS_SF_1_8X = 19;/* 慢进1/8x */
    public static final int BD_PLAY_STATUS_SF_1_16X = 20;/* 慢进1/16x */
    public static final int BD_PLAY_STATUS_SF_1_32X = 21;/* 慢进1/32x */
    public static final int BD_PLAY_STATUS_STEP_F = 22;/* 帧前进 */
    /**
     * Frame fast-play rates 1.0x to 1.5x sit at 23 to 28, while 0.6x to 0.9x sit at 50 to 53, so a
     * check that covers every fast-play rate needs both ranges.
     */
    public static final int BD_PLAY_STATUS_FSPLAY_1_0X = 23;/* 帧快放1.0x */
    public static final int BD_PLAY_STATUS_FSPLAY_1_1X = 24;/* 帧快放1.1x */
    public static final int BD_PLAY_STATUS_FSPLAY_1_2X = 25;/* 帧快放1.2x */
    public static final int BD_PLAY_STATUS_FSPLAY_1_3X = 26;/* 帧快放1.3x */
    public static final int BD_PLAY_STATUS_FSPLAY_1_4X = 27;/* 帧快放1.4x */
    public static final int BD_PLAY_STATUS_FSPLAY_1_5X = 28;/* 帧快放1.5x */
    /**
     * Each reverse code is its forward counterpart plus 27: FF_1X is 2 and FR_1X is 29, FF_120X is
     * 16 and FR_120X is 43, SF_1_2X is 17 and SR_1_2X is 44, and STEP_F is 22 and STEP_R is 49.
     */
    public static final int BD_PLAY_STATUS_FR_1X = 29;/* 快退1x */
    public static final int BD_PLAY_STATUS_FR_2X = 30;/* 快退2x */
    public static final int BD_PLAY_STATUS_FR_4X = 31;/* 快退4x */
    public static final int BD_PLAY_STATUS_FR_5X = 32;/* 快退5x */
    public static final int BD_PLAY_STATUS_FR_7X = 33;/* 快退7x */
    public static final int BD_PLAY_STATUS_FR_8X = 34;/* 快退8x */
    public static final int BD_PLAY_STATUS_FR_10X = 35;/* 快退10x */
    public static final int BD_PLAY_STATUS_FR_16X = 36;/* 快退16x */
    public static final int BD_PLAY_STATUS_FR_20X = 37;/* 快退20x */
    public static final int BD_PLAY_STATUS_FR_30X = 38;/* 快退30x */
    public static final int BD_PLAY_STATUS_FR_32X = 39;/* 快退32x */
    public static final int BD_PLAY_STATUS_FR_50X = 40;/* 快退50x */
    public static final int BD_PLAY_STATUS_FR_64X = 41;/* 快退64x */
    public static final int BD_PLAY_STATUS_FR_100X = 42;/* 快退100x */
    public static final int BD_PLAY_STATUS_FR_120X = 43;/* 快退120x */
    public static final int BD_PLAY_STATUS_SR_1_2X = 44;/* 慢退1/2x */
    public static final int BD_PLAY_STATUS_SR_1_4X = 45;/* 慢退1/4x */
    public static final int BD_PLAY_STATUS_SR_1_8X = 46;/* 慢退1/8x */
    public static final int BD_PLAY_STATUS_SR_1_16X = 47;/* 慢退1/16x */
    public static final int BD_PLAY_STATUS_SR_1_32X = 48;/* 慢退1/32x */
    public static final int BD_PLAY_STATUS_STEP_R = 49;/* 帧后退 */

    public static final int BD_PLAY_STATUS_FSPLAY_0_6X = 50;/* 帧快放0.6x */
    public static final int BD_PLAY_STATUS_FSPLAY_0_7X = 51;/* 帧快放0.7x */
    public static final int BD_PLAY_STATUS_FSPLAY_0_8X = 52;/* 帧快放0.8x */
    public static final int BD_PLAY_STATUS_FSPLAY_0_9X = 53;/* 帧快放0.9x */

    /**
     * Codes from here on describe list and player conditions rather than speeds.
     */
    public static final int BD_PLAY_STATUS_PLAY_POS_END = 54;/* 进度条到达终点 */

    /**
     * Codes 55 to 58 cover the loading and stopping of the list.
     */
    public static final int BD_PLAY_STATUS_LOADING = 55;/* 加载列表 */
    public static final int BD_PLAY_STATUS_PAUSE = 56;/* 暂停播放 */
    public static final int BD_PLAY_STATUS_STOP_RESUME = 57;/* 停止加载列表 */
    public static final int BD_PLAY_STATUS_STOP_FULL = 58;/* 由于内存不足停止加载列表 */

    public static final int BD_PLAY_STATUS_SWITCHING_DISC = 59;/* 切换分区 */

    public static final int BD_PLAY_STATUS_STOP_PARSE = 60;/* 解析失败 */

    public static final int BD_PLAY_STATUS_PREV_NEXT = 61;/* prev & next */

    public static final int BD_PLAY_STATUS_UNKNOWN = 62;/* Unknow */
    /**
     * Upper bound of the player states; the DLNA codes below start at 64, above it, so a test such
     * as value < BD_PLAY_STATUS_MAX excludes them.
     */
    public static final int BD_PLAY_STATUS_MAX = 63;/* Max status */

    // DLNA play status
    public static final int BD_PLAY_STATUS_DLNA_PLAYING = 64;/*
                                                              * DLNA mirror - play
                                                              */
    public static final int BD_PLAY_STATUS_DLNA_PAUSE = 65;/*
                                                            * DLNA mirror -
                                                            * PAUSE
                                                            */
    public static final int BD_PLAY_STATUS_DLNA_STOPPED = 66;/*
                                                               * DLNA mirror -
                                                               * STOPPED
                                                               */
    public static final int BD_PLAY_STATUS_DLNA_TRANSITIONING = 67;/*
                                                                     * DLNA
                                                                     * mirror -
                                                                     * TRANSITIONING
                                                                     */

}
