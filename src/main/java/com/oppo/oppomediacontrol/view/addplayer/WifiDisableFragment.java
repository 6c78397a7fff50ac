/*
 * Shows a screen while Wi-Fi is off, with a button that opens the system Wi-Fi settings, and moves
 * to LaunchActivity once Wi-Fi is enabled. initContent registers a WifiStateReceiver that reports
 * back through wifiStateChanged, and onResume also calls it when Wi-Fi is already available. While
 * the app is in the background, that method reposts itself through the button. The receiver is
 * unregistered either on the first enabled state handled in the foreground or in onDestroy, and
 * the field is nulled so the later path skips it.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.util.IWifiStateChange;
import com.oppo.oppomediacontrol.util.WifiStateReceiver;
import com.oppo.oppomediacontrol.view.home.LaunchActivity;

public class WifiDisableFragment extends AddPlayerBaseFragment implements IWifiStateChange {

    private static final String TAG = "WifiDisableFragment";

    private Button openWifiSettingButton = null;

    private WifiStateReceiver wifiStateReceiver = null;

    /**
     * Set to true once a state arrives in the background and never reset here, so from then on
     * onResume leaves the check to the pending retry.
     */
    private boolean canGetNotifyInBackground = false;

    /** The pending background retry, removed when the view is destroyed. */
    private Runnable wifiStateRetry = null;

    @Override
    protected void initContent() {

        Log.i(TAG, "<initContent> start");

        registerWifiStateReceiver();
        openWifiSettingButton = (Button) myView.findViewById(R.id.open_wifi_settings);
        openWifiSettingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "<openWifiSettingButton:onClick> start");
                startWifiSetting();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wifi_disable_fragment_layout;
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");
        (getBaseActivity()).setToolbarVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "<onResume> canGetNotifyInBackground = " + canGetNotifyInBackground);

        // Catches Wi-Fi turned on while nothing reached wifiStateChanged in the background: if it
        // is available on return, it is treated as enabled.
        if (!canGetNotifyInBackground
            && ApplicationManager.isWifiAvailable(getActivity())) {
            wifiStateChanged(WifiManager.WIFI_STATE_ENABLED);
        }
    }

    private void startWifiSetting() {
        Log.i(TAG, "<startWifiSetting> start");
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    private void registerWifiStateReceiver() {
        Log.i(TAG, "<registerWifiStateReceiver> start");
        // Registered on the activity, so it must be unregistered through the activity too, as
        // wifiStateChanged and onDestroy do.
        wifiStateReceiver = new WifiStateReceiver(getActivity(), this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        myIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(wifiStateReceiver, myIntentFilter);
    }

    @Override
    public void wifiStateChanged(int wifiState) {

        Log.i(TAG, "<wifiStateChanged> wifiState = " + wifiState);

        // While in the background, re-run this every 1000 ms with the same captured state until
        // the app is in the foreground again, or this fragment's view is destroyed.
        if (ApplicationManager.isBackground(ApplicationManager.getInstance())) {
            Log.w(TAG, "<wifiStateChanged> isBackground");
            canGetNotifyInBackground = true;

            // Retry later until the app is back in the foreground
            wifiStateRetry = new Runnable() {

                @Override
                public void run() {
                    wifiStateChanged(wifiState);
                }
            };
            // Posting goes through the button's view, so the button must already be set; the field
            // keeps only the latest retry for onDestroyView to remove.
            openWifiSettingButton.postDelayed(wifiStateRetry, 1000);

            return;
        }

        // Any other state is only logged, leaving the receiver registered.
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            if (wifiStateReceiver != null) {
                // Unregistering before launching stops later broadcasts from starting
                // LaunchActivity again.
                getActivity().unregisterReceiver(wifiStateReceiver);
                wifiStateReceiver = null;
            }

            startActivity(new Intent(getActivity(), LaunchActivity.class));
        }
    }

    @Override
    public void onDestroyView() {
        // The retry is posted through the button, so it is removed while the button is attached
        if (wifiStateRetry != null) {
            openWifiSettingButton.removeCallbacks(wifiStateRetry);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        Log.i(TAG, "<onDestroy> start");

        // Covers leaving the screen without Wi-Fi ever being enabled.
        if (wifiStateReceiver != null) {
            getActivity().unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }

        super.onDestroy();
    }

}
