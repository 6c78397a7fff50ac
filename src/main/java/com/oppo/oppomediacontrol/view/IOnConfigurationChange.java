package com.oppo.oppomediacontrol.view;

/**
 * when orientation changed, this fragment will implements this interface.
 */
public interface IOnConfigurationChange {
	/**
	 * when the orientation is changed, this method will be invoked.
	 */
	public void onConfigurationChanged();
}
