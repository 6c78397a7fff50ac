/*
 * Shown while Wi-Fi is not connected: it applies the music theme and background, shows
 * WifiDisableFragment on a fresh start, and turns Back into an exit confirmation.
 */
package com.oppo.oppomediacontrol.view.home;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.addplayer.WifiDisableFragment;
import com.oppo.oppomediacontrol.widget.MCDialogClass;

/**
 * @Description 用于wifi未连接时显示
 */
public class WifiDisableActivity extends BaseActivity {
	private static final String TAG = "WifiDisableActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "<onCreate> start");
		super.onCreate(savedInstanceState);
		ApplicationManager.getInstance().addActivity(this);
		getApplicationContext().setTheme(R.style.musicTheme);
		getWindow().setBackgroundDrawableResource(R.drawable.add_player_background);
		// When the activity is restored, the saved fragment comes back on its own, so adding one
		// here would stack a duplicate.
		if (savedInstanceState == null) {
			showFirstFragment();
		}
	}

	@Override
	public void back(int from) {
		Log.i(TAG, "<back> from = " + from);
		// Back never pops fragments here. It shows dialog 2 with no title or input; the right
		// button exits the whole app through ApplicationManager, and the left one only dismisses
		// the dialog.
		final MCDialogClass dialog = new MCDialogClass(this, 2);
		dialog.setTitleVisible(false);
		dialog.setInputVisible(false);
		dialog.setContent(getString(R.string.dialog_exit_content));
		dialog.setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "<dialog:onClick> start");
				ApplicationManager.getInstance().exit();
			}
		});
		dialog.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showFirstFragment() {
		Log.i(TAG, "<showFirstFragment> start");
		BaseFragment fragment = new WifiDisableFragment();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		// A plain commit is used; this is called only from onCreate, before any state is saved.
		fragmentTransaction.commit();
	}

}
