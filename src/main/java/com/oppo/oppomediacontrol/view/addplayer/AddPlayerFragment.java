/*
 * Entry page for adding a player. It hides every toolbar action except the left image, sets the
 * title, and wires two buttons that open the UDP-20x or BDP-10x setup page without animation.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.oppo.oppomediacontrol.R;

public class AddPlayerFragment extends AddPlayerBaseFragment {

	private static final String TAG = "AddPlayerFragment";

	private Button addUdp20xButton = null;
	private Button addBdp10xButton = null;

	@Override
	public void initToolBar() {
		Log.i(TAG, "<initToolBar> start");
		// Each toolbar control is set explicitly because the toolbar is shared, and settings left
		// by the previous page would otherwise remain.
		getBaseActivity().setToolbarVisibility(View.VISIBLE);
		getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
		getBaseActivity().getSpinner().setVisibility(View.GONE);
		getBaseActivity().getTxtLeft().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
		getBaseActivity().getTxtRight().setVisibility(View.GONE);
        getBaseActivity().getImgAdd().setVisibility(View.GONE);
        getBaseActivity().getImgSearch().setVisibility(View.GONE);
		getBaseActivity().getProgressBar().setVisibility(View.GONE);
		setToolbarTitle(R.string.speaker_add);

	}

	@Override
	protected void initContent() {
		Log.i(TAG, "<initContent> start");
		addUdp20xButton = (Button) myView.findViewById(R.id.add_udp20x_button);
		addBdp10xButton = (Button) myView.findViewById(R.id.add_bdp10x_button);

		addUdp20xButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "<addUdp20xButton:onClick> start");
				getBaseActivity().showFragmentWithNoAnim(new AddPlayerUdp20xFragment());
			}
		});

		addBdp10xButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "<addBdp10xButton:onClick> start");
				getBaseActivity().showFragmentWithNoAnim(new AddPlayerBdp10xFragment());
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_player_fragment_layout;
	}

}
