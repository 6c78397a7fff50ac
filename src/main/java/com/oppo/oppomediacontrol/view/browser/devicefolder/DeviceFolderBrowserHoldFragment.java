/*
 * Hosts a nested stack of folder-browser fragments for one device inside R.id.frame_layout. On
 * first view creation it picks a DeviceFolderBrowserFragment mode from the device type and shows
 * it. showFragment pushes onto the shared DeviceFolderBrowserFragmentStack, while back and
 * onBackClicked pop it and redisplay the new top with a slide animation; when the stack runs out,
 * control passes to the activity's own stack. A static instance, live between onCreate and
 * onDestroy, lets other code reach the host, and its Handler delivers messages such as the
 * disc-unmounted notice.
 */
package com.oppo.oppomediacontrol.view.browser.devicefolder;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.DeviceFolderBrowserFragmentStack;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.util.ObserverHelper;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.FragmentSlideHelper;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;

import java.lang.ref.WeakReference;

@SuppressLint("ValidFragment")
public class DeviceFolderBrowserHoldFragment extends BaseFragment implements BaseActivity.IOnBackClicked, ObserverHelper.IUpdateListener {
	/**
	 * Message code the handler acts on; for a device of type 3 it closes this screen.
	 */
	public static final int MSG_TYPE_DATA_DISC_UNMOUNTED = 0;

	private static final String TAG = "DeviceFolderBrowserHoldFragment";
	/**
	 * Set in onCreate and cleared in onDestroy; getInstance returns null outside that window.
	 */
	private static DeviceFolderBrowserHoldFragment instance = null;
	private View myView = null;
	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;
	private String path = null;
	private int mediaType = 0;
	private McDevice device = null;
	private boolean isAddToBackStack = false;
	/**
	 * When set to false, the shared stack survives one onDestroy; onDestroy then sets it back to
	 * true, so the next destroy clears the stack again.
	 */
	private boolean needClearStack = true;
	private Handler handler = null;

	public DeviceFolderBrowserHoldFragment(String path, int mediaType, McDevice device, boolean isAddToBackStack) {
		this.path = path;
		this.mediaType = mediaType;
		this.device = device;
		this.isAddToBackStack = isAddToBackStack;

		// The handler holds this fragment only weakly, so queued messages do not keep it alive.
		handler = new MyHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "<onCreateView> start");

		super.onCreateView(inflater, container, savedInstanceState);

		// With no container to attach to, no view is built and initContent does not run.
		if (container == null) {
			Log.w(TAG, "<onCreateView> container = null");
			return null;
		}

		// inflate only once so views are not added again
		if (myView == null) {
			myView = inflater.inflate(R.layout.usb_folder_browser_hold_fragment_layout, container, false);
			initContent(inflater);
		}

