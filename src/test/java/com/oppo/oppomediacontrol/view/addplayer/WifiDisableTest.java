package com.oppo.oppomediacontrol.view.addplayer;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.oppo.oppomediacontrol.AppHost;
import com.oppo.oppomediacontrol.view.home.LaunchActivity;
import com.oppo.oppomediacontrol.view.home.WifiDisableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WifiDisableTest {

    /**
     * The Wi-Fi-off page: Wi-Fi connects while the app is in the background, the system destroys
     * the page, and the app comes back to the foreground; nothing runs on the destroyed page.
     */
    @Test
    public void pageDestroyedInTheBackgroundLeavesNothingToRun() throws Exception {
        AppHost host = new AppHost();
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.DISCONNECTED));
        ActivityController<WifiDisableActivity> page = Robolectric.buildActivity(WifiDisableActivity.class).setup();

        // the user leaves the app, and turns Wi-Fi on
        page.pause().stop();
        importance(host, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        NetworkInfo on = wifi(NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, on);
        host.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, on));
        host.run(300);

        // the system destroys the page, and the user comes back to the app
        page.destroy();
        importance(host, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        host.run(1500);
        assertNull(host.current(LaunchActivity.class));
    }

    /** Wi-Fi as the phone reports it, connected or not. */
    private static NetworkInfo wifi(NetworkInfo.State state) {
        NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    /** The app's process as the phone ranks it (foreground, or cached once its screens are gone). */
    private static void importance(AppHost host, int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                host.app.getPackageName(), android.os.Process.myPid(), new String[] {host.app.getPackageName()});
        process.importance = importance;
        ActivityManager am = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }
}
