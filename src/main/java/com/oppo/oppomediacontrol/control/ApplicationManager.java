package com.oppo.oppomediacontrol.control;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The application object (android:name in the manifest). Its single instance is the Context the
 * whole app uses through getInstance().
 */
public class ApplicationManager extends Application {
    private static final String TAG = "ApplicationManager";

    private static final String KEY_LOCAL_APP_UUID = "localAppUuid";
    // How long exit() waits for the sign-out reply, in steps of EXIT_WAIT_STEP_MS.
    private static final int EXIT_WAIT_STEPS = 30;
    private static final int EXIT_WAIT_STEP_MS = 100;

    private static ApplicationManager instance = null;

    /** Preferences file "mediacontrol"; DataManager also creates it lazily when null. */
    public static SharedPreferences mPreferences = null;
    /** Whether the More page offers the night mode switch. */
    public static boolean isSupportNightMode = true;
    /** Set by exit() while it waits for the sign-out reply; the reply handler clears it. */
    public static boolean fg_wait_logout_when_exit = false;

    private final List<Activity> mActivityList = new ArrayList<Activity>();
    private final ScreenOrientationManager mScreenOrientationManager = new ScreenOrientationManager();
    private String mLocalAppUuid = null;

    public static ApplicationManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        instance = this;
        if (null == mPreferences) {
            mPreferences = getSharedPreferences("mediacontrol", Context.MODE_PRIVATE);
        }
    }

    public void initOrientation(Activity activity) {
        mScreenOrientationManager.initOrientation(activity);
    }

    public void addActivity(Activity activity) {
        Log.i(TAG, "<addActivity> " + activity);
        mActivityList.add(activity);
    }

    /**
     * Signs out of the player, waits a short while for the reply (fg_wait_logout_when_exit), then
     * finishes every activity added through addActivity and ends the process.
     */
    public void exit() {
        Log.i(TAG, "<exit> start");
        final boolean signOut = (HttpClientRequest.mHttpServerIp != null);
        if (signOut) {
            fg_wait_logout_when_exit = true;
            HttpClientRequest.mHttpClientRequestLogout(null, null,
                    HttpClientRequest.APP_ICOM_TYPE_MEDIAONTROL_MOBILE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; signOut && fg_wait_logout_when_exit && i < EXIT_WAIT_STEPS; i++) {
                    try {
                        Thread.sleep(EXIT_WAIT_STEP_MS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.i(TAG, "<exit> sign-out reply waited for: " + !fg_wait_logout_when_exit);
                fg_wait_logout_when_exit = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (Activity activity : mActivityList) {
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                        mActivityList.clear();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }
        }).start();
    }

    /**
     * SSID of the Wi-Fi network the phone is on, or "" when there is none.
     */
    public String getCurWifiSsid() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (wifiManager != null) ? wifiManager.getConnectionInfo() : null;
        String ssid = (info != null) ? info.getSSID() : null;
        return (ssid != null) ? ssid : "";
    }

    /**
     * This installation's id, made once and kept in mPreferences so it stays the same across
     * starts.
     */
    public synchronized String getLocalAppUuid() {
        if (mLocalAppUuid == null) {
            if (null == mPreferences) {
                mPreferences = getSharedPreferences("mediacontrol", Context.MODE_PRIVATE);
            }
            String uuid = mPreferences.getString(KEY_LOCAL_APP_UUID, "");
            if (uuid.length() == 0) {
                uuid = UUID.randomUUID().toString();
                mPreferences.edit().putString(KEY_LOCAL_APP_UUID, uuid).commit();
            }
            mLocalAppUuid = uuid;
        }
        return mLocalAppUuid;
    }

    public boolean isTablet() {
        return ScreenSizeManager.isTablet();
    }

    public ControlProxy getControlProxy() {
        return ControlProxy.getInstance(this);
    }

    public static boolean isOrientionPortrait() {
        return ScreenOrientationManager.isOrientaionPortrait();
    }

    public static boolean isENLanguage() {
        String language = getInstance().getResources().getConfiguration().locale.getLanguage();
        return "en".equals(language);
    }

    /**
     * True when this app's process is not the foreground one.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager
                .getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    Log.i(TAG, "<isBackground> importance = " + process.importance);
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * True when the phone is connected to a Wi-Fi network.
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * An inflater whose context carries the theme of the current media type (or night mode), so
     * views inflated through it take that theme's attributes.
     */
    public static LayoutInflater getContextWraperInflater(Activity activity, LayoutInflater inflater) {
        int themeId;
        switch (MediaTypeManager.getCurrentThemeType()) {
            case MediaTypeManager.THEME_PHOTO:
                themeId = R.style.photoTheme;
                break;
            case MediaTypeManager.THEME_MOVIE:
                themeId = R.style.movieTheme;
                break;
            case MediaTypeManager.THEME_NIGHT:
                themeId = R.style.nightTheme;
                break;
            case MediaTypeManager.THEME_MUSIC:
            default:
                themeId = R.style.musicTheme;
                break;
        }
        return inflater.cloneInContext(new ContextThemeWrapper(activity, themeId));
    }
}
