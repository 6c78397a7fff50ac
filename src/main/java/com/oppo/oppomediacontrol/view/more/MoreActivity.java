/*
 * Hosts the fragments of the More section, starting with MoreMainFragment, and keeps a static
 * reference to the live instance for getInstance and getLocalVersion. Back presses pop its own
 * fragment stack, and at the root they show an exit dialog.
 */
package com.oppo.oppomediacontrol.view.more;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.model.DialogClass;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;

/**
 * 更多页的activity
 */
public class MoreActivity extends BaseActivity {

	private static MoreActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = "MoreActivity";
		super.onCreate(savedInstanceState);

		instance = this;

		// 显示第一个fragment
		if (savedInstanceState == null) {
			// On restore the framework re-creates the saved fragments, so the first fragment is
			// added only on a fresh start.
			showFirstFragment();
		}
	}

	@Override
	public void onAttachFragment(Fragment pFragment) {
		super.onAttachFragment(pFragment);

		if(pFragment instanceof BaseFragment) {
			BaseFragment baseFragment = (BaseFragment) pFragment;
			// Only fragments that ask for it go onto the activity's own stack, which back
			// consults.
			if(baseFragment.isAddToBackStack()) {
				pushStackItem(pFragment);
			}
		}
	}

	@Override
	protected void onDestroy() {
		instance = null;

		super.onDestroy();
	}

	public static MoreActivity getInstance() {
		return instance;
	}

	//显示activity的第一个fragment
	private void showFirstFragment() {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment firstFragment = null;
		firstFragment = new MoreMainFragment();

		ft.add(R.id.fragment_container, firstFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void back(int conditon) {
		//隐藏进度条
		getProgressBar().setVisibility(View.GONE);

		Fragment fragment = peekStackItem();
		if(null != fragment) {
			Log.i(TAG, "<back> " + fragment.getClass());
		}

		Log.i(TAG, "<back> getFragmentStack().size() = " + getFragmentStack().size());

		// Above the root, a fragment implementing IOnBackClicked handles back itself; any other
		// fragment is simply popped.
		if(getFragmentStack().size() > 1) {
			if (fragment instanceof IOnBackClicked) {
				((IOnBackClicked) fragment).onBackClicked();
			} else {
				popStackItem();
			}
		} else {
			//退出提示dialog
			DialogClass.creatDialog(this, 2);
		}
	}

	/**
	 * 获取app当前的版本
	 * @return String 返回当前的版本
	 */
	public static String getLocalVersion() {
		// Reads through the static instance, so it works only while a MoreActivity exists, between
		// its onCreate and onDestroy.
		return instance.getResources().getString(R.string.app_version);
	}
}
