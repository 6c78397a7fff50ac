/*
 * Keeps the lookup tables for an on-screen remote, where every key has a row and column in a
 * shared grid. Each slot can hold a drawable for the normal and pressed states in a day and a
 * night variant, a label string and a three-letter command code, and -1 or null marks a slot with
 * no key. initResource resets the editable tables from snapshots taken at class load, then
 * overwrites single slots by the connected player's type string. getImageId turns a two-digit key
 * number into a grid slot and picks a table by night mode and pressed state, so its result
 * reflects whichever model initResource last applied.
 */
package com.oppo.oppomediacontrol.view.remote;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.data.DataManager;

/**
 * All state and methods are static and the tables are edited in place, so every caller shares one
 * layout at a time.
 */
public class RemoteKeyHelper {
    /**
     * Each constant is a two-number size pair, and the unnumbered imageSize grid below reuses
     * these same arrays by reference, so writing into one pair would change every slot that uses
     * it. imageSize has 16 rows of 4 pairs, while the drawable tables have 18 rows.
     */
    private static final int[] SIZE160 = {160, 160};
    private static final int[] SIZE340x84 = {340, 84};
    private static final int[] SIZE170x94 = {170, 94};
    private static final int[] SIZE142 = {142, 142};
    private static final int[] SIZE134 = {134, 134};
    private static final int[] SIZE160x142 = {160, 142};
    private static final int[] SIZE372x146 = {372, 146};
    private static final int[] SIZE146x372 = {146, 372};
    private static final int[] SIZE286x286 = {286, 286};
    private static final int[] SIZE246x170 = {246, 170};
    private static final int[] SIZE174x120 = {174, 120};