		return myView;
	}

	@Override
	public void initToolBar() {
		Log.i(TAG, "<initToolBar> start");
		getBaseActivity().showToolbarLayout();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "<onCreate> start");

		super.onCreate(savedInstanceState);

		instance = this;

		//register observer
		BrowserActivity.getInstance().getObserverHelper().registerRefreshView(this);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "<onDestroy> start");

		instance = null;

		//unregister observer
		BrowserActivity.getInstance().getObserverHelper().unRegisterRefreshView(this);

		//clear Fragment stack
		if (isNeedClearStack()) {
			DeviceFolderBrowserFragmentStack.clear();
		} else {
			setNeedClearStack(true);
		}

		super.onDestroy();
	}

	@Override
	public boolean isAddToBackStack() {
		return this.isAddToBackStack;
	}

	public void showFragment(Fragment newFragment) {
		Log.i(TAG, "<showFragment> " + newFragment.getClass());
		// If there is no top fragment, or its view is gone, there is nothing to slide from, so the
		// new fragment simply replaces the frame content.
		Fragment oldFragment = DeviceFolderBrowserFragmentStack.peek();
		if (oldFragment == null || oldFragment.getView() == null) {
			Log.w(TAG, "<showFragment> oldFragment = null");
			if (fragmentManager == null) {
				fragmentManager = getFragmentManager();
			}
			fragmentTransaction = fragmentManager.beginTransaction();

			fragmentTransaction.replace(R.id.frame_layout, newFragment);
			fragmentTransaction.commit();
			//push status
			DeviceFolderBrowserFragmentStack.push(newFragment);
			return;
		}
		// The push happens in both branches, so the stack top always matches the fragment just
		// shown.
		FragmentSlideHelper.showNotAddToBackStackFragment(oldFragment, newFragment, R.id.frame_layout);
		//push status
		DeviceFolderBrowserFragmentStack.push(newFragment);
	}

	// replaces the content with a slide-back animation
	public void showFragment(Fragment newFragment, boolean addToStack) {
		Log.i(TAG, "<showFragment> " + newFragment.getClass());
		if (fragmentManager == null) {
			fragmentManager = getFragmentManager();
		}
		// Back navigation passes false, because the fragment being shown is already on the stack.
		if (addToStack) {
			DeviceFolderBrowserFragmentStack.push(newFragment);
		}

		fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_left,
												R.animator.fragment_slide_out_right);

		fragmentTransaction.replace(R.id.frame_layout, newFragment);
		fragmentTransaction.commit();
	}

	public void back() {
		Log.i(TAG, "<back> start");
		Fragment fragment = null;
		// Drops the current top and shows the fragment beneath it with the back animation, without
		// pushing it again.
		DeviceFolderBrowserFragmentStack.pop();
		fragment = DeviceFolderBrowserFragmentStack.peek();
		showFragment(fragment, false);
	}

	public static DeviceFolderBrowserHoldFragment getInstance() {
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHeaderViewVisibility(int visibility) {
		Log.i(TAG, "<setHeaderViewVisibility> visibility = " + visibility);
		// The cast assumes every fragment on the shared stack is a DeviceFolderBrowserFragment.
		DeviceFolderBrowserFragment curUsbFolderBrowserFragment = (DeviceFolderBrowserFragment)DeviceFolderBrowserFragmentStack.peek();
		if (curUsbFolderBrowserFragment != null) {
			curUsbFolderBrowserFragment.showHeadView(visibility);
		}
	}

	public boolean isNeedClearStack() {
		return this.needClearStack;
	}

	public void setNeedClearStack(boolean needClearStack) {
		Log.i(TAG, "<setNeedClearStack> needClearStack = " + needClearStack);
		this.needClearStack = needClearStack;
	}

	private void initContent(LayoutInflater inflater) {
		Log.i(TAG, "<initContent> start");

		DeviceFolderBrowserFragment deviceFolderBrowserFragment = null;

		// Device types 1 and 2 open the browser in mode 0, and types 0 and 3 open it in mode 2.
		// For example, type 3 gives new DeviceFolderBrowserFragment(path, device, 2).
		if (device.getDeviceType() == 1 || device.getDeviceType() == 2) {
			deviceFolderBrowserFragment = new DeviceFolderBrowserFragment(path, device, 0);
		} else if (device.getDeviceType() == 0) {
			deviceFolderBrowserFragment = new DeviceFolderBrowserFragment(path, device, 2);
		} else if (device.getDeviceType() == 3) {
			deviceFolderBrowserFragment = new DeviceFolderBrowserFragment(path, device, 2);
		}
		showFragment(deviceFolderBrowserFragment);
	}

	@Override
	public void onUpdate() {
		Log.i(TAG, "<onUpdate> start");

		// Passes the observer refresh on to whichever folder fragment is on top of the stack.
		DeviceFolderBrowserFragment folderBrowserFragment = (DeviceFolderBrowserFragment)DeviceFolderBrowserFragmentStack.peek();
		if (folderBrowserFragment == null) {
			Log.w(TAG, "<onUpdate> folderBrowserFragment = null");
			return;
		}
		folderBrowserFragment.updateData();
	}

	@Override
	public void onBackClicked() {
		Log.i(TAG, "<onBackClicked> start");
		// Two cases leave this host through the activity: the stack is already empty, or it
		// empties after popping the current folder, meaning back was pressed at the root folder.
		// Otherwise the new top is shown without pushing it again.
		if (DeviceFolderBrowserFragmentStack.empty()) {
			Log.i(TAG, "<onBackClicked> DeviceFolderBrowserFragmentStack.empty()");
			BrowserActivity.getInstance().popStackItem();
			return;
		}
		DeviceFolderBrowserFragmentStack.pop();
		if (DeviceFolderBrowserFragmentStack.empty()) {
			Log.i(TAG, "<onBackClicked> DeviceFolderBrowserFragmentStack.empty() 1");
			BrowserActivity.getInstance().popStackItem();
			return;
		}
		Fragment fragment = DeviceFolderBrowserFragmentStack.peek();
		getInstance().showFragment(fragment, false);
	}

	/**
	 * Messages that arrive after the fragment has been garbage-collected are logged and dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<DeviceFolderBrowserHoldFragment> weakReference = null;

		public MyHandler(DeviceFolderBrowserHoldFragment fragment) {
			weakReference = new WeakReference<DeviceFolderBrowserHoldFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "<MyHandler:handleMessage> msg.what = " + msg.what);
			DeviceFolderBrowserHoldFragment fragment = weakReference.get();
			if (fragment == null) {
				Log.w(TAG, "<MyHandler:handleMessage> fragment = null");
				return;
			}

			fragment.handleMessage(msg);
		}
	}

	private void handleMessage(Message msg) {
		Log.i(TAG, "<handleMessage> " + msg.what);

		switch (msg.what) {
			case MSG_TYPE_DATA_DISC_UNMOUNTED:
				onDataDiscUnmounted();
				break;
			default:
				break;
		}
	}

	private void onDataDiscUnmounted() {
		Log.i(TAG, "<onDataDiscUnmounted> start");
		// Only device type 3 reacts to a disc unmount, by popping this screen off the activity's
		// stack.
		if (device.getDeviceType() == 3) {
			getBaseActivity().popStackItem();
		}
	}

}
