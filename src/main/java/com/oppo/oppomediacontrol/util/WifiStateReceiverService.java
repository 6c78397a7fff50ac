/*
 * A started, unbound service that watches Wi-Fi broadcasts while the app is in the foreground and
 * opens WifiDisableActivity when told of state 1 or 2. onStartCommand registers a
 * WifiStateReceiver for the network-state and Wi-Fi-state actions and hands the service itself to
 * it. wifiStateChanged, the service's IWifiStateChange method, then decides what to do. The static
 * instance lets other code reach the running service, and the static pauseReceiveNotify mutes that
 * decision for ten seconds. After reacting, the service unregisters and stops itself, so it must
 * be started again to listen.
 */
package com.oppo.oppomediacontrol.util;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.view.home.WifiDisableActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * [Description]
 * This service is just a wifi state change broadcast receiver!
 */
public class WifiStateReceiverService extends Service implements IWifiStateChange
{
    /**
     * Null whenever no receiver is registered; the null checks around it keep registration single
     * and stop unregisterReceiver, which throws for an unregistered receiver, from running twice.
     */
    private WifiStateReceiver wifiStateReceiver = null;

    private static WifiStateReceiverService instance = null;

    /**
     * Returns the service between onCreate and onDestroy and null at any other time, so callers
     * must check the result.
     */
    public static WifiStateReceiverService getInstance()
    {
        return instance;
    }

    private static final String TAG = "WifiStateReceiverService";


    /**
     * Can run from wifiStateChanged and again from onDestroy; nulling the field makes the second
     * call skip the unregister.
     */
    public void stopReceiveWifiState()
    {
        Log.i(TAG, "<stopReceiveWifiState> start");

        if(wifiStateReceiver != null)
        {
            unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
    }

    /**
     * Returning null means clients cannot bind; the service runs only through startService.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        Log.i(TAG, "<onBind> start");
        return null;
    }

    @Override
    public void onCreate()
    {
        Log.i(TAG, "<onCreate> start");

        super.onCreate();

        instance = this;
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "<onDestroy> start");

        // Cleared first so getInstance stops handing out a service that is shutting down.
        instance = null;

        if(wifiStateReceiver != null)
        {
            unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Each repeated start reaches here, but the null check inside registration keeps a single
        // receiver.
        registerWifiStateReceiver();

        return Service.START_NOT_STICKY;//START_NOT_STICKY：service被系统杀死,不会重新创建该service
    }

    /**
     * 当wifi关闭时，打开wifiDisableActivity页面提示用户打开wifi
     */
    @Override
    public void wifiStateChanged(int wifiState)
    {
        Log.i(TAG, "<wifiStateChanged> wifiState = " + wifiState + ", " + isPauseReceiveNotify);

        if (!isPauseReceiveNotify)
        {
            if(ApplicationManager.isBackground(ApplicationManager.getInstance()))
            {
                Log.w(TAG, "<wifiStateChanged> app is background");
            }
            else
            {
                // Only states 1 and 2 react, both the same way; any other value, and every value
                // while paused or in the background, is just logged.
                if (wifiState == 1) // wifi disable
                {
                    // Unregistering and stopping before launching the activity means later
                    // broadcasts cannot open it again through this service.
                    stopReceiveWifiState();
                    this.stopSelf();

                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(this.getApplicationContext(), WifiDisableActivity.class);
                    startActivity(intent);
                }
                else if (wifiState == 2) // wifi连接时突然断开连接
                {
                    stopReceiveWifiState();
                    this.stopSelf();

                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(this.getApplicationContext(), WifiDisableActivity.class);
                    startActivity(intent);
                }
            }
        }

    }

    // 屏蔽wifiState通知一定的时间后再接收
    private static Timer resumeReceiveNotifyTimer = null;
    /**
     * Static, so a pause requested before the service exists still applies once it starts
     * receiving.
     */
    private static boolean isPauseReceiveNotify = false;
    public static void pauseReceiveNotify()
    {
        Log.i(TAG, "<pauseReceiveNotify> start");

        isPauseReceiveNotify = true;

        // Cancelling the earlier timer lets the newest call set the end: calls at 0 s and 4 s keep
        // notifications muted until 14 s, not 10 s.
        if(resumeReceiveNotifyTimer != null)
        {
            resumeReceiveNotifyTimer.cancel();
        }

        resumeReceiveNotifyTimer = new Timer();
        resumeReceiveNotifyTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the timer's own thread 10000 ms (10 s) after scheduling.
                isPauseReceiveNotify = false;
                Log.i(TAG, "<pauseReceiveNotify> isPauseReceiveNotify = " + isPauseReceiveNotify);
            }
        }, 10000);
    }

    private void registerWifiStateReceiver()
    {
        Log.i(TAG, "<registerWifiStateReceiver> start");

        if(wifiStateReceiver == null)
        {
            wifiStateReceiver = new WifiStateReceiver(WifiStateReceiverService.this, this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            this.registerReceiver(wifiStateReceiver, intentFilter);
        }
        else
        {
            Log.w(TAG, "<registerWifiStateReceiver> wifiStateReceiver is not null");
        }
    }
}