    //按钮尺寸定义
    public static final int[][][] imageSize = {{SIZE160, SIZE160, SIZE134, SIZE160},
            {SIZE340x84, SIZE340x84, SIZE340x84, SIZE340x84},
            {SIZE170x94, SIZE170x94, SIZE170x94, SIZE170x94},
            {SIZE160, SIZE160, SIZE160, SIZE160},
            {SIZE160, SIZE160, SIZE160, SIZE160x142},
            {SIZE160, SIZE160, SIZE160, SIZE160x142},
            {SIZE160, SIZE160, SIZE160, SIZE160},
            {SIZE142, SIZE372x146, SIZE142, SIZE142},
            {SIZE146x372, SIZE286x286, SIZE146x372, SIZE146x372},
            {SIZE142, SIZE372x146, SIZE142, SIZE142},
            {SIZE170x94, SIZE170x94, SIZE170x94, SIZE170x94},
            {SIZE246x170, SIZE246x170, SIZE246x170, SIZE246x170},
            {SIZE174x120, SIZE174x120, SIZE174x120, SIZE174x120},
            {SIZE134, SIZE134, SIZE134, SIZE134},
            {SIZE134, SIZE134, SIZE134, SIZE134},
            {SIZE160, SIZE160, SIZE160, SIZE160},
    };
    /**
     * Day-mode normal drawables, 18 rows of 4 columns, with -1 for an empty slot. It is not final
     * because initResource writes model-specific values into it. Row 16 repeats drawables also
     * found in rows 13 to 15 (3D, dimmer), and row 17 holds only the input key.
     */
    public static int[][] imageId = {{R.drawable.btn_power, -1, R.drawable.btn_input, R.drawable.btn_open},
            {R.drawable.btn_netflix, R.drawable.btn_vudu, -1, -1},
            {R.drawable.btn_pure_audio, R.drawable.btn_vol_down, R.drawable.btn_vol_up, R.drawable.btn_mute},
            {R.drawable.btn_one, R.drawable.btn_two, R.drawable.btn_three, R.drawable.btn_home},
            {R.drawable.btn_four, R.drawable.btn_five, R.drawable.btn_six, R.drawable.btn_pageup},
            {R.drawable.btn_seven, R.drawable.btn_eight, R.drawable.btn_nine, R.drawable.btn_pagedown},
            {R.drawable.btn_clear, R.drawable.btn_zero, R.drawable.btn_goto, R.drawable.btn_info},
            {R.drawable.btn_top_menu, R.drawable.btn_up, R.drawable.btn_popup, -1},
            {R.drawable.btn_left, R.drawable.btn_enter, R.drawable.btn_right, -1},
            {R.drawable.btn_option, R.drawable.btn_down, R.drawable.btn_return, -1},
            {R.drawable.btn_red, R.drawable.btn_green, R.drawable.btn_blue, R.drawable.btn_yellow},
            {R.drawable.btn_stop, R.drawable.btn_play, R.drawable.btn_pause, -1},
            {R.drawable.btn_prev, R.drawable.btn_rev, R.drawable.btn_fwd, R.drawable.btn_next},
            {R.drawable.btn_audio, R.drawable.btn_subtitle, R.drawable.btn_zoom, R.drawable.btn_3d},
            {R.drawable.btn_setup, R.drawable.btn_ab_replay, R.drawable.btn_repeat, R.drawable.btn_dimmer},
            {R.drawable.btn_resolution, -1, -1, R.drawable.btn_light},
            {R.drawable.btn_3d, R.drawable.btn_dimmer, R.drawable.btn_pic, R.drawable.btn_hdr},
            {R.drawable.btn_input, -1, -1, -1},
    };
    /**
     * Pressed counterparts of imageId, slot for slot, with -1 in the same default positions.
     * getImageId reads this table instead of imageId when bPrs is true in day mode.
     */
    public static int[][] imageIdprs = {
            {R.drawable.btn_power_prs, -1, R.drawable.btn_input_prs, R.drawable.btn_open_prs},
            {R.drawable.btn_netflix_prs, R.drawable.btn_vudu_prs, -1, -1},
            {R.drawable.btn_pure_audio_prs, R.drawable.btn_vol_down_prs, R.drawable.btn_vol_up_prs, R.drawable.btn_mute_prs},
            {R.drawable.btn_one_prs, R.drawable.btn_two_prs, R.drawable.btn_three_prs, R.drawable.btn_home_prs},
            {R.drawable.btn_four_prs, R.drawable.btn_five_prs, R.drawable.btn_six_prs, R.drawable.btn_pageup_prs},
            {R.drawable.btn_seven_prs, R.drawable.btn_eight_prs, R.drawable.btn_nine_prs, R.drawable.btn_pagedown_prs},
            {R.drawable.btn_clear_prs, R.drawable.btn_zero_prs, R.drawable.btn_goto_prs, R.drawable.btn_info_prs},
            {R.drawable.btn_top_menu_prs, R.drawable.btn_up_prs, R.drawable.btn_popup_prs, -1},
            {R.drawable.btn_left_prs, R.drawable.btn_enter_prs, R.drawable.btn_right_prs, -1},
            {R.drawable.btn_option_prs, R.drawable.btn_down_prs, R.drawable.btn_return_prs, -1},
            {R.drawable.btn_red_prs, R.drawable.btn_green_prs, R.drawable.btn_blue_prs, R.drawable.btn_yellow_prs},
            {R.drawable.btn_stop_prs, R.drawable.btn_play_prs, R.drawable.btn_pause_prs, -1},
            {R.drawable.btn_prev_prs, R.drawable.btn_rev_prs, R.drawable.btn_fwd_prs, R.drawable.btn_next_prs},
            {R.drawable.btn_audio_prs, R.drawable.btn_subtitle_prs, R.drawable.btn_zoom_prs, R.drawable.btn_3d_prs},
            {R.drawable.btn_setup_prs, R.drawable.btn_ab_replay_prs, R.drawable.btn_repeat_prs, R.drawable.btn_dimmer_prs},
            {R.drawable.btn_resolution_prs, -1, -1, R.drawable.btn_light_prs},
            {R.drawable.btn_3d_prs, R.drawable.btn_dimmer_prs, R.drawable.btn_pic_prs, R.drawable.btn_hdr_prs},
            {R.drawable.btn_input_prs, -1, -1, -1},
    };
    //for night mode
    public static int[][] imageIdBlack = {{R.drawable.btn_power, -1, R.drawable.btn_input_black, R.drawable.btn_open_black},
            {R.drawable.btn_netflix, R.drawable.btn_vudu, -1, -1},
            {R.drawable.btn_pure_audio_black, R.drawable.btn_vol_down_black, R.drawable.btn_vol_up_black, R.drawable.btn_mute_black},
            {R.drawable.btn_one_black, R.drawable.btn_two_black, R.drawable.btn_three_black, R.drawable.btn_home_black},
            {R.drawable.btn_four_black, R.drawable.btn_five_black, R.drawable.btn_six_black, R.drawable.btn_pageup_black},
            {R.drawable.btn_seven_black, R.drawable.btn_eight_black, R.drawable.btn_nine_black, R.drawable.btn_pagedown_black},
            {R.drawable.btn_clear_black, R.drawable.btn_zero_black, R.drawable.btn_goto_black, R.drawable.btn_info_black},
            {R.drawable.btn_top_menu_black, R.drawable.btn_up_black, R.drawable.btn_popup_black, -1},
            {R.drawable.btn_left_black, R.drawable.btn_enter_black, R.drawable.btn_right_black, -1},
            {R.drawable.btn_option_black, R.drawable.btn_down_black, R.drawable.btn_return_black, -1},
            {R.drawable.btn_red, R.drawable.btn_green, R.drawable.btn_blue, R.drawable.btn_yellow},
            {R.drawable.btn_stop_black, R.drawable.btn_play_black, R.drawable.btn_pause_black, -1},
            {R.drawable.btn_prev_black, R.drawable.btn_rev_black, R.drawable.btn_fwd_black, R.drawable.btn_next_black},
            {R.drawable.btn_audio_black, R.drawable.btn_subtitle_black, R.drawable.btn_zoom_black, R.drawable.btn_3d_black},
            {R.drawable.btn_setup_black, R.drawable.btn_ab_replay_black, R.drawable.btn_repeat_black, R.drawable.btn_dimmer_black},
            {R.drawable.btn_resolution_black, -1, -1, R.drawable.btn_light_black},
            {R.drawable.btn_3d_black, R.drawable.btn_dimmer_black, R.drawable.btn_pic_black, R.drawable.btn_hdr_black},
            {R.drawable.btn_input_black, -1, -1, -1},
    };
    /**
     * Night-mode pressed drawables. The power, Netflix, Vudu and four colour keys use the same
     * drawables as the day tables, in both night tables.
     */
    public static int[][] imageIdprsBlack = {
            {R.drawable.btn_power_prs, -1, R.drawable.btn_input_prs_black, R.drawable.btn_open_prs_black},
            {R.drawable.btn_netflix_prs, R.drawable.btn_vudu_prs, -1, -1},
            {R.drawable.btn_pure_audio_prs_black, R.drawable.btn_vol_down_prs_black, R.drawable.btn_vol_up_prs_black, R.drawable.btn_mute_prs_black},
            {R.drawable.btn_one_prs_black, R.drawable.btn_two_prs_black, R.drawable.btn_three_prs_black, R.drawable.btn_home_prs_black},
            {R.drawable.btn_four_prs_black, R.drawable.btn_five_prs_black, R.drawable.btn_six_prs_black, R.drawable.btn_pageup_prs_black},
            {R.drawable.btn_seven_prs_black, R.drawable.btn_eight_prs_black, R.drawable.btn_nine_prs_black, R.drawable.btn_pagedown_prs_black},
            {R.drawable.btn_clear_prs_black, R.drawable.btn_zero_prs_black, R.drawable.btn_goto_prs_black, R.drawable.btn_info_prs_black},
            {R.drawable.btn_top_menu_prs_black, R.drawable.btn_up_prs_black, R.drawable.btn_popup_prs_black, -1},
            {R.drawable.btn_left_prs_black, R.drawable.btn_enter_prs_black, R.drawable.btn_right_prs_black, -1},
            {R.drawable.btn_option_prs_black, R.drawable.btn_down_prs_black, R.drawable.btn_return_prs_black, -1},
            {R.drawable.btn_red_prs, R.drawable.btn_green_prs, R.drawable.btn_blue_prs, R.drawable.btn_yellow_prs},
            {R.drawable.btn_stop_prs_black, R.drawable.btn_play_prs_black, R.drawable.btn_pause_prs_black, -1},
            {R.drawable.btn_prev_prs_black, R.drawable.btn_rev_prs_black, R.drawable.btn_fwd_prs_black, R.drawable.btn_next_prs_black},
            {R.drawable.btn_audio_prs_black, R.drawable.btn_subtitle_prs_black, R.drawable.btn_zoom_prs_black, R.drawable.btn_3d_prs_black},
            {R.drawable.btn_setup_prs_black, R.drawable.btn_ab_replay_prs_black, R.drawable.btn_repeat_prs_black, R.drawable.btn_dimmer_prs_black},
            {R.drawable.btn_resolution_prs_black, -1, -1, R.drawable.btn_light_prs_black},
            {R.drawable.btn_3d_prs_black, R.drawable.btn_dimmer_prs_black, R.drawable.btn_pic_prs_black, R.drawable.btn_hdr_prs_black},
            {R.drawable.btn_input_prs_black, -1, -1, -1},
    };

