/*
 * Lets the user choose whether the UDP-20x player joins by Wi-Fi or by Ethernet. The choice is
 * kept in a static field that other screens read through getConnectType. Wi-Fi continues to
 * AddPlayerSelectWifiFragment, and Ethernet goes straight to SearchAndAddPlayerFragment with type
 * 1.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.oppo.oppomediacontrol.R;

public class AddPlayerWlanOrLanFragment extends AddPlayerBaseFragment {
    private static final String TAG = "AddPlayerWlanOrLanFragment";
    public static final int CONNECT_TYPE_WLAN = 0;  // WLAN connection
    public static final int CONNECT_TYPE_LAN = 1; // Ethernet connection
    /**
     * Static and defaulting to WLAN, so the last choice stays readable after this fragment is
     * gone, until one of the buttons sets it again.
     */
    private static int connectType = CONNECT_TYPE_WLAN;

    private Button wifiConnectButton = null;
    private Button ethernetConnectButton = null;

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");

        getBaseActivity().setToolbarVisibility(View.VISIBLE);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().getTxtRight().setVisibility(View.GONE);

        setToolbarTitle(R.string.add_oppo_udp_20x);
    }

    @Override
    protected void initContent() {
        Log.i(TAG, "<initContent> start");

        wifiConnectButton = (Button) myView.findViewById(R.id.addspeaker_wlan);
        wifiConnectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "<wifiConnectButton:onClick> start");

                // Recorded before the next screen is created so that screen and later steps can
                // read it through getConnectType.
                setConnectType(CONNECT_TYPE_WLAN);
                getBaseActivity().showFragmentWithNoAnim(new AddPlayerSelectWifiFragment());
            }
        });

        ethernetConnectButton = (Button) myView.findViewById(R.id.addspeaker_line);
        ethernetConnectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "<ethernetConnectButton:onClick> start");

                setConnectType(CONNECT_TYPE_LAN);
                // The type is set through a static setter before the new fragment is created; the
                // hidden-SSID screen uses type 2 for the same fragment.
                SearchAndAddPlayerFragment.setType(1);
                getBaseActivity().showFragmentWithNoAnim(
                        new SearchAndAddPlayerFragment(1));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_player_wlanorlan_fragment_layout;
    }

    /**
     * Returns the last value set by a button, or CONNECT_TYPE_WLAN if no button has been pressed
     * yet.
     */
    public static int getConnectType() {
        return connectType;
    }

    public static void setConnectType(int connectType) {
        AddPlayerWlanOrLanFragment.connectType = connectType;
    }
}
