/*
 * Hosts the remote-control screen. On first creation it shows a touch or classic remote fragment,
 * chosen from a stored preference, and keeps a static reference to the running instance for
 * getInstance. Attached BaseFragments that ask for it are recorded on the activity's fragment
 * stack, but back presses never pop that stack here and open a dialog instead.
 */
package com.oppo.oppomediacontrol.view.remote;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.model.DialogClass;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;

public class RemoteActivity extends BaseActivity {
	private static RemoteActivity instance = null;
	private SharedPreferences sp;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = "RemoteActivity";
		super.onCreate(savedInstanceState);
		instance = this;
		sp = ApplicationManager.getInstance().getSharedPreferences("DefaultType",Context.MODE_PRIVATE);

		// When the activity is recreated with saved state, the framework restores the fragments it
		// had, so adding one again here would stack a duplicate.
		if (savedInstanceState == null) {
			showFirstFragment();
		}
	}
	
	@Override
	protected void onDestroy() {
	    instance = null;
		super.onDestroy();
	}

	private void showFirstFragment(){
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// A missing "type" entry defaults to "Touch"; any other stored value selects the classic
		// layout.
		if(sp.getString("type", "Touch").equals("Touch")){
			RemoteTouchFragment mTouchFragment = new RemoteTouchFragment();
			fragmentTransaction.add(R.id.fragment_container, mTouchFragment);
		}else{
			RemoteClassicFragment mClassicFragment = new RemoteClassicFragment();
			fragmentTransaction.add(R.id.fragment_container, mClassicFragment);
		}

		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();		
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if( fragment instanceof BaseFragment ){
			if( (((BaseFragment)fragment).isAddToBackStack()) ) {
				pushStackItem(fragment);
			}
		}
	}
	public static RemoteActivity getInstance() {
	    return instance;
	}
	
	@Override
	public void onBackPressed() {
		Log.i(TAG,"<onBackPressed> SetupActivity");
		back(0);		
	}

	@Override
	public void back(int from) {
		Log.i(TAG, "<back> from = " + from );
		// onBackPressed ends here too, so leaving the remote always goes through dialog type 2
		// whatever the from value is.
		DialogClass.creatDialog(this, 2);
	}


}
