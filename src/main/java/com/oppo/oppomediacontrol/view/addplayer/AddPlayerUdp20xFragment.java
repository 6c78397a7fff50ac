/*
 * The first step in adding a UDP-20x player: it shows two HTML-formatted info texts and a Next
 * button that opens AddPlayerWlanOrLanFragment, with the toolbar reduced to the back icon and
 * title.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;

public class AddPlayerUdp20xFragment extends AddPlayerBaseFragment {
    private static final String TAG = "AddPlayerUdp20xFragment";

    @Override
    public void initToolBar() {
        Log.i(TAG, "<initToolBar> start");

        getBaseActivity().setToolbarVisibility(View.VISIBLE);
        getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
        getBaseActivity().getSpinner().setVisibility(View.GONE);
        getBaseActivity().getTxtLeft().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
        getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
        // The right text button is hidden because the only way forward is the Next button in the
        // page content.
        getBaseActivity().getTxtRight().setVisibility(View.GONE);

        setToolbarTitle(R.string.add_oppo_udp_20x);
    }

    @Override
    protected void initContent() {
        Log.i(TAG, "<initContent> start");

        Button nextStepButton = (Button) myView.findViewById(R.id.next);
        nextStepButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getBaseActivity().showFragmentWithNoAnim(new AddPlayerWlanOrLanFragment());
            }
        });

        TextView info1 = (TextView) myView.findViewById(R.id.info1);
        TextView info2 = (TextView) myView.findViewById(R.id.info2);
        // The string resources contain HTML markup, so they are parsed with Html.fromHtml instead
        // of being set as plain text.
        info1.setText(Html.fromHtml(getString(R.string.add_udp20x_text1)));
        info2.setText(Html.fromHtml(getString(R.string.add_udp20x_text2)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_player_udp20x_fragment_layout;
    }
}
