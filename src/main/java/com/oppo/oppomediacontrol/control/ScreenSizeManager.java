/*
 * Reads the screen size from the default display of the application's WindowManager, in pixels for
 * the current orientation. isTablet is fixed to false, so callers always get the phone layout.
 * checkThisDeviceTablet holds a separate measurement that needs both a diagonal above 7.5 inches
 * and a large or bigger size class.
 */
package com.oppo.oppomediacontrol.control;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ScreenSizeManager {

    private static final String TAG = "ScreenSizeManager";

    /**
     * Get screen width
     *
     * @return int
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) ApplicationManager.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getWidth is deprecated but still returns the current width in pixels, which
        // swaps with the height when the screen rotates.
        int screenWidth = display.getWidth();
        display.getHeight();
        return screenWidth;
    }

    /**
     * Get screen height
     *
     * @return int
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) ApplicationManager.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getWidth();
        int screenHeight = display.getHeight();
        return screenHeight;
    }

    /**
     * Whether the device is treated as a tablet; the tablet layout is disabled,
     * so this always reports a phone.
     * @return true:tablet
     *         false:phone
     */
    public static boolean isTablet() {
        return false;
    }

    private boolean checkThisDeviceTablet() {
        WindowManager wm = (WindowManager) ApplicationManager.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Get screen resolution
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // 面积，平方英寸
        double muchx = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double muchy = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(muchx + muchy);
        Log.w(TAG, "screenInches: " + screenInches + " x:" + muchx + " y:" + muchy + " dm.density:" + dm.density);
        Log.w(TAG, "screenInches: " + screenInches + " dm.widthPixels:" + dm.widthPixels + " dm.heightPixels:" + dm.heightPixels);
        Log.w(TAG, "screenInches: " + screenInches + " dm.xdpi:" + dm.xdpi + " dm.ydpi:" + dm.ydpi);

        if (screenInches > 7.5 && isCfgTablet(ApplicationManager.getInstance().getApplicationContext())) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isCfgTablet(Context context) {
        // Keeps only the size bits of screenLayout; LARGE and XLARGE pass the >= test, while SMALL
        // and NORMAL do not.
        Log.w(TAG, "isTablet: " +(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK));
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
