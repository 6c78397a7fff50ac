/*
 * Lets the user join the player to a hidden Wi-Fi network by entering the SSID, choosing a
 * security mode and, for secured modes, a password, then hands these values to
 * SearchAndAddPlayerFragment. onCreate restores the last security mode from the "ssidInfohide"
 * preferences into a static field that SecurityModeSelectFragment can also change through
 * setSecurityMode. initContent looks up the strongest scan result for the currently connected SSID
 * to prefill the name, and the saved password when the names match. onResume calls showView, which
 * keeps the toolbar OK button enabled only when the mode needs no password or one has been typed.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.util.MyWifiManager;
import com.oppo.oppomediacontrol.view.home.PlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddPlayerToHiddenSsidFragment extends AddPlayerBaseFragment {
    private static final String TAG = "AddPlayerToHiddenSsidFragment";
    /**
     * Security mode codes: they are stored as strings under "MODE", passed on as
     * securityModeValue, and used to pick the label shown.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_WEP = 1;
    private static final int TYPE_WPA = 2;
    private static final int TYPE_WPA2 = 3;


    private View securityModeLayout = null;
    private TextView securityModeText = null;
    private View passwordLayout = null;
    private EditText passwordEditText = null;
    private TextWatcher passwordWatcher = null;
    /**
     * Static, so a value set through setSecurityMode by another screen outlives this fragment
     * instance and is read on the next onResume.
     */
    private static int currentSecurityMode = 0;
    private View whetherShowPWDLL;


    private MyWifiManager mWifiManager = null;
    private static List<ScanResult> mResultWifilist = null;
    private static String ssid;
    private static String pwd;
    private static String securityModeValue;
    /**
     * Static list of maps whose "apName" entries are matched as substrings of scanned SSIDs in
     * getResultWifiList.
     */
    private static List<Map<String, Object>> mSpWifilist = new ArrayList<Map<String, Object>>();
    private List<ScanResult> mWifilist = null;

    private SharedPreferences sp = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = ApplicationManager.getInstance().getSharedPreferences("ssidInfohide", Context.MODE_PRIVATE);
        // The mode is kept as a decimal string; with no saved value it falls back to "0", which is
        // TYPE_NONE, and a non-numeric string would make parseInt throw NumberFormatException.
        currentSecurityMode = Integer.parseInt(sp.getString("MODE", "0"));

        Log.i(TAG, "<onCreate> currentSecurityMode = " + currentSecurityMode);
    }

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");

        getBaseActivity().setToolbarVisibility(View.VISIBLE);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        getBaseActivity().getProgressBar().setVisibility(View.GONE);
        TextView ok = getBaseActivity().getTxtRight();
        ok.setVisibility(View.VISIBLE);
        ok.setText(R.string.util_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOkButtonClicked();
            }
        });

        setToolbarTitle(R.string.connect_to_hidden_network);
    }

    /**
     * Reads the current SSID text, mode and password and pushes them, with the other values below,
     * into SearchAndAddPlayerFragment's static setters before creating and showing it with
     * argument 1.
     */
    private void onOkButtonClicked() {
        Log.i(TAG, "<onOkButtonClicked> start");
        TextView ssidname = (TextView) myView.findViewById(R.id.ssid_text);
        ssid = "" + ssidname.getText().toString();
        // The mode is sent as its decimal string, so WPA2 (3) becomes "3".
        securityModeValue = "" + currentSecurityMode;
        Log.d(TAG, "the am is set to " + securityModeValue);
        pwd = "" + passwordEditText.getText() == null ? "" : passwordEditText.getText().toString();

        SearchAndAddPlayerFragment.setSsid(ssid);
        SearchAndAddPlayerFragment.setPwd(pwd);
        SearchAndAddPlayerFragment.setSecurityMode(securityModeValue);
        SearchAndAddPlayerFragment.setCustom("(HD)&4");
        SearchAndAddPlayerFragment.setType(2);
        getBaseActivity().showFragmentWithNoAnim(new SearchAndAddPlayerFragment(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the label, password row and OK button reflect a mode changed on
        // the security-mode screen.
        showView();


    }

    /**
     * Static, so it can be called while this fragment is not shown; the change is applied to the
     * views the next time showView runs.
     */
    public static void setSecurityMode(int securityMode) {
        Log.i(TAG, "<setSecurityMode> securityMode = " + securityMode);
        currentSecurityMode = securityMode;
    }

    public static int getSecurityMode() {
        return currentSecurityMode;
    }

    @Override
    protected void initContent() {
        Log.i(TAG, "<initContent> start");
        securityModeLayout = myView.findViewById(R.id.securitymodelayout);
        securityModeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "<securityModeLayout:onClick> start");
                // Opens the mode picker; the choice comes back through setSecurityMode rather than
                // a result callback.
                getBaseActivity().showFragmentWithNoAnim(new SecurityModeSelectFragment());
            }
        });
        securityModeText = (TextView) myView.findViewById(R.id.securitymode_text);
        passwordLayout = myView.findViewById(R.id.passwordlayout);
        passwordEditText = (EditText) myView.findViewById(R.id.password_edittext);

        mWifiManager = new MyWifiManager(getActivity().getApplicationContext());
        Log.i("SpeakerWlanselectwifiFragment", "getmScanResult:" + PlayerActivity.getmScanResult());
        // Must run before the check below, because it is what stores the matching scan result in
        // PlayerActivity.
        getSuggestWifi();
        if (PlayerActivity.getmScanResult() != null) {
            String ssid = PlayerActivity.getmScanResult().SSID;

            TextView ssidname = (TextView) myView.findViewById(R.id.ssid_text);
            ssidname.setText(ssid);

            // Prefill the password only when the SSID equals the one saved under "SSID"; otherwise
            // the field stays as it is.
            if (ssid.equals(sp.getString("SSID", ""))) {
                passwordEditText.setText(sp.getString("PASSWORD", ""));
            }
        }

        TextView securitymode_text = (TextView) myView.findViewById(R.id.securitymode_text);
        // Any value outside 0 to 3 leaves the label unchanged here; showView later sets it through
        // setSecurityModeText.
        switch (currentSecurityMode) {
            case TYPE_NONE:
                securitymode_text.setText(getResources().getString(R.string.addspeaker_authmode_none));
                break;

            case TYPE_WEP:
                securitymode_text.setText(getResources().getString(R.string.addspeaker_authmode_wep));
                break;

            case TYPE_WPA:
                securitymode_text.setText(getResources().getString(R.string.addspeaker_authmode_wpa));
                break;

            case TYPE_WPA2:
                securitymode_text.setText(getResources().getString(
                        R.string.addspeaker_authmode_wpa2));
                break;

            default:
                break;
        }


        whetherShowPWDLL = myView.findViewById(R.id.whetherShowPWDLL);
        whetherShowPWDLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "the whetherShowPWDLL clicked");

                // The checkbox state is flipped by hand on each row click: checked means the
                // password is shown in plain text, unchecked means it is masked.
                CheckBox whetherShowPWD = (CheckBox) v.findViewById(R.id.whetherShowPWD);
                if (whetherShowPWD.isChecked()) {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    whetherShowPWD.setChecked(false);
                    whetherShowPWD.setButtonDrawable(R.drawable.login_uncheck);
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    whetherShowPWD.setChecked(true);
                    whetherShowPWD.setButtonDrawable(R.drawable.login_check);

                }
                // Changing the input type puts the cursor back at the start, so it is moved to the
                // end of the current text.
                int selEndIndex = passwordEditText.getEditableText().length();
                Selection.setSelection(passwordEditText.getEditableText(), selEndIndex);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_player_to_hidden_ssid_fragment_layout;
    }


    /**
     * Picks the strongest scan result whose SSID equals the phone's current SSID. The threshold
     * starts at -100, so a result must be stronger than -100 dBm, and among equal levels the first
     * one found wins. For levels -70, -55, -55 the second result is stored in PlayerActivity.
     */
    private void getSuggestWifi() {
        int level = -100;
        //获取系统扫描结果
        mWifiManager.startScan();
        mWifilist = mWifiManager.getWifiList();

        if (mWifilist != null && mSpWifilist != null) {
            getResultWifiList();
        }
        if (mWifilist != null) {
            //比较
            for (int i = 0; i < mWifilist.size(); i++) {
                ScanResult wifiResult = mWifilist.get(i);
                Log.i("SpeakerWlanselectwifiFragment", "wifi:" + wifiResult.SSID + " level:" + wifiResult.level +
                        " capabilities:" + wifiResult.capabilities);

                if (wifiResult.level > level
                        && (wifiResult.SSID.equals(mWifiManager.getSSID())
                        || wifiResult.SSID.equals(mWifiManager.getSSID().substring(1, mWifiManager.getSSID().length() - 1)))) {
                    level = wifiResult.level;
                    PlayerActivity.setmScanResult(wifiResult);
                }
            }
        }

    }

    /**
     * Collects scan results whose SSID contains any "apName" from mSpWifilist; a result matching
     * several entries is added once per match.
     */
    private void getResultWifiList() {
        for (int i = 0; i < mWifilist.size(); i++) {
            ScanResult wifiResult = mWifilist.get(i);
            for (int j = 0; j < mSpWifilist.size(); j++) {
                if (wifiResult.SSID.contains((String) mSpWifilist.get(j).get("apName"))) {
                    mResultWifilist.add(wifiResult);
                }
            }
        }
        Log.d("SpeakerWlanselectwifiFragment", "mResultWifilist is:" + mResultWifilist);
    }

    /**
     * Mode 0 hides the password row and keeps OK enabled. Modes 1 to 3 show the row and enable OK
     * only while the password is non-empty. Larger values change nothing here.
     */
    private void showView() {
        setSecurityModeText();

        if (currentSecurityMode == TYPE_NONE) {
            passwordLayout.setVisibility(View.GONE);
            whetherShowPWDLL.setVisibility(View.GONE);
            myView.findViewById(R.id.divider_above).setVisibility(View.VISIBLE);
            // Alpha 1.0 and clickable mark OK as usable; alpha 0.5 and not clickable mark it
            // disabled.
            getBaseActivity().getTxtRight().setAlpha(1.0f);
            getBaseActivity().getTxtRight().setClickable(true);

        } else if (currentSecurityMode >= TYPE_WEP && currentSecurityMode <= TYPE_WPA2) {
            Log.i(TAG, "<showView> password length = " + passwordEditText.getText().length());

            if (passwordEditText.getText().length() > 0) {
                getBaseActivity().getTxtRight().setAlpha(1.0f);
                getBaseActivity().getTxtRight().setClickable(true);
            } else {
                getBaseActivity().getTxtRight().setAlpha(0.5f);
                getBaseActivity().getTxtRight().setClickable(false);
            }

            passwordLayout.setVisibility(View.VISIBLE);
            whetherShowPWDLL.setVisibility(View.VISIBLE);
            myView.findViewById(R.id.divider_above).setVisibility(View.GONE);
            // Removes the watcher added on a previous resume before adding a new one, so only one
            // copy reacts to each edit.
            passwordEditText.removeTextChangedListener(passwordWatcher);
            passwordEditText.addTextChangedListener(passwordWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.i(TAG, "<afterTextChanged> password length = " + s.length());

                    // Same rule as above, reapplied on every edit: typing the first character
                    // enables OK, and clearing the field disables it again.
                    if (passwordEditText.getText().length() > 0) {
                        getBaseActivity().getTxtRight().setAlpha(1.0f);
                        getBaseActivity().getTxtRight().setClickable(true);
                    } else {
                        getBaseActivity().getTxtRight().setAlpha(0.5f);
                        getBaseActivity().getTxtRight().setClickable(false);
                    }
                }

            });
            if (passwordEditText.getText().length() > 0) {
            }
        } else if (currentSecurityMode > TYPE_WPA2) {
        }
    }

    /**
     * Falls back to the "none" label for any mode outside 0 to 3, so the text is never left empty.
     */
    private void setSecurityModeText() {
        Log.i(TAG, "<setSecurityModeText> currentSecurityMode = " + currentSecurityMode);

        String modeStr = getResources().getString(R.string.addspeaker_authmode_none);
        switch (currentSecurityMode) {
            case TYPE_NONE:
                modeStr = getResources().getString(R.string.addspeaker_authmode_none);
                break;

            case TYPE_WEP:
                modeStr = getResources().getString(R.string.addspeaker_authmode_wep);
                break;

            case TYPE_WPA:
                modeStr = getResources().getString(R.string.addspeaker_authmode_wpa);
                break;

            case TYPE_WPA2:
                modeStr = getResources().getString(R.string.addspeaker_authmode_wpa2);
                break;

            default:
                break;
        }

        securityModeText.setText(modeStr);
    }
}
