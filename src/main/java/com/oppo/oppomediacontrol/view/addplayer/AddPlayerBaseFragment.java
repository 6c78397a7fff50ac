package com.oppo.oppomediacontrol.view.addplayer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.oppomediacontrol.view.BaseFragment;

/**
 * It's a base class which encapsulate some common household characteristic and
 * behavior of this application's fragments. Each of fragment representing
 * different pages in add player activity should extend this class.
 * 
 */
public abstract class AddPlayerBaseFragment extends BaseFragment {

	private static final String TAG = "AddPlayerBaseFragment";
	protected View myView = null;
	private int layoutId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "<onCreateView> start");
		super.onCreateView(inflater, container, savedInstanceState);
		// With no parent container, no view is inflated and null is returned.
		if (container == null) {
			Log.w(TAG, "<onCreateView> container = null");
			return null;
		}
		// The view is cached on the fragment, so initContent runs once per instance. Returning
		// from the back stack reuses the same view and listeners.
		if (myView == null) {
			layoutId = getLayoutId();
			myView = inflater.inflate(layoutId, container, false);
			initContent();
		}
		return myView;
	}

	/**
	 * Empty by default; pages that show a toolbar override this.
	 */
	@Override
	public void initToolBar() {

	}

	/**
	 * Subclass should override this method to return Id of it's layout
	 * 
	 * @return layout ID
	 */
	protected abstract int getLayoutId();

	/**
	 * Subclass should override this method to initialize content in its layout.
	 * This method will be invoked when <onCreateView> executed
	 */
	protected abstract void initContent();

}
