/*
 * Hosts the player-discovery screens. On creation it reads whether this is a first entry or an
 * add-player entry, applies the night or music theme, shows the first fragment, and starts the
 * HTTP client, HTTP server and Wi-Fi state services. Results arrive through the static
 * PlayerMsgHandler. A refresh message clears the player list and broadcasts over UDP; 5 seconds
 * later it closes the socket, shows the list or the no-player screen, and auto-connects if exactly
 * one player was found. A version reply opens HomeActivity or shows a dialog, and a failure
 * notifies whichever fragment started the connection. The static DataManager.isSearchingPlayer
 * flag stops searches from overlapping.
 */
package com.oppo.oppomediacontrol.view.home;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.model.DialogClass;
import com.oppo.oppomediacontrol.net.LoginService;
import com.oppo.oppomediacontrol.net.UdpBroadcast;
import com.oppo.oppomediacontrol.util.WifiStateReceiverService;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.BaseFragment;
import com.oppo.oppomediacontrol.view.FragmentSlideHelper;
import com.oppo.oppomediacontrol.view.IOnConfigurationChange;
import com.oppo.oppomediacontrol.view.addplayer.AddPlayerUdp20xFragment;
import com.oppo.oppomediacontrol.view.addplayer.IPConnectFragment;
import com.oppo.oppomediacontrol.view.addplayer.NoPlayerFoundFragment;
import com.oppo.oppomediacontrol.view.more.MorePlayerFragment;

