/*
 * Holds the two resource ids a cover load needs and builds them from a layout type constant. The
 * first is the default drawable shown as placeholder, error image or fallback, and the second is
 * the dimension resource used for both sides of the resized image. The factory reads the
 * night-theme flag from MediaTypeManager at call time. The returned object therefore reflects the
 * theme when it was built and does not change if the theme switches later.
 */
package com.oppo.oppomediacontrol.control;

import com.oppo.oppomediacontrol.R;

public class CoverLoadingParas {
    /**
     * A drawable resource id, not a bitmap; the helpers pass it to setImageResource, placeholder
     * and error.
     */
    private int defaultCoverId;// default cover image
    /**
     * A dimension resource id, not pixels; it is given to resizeDimen as both width and height, so
     * covers come out square.
     */
    private int sizeId; // size of cover image

    public int getDefaultCoverId() {
        return defaultCoverId;
    }

    public void setDefaultCoverId(int defaultCoverId) {
        this.defaultCoverId = defaultCoverId;
    }

    public int getSizeId() {
        return sizeId;
    }

    public void setSizeId(int sizeId) {
        this.sizeId = sizeId;
    }

    /**
     * Values are stored unchecked, and the ids are resolved only when a helper uses them.
     */
    public CoverLoadingParas(int defaultCoverId, int sizeId) {
        this.defaultCoverId = defaultCoverId;
        this.sizeId = sizeId;
    }

    /**
     * The _45 types use cover_height_width and the _80 types use popmenu_cover_height_width. These
     * codes differ from the media type codes the helpers switch on: there 1 is picture and 2 is
     * video, here 1 is video and 2 is picture, so a media type cannot be passed in unchanged.
     */
    public static final int TYPE_AUDIO_45 = 0;
    public static final int TYPE_VIDEO_45 = 1;
    public static final int TYPE_PICTURE_45 = 2;
    public static final int TYPE_ARTIST_45 = 3;
    public static final int TYPE_ALBUM_45 = 4;
    public static final int TYPE_FOLDER_45 = 5;
    public static final int TYPE_GENRE_45 = 6;
    public static final int TYPE_CUE_45 = 7;
    public static final int TYPE_AUDIO_80 = 8;
    public static final int TYPE_VIDEO_80 = 9;
    public static final int TYPE_PICTURE_80 = 10;

    /**
     * Each call returns a new instance and picks the _black drawable variant when the night theme
     * is set; for example, TYPE_VIDEO_80 under THEME_NIGHT gives default_movie_cover_medium_black
     * with popmenu_cover_height_width.
     */
    public static CoverLoadingParas CoverParasFactory(final int type) {
        CoverLoadingParas coverLoadingParas;
        switch (type) {
            case TYPE_AUDIO_45:
                coverLoadingParas = MediaTypeManager.isNightTheme() ? new CoverLoadingParas(
                        R.drawable.default_music_cover_black, R.dimen.cover_height_width)
                        : new CoverLoadingParas(R.drawable.default_music_cover,
                                R.dimen.cover_height_width);
                break;
            case TYPE_VIDEO_45:
                coverLoadingParas = MediaTypeManager.isNightTheme() ? new CoverLoadingParas(
                        R.drawable.default_movie_cover_black, R.dimen.cover_height_width)
                        : new CoverLoadingParas(R.drawable.default_movie_cover,
                                R.dimen.cover_height_width);
                break;
            case TYPE_PICTURE_45:
                coverLoadingParas = MediaTypeManager.isNightTheme() ? new CoverLoadingParas(
                        R.drawable.default_photo_cover_black, R.dimen.cover_height_width)
                        : new CoverLoadingParas(R.drawable.default_photo_cover,
                                R.dimen.cover_height_width);
                break;
            case TYPE_ARTIST_45:
                coverLoadingParas = MediaTypeManager.isNightTheme() ? new CoverLoadingParas(
                        R.drawable.default_artist_cover_black, R.dimen.cover_height_width)
                        : new CoverLoadingParas(R.drawable.default_artist_cover,
                                R.dimen.cover_height_width);
                break;
            case TYPE_ALBUM_45:
                coverLoadingParas = MediaTypeManager.isNightTheme() ? new CoverLoadingParas(
                        R.drawable.default_album_cover_black, R.dimen.cover_height_width)
                        : new CoverLoadingParas(R.drawable.default_album_cover,
                                R.dimen.cover_height_width);
                break;
            case TYPE_FOLDER_45:
                coverLoadingParas = MediaTypeManager.isNightTheme() ? new CoverLoadingParas(
                        R.drawable.default_folder_cover_black, R.dimen.cover_height_width)
                        : new CoverLoadingParas(R.drawable.default_folder_cover,
                                R.dimen.cover_height_width);
                break;
            case TYPE_GENRE_45:
                coverLoadingParas = MediaTypeManager.isNightTheme() ? new CoverLoadingParas(
                        R.drawable.default_genre_cover_black, R.dimen.cover_height_width)
                        : new CoverLoadingParas(R.drawable.default_genre_cover,
                                R.dimen.cover_height_width);
                break;
            case TYPE_CUE_45:
                coverLoadingParas = MediaTypeManager.isNightTheme() ? new CoverLoadingParas(
                        R.drawable.default_cue_cover_black, R.dimen.cover_height_width)
                        : new CoverLoadingParas(R.drawable.default_cue_cover,
                                R.dimen.cover_height_width);
                break;
            case TYPE_AUDIO_80:
                coverLoadingParas = MediaTypeManager.isNightTheme() ?
                        new CoverLoadingParas(R.drawable.default_music_cover_medium_black,
                                R.dimen.popmenu_cover_height_width) :
                        new CoverLoadingParas(R.drawable.default_music_cover_medium,
                                R.dimen.popmenu_cover_height_width);
                break;
            case TYPE_VIDEO_80:
                coverLoadingParas = MediaTypeManager.isNightTheme() ?
                        new CoverLoadingParas(R.drawable.default_movie_cover_medium_black,
                                R.dimen.popmenu_cover_height_width) :
                        new CoverLoadingParas(R.drawable.default_movie_cover_medium,
                                R.dimen.popmenu_cover_height_width);
                break;
            case TYPE_PICTURE_80:
                coverLoadingParas = MediaTypeManager.isNightTheme() ?
                        new CoverLoadingParas(R.drawable.default_photo_cover_medium_black,
                                R.dimen.popmenu_cover_height_width) :
                        new CoverLoadingParas(R.drawable.default_photo_cover_medium,
                                R.dimen.popmenu_cover_height_width);
                break;
            // Any unknown type, whether negative or above 10, falls back to the same music cover
            // and size as TYPE_AUDIO_45.
            default:
                coverLoadingParas = MediaTypeManager.isNightTheme() ? new CoverLoadingParas(
                        R.drawable.default_music_cover_black, R.dimen.cover_height_width)
                        : new CoverLoadingParas(R.drawable.default_music_cover,
                                R.dimen.cover_height_width);
                break;
        }
        return coverLoadingParas;
    }
}
