/*
 * Process-wide singleton that keeps a list of theme listeners and tells each one of a theme
 * change. Registering ignores null and duplicate listeners. notifyThemeChanged posts the callbacks
 * to HomeActivity's handler, so they run on that handler's thread, and nothing happens while that
 * handler is null.
 */
package com.oppo.oppomediacontrol.view;

import android.util.Log;

import com.oppo.oppomediacontrol.view.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemeNotifier {

	public static final String TAG = "ThemeNotifier";

	public static interface IThemeUpdate {
		public void onThemeUpdate();
	}
	
	private static ThemeNotifier mThemeNotifier = null;

	private List<IThemeUpdate> notifyList = new ArrayList<ThemeNotifier.IThemeUpdate>();
	
	private ThemeNotifier(){
		
	}
	
	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public synchronized static ThemeNotifier getInstance(){
		if (mThemeNotifier == null) {
			mThemeNotifier = new ThemeNotifier();
		}
		return mThemeNotifier;
	}
	public void registerThemeChanged(IThemeUpdate interfc) {
		if (interfc != null) {
			if(notifyList==null){
				notifyList = new ArrayList<ThemeNotifier.IThemeUpdate>();
			}else if (!notifyList.contains(interfc)) {
				notifyList.add(interfc);
				Log.i(TAG, "Add ThemeChanged listener sucessfully, listener count: "
						+ notifyList.size());
			}
		}
	}

	public void unRegisterThemeChanged(IThemeUpdate interfc) {
		if (interfc != null) {
			if(notifyList==null){
				notifyList = new ArrayList<ThemeNotifier.IThemeUpdate>();
			}else if (notifyList.contains(interfc)) {
				notifyList.remove(interfc);
				Log.w(TAG, "Remove ThemeChanged listener sucessfully, listener count: "
						+ notifyList.size());
			}
		}
	}

	public void notifyThemeChanged() {
		Log.i(TAG, "<notifyThemeChanged> start" );
		if (HomeActivity.mMsghandler != null) {
			HomeActivity.mMsghandler.post(new Runnable() {

				@Override
				public void run() {
					// Null entries are removed during the loop. Example: for [A, null, B], i=1
					// removes null and steps i back to 0. The loop then moves on to 1, which now
					// holds B, so B is not skipped.
					for (int i = 0; i < notifyList.size(); i++) {
						IThemeUpdate update = notifyList.get(i);
						if (update == null) {
							notifyList.remove(i);
							i--;
							continue;
						}
						update.onThemeUpdate();
					}
				}
			});
		}
	}

}