public class PlayerActivity extends BaseActivity {
	private static final String TAG = "PlayerActivity";
	/**
	 * Codes for msg.what. PlayerMsgHandler acts only on 3, 1 and 7; any other value is logged and
	 * ignored.
	 */
	public static final int DEV_INFO_MSG = 0;
	public static final int PLAYER_VERSION_MSG = 1;
	public static final int PLAYER_LOGOUT_MSG = 2;
	public static final int PLAYER_REFREASH_MSG = 3;
	public static final int PLAYER_LOGIN_MSG = 4;
	public static final int PLAYER_START_FEEDBACK_ACTIVITY_MSG = 5;
	public static final int MAINFIRMWARE_MSG = 6;
	public static final int PLAYER_CONNECTFAILED_MSG = 7;
	public static final int NOT_CHECK_VERSION = 8;
	private Context mContext;
	/**
	 * Static so other classes can post to the live activity. It is replaced in onCreate and
	 * cleared in onDestroy only when the destroyed activity is the current instance.
	 */
	public static PlayerMsgHandler mPlayerMsgHandler;
	private boolean isFirstAdd = true;
	private static PlayerActivity instance = null;
	private static ScanResult mScanResult = null;
	/**
	 * Runs the 5-second end of a search and the 1-second auto-connect; onDestroy removes all of
	 * its pending callbacks.
	 */
	private final Handler mDelayHandler = new Handler();
	/**
	 * True from the UDP broadcast until the 5-second callback runs. If onDestroy cancels that
	 * callback, this flag lets it reset DataManager.isSearchingPlayer, which would otherwise stay
	 * true and block every later refresh.
	 */
	private boolean mSearchPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		instance = this;
		// 判断是第一次进入还是需要添加新音响
		Bundle bundle = getIntent().getExtras();
		// No extras, or extras without the key, both count as a first entry, because the default
		// passed to getBoolean is also true.
		if (bundle == null) {
			Log.i(TAG, "<onCreate> savedInstanceState = null");
			isFirstAdd = true;
		} else {
			isFirstAdd = bundle.getBoolean("isFirstAdd", true);
		}
		Log.i(TAG, "<onCreate> isFirstAdd = " + isFirstAdd);
		// 点击返回监听
		getImgLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "<imgLeft:onClick> start");
				back(0);
			}
		});
		//设置音乐夜间模式
		ApplicationManager.getInstance().addActivity(this);
		if (MediaTypeManager.isNightTheme()) {
			getApplicationContext().setTheme(R.style.nightTheme);
			this.setTheme(R.style.nightTheme);
			this.getWindow().setBackgroundDrawableResource(R.drawable.add_player_background_black);
		} else {
			getApplicationContext().setTheme(R.style.musicTheme);
			this.setTheme(R.style.musicTheme);
			this.getWindow().setBackgroundDrawableResource(R.drawable.add_player_background);
		}
		mContext = this;
		// Replaces any handler left in the static field by an earlier instance, so messages reach
		// this activity.
		mPlayerMsgHandler = new PlayerMsgHandler();
		showFirstFragment();
		// 启动服务,这些服务需要在整个操作过程中使用
		// 启动http客户端服务
		PlayerManager.startHttpClientService();
		// 启动供播放器调用的http服务
		PlayerManager.startHttpServerService();
		Intent serviceIntent = new Intent(ApplicationManager.getInstance(), WifiStateReceiverService.class);
		startService(serviceIntent);	
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume "+isFirstAdd);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// 记录被添加到back stack的fragment
		if (fragment instanceof BaseFragment && ((BaseFragment) fragment).isAddToBackStack()) {
			pushStackItem(fragment);
		}
	}

	public boolean isFirstAdd() {
		return isFirstAdd;
	}

	/**
	 * With isFirstAdd false this always shows AddPlayerUdp20xFragment. Otherwise it depends on the
	 * list: with 2 players and MorePlayerFragment on top, it only hides the progress bar and
	 * refreshes the list, with no transaction. With 0 players and NoPlayerFoundFragment on top, it
	 * only hides the progress bar. In every other case a new fragment replaces the container.
	 */
	public void showFirstFragment() {
		Log.i(TAG, "<showFirstFragment> isFirstAdd = " + isFirstAdd);
		BaseFragment fragment = null;
		if (isFirstAdd) {
			Log.i(TAG, "showFirstFragment mPlayerList size is " + DataManager.mPlayerList.size());
			Fragment ft = peekStackItem();
			Log.i(TAG, "showFirstFragment ft is " + ft);
			if (DataManager.mPlayerList.size() > 0) {
				if (MorePlayerFragment.getInstance() != null && ft instanceof MorePlayerFragment) {
					MorePlayerFragment.getInstance().getBaseActivity().getProgressBar().setVisibility(View.GONE);
					MorePlayerFragment.getInstance().refreshListView();
					return;
				} else {
					fragment = new MorePlayerFragment();
					Bundle bundle = new Bundle();
					// The list shown after a search appears without its entry animation.
					bundle.putBoolean("isNeedAnimation", false);
					fragment.setArguments(bundle);
				}
			} else {
				if (NoPlayerFoundFragment.getInstance() != null && ft instanceof NoPlayerFoundFragment) {
					NoPlayerFoundFragment.getInstance().getBaseActivity().getProgressBar().setVisibility(View.GONE);
					return;
				} else {
					fragment = new NoPlayerFoundFragment();
				}
			}
		} else {
			fragment = new AddPlayerUdp20xFragment();
		}
		// A failed commit is only logged, and no fragment is shown.
		try {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container, fragment);
			fragmentTransaction.addToBackStack(null);
			// Allows state loss because this can run from the delayed search callback after the
			// activity state is saved, where a plain commit would throw.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class PlayerMsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i(TAG, "PlayerMsgHandler:" + msg.what);
			switch (msg.what) {
			case PLAYER_REFREASH_MSG:
				// 当前正在搜索，则不需要继续操作
				if (DataManager.isSearchingPlayer) {
					Log.i(TAG, "isSearchingPlayer");
					break;
				} else {
					DataManager.isSearchingPlayer = true;
					Log.i(TAG, "SearchingPlayer start");
				}
				// Closes the socket from any previous broadcast before a new one starts.
				if (UdpBroadcast.s != null) {
					UdpBroadcast.s.close();
				}
				// The player index is reset together with the list, so it cannot point past the
				// new results.
				if (!DataManager.mPlayerList.isEmpty()) {
					DataManager.mPlayerList.clear();
					DataManager.playerIndex = 0;
				}
				PlayerManager.sendUdpBroadcast();
				mSearchPending = true;
				// After 5000 ms: stop receiving replies, close the socket, clear the search flag,
				// stop LoginService, rebuild the first fragment from the new list, then schedule
				// the auto-connect.
				mDelayHandler.postDelayed(new Runnable() {
					public void run() {
						mSearchPending = false;
						UdpBroadcast.endreciveresponse = true;
						if (UdpBroadcast.s != null) {
							UdpBroadcast.s.close();
						}
						DataManager.isSearchingPlayer = false;
						stopService(new Intent(PlayerActivity.this, LoginService.class));
						showFirstFragment();
						// 自动连接
						autoConnectToPlayer();
						Log.i(TAG, "SearchingPlayer over");
					}
				}, 5000);
				break;
			case PLAYER_VERSION_MSG:
				Log.i(TAG, "PLAYER_VERSION_MSG needCheckVersion " + DataManager.needCheckVersion);
				// cmpVersion compares the string form of msg.obj, so the sender must supply a
				// non-null obj. A mismatch clears the connecting flag and shows dialog 5. When no
				// check is required, the reply always counts as success.
				if (DataManager.needCheckVersion) {
					if (PlayerManager.cmpVersion(msg.obj.toString())) {//检查版本是否匹配
						connectSuccess();
					} else {
						PlayerManager.isConnectting = false;
						DialogClass.creatDialog(mContext, 5);
					}
				} else {
					connectSuccess();
				}
				break;
			case PLAYER_CONNECTFAILED_MSG:
				connectFail();
				break;
			}
		}
	}

	public static void setmScanResult(ScanResult mScanResult) {
		PlayerActivity.mScanResult = mScanResult;
	}

	public static ScanResult getmScanResult() {
		return mScanResult;
	}

	/**
	* 自动登陆
	*/
	public void autoConnectToPlayer() {
		// The list size is read 1 s after scheduling. Exactly 1 player connects to index 0; 0 or 2
		// and more players do nothing.
		mDelayHandler.postDelayed(new Runnable() {
			public void run() {
				// 如果是自动登录进入的页面，那么在搜索完毕后一段时间，如果只有1台设备，则自动登录
				if (DataManager.mPlayerList.size() == 1) {
					Log.i(TAG, "only one player, so auto login");
					PlayerManager.startConnectToPlayer(0);
				}
			}
		}, 1000);
	}
	
	@Override
	public void showFragmentWithNoAnim(Fragment newFragment) {
		Log.i(TAG, "<showFragment> " + newFragment.getClass().toString());
		FragmentSlideHelper.showFragmentWithNoAnim(peekStackItem(), newFragment);
	}
	
	/**
	 * Clears the connecting flag, starts the login, and opens HomeActivity. If a
	 * MorePlayerFragment and a HomeActivity with a handler both exist, it refreshes the list and
	 * sends message 8. It then finishes this activity.
	 */
	private void connectSuccess() {
		Log.i(TAG, "connectSuccess!");
		PlayerManager.isConnectting = false;
		PlayerManager.startLoginPlayer();
		Intent intent = new Intent(mContext, HomeActivity.class);
		startActivity(intent);
		if (MorePlayerFragment.getInstance() != null) {
			MorePlayerFragment.getInstance().refreshListView();
			if (HomeActivity.getInstance() != null&&HomeActivity.mMsghandler!=null) {
				HomeActivity.mMsghandler.sendEmptyMessage(8);
			}
		}
		finish();
	}
	
	/**
	 * For a direct IP connection, message 0 goes to IPConnectFragment. Otherwise the player list
	 * is refreshed and NoPlayerFoundFragment gets message 1, for whichever of them exists.
	 */
	private void connectFail() {
		Log.i(TAG, "connectFail!");
		PlayerManager.isConnectting = false;
		if (PlayerManager.isIpDirectConnect) {
			if (IPConnectFragment.getInstance() != null) {
				IPConnectFragment.getInstance().getHandler().sendEmptyMessage(0);
			} else {
				Log.w(TAG, "<ipConnect> IPConnectFragment.getInstance = null");
			}
		} else {
			if (MorePlayerFragment.getInstance() != null) {
				MorePlayerFragment.getInstance().refreshListView();
			}
			if (NoPlayerFoundFragment.getInstance() != null) {
				NoPlayerFoundFragment.getInstance().getHandler().sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void back(int from) {
		Log.i(TAG, "<back> from = " + from + ", isFirstAdd = " + isFirstAdd);
		Fragment ft = peekStackItem();
		if(ft!=null){
			Log.i(TAG, "<back> " +ft.getClass());
		}		
		// Above the root, the top fragment handles back itself if it implements IOnBackClicked;
		// otherwise it is popped. At the root the activity finishes, first opening LaunchActivity
		// when this is a first entry.
		if (getFragmentStack().size() > 1) {
			// 非第一个Fragment
			if (ft instanceof IOnBackClicked) {
				((IOnBackClicked) ft).onBackClicked();
			} else {
				popStackItem();
			}
		} else {
			// 如果已经是第一个Fragment，退出该Activity
			Log.i(TAG, "<back> finish");
			if (isFirstAdd()) {
				Intent intent=new Intent(this,LaunchActivity.class);
				startActivity(intent);
			}
			finish();
		}
	}

	/***
	* 当前activity如果在停止(即没有被销毁)以后又重新进入时，就会触发此方法，
	 */
	@Override
	protected void onRestart() {
		Log.i(TAG, "<onRestart> isFirstAdd = " + isFirstAdd);
		super.onRestart();
		// An add-player entry restarts from a cleared stack with a fresh AddPlayerUdp20xFragment;
		// a first entry keeps its stack.
		if (!isFirstAdd) {
			// 如果是添加音响进入的activity进入，需要删除之前的fragmentStack，重新加载第一个fragment
			clearBackStack();
			showFirstFragment();
		}
	}

	/**
	* 将backStack中的fragment全部弹出
	 */
	private void clearBackStack() {
		Log.i(TAG, "<clearBackStack> start");
		Fragment ft = peekStackItem();
		// Loops until the stack is empty; it depends on popStackItem removing the top item each
		// time, or the loop never ends.
		while (ft != null) {
			Log.i(TAG, "<back> " +ft.getClass());
			popStackItem();
			ft = peekStackItem();			
		}
	}

	@Override
	protected void onDestroy() {
		// Only the current instance clears the static handler, so a stale instance destroyed after
		// a newer onCreate leaves the newer handler in place.
		if (instance == this && mPlayerMsgHandler != null) {
			mPlayerMsgHandler.removeCallbacksAndMessages(null);
			mPlayerMsgHandler = null;
		}
		mDelayHandler.removeCallbacksAndMessages(null);
		if (mSearchPending) {
			DataManager.isSearchingPlayer = false;
		}
		instance = null;
		super.onDestroy();
	}

	public static PlayerActivity getInstance() {
		return instance;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "<onConfigurationChanged> start");
		super.onConfigurationChanged(newConfig);
		// Forwards the change bottom to top to each stacked fragment that implements
		// IOnConfigurationChange.
		int fragmentCount = (getFragmentStack() == null) ? 0 : getFragmentStack().size();
		if (getFragmentStack() == null) {
			Log.i(TAG, "<onConfigurationChanged> fragmentStack is null");
		} else {
			Log.i(TAG, "<onConfigurationChanged> fragmentCount = " + fragmentCount);
			for (int i = 0; i < fragmentCount; i++) {
				Fragment fragment = getFragmentStack().get(i);
				Log.i(TAG, "<onConfigurationChanged> " + fragment.getClass());
				if (fragment instanceof IOnConfigurationChange) {
					((IOnConfigurationChange) fragment).onConfigurationChanged();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "<onKeyDown> " + isFirstAdd);
		// Key handling is delegated entirely to the base class.
		return super.runSuperOnKeyDown(keyCode, event);
	}	
}
