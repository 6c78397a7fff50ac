/*
 * Lets the user confirm which Wi-Fi network a player should join and enter its password, then
 * passes both to the Elian smart-connection calls before opening SearchAndAddPlayerFragment.
 * initContent builds the screen: getSuggestWifi scans and stores in PlayerActivity the strongest
 * scan result for the phone's current SSID, the SSID label shows it, and the password saved in the
 * "ssidInfo" preferences is filled in when the SSID matches. The OK button reads that same
 * PlayerActivity scan result, saves SSID and password, starts the connection and hands the values
 * over through SearchAndAddPlayerFragment's static setters. A clickable phrase in the description
 * text opens AddPlayerToHiddenSsidFragment instead.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mediatek.elian.ElianHelper;
import com.mediatek.elian.ElianNative;
import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.net.upnp.util.DlnaIpHelper;
import com.oppo.oppomediacontrol.util.MyWifiManager;
import com.oppo.oppomediacontrol.view.home.PlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddPlayerSelectWifiFragment extends AddPlayerBaseFragment {
	private static final String TAG = "AddPlayerSelectWifiFragment";

	private TextView descTextView = null;

	/**
	 * Static, so the last confirmed SSID and password are shared by every instance;
	 * onOkButtonClicked is the only writer.
	 */
	private static String ssid;
	private static String pwd;

	private EditText edPwd = null;
	private TextView txWifi = null;
	private boolean hasPassword = true;
	/**
	 * Set by initContent from the network's capabilities: 3 for WPA, 2 for WEP, 1 for an open
	 * network.
	 */
	private static int type = 0;
	private MyWifiManager mWifiManager;
	private List<ScanResult> mWifilist;
	private static List<ScanResult> mResultWifilist;
	/**
	 * Each entry is read by its "apName" key; getResultWifiList copies into mResultWifilist every
	 * scan result whose SSID contains one of those names.
	 */
	private static List<Map<String, Object>> mSpWifilist = new ArrayList<Map<String, Object>>();
	private CheckBox whetherShowPWD = null;
	private View whetherShowPWDLL = null;
	private SharedPreferences sp;
	private ImageView clearBtn;
	private String addType = "";
	
	/**
	 * Appended to the IP from DlnaIpHelper.getIpForElian() to form the custom string sent with the
	 * credentials; onOkButtonClicked uses PLAYER_AP.
	 */
	public static final String PLAYER_HD = "(HD)&4";
	public static final String PLAYER_WD = "(WD)&4";	
	public static final String PLAYER_AP = "(AP)&4";

	@Override
	protected int getLayoutId() {
		return R.layout.add_player_select_wifi_fragment_layout;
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

		TextView btnOk = getBaseActivity().getTxtRight();
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setText(R.string.util_ok);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onOkButtonClicked();
			}
		});

		setToolbarTitle(R.string.add_oppo_udp_20x);
	}

	private void onOkButtonClicked() {
		Log.i(TAG, "<onOkButtonClicked> start");
		// Without a scan result there is no SSID to send, so the click only logs and the user
		// stays on this screen.
		if (null == PlayerActivity.getmScanResult()) {
			Log.d(TAG, "the onNextClicked called, and the ScanResult is null");
		} else {
			ssid = PlayerActivity.getmScanResult().SSID;
			pwd = edPwd.getText().toString();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("SSID", ssid);
			editor.putString("PASSWORD", pwd);
			// commit writes synchronously, so the next initContent can already restore this
			// password for the same SSID.
			editor.commit();
			hideInputKeyBoard();
			if (PlayerActivity.getmScanResult().capabilities.contains("WPA")
					|| PlayerActivity.getmScanResult().capabilities
							.contains("WEP")) {
			}

			ElianNative elian = ElianHelper.getInstance();
			addType = PLAYER_AP;
			// The Elian helper is initialised again right before each start, so repeated OK clicks
			// each begin a fresh connection.
			elian.InitSmartConnection(null, 0, 1);
			elian.startSmartConnection(ssid, pwd,
					DlnaIpHelper.getIpForElian() + addType);

			// The next fragment gets the same SSID, password and custom string, e.g. the IP
			// followed by "(AP)&4".
			SearchAndAddPlayerFragment.setSsid(ssid);
			SearchAndAddPlayerFragment.setPwd(pwd);
			SearchAndAddPlayerFragment.setType(0);
			SearchAndAddPlayerFragment.setCustom(DlnaIpHelper.getIpForElian()
					+ addType);
			getBaseActivity().showFragmentWithNoAnim(
					new SearchAndAddPlayerFragment(1));
		}
	}

	@Override
	protected void initContent() {
		Log.i(TAG, "<initContent> start");
		mWifiManager = new MyWifiManager(getActivity().getApplicationContext());
		sp = ApplicationManager.getInstance().getSharedPreferences("ssidInfo",
				Context.MODE_PRIVATE);

		descTextView = (TextView) myView.findViewById(R.id.addspeaker_text2);
		// getClickableSpan already sets the text on the view; the returned span is applied a
		// second time here.
		descTextView.setText(getClickableSpan(descTextView));
		descTextView.setMovementMethod(LinkMovementMethod.getInstance());
		edPwd = (EditText) myView.findViewById(R.id.addspeaker_wifipwd);
		txWifi = (TextView) myView.findViewById(R.id.addspeaker_wifi);
		// Must run before the scan result is read below; if no result matches, PlayerActivity
		// keeps whatever result was stored earlier.
		getSuggestWifi();
		if (null != PlayerActivity.getmScanResult()) {
			String ssid = PlayerActivity.getmScanResult().SSID;
			if (ssid == null) {
				// Placeholder label for a result with no SSID; the saved-password check below then
				// compares this placeholder with the stored SSID.
				ssid = "请选择无线网络";
			}
			txWifi.setText(ssid);
			Log.d(TAG, "get SSID: " + sp.getString("SSID", ""));
			Log.d(TAG, "get PASSWORD: ***");
			// restore the saved password when the same network is selected again
			if (ssid.equals(sp.getString("SSID", ""))) {
				edPwd.setText(sp.getString("PASSWORD", ""));
			}
		}

		clearBtn = (ImageView) myView.findViewById(R.id.Clearbtn);
		clearBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edPwd.setText("");
			}
		});
		// The text watcher is added only after this, so the restored password would not trigger
		// it; the clear button's first state is set by hand here.
		if (edPwd.getText().length() > 0) {
			clearBtn.setVisibility(View.VISIBLE);
		} else {
			clearBtn.setVisibility(View.INVISIBLE);

		}
		edPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s != null && s.length() > 0) {
					clearBtn.setVisibility(View.VISIBLE);
				} else {
					clearBtn.setVisibility(View.INVISIBLE);

				}
			}
		});

		whetherShowPWD = (CheckBox) myView.findViewById(R.id.whetherShowPWD);
		whetherShowPWDLL = myView.findViewById(R.id.whetherShowPWDLL);
		// The box is always unchecked at this point, so the check below always picks the hidden
		// password input type.
		whetherShowPWD.setSelected(false);
		whetherShowPWD.setChecked(false);
		if (MediaTypeManager.isNightTheme()) {
			whetherShowPWD.setButtonDrawable(R.drawable.login_uncheck_black);
		} else {

			whetherShowPWD.setButtonDrawable(R.drawable.login_uncheck);
		}
		if (whetherShowPWD.isChecked()) {
			edPwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			edPwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		whetherShowPWDLL.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Log.d(TAG, "the whetherShowPWDLL clicked ");
				if (!whetherShowPWD.isChecked()) {
					whetherShowPWD.setChecked(true);
					if (MediaTypeManager.isNightTheme()) {
						whetherShowPWD
								.setButtonDrawable(R.drawable.login_check_black);
					} else {
						whetherShowPWD
								.setButtonDrawable(R.drawable.login_check);
					}
					edPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					whetherShowPWD.setChecked(false);
					if (MediaTypeManager.isNightTheme()) {
						whetherShowPWD
								.setButtonDrawable(R.drawable.login_uncheck_black);
					} else {

						whetherShowPWD
								.setButtonDrawable(R.drawable.login_uncheck);
					}
					edPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Puts the cursor back at the end of the password after the input type change.
				int selEndIndex = edPwd.getEditableText().length();
				Selection.setSelection(edPwd.getEditableText(), selEndIndex);
			}
		});

		// Example: "[WPA2-PSK-CCMP][ESS]" contains "WPA" and gives type 3, "[WEP][ESS]" gives 2,
		// "[ESS]" gives 1 with hasPassword false; empty capabilities leave the earlier values.
		if (null != PlayerActivity.getmScanResult()) {
			String capabilities = PlayerActivity.getmScanResult().capabilities;
			if (!TextUtils.isEmpty(capabilities)) {
				if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
					hasPassword = true;
					type = 3;
				} else if (capabilities.contains("WEP")
						|| capabilities.contains("wep")) {
					hasPassword = true;
					type = 2;
				} else {
					type = 1;
					hasPassword = false;
				}
			}
		}
	}

	private void getSuggestWifi() {
		// Start threshold in dBm: a result at -100 or weaker is never chosen, and a later result
		// with the same level does not replace an earlier one.
		int level = -100;
		mWifiManager.startScan();
		mWifilist = mWifiManager.getWifiList();
		if (mWifilist != null && mSpWifilist != null) {
			getResultWifiList();
		}

		// pick the strongest scan result matching the currently connected SSID (quoted or not)
		if (mWifilist != null) {
			for (int i = 0; i < mWifilist.size(); i++) {
				final ScanResult result = mWifilist.get(i);
				Log.i("SpeakerWlanselectwifiFragment", "wifi:" + result.SSID + " level:" + result.level + " capabilities:" + result.capabilities);
				// The current SSID is compared both as returned and with its first and last
				// characters removed, e.g. "\"Home\"" becomes "Home"; the substring needs a
				// current SSID of at least two characters.
				if ((result.level > level)
						&& (result.SSID
								.equals(mWifiManager.getSSID())
						|| result.SSID.equals(mWifiManager.getSSID()
								.substring(
										1,
										mWifiManager.getSSID().length() - 1)))) {
					level = result.level;
					PlayerActivity.setmScanResult(result);
				}
			}
		}
	}
	
	/**
	 * A scan result is added once for each apName it contains, so the same network can appear
	 * several times.
	 */
	private void getResultWifiList() {
		for (int i = 0; i < mWifilist.size(); i++) {
			final ScanResult result = mWifilist.get(i);
			for (int j = 0; j < mSpWifilist.size(); j++) {
				if (result.SSID.contains((String) (mSpWifilist.get(j).get("apName")))) {
					mResultWifilist.add(result);
				}
			}
		}
		Log.d("SpeakerWlanselectwifiFragment", "mResultWifilist is:" + mResultWifilist);
	}

	/**
	 * Highlights the R.string.clickable_string phrase inside the view's current text and makes it
	 * open the hidden-SSID screen; the layout text must contain that phrase, because indexOf
	 * returning -1 gives a negative start that setSpan rejects.
	 */
	private SpannableString getClickableSpan(TextView textView) {
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View widget) {
				Log.i(TAG, "<listener:onClick> start");
				hideInputKeyBoard();
				getBaseActivity().showFragmentWithNoAnim(
						new AddPlayerToHiddenSsidFragment());
			}
		};

		SpannableString spanableInfo = new SpannableString(textView.getText()
				.toString());
		String fullinfostr = textView.getText().toString();
		String connecthidessidstr = getResources().getString(
				R.string.clickable_string);
		int start = fullinfostr.indexOf(connecthidessidstr);
		int end = start + connecthidessidstr.length();

		// Four spans cover the same range: a transparent background, the highlight colour, the
		// click handler and FontColorSpan, which applies the colour during measuring as well as
		// drawing.
		spanableInfo.setSpan(
				new BackgroundColorSpan(getResources().getColor(R.color.trans)),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo
				.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.highlight_music)), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo
				.setSpan(new Clickable(listener), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo
				.setSpan(new FontColorSpan(0), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(spanableInfo);
		return spanableInfo;
	}

	/**
	 * Receives taps on the phrase through the LinkMovementMethod set in initContent and forwards
	 * them to the given listener.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		public void onClick(View v) {
			Log.i(TAG, "<Clickable:onClick> start");
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Only the default ClickableSpan styling is applied, which uses the link colour and an
			// underline.
			super.updateDrawState(ds);
		}

	}

	public class FontColorSpan extends MetricAffectingSpan {
		/**
		 * Read from the fragment's resources when the span is created, so the fragment must be
		 * attached at that moment; the constructor argument plays no part in the colour.
		 */
		private int mColor = getResources().getColor(R.color.highlight_music);

		public FontColorSpan(int color) {
		}

		@Override
		public void updateMeasureState(TextPaint textPaint) {
			textPaint.setColor(mColor);
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			textPaint.setColor(mColor);
		}
	}

	/*
	 * hide the input keyboard .
	 */
	public void hideInputKeyBoard() {
		// Hides the keyboard for the focused view's window and also for the password field's
		// window, and only while the input method is active.
		InputMethodManager m = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (m.isActive()) {
			if (getActivity().getCurrentFocus() != null) {
				if (getActivity().getCurrentFocus().getWindowToken() != null) {
					m.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			if (edPwd != null)
				m.hideSoftInputFromWindow(edPwd.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