    //按钮文字
    public static final int[][] buttonText = {{R.string.POWER, -1, R.string.INPUT, R.string.OPEN},
            {-1, -1, -1, -1},
            {R.string.PUREAUDIO, R.string.VOLDOWM, R.string.VOLUP, R.string.MUTE},
            {-1, -1, -1, R.string.HOME},
            {-1, -1, -1, -1},
            {-1, -1, -1, -1},
            {R.string.CLEAR, -1, R.string.GOTO, R.string.INFO},
            {R.string.TOPMENU, -1, R.string.POPMENU, -1},
            {-1, R.string.ENTER, -1, -1},
            {R.string.OPTION, -1, R.string.RETURN, -1},
            {R.string.RED, R.string.GREEN, R.string.BLUE, R.string.YELLOW},
            {-1, -1, -1, -1},
            {R.string.PREV, R.string.REV, R.string.FWD, R.string.NEXT},
            {R.string.AUDIO, R.string.SUBTITLE, R.string.ZOOM, R.string.THREED},
            {R.string.SETUP, R.string.ABREPLAY, R.string.REPEAT, R.string.DIMMER},
            {R.string.RESOLUTION, -1, -1, R.string.LIGHT},
    };
    /**
     * Three-letter command code per slot, with null where no key exists. It has 18 rows like the
     * image tables, while buttonText has only 16, so rows 16 and 17 have codes but no label entry.
     * Some codes occur twice, e.g. "M3D" at [13][3] and [16][0], and "SRC" at [0][2] and [17][0].
     */
    public static final String[][] buttonCode = {{"POW", null, "SRC", "EJT"},
            {"NFX", "VDU", null, null},
            {"PUR", "VDN", "VUP", "MUT"},
            {"NU1", "NU2", "NU3", "HOM"},
            {"NU4", "NU5", "NU6", "PUP"},
            {"NU7", "NU8", "NU9", "PDN"},
            {"CLR", "NU0", "GOT", "OSD"},
            {"TTL", "NUP", "MNU", null},
            {"NLT", "SEL", "NRT", null},
            {"OPT", "NDN", "RET", null},
            {"RED", "GRN", "BLU", "YLW"},
            {"STP", "PLA", "PAU", null},
            {"PRE", "REV", "FWD", "NXT"},
            {"AUD", "SUB", "ZOM", "M3D"},
            {"SET", "ATB", "RPT", "DIM"},
            {"HDM", null, null, null},
            {"M3D", "DIM", "DRB", "HDR"},
            {"SRC", null, null, null},
    };

