/*
 * Abstract base for fragments that registers with ThemeNotifier in onCreate and unregisters in
 * onDestroy, prepares the host activity's toolbar in onCreateView, and drives the progress bar
 * with a delayed show and a minimum display time. The loading flag links the two bar methods:
 * showLoadingBar acts only while it is false, and hideLoadingBar acts only once it is true. Both
 * post through the handler made in onCreate, so calls before onCreate do nothing.
 */
package com.oppo.oppomediacontrol.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.remote.RemoteActivity;
import com.oppo.oppomediacontrol.view.setup.SetupActivity;

/**
 * Base class for fragments; sets up the toolbar, shows/hides the loading bar
 * and listens for theme updates.
 */

public abstract class BaseFragment extends Fragment implements ThemeNotifier.IThemeUpdate {

	private final static String TAG = "BaseFragment";

	/**
	 * Delay in milliseconds before the bar appears, so loads that finish sooner never show it.
	 */
	private final static int LOADING_START_GAP = 800;

	/**
	 * Once shown, the bar stays visible for at least this many milliseconds.
	 */
	private final static int LOADING_MIN_DURATION = 1500;

	private boolean isLoadingDone = false;

	/**
	 * Set only when the delayed show actually runs; it stays 0 if the bar never appeared.
	 */
	private long loadingStartMillis = 0;

	private Handler handler = null;

	protected View myView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		ThemeNotifier.getInstance().registerThemeChanged(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.i(TAG, "<onCreateView> start");
		getBaseActivity().showToolbarLayout();
		// Does nothing unless setLoadingDone(true) was already called on this fragment.
		hideLoadingBar();
		initToolBar();
		changeToolbarMenuIcon();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		ThemeNotifier.getInstance().unRegisterThemeChanged(this);
		super.onDestroy();
	}

	private void changeToolbarMenuIcon() {
		// The icon changes only while a BrowserActivity instance exists; a media type other than
		// 0, 1 or 2 leaves the icon unchanged.
		if (BrowserActivity.getInstance() != null) {
			// 0: music, 1: photo, 2: movie
			switch (MediaTypeManager.getCurrentMediaType()) {
			case 0:
				BrowserActivity.getInstance().getImgMenu().setImageResource(R.drawable.tool_menu_music);
				break;
			case 1:
				BrowserActivity.getInstance().getImgMenu().setImageResource(R.drawable.tool_menu_photo);
				break;
			case 2:
				BrowserActivity.getInstance().getImgMenu().setImageResource(R.drawable.tool_menu_movie);
				break;
			default:
				break;
			}
		}
	}
	
	public abstract void initToolBar();

	public BaseActivity getBaseActivity() {
		// Returns null when the fragment is detached or hosted by another activity type.
		if (getActivity() instanceof BaseActivity) {
			return (BaseActivity) getActivity();
		} else {
			return null;
		}
	}

	public boolean isAddToBackStack() {
		return true;
	}

	/**
	 * Both title setters require the fragment to be attached to a BaseActivity.
	 */
	public void setToolbarTitle(int id) {
		String title = getBaseActivity().getResources().getString(id);
		setToolbarTitle(title);
	}

	public void setToolbarTitle(String txt) {
		getBaseActivity().getTxtTitle().setText(txt);
	}

	/**
	 * @return the isLoadingDone
	 */
	public boolean isLoadingDone() {
		return isLoadingDone;
	}

	/**
	 * @param loadingDone
	 *            the isLoadingDone to set
	 */
	public void setLoadingDone(boolean loadingDone) {
		isLoadingDone = loadingDone;
	}

	public void showLoadingBar() {
		if (!isLoadingDone && handler != null) {
			Log.i(TAG, "<showLoadingBar>");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Rechecked at run time, so a load that finishes within the 800 ms gap never
					// shows the bar.
					if (!isLoadingDone) {
						loadingStartMillis = System.currentTimeMillis();
						if (getBaseActivity() != null) {
							getBaseActivity().getProgressBar().setVisibility(View.VISIBLE);
						}
					}
				}
			}, LOADING_START_GAP);
		} else {
			Log.w(TAG, "<showLoadingBar> failed, isLoadingDone: " + isLoadingDone);
		}
	}

	public void hideLoadingBar() {
		if (!isLoadingDone) {
			return;
		}
		if (handler == null) {
			Log.w(TAG, "<hideLoadingBar> failed, handler is null.");
			return;
		}
		Log.i(TAG, "<hideLoadingBar>");
		long loadingEndMillis = System.currentTimeMillis();
		Log.i(TAG, "<hideLoadingBar> loadingStartMillis: " + loadingStartMillis);
		Log.i(TAG, "<hideLoadingBar> loadingEndMillis: " + loadingEndMillis);

		// Example: shown at t=1000 and hidden at t=1600 gives 1500-600=900, so the bar goes at
		// t=2500. If the bar was never shown, the start is 0, the offset goes negative and is
		// clamped to 0.
		long offset = LOADING_MIN_DURATION - (loadingEndMillis - loadingStartMillis);
		Log.i(TAG, "<hideLoadingBar> offset: " + offset);
		if (offset <= 0) {
			offset = 0;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getBaseActivity() != null) {
					getBaseActivity().getProgressBar().setVisibility(View.GONE);
				} else {
					if (BrowserActivity.getInstance() != null) {
						BrowserActivity.getInstance().getProgressBar().setVisibility(View.GONE);
					}
					if (RemoteActivity.getInstance() != null) {
						RemoteActivity.getInstance().getProgressBar().setVisibility(View.GONE);
					}
					if (SetupActivity.getInstance() != null) {
						SetupActivity.getInstance().getProgressBar().setVisibility(View.GONE);
					}
				}
			}
		}, offset);
	}

	@Override
	public void onThemeUpdate() {
		Log.i(TAG, "<onThemeUpdate>");
	}
}
