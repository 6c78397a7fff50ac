/*
 * Shows the "no player found" page after a search fails. The message differs when the connection
 * type is 1. The toolbar's right text acts as an OK button: on a first add it unwinds the back
 * stack to the WLAN/LAN choice page, and otherwise it finishes the activity. Back pops two stack
 * entries.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.home.PlayerActivity;

public class AddPlayerFailedFragment extends AddPlayerBaseFragment implements BaseActivity.IOnBackClicked{

	private static final String TAG = "AddPlayerFailedFragment";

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
		TextView ok_txt = getBaseActivity().getTxtRight();
		ok_txt.setVisibility(View.VISIBLE);
		ok_txt.setClickable(true);
		ok_txt.setAlpha(1.0f);
		ok_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onOkButtonClicked();
			}

		});

	}

	@Override
	protected void initContent() {
		Log.i(TAG, "<initContent> start");
		TextView searchInfo = (TextView) myView
				.findViewById(R.id.addspeaker_text1);
		// getConnectType() is read statically, so it reflects whatever the WLAN/LAN page last
		// stored.
		if (AddPlayerWlanOrLanFragment.getConnectType() == 1) {
			searchInfo.setText(R.string.no_player_searched_lan);
		} else {
			searchInfo.setText(R.string.no_player_searched);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_player_failed_fragment_layout2;
	}

	private void onOkButtonClicked() {
		Log.i(TAG, "<onOkButtonClicked> start");
		// The host activity must be a PlayerActivity, or this cast fails.
		boolean bFirstAdd = ((PlayerActivity) getActivity()).isFirstAdd();
		Log.i(TAG, "<onOkButtonClicked> isFirstAdd = " + bFirstAdd);
		if (bFirstAdd) {
			turnToNoPlayerFoundFragment();
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Pops entries until an AddPlayerWlanOrLanFragment is on top, so the user can pick a
	 * connection type again. If no such fragment is on the stack, the loop empties it.
	 */
	private void turnToNoPlayerFoundFragment() {
		Log.i(TAG, "<turnToNoPlayerFoundFragment> start");
		Fragment topFragment = getBaseActivity().peekStackItem();
		while (topFragment != null
				&& !(topFragment instanceof AddPlayerWlanOrLanFragment)) {
			getBaseActivity().popStackItem();
			topFragment = getBaseActivity().peekStackItem();
		}
	}

	/**
	 * Two pops remove this page and the entry beneath it.
	 */
	@Override
	public void onBackClicked() {
		Log.i(TAG, "<onBackClicked> start");
		getBaseActivity().popStackItem();
		getBaseActivity().popStackItem();
	}

}