    /**
     * These snapshots must stay below the tables they copy, because static initializers run in
     * textual order. Declared above them, copyOf would get null and class initialization would
     * fail with a NullPointerException.
     */
    private static final int[][] DEFAULT_IMAGE_ID = copyOf(imageId);
    private static final int[][] DEFAULT_IMAGE_ID_PRS = copyOf(imageIdprs);
    private static final int[][] DEFAULT_IMAGE_ID_BLACK = copyOf(imageIdBlack);
    private static final int[][] DEFAULT_IMAGE_ID_PRS_BLACK = copyOf(imageIdprsBlack);
    private static final int[][] DEFAULT_BUTTON_TEXT = copyOf(buttonText);
    private static final String[][] DEFAULT_BUTTON_CODE = copyOf(buttonCode);

    /**
     * Rewrites slots of the shared static tables in place for the connected player's model.
     * Each call first restores the defaults, so the result of an earlier call does not carry over
     * to a later one. Unknown model names leave every table at its defaults.
     */
    public static void initResource() {
        // Example: after a UDP-203 call put HDR in [15][3], a later BDP-103 call gets the light
        // key back here before the model checks run. The values are copied into the existing row
        // arrays, so references to these rows held elsewhere see the restored values.
        restore(imageId, DEFAULT_IMAGE_ID);
        restore(imageIdprs, DEFAULT_IMAGE_ID_PRS);
        restore(imageIdBlack, DEFAULT_IMAGE_ID_BLACK);
        restore(imageIdprsBlack, DEFAULT_IMAGE_ID_PRS_BLACK);
        restore(buttonText, DEFAULT_BUTTON_TEXT);
        restore(buttonCode, DEFAULT_BUTTON_CODE);
        // The connected player is dereferenced without a check, so a player must be connected
        // before this runs. compareTo(...) == 0 is exact, case-sensitive equality, so "BDP-103D"
        // does not match the "BDP-103" branch.
        String curPlayerName = PlayerManager.getmConnecttedPlayer().getType();
        // For BDT-101 only the day and night normal tables get -1 at [0][2], [1][0] and [1][1].
        // The pressed tables, buttonCode and buttonText keep their defaults for those slots.
        if (curPlayerName.compareTo("BDT-101") == 0) {
            imageId[0][2] = -1;
            imageId[1][0] = -1;
            imageId[1][1] = -1;
            imageIdBlack[0][2] = -1;
            imageIdBlack[1][0] = -1;
            imageIdBlack[1][1] = -1;
            // [13][3] goes from the default 3D key to dimmer ("DIM"), and [14][3] from the default
            // dimmer key to the picture key with code "DRB" and label PIC. These two writes appear
            // in all three model branches.
            imageId[13][3] = R.drawable.btn_dimmer;
            imageIdprs[13][3] = R.drawable.btn_dimmer_prs;
            buttonCode[13][3] = "DIM";
            buttonText[13][3] = R.string.DIMMER;
            imageId[14][3] = R.drawable.btn_pic;
            imageIdprs[14][3] = R.drawable.btn_pic_prs;
            buttonCode[14][3] = "DRB";
            buttonText[14][3] = R.string.PIC;
            imageIdBlack[13][3] = R.drawable.btn_dimmer_black;
            imageIdprsBlack[13][3] = R.drawable.btn_dimmer_prs_black;
            imageIdBlack[14][3] = R.drawable.btn_pic_black;
            imageIdprsBlack[14][3] = R.drawable.btn_pic_prs_black;
        } else if (curPlayerName.compareTo("BDP-103") == 0 || curPlayerName.compareTo(("BDP-105")) == 0 ) {
            // default layout, nothing to change
        }
        else if (curPlayerName.compareTo("BDP-103D") == 0 || curPlayerName.compareTo(("BDP-105D")) == 0 ) {
            // Same [13][3] and [14][3] rewrite as BDT-101, but [14][3] gets the DARBEE label
            // instead of PIC, and no slot is cleared.
            imageId[13][3] = R.drawable.btn_dimmer;
            imageIdprs[13][3] = R.drawable.btn_dimmer_prs;
            buttonCode[13][3] = "DIM";
            buttonText[13][3] = R.string.DIMMER;
            imageId[14][3] = R.drawable.btn_pic;
            imageIdprs[14][3] = R.drawable.btn_pic_prs;
            buttonCode[14][3] = "DRB";
            buttonText[14][3] = R.string.DARBEE;
            imageIdBlack[13][3] = R.drawable.btn_dimmer_black;
            imageIdprsBlack[13][3] = R.drawable.btn_dimmer_prs_black;
            imageIdBlack[14][3] = R.drawable.btn_pic_black;
            imageIdprsBlack[14][3] = R.drawable.btn_pic_prs_black;

        } else if (curPlayerName.compareTo("UDP-203") == 0 || curPlayerName.compareTo(("UDP-205")) == 0 ) {
            // For UDP-203 and UDP-205 the Netflix and Vudu slots are cleared in the normal day and
            // night tables only, and [0][2] keeps its input key.
            imageId[1][0] = -1;
            imageId[1][1] = -1;
            imageId[13][3] = R.drawable.btn_dimmer;
            imageIdprs[13][3] = R.drawable.btn_dimmer_prs;
            imageIdBlack[1][0] = -1;
            imageIdBlack[1][1] = -1;
            imageIdBlack[13][3] = R.drawable.btn_dimmer_black;
            imageIdprsBlack[13][3] = R.drawable.btn_dimmer_prs_black;
            buttonCode[13][3] = "DIM";
            buttonText[13][3] = R.string.DIMMER;
            // Same picture key at [14][3] as the BDT-101 branch, with the PIC label and code
            // "DRB".
            imageId[14][3] = R.drawable.btn_pic;
            imageIdprs[14][3] = R.drawable.btn_pic_prs;
            imageIdBlack[14][3] = R.drawable.btn_pic_black;
            imageIdprsBlack[14][3] = R.drawable.btn_pic_prs_black;
            buttonCode[14][3] = "DRB";
            buttonText[14][3] = R.string.PIC;
            // Only this branch touches row 15: [15][3] goes from the light key to HDR in all four
            // image tables, and also in the code and label tables.
            imageId[15][3] = R.drawable.btn_hdr;
            imageIdprs[15][3] = R.drawable.btn_hdr_prs;
            imageIdBlack[15][3] = R.drawable.btn_hdr_black;
            imageIdprsBlack[15][3] = R.drawable.btn_hdr_prs_black;
            buttonCode[15][3] = "HDR";
            buttonText[15][3] = R.string.HDR;
        }
    }

