package com.oppo.oppomediacontrol.control;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;

public class ScreenOrientationManager {

    private static final String TAG = "ScreenOrientation";

    /**
     * Check that phone is portrait orientation
     * @return true if the current orientation is portrait
     */
    public static boolean isOrientaionPortrait() {
        // Returns false for landscape and for any orientation value other than portrait.
        boolean isPortrait = false;

        if (ApplicationManager.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //Display on landscape orientation
            Log.i(TAG, "landscape");

        } else if (ApplicationManager.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Display on portrait orientation
            Log.i(TAG, "portrait");
            isPortrait = true;
        }
        return isPortrait;
    }

    /**
     * init the screen orientation para.
     * @param activity: the main activity object.
     */
    public void initOrientation (Activity activity) {

        // isTablet always returns false, so the activity is always locked to portrait.
        if(ScreenSizeManager.isTablet()) {
            canChangeOrientation(activity, true);
        } else {
            canChangeOrientation(activity, false);
        }

    }

    /**
     * Set the orentation of activity whether changeable in rotating phone.
     * @param activity:     the main activity object.
     * @param canChange:    true, allow the orientation to change, set SCREEN_ORIENTATION_UNSPECIFIED;
     *                      false, not allow the orientation to change, set SCREEN_ORIENTATION_PORTRAIT.
     */
    private void canChangeOrientation(Activity activity, boolean canChange) {
        // A null activity is ignored.
        if(null != activity) {
            Log.w(TAG, "canChangeOrientation: " + canChange);
            if(canChange) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); //for landscape layout.
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //force to portrait.
            }
        }
    }

}
