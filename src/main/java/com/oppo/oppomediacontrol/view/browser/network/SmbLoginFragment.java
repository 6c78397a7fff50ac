/*
 * Shows an SMB login form for the device found under the "path" argument, sends the typed
 * credentials to the player over HTTP, and on success opens that device's folder browser. onCreate
 * publishes the instance and creates the handler, and onCreateView reads the arguments before it
 * inflates and wires the views once. login() either sends a mount-shared-folder request or a Samba
 * login whose callback parses the JSON "success" field and posts a result message. The handler
 * then clears the loading bar and either stores the credentials and navigates, or shows a retry
 * dialog.
 */
package com.oppo.oppomediacontrol.view.browser.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.McDeviceListManager;
import com.oppo.oppomediacontrol.model.McDevice;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.FragmentSlideHelper;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserHoldFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.MCDialogClass;
import com.oppo.oppomediacontrol.widget.colorUI.ColorUiUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索smb需要登陆的界面
 *
 */
public class SmbLoginFragment extends BaseFragment {
	private static final String TAG = "SmbLoginFragment";

	/**
	 * Cached root view: it is inflated and wired only on the first onCreateView, and later calls
	 * return the same view, so listeners are not added twice.
	 */
	private View view = null;

	private Button loginBtn = null;			//登陆按钮
	private EditText userNameEditText = null;	//用户名编辑框
	private EditText passWordEditText = null;	//密码编辑框
	private View saveCheckBox = null;
	private ImageView checkIcon = null;

	private McDevice device = null;
	/**
	 * Read from the "mountLoginFlag" argument (0 when the key is absent). A value of 1 makes
	 * login() send the mount-shared-folder request; any other value sends the Samba login.
	 */
	private int mountLoginFlag = 0;
	/**
	 * Mirrors the save check box. It is sent to the server as 1 or 0, and handleMessage copies the
	 * credentials onto the device only when it is true.
	 */
	private boolean needToSaveAcount = true;

	/**
	 * Captured in login() so that a successful result stores exactly the values that were
	 * submitted, even if the fields are edited while the request runs.
	 */
	private String userName = null;		//用户名
	private String password = null;		//密码
	
	/**
	 * Static handle set in onCreate and cleared in onDestroy; if two instances overlap, the later
	 * onCreate wins and destroying either one clears it.
	 */
	private static SmbLoginFragment instance = null;
	private Handler handler = null;
	
