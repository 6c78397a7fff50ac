/*
 * Keeps the app's current theme and media type in static fields shared by every caller, with both
 * starting at music. Setters accept any int without checking, and isNightTheme, which
 * CoverLoadingParas consults, is true only for THEME_NIGHT.
 */
package com.oppo.oppomediacontrol.control;

import android.util.Log;

public class MediaTypeManager {
    private static final String TAG = "MediaTypeManager";
    public static final int THEME_MUSIC = 0;
    public static final int THEME_PHOTO = 1;
    public static final int THEME_MOVIE = 2;
    public static final int THEME_NIGHT = 3;
    private static int currentThemeType = THEME_MUSIC;

    public static final int TYPE_MUSIC = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_MOVIE = 2;
    /**
     * The TYPE codes match the media type codes the cover helpers switch on: 0 music, 1 photo, 2
     * movie.
     */
    private static int currentMediaType = TYPE_MUSIC;

    public static void setCurrentThemeType(int currentType) {
        Log.d(TAG, "<setCurrentThemeType> " + currentType);
        currentThemeType = currentType;
    }

    public static int getCurrentThemeType() {
        return currentThemeType;
    }

    public static void setCurrentMediaType(int currentType) {
        Log.d(TAG, "<setCurrentMediaType> " + currentType);
        currentMediaType = currentType;
    }

    public static int getCurrentMediaType() {
        return currentMediaType;
    }

    public static boolean isNightTheme() {
        return (currentThemeType == THEME_NIGHT);
    }
}
