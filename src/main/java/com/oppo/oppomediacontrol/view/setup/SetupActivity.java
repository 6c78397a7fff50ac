/*
 * Hosts the setup screens. On first creation it adds the main setup fragment to the fragment
 * container. It records on the base stack each attached BaseFragment that asks to be on it. A back
 * press goes through back(0), which hands it to the top recorded fragment. A static reference to
 * the live activity is set in onCreate and cleared in onDestroy.
 */
package com.oppo.oppomediacontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;

public class SetupActivity extends BaseActivity {
	private static SetupActivity instance = null;;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = "SetupActivity";
		super.onCreate(savedInstanceState);
		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores the one already added, and adding it again would stack a second copy.
		if (savedInstanceState == null)
			showFirstFragment();
		instance = this;
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Fragments that are not BaseFragment, or that return false from isAddToBackStack, are
		// never pushed, so back() cannot reach them.
		if(fragment instanceof BaseFragment)
            if(((BaseFragment) fragment).isAddToBackStack()) pushStackItem(fragment);
	}
	
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		Log.i(TAG, "<onBackPressed> SetupActivity");
		// super is not called, so the default back handling never runs here; what happens depends
		// only on the top fragment.
		back(0);
	}
	
	public static SetupActivity getInstance(){
		return instance;
	}
	
	private void showFirstFragment(){
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SetupMainFragment fragment = new SetupMainFragment();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
	}
	
	@Override
	public void back(int from) {
		Log.i(TAG, "<back> from = " + from);
		Fragment ft = peekStackItem();
		// A null top item, or one that does not implement IOnBackClicked, means the press is
		// ignored.
		if(ft != null)
			Log.i(TAG, "<back> " + ft.getClass());
		if(ft instanceof IOnBackClicked) {
			// postcasting to given fragment.
			((IOnBackClicked)ft).onBackClicked();
		}
	}
}
