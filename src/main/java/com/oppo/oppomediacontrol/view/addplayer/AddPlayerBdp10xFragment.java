/*
 * Builds the setup guide page for adding a BDP-10x player. The toolbar offers a search action that
 * opens SearchAndAddPlayerFragment and an add action that opens IPConnectFragment. initContent
 * picks a setup picture by UI language, then puts inline icons into three instruction strings by
 * placing ImageSpans over placeholder words.
 */
package com.oppo.oppomediacontrol.view.addplayer;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;

public class AddPlayerBdp10xFragment extends AddPlayerBaseFragment {

	private static final String TAG = "AddPlayerBdp10xFragment";
	private TextView desc2 = null;
	private TextView desc3 = null;
	private TextView desc4 = null;

	@Override
	public void initToolBar() {
		Log.i(TAG, "<initToolBar> start");
		getBaseActivity().setToolbarVisibility(View.VISIBLE);
		getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
		getBaseActivity().getSpinner().setVisibility(View.GONE);
		getBaseActivity().getTxtLeft().setVisibility(View.GONE);
		getBaseActivity().getTxtRight().setVisibility(View.GONE);
		ImageView addButton = getBaseActivity().getImgAdd();
        ImageView searchButton = getBaseActivity().getImgSearch();
        addButton.setVisibility(ImageView.VISIBLE);
		searchButton.setVisibility(ImageView.VISIBLE);
		// SearchAndAddPlayerFragment is created with argument 0.
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "search onClick!");
				SearchAndAddPlayerFragment fragment = new SearchAndAddPlayerFragment(0);
				getBaseActivity().showFragmentWithNoAnim(fragment);
            }
        });
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "add OnClick!");
				getBaseActivity().showFragmentWithNoAnim(new IPConnectFragment());
			}
		});
		setToolbarTitle(R.string.add_oppo_bdp_10x);
	}

	@Override
	protected void initContent() {
		Log.i(TAG, "<initContent> start");

		ImageView setupIcon = (ImageView) myView.findViewById(R.id.setup_icon);
		// The English picture is used when isENLanguage() is true; every other language gets the
		// _ch picture.
		if (ApplicationManager.isENLanguage()) {
			setupIcon.setImageResource(R.drawable.add_player_setup);
		} else {
			setupIcon.setImageResource(R.drawable.add_player_setup_ch);
		}

		desc2 = (TextView) myView.findViewById(R.id.desc2);
        desc3 = (TextView) myView.findViewById(R.id.desc3);
		desc4 = (TextView) myView.findViewById(R.id.desc4);

		// Every inline icon is sized 57 wide by 58 high in pixels, and ALIGN_BASELINE sits it on
		// the text baseline.
		final int bitMapSize = 57;
		final int bitMapMargin = 58;

		Drawable wifiIcon = getResources().getDrawable(
				R.drawable.add_player_wifi_in_text);
		wifiIcon.setBounds(0, 0, bitMapSize, bitMapMargin);
		Drawable ethernetIcon = getResources().getDrawable(
				R.drawable.add_player_ethernet_in_text);
		ethernetIcon.setBounds(0, 0, bitMapSize, bitMapMargin);
		// replace the key word "icon" in string with corresponding drawable
		ImageSpan span1 = new ImageSpan(wifiIcon, ImageSpan.ALIGN_BASELINE);
		ImageSpan span2 = new ImageSpan(ethernetIcon, ImageSpan.ALIGN_BASELINE);
		String desc2Str = getResources().getString(R.string.add_bdp10x_desc2);
		SpannableString ss = new SpannableString(desc2Str);
		// Each placeholder is 5 characters long ("icon1"), so the span covers start to start + 5.
		// If "icon1" began at index 12, the span would cover 12 to 17. The string resource must
		// contain the placeholder, because a missing one makes indexOf return -1 and setSpan
		// rejects that range.
		int start1 = desc2Str.indexOf("icon1");
		int start2 = desc2Str.indexOf("icon2");
		ss.setSpan(span1, start1, start1 + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(span2, start2, start2 + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		desc2.setText(ss);

		// replace the key word "icon" in string with corresponding drawable
		Drawable addIcon = getResources().getDrawable(R.drawable.add_player_add_in_text);
        addIcon.setBounds(0, 0, bitMapSize, bitMapMargin);
        // An ImageSpan cannot be shared between strings, so each text gets a new span and a new
        // SpannableString.
        span1 = new ImageSpan(addIcon, ImageSpan.ALIGN_BASELINE);
        String desc3Str = getResources().getString(R.string.add_bdp10x_desc3);
        ss = new SpannableString(desc3Str);
        start1 = desc3Str.indexOf("icon1");
        ss.setSpan(span1, start1, start1 + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		desc3.setText(ss);

		// replace the key word "icon" in string with corresponding drawable
        Drawable searchIcon = getResources().getDrawable(R.drawable.add_player_search_in_text);
        searchIcon.setBounds(0, 0, bitMapSize, bitMapMargin);
        span1 = new ImageSpan(searchIcon, ImageSpan.ALIGN_BASELINE);
        String desc4Str = getResources().getString(R.string.add_bdp10x_desc4);
        ss = new SpannableString(desc4Str);
        start1 = desc4Str.indexOf("icon1");
        ss.setSpan(span1, start1, start1 + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        desc4.setText(ss);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_player_bdp10x_fragment_layout;
	}

}