    // type encodes the key position as row * 10 + column
    public static int getImageId(int type, boolean bPrs) {
        // Example: type 131 gives row 13 and column 1, the subtitle drawable. Type 73 gives row 7
        // and column 3, which holds -1, and the caller gets -1 back. Column can be 0 to 9 but rows
        // hold 4 entries, so a column of 4 or more, a row of 18 or more, or a negative type (whose
        // remainder is negative) throws ArrayIndexOutOfBoundsException.
        int row = type / 10;
        int column = type % 10;
        // The night-mode flag is read on every call, so changing it affects the next lookup
        // without calling initResource again.
        if (DataManager.isNightMode) {
            return bPrs ? imageIdprsBlack[row][column] : imageIdBlack[row][column];
        } else {
            return bPrs ? imageIdprs[row][column] : imageId[row][column];
        }
    }

    /**
     * Clones each row instead of only the outer array. With shared rows, the writes in
     * initResource would also change the snapshot, and restore would then bring back the edited
     * values.
     */
    private static int[][] copyOf(int[][] src) {
        int[][] copy = new int[src.length][];
        for (int i = 0; i < src.length; i++) {
            copy[i] = src[i].clone();
        }
        return copy;
    }

    /**
     * Same per-row copy for the code table. The strings themselves are shared, which is enough
     * because String is immutable.
     */
    private static String[][] copyOf(String[][] src) {
        String[][] copy = new String[src.length][];
        for (int i = 0; i < src.length; i++) {
            copy[i] = src[i].clone();
        }
        return copy;
    }

    /**
     * Copies values into the existing dst rows instead of replacing them, so the public row arrays
     * keep their identity. The loop follows the lengths of src, so dst needs at least as many
     * rows, each at least as long. The snapshots meet this because they were built from these same
     * tables.
     */
    private static void restore(int[][] dst, int[][] src) {
        for (int i = 0; i < src.length; i++) {
            System.arraycopy(src[i], 0, dst[i], 0, src[i].length);
        }
    }

    /**
     * String version of the in-place row copy, used for buttonCode. Slots set to null in the
     * snapshot are written back as null.
     */
    private static void restore(String[][] dst, String[][] src) {
        for (int i = 0; i < src.length; i++) {
            System.arraycopy(src[i], 0, dst[i], 0, src[i].length);
        }
    }
}
