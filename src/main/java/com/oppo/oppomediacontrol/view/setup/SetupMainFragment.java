/*
 * Shows the player setup menu inside one cached view and passes its psm_view container to the
 * shared PlayerSetupMenuClass object. Back presses first go to the menu. If the menu returns
 * false, dialog 2 is shown. If the menu object was never set, the top base-stack item is popped.
 * The static mHandler lets other code post MSG_GOTO_TOP_LAYER, which rebuilds the menu in the same
 * container. The static instance and handler are set in onCreate and cleared in onDestroy.
 */
package com.oppo.oppomediacontrol.view.setup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.model.DialogClass;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;

public class SetupMainFragment extends BaseFragment implements BaseActivity.IOnBackClicked {
	private static final String TAG = "SetupMainFragment";
	private static SetupMainFragment instance = null;
	public View myView = null;
	public static final int MSG_GOTO_TOP_LAYER = 0;
	public static Handler mHandler ;
	private PlayerSetupMenuClass setupMenuClass;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		instance = this;
		// A Handler built with no arguments binds to the looper of the creating thread, so
		// messages run on the thread that called onCreate.
		mHandler = new SetupMainHandler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);
		// Returning null means the fragment has no view, and Android then skips onViewCreated, so
		// setupMenuClass stays null.
		if (container == null)
			return null;
		// The view is inflated only once and returned again whenever the view is recreated, so the
		// menu state inside it is kept.
		if(myView == null){
			myView = inflater.inflate(R.layout.page_player_setup_vpager, container, false);
		}
		return myView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// myView is the same object that onCreateView returned, so this matches the view
		// parameter.
		ViewGroup setupPage = (ViewGroup)myView.findViewById(R.id.psm_view);
		setupMenuClass = PlayerSetupMenuClass.getInstance(getBaseActivity());
		// The activity is handed to the menu object before onCreateView builds the menu into the
		// container.
		setupMenuClass.imHomeActivity(getBaseActivity());
		setupMenuClass.onCreateView(setupPage);
	}
	
	public void onDestroy() {
		// Clearing the static handler means code reading mHandler after destroy sees null instead
		// of posting to a dead fragment.
		mHandler = null;
		instance = null;
		super.onDestroy();
	}
	
	@Override
	public void initToolBar() {
		Log.i(TAG, "<initToolBar>");
		setToolbarTitle(R.string.setup_title);
		getBaseActivity().getImgLeft().setVisibility(View.GONE);
		getBaseActivity().getSpinner().setVisibility(View.GONE);
		getBaseActivity().getTxtLeft().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
	}
	
	@Override
	public void onBackClicked() {
		if(setupMenuClass!=null){
			if(!setupMenuClass.onBackClicked()){
				// A false result means the menu did not handle the press; the fragment then shows
				// DialogClass dialog 2 and does not pop itself.
				DialogClass.creatDialog(getActivity(),2);
			}
		}else{
			getBaseActivity().popStackItem();
		}
	}
	
	public static SetupMainFragment getInstance(){
		return instance;
	}
	
	@Override
	public void onThemeUpdate() {
		Log.i(TAG, "onThemeUpdate");
		// This relies on setupMenuClass, which is set only in onViewCreated.
		setupMenuClass.updateItemTheme();
		super.onThemeUpdate();
	}
	
	public class SetupMainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_GOTO_TOP_LAYER:
				ViewGroup setupPage = (ViewGroup)myView.findViewById(R.id.psm_view);
				// This rebuilds the menu in the existing container. A what value other than
				// MSG_GOTO_TOP_LAYER (0) goes straight to super.
				setupMenuClass.onCreateView(setupPage);
				break;
			}
			super.handleMessage(msg);
		}
	}
}