	public static final int MSG_TYPE_LOGIN_SUCCESS = 0;
	public static final int MSG_TYPE_LOGIN_FAILED = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "<onCreate> start");
		
		instance = this;
		// Created here, before onCreateView, because initContent posts the keyboard request on it.
		// The no-argument Handler binds to the looper of the thread running onCreate, which is the
		// main thread.
		handler = new MyHandler(this);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "<onDestroy> start");
		
		// Cleared before super.onDestroy so getHandler returns null from then on and results are
		// no longer routed here.
		instance = null;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "<onCreateView> start");

		// Runs before inflation so device and mountLoginFlag are set; initToolBar and login both
		// read device.
		getParam();
		super.onCreateView(inflater, container, savedInstanceState);
		View resultView;
		// With no container the fragment returns no view, and none of the fields or listeners are
		// set up.
		if(null == container) {
			Log.w(TAG, "<onCreateView> container = null");
			resultView = null;
		} else {
			if(view == null) {
				view = inflater.inflate(R.layout.smb_login_fragment_layout, container, false);

				//设置弹入效果
				View rightLayout = view.findViewById(R.id.content_layout);
				View leftLayout = view.findViewById(R.id.fragment_Page_Left);
				FragmentSlideHelper.fragmentSlideInAnim(getActivity(), leftLayout, rightLayout);

				initContent(inflater);
			}
			resultView = view;
		}
				
		return resultView;
	}
	
	@Override
	public void initToolBar() {
		Log.i(TAG, "<initToolBar> start");
		setToolbarTitle(device.getName());

		getBaseActivity().getImgLeft().setVisibility(View.VISIBLE);
		getBaseActivity().getSpinner().setVisibility(View.GONE);
		getBaseActivity().getTxtLeft().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight().setVisibility(View.GONE);
		getBaseActivity().getImgBtnRight2().setVisibility(View.GONE);
	}
	
	@Override
	public void onThemeUpdate() {
		Log.i(TAG, "<onThemeUpdate>");
		ColorUiUtil.changeTheme(view, HomeActivity.getInstance().getTheme());
	}
	
	public static SmbLoginFragment getInstance() {
		return instance;
	}
	
	/**
	 * Returns null before onCreate or after onDestroy, so callers must check before posting.
	 */
	public static Handler getHandler() {
		return (instance == null ? null : instance.handler);
	}
	
	/**
	 * 初始化内容界面
	 */
	private void initContent(LayoutInflater inflater) {
		Log.i(TAG, "<initView> start");

		userNameEditText = (EditText)view.findViewById(R.id.LoginUsername);		//用户名编辑框
		passWordEditText = (EditText)view.findViewById(R.id.LoginPassword);	//密码编辑框
		saveCheckBox = (View) view.findViewById(R.id.LoginSavePwdIcon);		//记住密码
		checkIcon = (ImageView) view.findViewById(R.id.check_icon);
		checkIcon.setImageResource(R.drawable.login_check);
		// Reset to checked each time the content is built, matching the check icon set just above.
		needToSaveAcount = true;
		
		saveCheckBox.setOnClickListener(new View.OnClickListener() {		//记住密码
			@Override
			public void onClick(View view) {
				// Flag and icon are flipped together so the stored choice and the visible state
				// never differ.
				if(needToSaveAcount) {
					needToSaveAcount = false;
					checkIcon.setImageResource(R.drawable.login_uncheck);
				} else {
					needToSaveAcount = true;
					checkIcon.setImageResource(R.drawable.login_check);
				}
			}
		});

		loginBtn = (Button)view.findViewById(R.id.ButtonLogin);
		// Dims the button to half alpha on press and restores it on release; returning false lets
		// the click listener below still receive the click.
		loginBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				Log.i(TAG, "<onTouch> " + motionEvent.getAction());
				if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					loginBtn.setAlpha((float) 0.5);
				} else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
					loginBtn.setAlpha((float) 1.0);
				}
				return false;
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {		//点击登陆按钮
			@Override
			public void onClick(View v) {
				login();
			}
		});
		
        showInputKeyBoard();
	}
	
    public void showInputKeyBoard() {
        Log.i(TAG, "<showInputKeyBoard> start");
        // Posted 500 ms later on the handler instead of run at once, so focus and the forced soft
        // keyboard are requested after view creation has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                userNameEditText.setFocusable(true);
                userNameEditText.setFocusableInTouchMode(true);
                userNameEditText.requestFocus();
                userNameEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                InputMethodManager imm = (InputMethodManager) userNameEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(userNameEditText,
                        InputMethodManager.SHOW_FORCED);
            }
        }, 500);
    }
	
	private void getParam() {
		Log.i(TAG, "<getParam> start");
	
		// Expected keys are "path", used to look up the device in McDeviceListManager, and
		// "mountLoginFlag". Without arguments device stays null.
		Bundle bundle = getArguments();
		if(bundle == null) {
			Log.w(TAG, "<getParam> bundle = null");
		} else {
			//获取smbPath
			String smbPath = bundle.getString("path");
			Log.i(TAG, "<getParam> smbPath = " + smbPath);
			device =  McDeviceListManager.getDevice(smbPath);
			mountLoginFlag = bundle.getInt("mountLoginFlag");
			Log.i(TAG, "<getParam> mountLoginFlag = " + mountLoginFlag);
		}
	}

	/**
	 * Always runs on the handler's thread through MyHandler. Both outcomes end the loading state
	 * that login() started.
	 */
	private void handleMessage(Message msg) {
		Log.i(TAG, "<handleMessage> msg.what = " + msg.what);
		switch (msg.what) {
		case MSG_TYPE_LOGIN_SUCCESS:
			setLoadingDone(true);
			hideLoadingBar();

			if(needToSaveAcount) {
				device.setUserName(userName);
				device.setPassword(password);
			}

			//跳转到下一个页面
			DeviceFolderBrowserHoldFragment deviceFolderBrowserFragment = 
					new DeviceFolderBrowserHoldFragment(null, MediaTypeManager.getCurrentMediaType(), device, true);
			getBaseActivity().showFragment(deviceFolderBrowserFragment);
			break;
		case MSG_TYPE_LOGIN_FAILED:
			setLoadingDone(true);
			hideLoadingBar();
			Log.w(TAG, "<handleMessage> MSG_TYPE_LOGIN_FAILED");
			showSmbLoginFailedDialog();
			break;
		}
	}

	private void login() {
		Log.i(TAG, "<login> start");

		//获取用户名和密码
		userName = userNameEditText.getText().toString();
		password = passWordEditText.getText().toString();
		Log.i(TAG, "<login> " + device.getName() + " userNameEditText:" + userName);

		// Loading stays visible until a result message reaches handleMessage.
		setLoadingDone(false);
		showLoadingBar();
		if(1 == mountLoginFlag) {
			String response = new String();
			String serverName = device.getName();
			String folder = device.getPath();
			int bwithid = 1;
			HttpClientRequest.OHttpClientRequestMountSharedFolder(response, serverName, folder, bwithid,
					userName, password, needToSaveAcount == true ? 1 : 0);
		} else {
			//登陆服务器
			if(needToSaveAcount) {
				needToSaveAcount = true;
			} else {
				needToSaveAcount = false;
			}
			// The callback turns the reply into a message rather than acting directly, so the UI
			// work happens on the handler's thread. A parse error counts as a failed login.
			HttpClientRequest.OHttpClientRequestLoginSambaWithID(null, device.getName(),
			userNameEditText.getText().toString(), passWordEditText.getText().toString(),
			(!(needToSaveAcount)) ? 0 : 1, new CallBackInterface() {
			@Override
			public void updateData(Object object) {
				//判断结果
				String result = (String) object;
				try {
					JSONObject jsonobject = new JSONObject(result);
					// getBoolean throws JSONException if "success" is missing or not a boolean. In
					// that case the login counts as failed.
					boolean suc = jsonobject.getBoolean("success");
					if (suc) {								//成功
						handler.sendEmptyMessage(MSG_TYPE_LOGIN_SUCCESS);
					} else {								//失败
						handler.sendEmptyMessage(MSG_TYPE_LOGIN_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_TYPE_LOGIN_FAILED);
				}
			}
		});
		}
	}

	private void showSmbLoginFailedDialog() {
		Log.i(TAG, "<showSmbLoginFailedDialog> start");
		// A detached fragment has no activity to host the dialog, so the failure is only logged.
		if(getActivity() == null) {
			Log.w(TAG, "<showSmbLoginFailedDialog> activity = null");
			return;
		}
		final MCDialogClass dialog = new MCDialogClass(getActivity(), 2);
		dialog.setTitle(getActivity().getString(R.string.dialog_login_error));
		dialog.setInputVisible(false);
		dialog.setContent(getActivity().getString(R.string.incorrect_username_or_password));
		dialog.setBtnLeftText(getActivity().getString(R.string.util_cancel));
		dialog.setBtnRightText(getActivity().getString(R.string.dialog_loginerr_retry));
		// Retry dismisses the dialog and calls login() again with whatever the fields now contain.
		dialog.setOnRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				login();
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
	
	/**
	 * Holds the fragment only weakly so queued messages do not keep it alive; a message that
	 * arrives after the fragment has been collected is logged and dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<SmbLoginFragment> weakReference = null;
		
		public MyHandler(SmbLoginFragment smbLoginFragment) {
			weakReference = new WeakReference<SmbLoginFragment>(smbLoginFragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "<MyHandler:handleMessage> msg.what = " + msg.what);
			SmbLoginFragment smbLoginFragment = weakReference.get();
			if(smbLoginFragment == null) {
				Log.w(TAG, "<MyHandler:handleMessage> smbLoginFragment = null");
			} else {
				smbLoginFragment.handleMessage(msg);
			}
		}
	}

}
