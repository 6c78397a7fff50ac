/*
 * Hosts four child activities (browser, remote, setup, more) in one window: a LocalActivityManager
 * starts each child, and its decor view becomes one page of a CustomViewPager that cannot be
 * swiped, while a TabHost with custom indicators draws the tab bar. Tab changes move the pager and
 * page selection moves the tab, and both keep the shared static currentViewId that drives the
 * highlight. At creation it applies a theme, builds the tabs, then the pager, then the drawer. It
 * then either sends the app back through LaunchActivity when no server IP is known, or requests
 * devices, favorites, playlists and the version. Other classes reach the live instance through the
 * static getInstance and getHandler and post the message codes handled by HomeActivityMsghandler.
 */
package com.oppo.oppomediacontrol.view.home;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.control.SlidingDrawerManager;
import com.oppo.oppomediacontrol.control.VersionManager;
import com.oppo.oppomediacontrol.control.favorite.FavoriteFileParser;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.data.DeviceFolderBrowserFragmentStack;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.data.favorite.MyFavoritesData;
import com.oppo.oppomediacontrol.model.DialogClass;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.net.sync.PlaylistControl;
import com.oppo.oppomediacontrol.util.WifiStateReceiverService;
import com.oppo.oppomediacontrol.view.BaseActivity;
import com.oppo.oppomediacontrol.view.ThemeNotifier;
import com.oppo.oppomediacontrol.view.browser.BrowserActivity;
import com.oppo.oppomediacontrol.view.browser.devicefolder.DeviceFolderBrowserFragment;
import com.oppo.oppomediacontrol.view.browser.favorite.myplaylists.FavoriteMusicPlaylistFragment;
import com.oppo.oppomediacontrol.view.more.MoreActivity;
import com.oppo.oppomediacontrol.view.nowplaying.NowplayingManager;
import com.oppo.oppomediacontrol.view.remote.RemoteActivity;
import com.oppo.oppomediacontrol.view.setup.PlayerSetupMenuClass;
import com.oppo.oppomediacontrol.view.setup.SetupActivity;
import com.oppo.oppomediacontrol.view.setup.SetupMainFragment;
import com.oppo.oppomediacontrol.widget.CustomViewPager;
import com.oppo.oppomediacontrol.widget.ScrollPagerAdapter;
import com.oppo.oppomediacontrol.widget.colorUI.ColorUiUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
	public static final String TAG = "HomeActivity";
	/**
	 * Message codes for HomeActivityMsghandler; each value is distinct, so the switch in
	 * handleMessage routes every code to exactly one case.
	 */
	public static final int CONNECT_FAILED_MSG = 3;
	public static final int CONNEC_TO_OTHER_MSG = 2;
	public static final int DOWNLOAD_APK_MSG = 4;
	public static final int SHOW_APP_UPGRADE_DIALOG_MSG = 5;
	public static final int SHOW_APP_UPGRADE_TOAST_MSG = 6;
	public static final int PSM_UPG_DIALOG_INFO = 7;
	public static final int POWER_OFF_MSG = 0;
	public static final int START_PLAYER_ACTIVITY = 1;
	public static final int REFRESH_HOME_MSG = 8;
	public static final int PLAYER_DISCONNECT_MSG = 9;
	public static final int PSM_UPG_DIALOG_EXIT = 10;

	/**
	 * Created without a Looper argument on the main thread in initHome, so every case runs on the
	 * UI thread and may touch views and show dialogs directly.
	 */
	public class HomeActivityMsghandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POWER_OFF_MSG:
				// msg.obj must be non-null here, because toString is called on it both for the log
				// and for the JSON parse.
				Log.w(TAG, "the power off msg is =====>" + msg.obj.toString());
				boolean mmsg = false;
				try {
					// If the text is not JSON or has no "quick_start" key, the exception is caught
					// and mmsg stays false, so dialog 14 is shown; {"quick_start":true} selects
					// dialog 13 instead.
					mmsg = new JSONObject(msg.obj.toString()).getBoolean(
							"quick_start");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mmsg != true) {
					DialogClass.creatDialog(HomeActivity.getInstance(), 14);
				} else {
					DialogClass.creatDialog(HomeActivity.getInstance(), 13);
				}
				// After the power-off dialog is shown, any open setup-menu dialog is dismissed and
				// its field cleared, so a later check of mDialogMenu sees null.
				if (PlayerSetupMenuClass.getInstance(ApplicationManager
						.getInstance()) != null
						&& PlayerSetupMenuClass.getInstance(ApplicationManager
								.getInstance()).mDialogMenu != null) {
					PlayerSetupMenuClass.getInstance(
							ApplicationManager.getInstance()).mDialogMenu
							.dismiss();
					PlayerSetupMenuClass.getInstance(
							ApplicationManager.getInstance()).mDialogMenu = null;
				}
				break;
			case START_PLAYER_ACTIVITY:
				Log.w(TAG, "the msg is START_PLAYER_ACTIVITY");
				// The last server IP is cleared before LaunchActivity starts; then PlayerActivity,
				// if alive, and this activity are finished, so only the launch screen remains.
				HttpClientRequest.mLastHttpServerIp = null;
				startActivity(new Intent(HomeActivity.this, LaunchActivity.class));
				if (PlayerActivity.getInstance() != null) {
					PlayerActivity.getInstance().finish();
				}
				HomeActivity.getInstance().finish();
				break;
			case DOWNLOAD_APK_MSG:
				Log.i(TAG, "DOWNLOAD_APK_MSG");
				VersionManager.upgrade();
				break;
			case SHOW_APP_UPGRADE_TOAST_MSG:
				Log.i(TAG, "SHOW_APP_UPGRADE_TOAST_MSG");
				Toast toast = Toast.makeText(HomeActivity.getInstance(),
						R.string.downloading_new_apk, Toast.LENGTH_LONG);
				toast.show();
				break;
			case SHOW_APP_UPGRADE_DIALOG_MSG:
				Log.i(TAG, "SHOW_APP_UPGRADE_DIALOG_MSG");
				SharedPreferences settings = ApplicationManager.getInstance()
						.getSharedPreferences("mediacontrol",
								Activity.MODE_PRIVATE);
				// Returns "" when nothing is stored, which never equals a non-null server version,
				// so the dialog is shown.
				String noAppUpgrade = settings.getString("noAppUpgrade", "");
				Log.i(TAG, "noAppUpgrade = " + noAppUpgrade);
				// The dialog is skipped only when all three hold: the server version is known, it
				// equals the version stored under "noAppUpgrade", and the check was not manual.
				// For example, with a stored "2.1" and a server "2.1" on an automatic check, only
				// the log runs; a manual check shows dialog 32.
				if (VersionManager.getServerVersionDirectly() != null
						&& noAppUpgrade.equals(VersionManager
								.getServerVersionDirectly())
						&& (!VersionManager.isManulCheckAppVersion())) {
					Log.i(TAG,
							"<SHOW_APP_UPGRADE_DIALOG_MSG> "
									+ "1");
				} else {
					// The manual flag is cleared here, so the next automatic check obeys the
					// stored "noAppUpgrade" value again.
					VersionManager.setIsManulCheckAppVersion(false);
					DialogClass.creatDialog(instance, 32);
				}
				break;
			case REFRESH_HOME_MSG:
				Log.i(TAG, "REFRESH_HOME_MSG");
				refreshHome();
				break;
			case PLAYER_DISCONNECT_MSG:
				DialogClass.creatDialog(HomeActivity.this, 21);
				break;
			case PSM_UPG_DIALOG_INFO:
				Log.i(TAG, "PSM_UPG_DIALOG_INFO");
				// msg.obj is passed through unchanged to the setup menu under code 57; this case
				// does not read it.
				PlayerSetupMenuClass.getInstance(HomeActivity.this)
						.refreshSetupMenuViews(57, msg.obj);
				break;
			case PSM_UPG_DIALOG_EXIT:
				Log.i(TAG, "<HomeActivityMsghandler:handleMessage> PSM_UPG_DIALOG_EXIT");
				// Like the power-off case, but mDialogMenu is only dismissed and keeps its
				// reference.
				if (PlayerSetupMenuClass.getInstance(
						ApplicationManager.getInstance()) != null
						&& PlayerSetupMenuClass.getInstance(
								ApplicationManager.getInstance()).mDialogMenu != null) {
					PlayerSetupMenuClass.getInstance(
							ApplicationManager.getInstance()).mDialogMenu
							.dismiss();
				}
				break;
			}
			// The base Handler implementation does nothing, so this call adds no behaviour to the
			// cases above.
			super.handleMessage(msg);
		}
	}

	TabHost tabHost;
	TabWidget tabWidget;
	/**
	 * Stays null until initViewPager; code that runs before it, such as the tab-changed listener,
	 * must not dereference it.
	 */
	CustomViewPager pager = null;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction.
	 */
	private static HomeActivity instance = null;
	String tabTag;
	private static ScrollPagerAdapter mHomePagerAdapter;

	/**
	 * Index of the selected page, written by onPageSelected and setCurrentViewId and read by the
	 * tab click listeners and changeTabHighlight. Being static, it outlives a single instance.
	 */
	private static int currentViewId = 0;
	/**
	 * These values serve both as pager page indices and as TabHost tab indices, so the order of
	 * list.add in initViewPager and of addTab in initTableContent must match them.
	 */
	public static final int VIEW_BROWSER = 0;
	public static final int VIEW_REMOTE = 1;
	public static final int VIEW_SETUP = 2;
	public static final int VIEW_MORE = 3;
	/**
	 * Static, so that the static getView can start child activities; onCreate must create it and
	 * call dispatchCreate before getView or tabHost.setup use it.
	 */
	private static LocalActivityManager manager = null;
	
	public static int getCurrentViewId() {
        return currentViewId;
    }

    public static void setCurrentViewId(int viewId) {
        Log.i(TAG, "<setCurrentViewId> viewId = " + viewId);
        currentViewId = viewId;
    }

	/**
	 * Holds the four child decor views in VIEW_ order; it is cleared before it is filled, so a
	 * repeated initViewPager does not append duplicates.
	 */
	ArrayList<View> list = new ArrayList<View>();
	View viewBrowser = null;
	View viewRemote = null;
	View viewSetup = null;
	View viewmore = null;
	/**
	 * Indexed by VIEW_ constants; these stay null until initTableTabs, and changeTabHighlight
	 * iterates them.
	 */
	TextView[] tvTabs = null;
	ImageView[] ivTabs = null;
	/**
	 * Lazily filled by getDrawables and indexed by theme type, so chageTheme accepts only
	 * mediaType 0 to 3.
	 */
	Drawable[] drawables = null;

	public static HomeActivityMsghandler mMsghandler = null;

	private SlidingDrawerManager mDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // instance is set before initHome, because chageTheme and the handler cases call
	    // getInstance() and would otherwise get null.
	    Log.i(TAG, "==============>onCreate");
		super.onCreate(savedInstanceState);
		instance = this;

		// add transparent
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.activity_home);
		ApplicationManager.getInstance().addActivity(this);

		Log.i(TAG, "onCreate");
		Log.i(TAG, "==============>initViews");
		// With singleMode true, the manager keeps only one child activity resumed at a time;
		// dispatchCreate forwards the saved state before any child is started.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		
		initHome();
	}

	/**
	 * Order matters: the theme first, then the tabs (which fill tvTabs and tabHost), then the
	 * pager, then the highlight that reads both, then the drawer that needs tabWidget. The handler
	 * is created before the connection check so that the no-server branch can post to it.
	 */
	private void initHome() {
	    Log.i(TAG, "<initHome> start");
	    if (MediaTypeManager.isNightTheme()) {
	        chageTheme(3);
	    } else {
	        chageTheme(MediaTypeManager.getCurrentMediaType());
	    }
	    initTabView();

	    initViewPager();

	    changeTabHighlight();

	    initSlidingDrawer();

	    // The handler is static; each instance makes its own, on the main thread, so messages reach
	    // the live one. getHandler returns null until then.
	    mMsghandler = new HomeActivityMsghandler();
	    // The branch below reads mHttpServerIp directly after issuing this request; a null IP
	    // takes the app back through LaunchActivity.
	    HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);
	    if (HttpClientRequest.mHttpServerIp == null && mMsghandler != null) {
	        // restart httpclientservice
	        Log.w(TAG, "the http ip is null, return to player");
	        // The HTTP service is started only when its looper thread is null, so a running
	        // service is not started a second time.
	        if (HttpClientRequest.mhttpclientlooperthread == null) {
	            Log.i(TAG,
	                    "starthttpserverlib httpclientservice is not started, start it");
	            startService(new Intent(getApplicationContext(), HttpClientRequest.class));
	        } else {
	            Log.i(TAG,
	                    "starthttpserverlib httpclientservice is started, not to start it again");
	        }

	        DataManager.DataManagerStart();
	        // The restart is posted rather than run inline, so LaunchActivity starts and this
	        // activity finishes only after onCreate has returned.
	        mMsghandler.sendMessage(mMsghandler
	                .obtainMessage(START_PLAYER_ACTIVITY));
	    } else {
	        HttpClientRequest.mHttpClientRequestGetdevlist(null, null);

	        String favoriteDbPath = Environment.getExternalStorageDirectory()
	                .getAbsolutePath()
	                + "/oppomediacontrol/oppo_favorite_app.json";
	        // The callback parses the downloaded favorites file and adds its items to
	        // MyFavoritesData; refreshHome repeats the same download and parse.
	        HttpClientRequest.httpClientDownloadFavoriteDBFile(favoriteDbPath,
	                new CallBackInterface() {
	                    @Override
	                    public void updateData(Object obj) {
	                        Log.i(TAG, "<updateData> Favorite DB file get!");
	                        FavoriteFileParser mFavoriteFileParser = new FavoriteFileParser();
	                        MyFavoritesData.getInstance().addmFavoriteParseItems(
	                                mFavoriteFileParser.parseMyFavoriteJsonFile());
	                    }
	                });

	        String playlistsPath = Environment.getExternalStorageDirectory()
	                .getAbsolutePath()
	                + "/oppomediacontrol/myplaylists_all.json";
	        HttpClientRequest.httpClientDownloadFavoriteMyPlaylists(playlistsPath,
	                new CallBackInterface() {
	                    @Override
	                    public void updateData(Object obj) {
	                        Log.i(TAG, "<updateData> myplaylists_all.json get!");

	                        // The path is relative to external storage and names the same file
	                        // that playlistsPath downloads to.
	                        FavoriteMusicPlaylistFragment.parsePlaylist("/oppomediacontrol/myplaylists_all.json");
	                        // After parsing, an open playlist fragment is told to redraw with
	                        // message 0; when none exists, only the log line runs.
	                        if (FavoriteMusicPlaylistFragment.getInstance() != null) {
	                            FavoriteMusicPlaylistFragment.getInstance()
	                                    .getHandler()
	                                    .sendEmptyMessage(0);
	                        } else {
	                            Log.i(TAG,
	                                    "<updateData> FavoriteMusicPlaylistFragment.getInstance() = null");
	                        }
	                    }
	                });

	        VersionManager.checkVersion();

	        // Track lists are requested for indices 0, 1 and 2 with the same empty string and
	        // offset 0.
	        PlaylistControl.getTracks(0, "", 0);
	        PlaylistControl.getTracks(1, "", 0);
	        PlaylistControl.getTracks(2, "", 0);

	        // On a successful connection the highlight follows the page the pager shows, and
	        // browsing starts from an empty device-folder stack.
	        setCurrentViewId(pager.getCurrentItem());
	        changeTabHighlight();

	        DeviceFolderBrowserFragmentStack.clear();
	        DeviceFolderBrowserFragment.init();
	    }
	}

	public void initAppData() {
		Log.i(TAG, "<initAppData> start");

		// Delegates the whole reset to MyFavoritesData.init.
		MyFavoritesData.init();
	}

	/**
	 * Runs on REFRESH_HOME_MSG: it drops cached playback and file data, requests the device list
	 * and global info again, downloads the favorites file again, and returns to the Browser tab.
	 */
	public void refreshHome() {
		Log.i(TAG, "refreshHome");

		// -1.hide the dialog
		DialogClass.hideCurDialog();
		
		// 0. clear all the data buffer in DataManager
		// the nothing playing mode for Nowplaying Page, the provider name will be cleared
		DataManager.cleanAllFileInfo();
		NowplayingInfo.getInstance().setNothingPlaying(true);
		// The now-playing handler is checked for null because that screen may not have been
		// created; message 19 is sent only to a live handler.
		if (NowplayingManager.mMsghandler != null) {
			NowplayingManager.mMsghandler.sendEmptyMessage(19);
		}
		
		// 2.init basic devices info
		HttpClientRequest.mHttpClientRequestGetdevlist(null, null);
		HttpClientRequest.OHttpClientRequestGetglobalinfo(null, null);
		String str = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/oppomediacontrol/oppo_favorite_app.json";
		HttpClientRequest.httpClientDownloadFavoriteDBFile(str,
				new CallBackInterface() {
					@Override
					public void updateData(Object obj) {
						Log.i(TAG, "<updateData> Favorite DB file get!");
						FavoriteFileParser mFavoriteFileParser = new FavoriteFileParser();
						MyFavoritesData.getInstance()
								.addmFavoriteParseItems(
										mFavoriteFileParser.parseMyFavoriteJsonFile());
					}
				});
		
		// 3.switch to the Browser Page
		tabHost.setCurrentTab(HomeActivity.VIEW_BROWSER);
		tabTag = "browser";
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		// Marks this activity as the current caller for DataManager every time it returns to the
		// foreground.
		DataManager.callerActivityTag = HomeActivity.TAG;

		String ssid = ApplicationManager.getInstance().getCurWifiSsid();
		Log.i(TAG, "<onResume> " + curWifiSsid + ", " + ssid);
		// ssid must not be null here. On the first resume curWifiSsid is "", so the value is only
		// recorded. A later change, for example from "HomeNet" to "Guest", stops the wifi receiver
		// and its service and opens WifiDisableActivity in a new task.
		if (!ssid.equals(curWifiSsid)) {
			if (!curWifiSsid.equals("")) {
				if (WifiStateReceiverService.getInstance() != null) {
					WifiStateReceiverService.getInstance()
							.stopReceiveWifiState();
				}
				WifiStateReceiverService.pauseReceiveNotify();
				stopService(new Intent(ApplicationManager.getInstance(), WifiStateReceiverService.class));
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(getApplicationContext(),
						WifiDisableActivity.class);
				startActivity(intent);
			}
			// Runs on any change, so the next resume compares against the newest SSID.
			curWifiSsid = ssid;
		}
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		// mMsghandler is not cleared here, so getHandler keeps returning the handler of the
		// destroyed instance.
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "<onBackPressed>");
		// An open sliding drawer takes the back press first; otherwise back(0) goes to the child
		// activity of the visible page, which requires that child's static instance to be
		// non-null.
		if (mDrawer != null && mDrawer.getDrawIsOpen()) {
			mDrawer.back();
		} else {
			int i = pager.getCurrentItem();
			Log.i(TAG, "<onBackPressed> current item is " + i);
			if (i == 0) {
				BrowserActivity.getInstance().back(0);
			} else if (i == 1) {
				RemoteActivity.getInstance().back(0);
			} else if (i == 2) {
				SetupActivity.getInstance().back(0);
			} else if (i == 3) {
				MoreActivity.getInstance().back(0);
			} else {
				// Any page index outside 0 to 3 exits the whole application through
				// ApplicationManager.
				ApplicationManager.getInstance().exit();
			}
		}

	}

	public static Handler getHandler() {
		// Null until the first initHome creates the handler.
		return mMsghandler;
	}

	private void initTabView() {
		initTableTabs();
		initTableContent();
		// A "tabIndex" extra of 2 opens Setup; any other value, or a missing extra, opens Browser.
		// initViewPager reads the same extra, so the tab and the page agree.
		int tabIndex = getIntent().getIntExtra("tabIndex", 0);
		if (tabIndex == 2) {
			tabHost.setCurrentTab(2);
			tabTag = "setup";
		} else {
			tabHost.setCurrentTab(0);
			tabTag = "browser";	
		}
	
		// The listener is attached only after the initial setCurrentTab: the pager does not exist
		// yet, and an earlier attach would let onTabChanged dereference a null pager.
		tabHost.setOnTabChangedListener(new MyOnTabChangedListener());
	}

	public class MyOnTabChangedListener implements TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {
			// Tags match those given in initTableContent; an unknown tag moves no page but is
			// still stored in tabTag.
			if (tabId.equals("browser")) {
				pager.setCurrentItem(VIEW_BROWSER, false);
			} else if (tabId.equals("remote")) {
				pager.setCurrentItem(VIEW_REMOTE, false);
			} else if (tabId.equals("setup")) {
				pager.setCurrentItem(VIEW_SETUP, false);
			} else if (tabId.equals("more")) {
				pager.setCurrentItem(VIEW_MORE, false);
			}
			tabTag = tabId;
		}
	}

	public static HomeActivity getInstance() {
		return instance;
	}

	/**
	 * Each child activity is started once through getView, and its decor view becomes a page in
	 * VIEW_ order. An offscreen limit of list.size(), that is 4, keeps every page alive, so
	 * switching tabs never rebuilds a child.
	 */
	private void initViewPager() {
		pager = (CustomViewPager) findViewById(R.id.music_viewpager);

		// disable scroll
		pager.setNoScroll(true);

		viewBrowser = getView("BrowserActivity", new Intent(this,
				BrowserActivity.class));
		viewRemote = getView("RemoteActivity", new Intent(this,
				RemoteActivity.class));
		viewSetup = getView("SetupActivity", new Intent(this,
				SetupActivity.class));
		viewmore = getView("MoreActivity", new Intent(this, MoreActivity.class));
		list.clear();
		list.add(viewBrowser);
		list.add(viewRemote);
		list.add(viewSetup);
		list.add(viewmore);
		mHomePagerAdapter = new ScrollPagerAdapter(list);
		pager.setAdapter(mHomePagerAdapter);

		int tabIndex = getIntent().getIntExtra("tabIndex", 0);
		if (tabIndex == 2) {
		    // The initial page is set before MyOnPageChangeListener is attached, so onPageSelected
		    // does not run for it; initHome calls changeTabHighlight afterwards instead.
		    pager.setCurrentItem(VIEW_SETUP, false);
        } else {
            pager.setCurrentItem(VIEW_BROWSER, false);
        }
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		pager.setOffscreenPageLimit(list.size());

	}

	/**
	 * Starts or resumes the child registered under id and returns its decor view. On any exception
	 * it logs and returns null, and that null is still added to the pager list.
	 */
	static View getView(String id, Intent intent) {
	    View v = null;
	    try {
	        v = manager.startActivity(id, intent).getDecorView();
	    } catch (Exception e) {
	        Log.e(TAG, e.toString());
	    }
	    return v;
	}

	TabWidget tw;
	LinearLayout tabIndicator1, tabIndicator2, tabIndicator3, tabIndicator4;

	private void initTableTabs() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Relies on the layout: the tabhost's first child is a RelativeLayout whose second child
		// is the TabWidget, and an inflated indicator holds the ImageView at index 0 and the
		// TextView at index 1.
		tw = (TabWidget) ((RelativeLayout) tabHost.getChildAt(0)).getChildAt(1);

		// Inflated with attachToRoot false, so the TabHost adds each indicator itself when its
		// TabSpec is added.
		tabIndicator1 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.home_tablehost_tabs, tw, false);
		TextView tvTab1 = (TextView) tabIndicator1.getChildAt(1);
		ImageView ivTab1 = (ImageView) tabIndicator1.getChildAt(0);
		ivTab1.setImageResource(R.drawable.menu_browser);
		tvTab1.setText(R.string.menu_browser);

		tabIndicator2 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.home_tablehost_tabs, tw, false);
		TextView tvTab2 = (TextView) tabIndicator2.getChildAt(1);
		ImageView ivTab2 = (ImageView) tabIndicator2.getChildAt(0);
		ivTab2.setImageResource(R.drawable.menu_remote);
		tvTab2.setText(R.string.menu_remote);

		tabIndicator3 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.home_tablehost_tabs, tw, false);
		TextView tvTab3 = (TextView) tabIndicator3.getChildAt(1);
		ImageView ivTab3 = (ImageView) tabIndicator3.getChildAt(0);
		ivTab3.setImageResource(R.drawable.menu_setup);
		tvTab3.setText(R.string.menu_setup);

		tabIndicator4 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.home_tablehost_tabs, tw, false);
		TextView tvTab4 = (TextView) tabIndicator4.getChildAt(1);
		ImageView ivTab4 = (ImageView) tabIndicator4.getChildAt(0);
		ivTab4.setImageResource(R.drawable.menu_more);
		tvTab4.setText(R.string.menu_more);

		tvTabs = new TextView[] { tvTab1, tvTab2, tvTab3, tvTab4 };
		ivTabs = new ImageView[] { ivTab1, ivTab2, ivTab3, ivTab4 };
	}

	private void initTableContent() {
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);

		// Passing the activity manager is needed before addTab. Every tab shows the same blank
		// content, because the real pages live in the pager.
		tabHost.setup(manager);

		TabHost.TabSpec tSpecBrowser = tabHost.newTabSpec("browser");
		tSpecBrowser.setIndicator(tabIndicator1);
		tSpecBrowser.setContent(R.id.tab_black_blank);
		tabHost.addTab(tSpecBrowser);

		TabHost.TabSpec tSpecRemote = tabHost.newTabSpec("remote");
		tSpecRemote.setIndicator(tabIndicator2);
		tSpecRemote.setContent(R.id.tab_black_blank);
		tabHost.addTab(tSpecRemote);

		TabHost.TabSpec tSpecSetup = tabHost.newTabSpec("setup");
		tSpecSetup.setIndicator(tabIndicator3);
		tSpecSetup.setContent(R.id.tab_black_blank);
		tabHost.addTab(tSpecSetup);

		TabHost.TabSpec tSpecMore = tabHost.newTabSpec("more");
		tSpecMore.setIndicator(tabIndicator4);
		tSpecMore.setContent(R.id.tab_black_blank);
		tabHost.addTab(tSpecMore);

		// These click listeners replace TabHost's default tab click: tapping the already current
		// tab also resets that page, with backToTop for Browser and More and an empty message 0 to
		// SetupMainFragment for Setup. Remote only switches.
		tabWidget.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentViewId == VIEW_BROWSER) {
					BrowserActivity.getInstance().backToTop();
				}
				tabHost.setCurrentTab(VIEW_BROWSER);
			}
		});

		tabWidget.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTab(VIEW_REMOTE);
			}
		});

		tabWidget.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentViewId == VIEW_SETUP) {
				    if(SetupMainFragment.mHandler != null){
				        SetupMainFragment.mHandler.sendEmptyMessage(0);
				    }
				}
				tabHost.setCurrentTab(VIEW_SETUP);
			}
		});

		tabWidget.getChildAt(3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentViewId == VIEW_MORE) {
					MoreActivity.getInstance().backToTop();
				}
				tabHost.setCurrentTab(VIEW_MORE);
			}
		});
	}

	/**
	 * Last SSID seen by onResume; "" means none yet, and it is shared across instances because it
	 * is static.
	 */
	private static String curWifiSsid = "";

	/**
	 * Only onPageSelected acts, because scrolling is disabled and pages change only through
	 * setCurrentItem.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The page index is copied into currentViewId and the tab, so that the highlight, the
			// tab bar and the click listeners all see the same page.
			currentViewId = position;
			tabHost.setCurrentTab(position);

			changeTabHighlight();
		}
	}

	/**
	 * mediaType 0 to 3 selects the music, photo, movie or night style. The style is applied to
	 * this activity, to each child activity that exists and to the application context; then the
	 * type is recorded, views under root_view are recoloured, listeners are notified and the
	 * background is swapped. Any other value skips the switch but still fails at
	 * drawables[mediaType].
	 */
	public void chageTheme(int mediaType) {
		getDrawables();
		switch (mediaType) {
		case 0:
			getInstance().setTheme(R.style.musicTheme);
			if (BrowserActivity.getInstance() != null) {
				BrowserActivity.getInstance().setTheme(R.style.musicTheme);
			}
			if (RemoteActivity.getInstance() != null) {
				RemoteActivity.getInstance().setTheme(R.style.musicTheme);
			}
			if (SetupActivity.getInstance() != null) {
				SetupActivity.getInstance().setTheme(R.style.musicTheme);
			}
			if (MoreActivity.getInstance() != null) {
				MoreActivity.getInstance().setTheme(R.style.musicTheme);
			}
			getApplicationContext().setTheme(R.style.musicTheme);
			break;
		case 1:
			getInstance().setTheme(R.style.photoTheme);
			if (BrowserActivity.getInstance() != null) {
				BrowserActivity.getInstance().setTheme(R.style.photoTheme);
			}
			if (RemoteActivity.getInstance() != null) {
				RemoteActivity.getInstance().setTheme(R.style.photoTheme);
			}
			if (SetupActivity.getInstance() != null) {
				SetupActivity.getInstance().setTheme(R.style.photoTheme);
			}
			if (MoreActivity.getInstance() != null) {
				MoreActivity.getInstance().setTheme(R.style.photoTheme);
			}

			getApplicationContext().setTheme(R.style.photoTheme);
			break;
		case 2:
			getInstance().setTheme(R.style.movieTheme);
			if (BrowserActivity.getInstance() != null) {
				BrowserActivity.getInstance().setTheme(R.style.movieTheme);
			}
			if (RemoteActivity.getInstance() != null) {
				RemoteActivity.getInstance().setTheme(R.style.movieTheme);
			}
			if (SetupActivity.getInstance() != null) {
				SetupActivity.getInstance().setTheme(R.style.movieTheme);
			}
			if (MoreActivity.getInstance() != null) {
				MoreActivity.getInstance().setTheme(R.style.movieTheme);
			}
			getApplicationContext().setTheme(R.style.movieTheme);
			break;
		case 3: // night theme
			getInstance().setTheme(R.style.nightTheme);
			if (BrowserActivity.getInstance() != null) {
				BrowserActivity.getInstance().setTheme(R.style.nightTheme);
			}
			if (RemoteActivity.getInstance() != null) {
				RemoteActivity.getInstance().setTheme(R.style.nightTheme);
			}
			if (SetupActivity.getInstance() != null) {
				SetupActivity.getInstance().setTheme(R.style.nightTheme);
			}
			if (MoreActivity.getInstance() != null) {
				MoreActivity.getInstance().setTheme(R.style.nightTheme);
			}
			getApplicationContext().setTheme(R.style.nightTheme);
			break;

		}

		MediaTypeManager.setCurrentThemeType(mediaType);

		// getTheme is read after setTheme, so the recolouring uses the newly chosen style.
		ColorUiUtil.changeTheme(getInstance().findViewById(R.id.root_view),
				getInstance().getTheme());

		ThemeNotifier.getInstance().notifyThemeChanged();

		getWindow().setBackgroundDrawable( drawables[mediaType] );

		// On the first call from initHome, tvTabs is still null, so changeTabHighlight throws and
		// is caught here; initHome sets the highlight again after the tabs exist.
		try {
			changeTabHighlight();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initSlidingDrawer() {
	    // Built only once per instance, and it needs tabWidget, so it must run after
	    // initTableContent.
	    if (mDrawer == null) {
	        mDrawer = new SlidingDrawerManager(instance, getWindow().getDecorView(),
	                tabWidget);
	    }
	}

	private void getDrawables() {
		// Loaded once per instance, on the first chageTheme call, and indexed by the same theme
		// type.
		if (drawables == null) {
			drawables = new Drawable[4];
			drawables[0] = getResources()
					.getDrawable(R.drawable.music_bg);
			drawables[1] = getResources()
					.getDrawable(R.drawable.photo_bg);
			drawables[2] = getResources()
					.getDrawable(R.drawable.movie_bg);
			drawables[3] = getResources()
					.getDrawable(R.drawable.music_bg);
		}
	}

	private void changeTabHighlight() {
		// All tabs are reset first, then only the tab at currentViewId gets the theme's highlight
		// colour, applied to its text and as a tint on its icon; a currentViewId outside 0 to 3
		// leaves every tab unhighlighted.
		resetHighlight();
		TypedValue typedValue = new TypedValue();
		// With resolveRefs true, a colour attribute ends up as its colour value in
		// typedValue.data, which is used directly as the colour.
		getInstance().getTheme().resolveAttribute(R.attr.highlight, typedValue,
				true);

		for (int i = 0; i < tvTabs.length; i++) {
		    if (i == currentViewId) {
		        tvTabs[i].setTextColor(typedValue.data);
		        ivTabs[i].setColorFilter(typedValue.data);
		    }
		}
	}

	private void resetHighlight( ) {	    
		Log.i(TAG, "<resetTabText> start");
		// Every tab gets the theme's text_sub_normal colour and an icon filter of the trans
		// colour, so that changeTabHighlight can mark exactly one tab.
		TypedValue typedValue = new TypedValue();
		getInstance().getTheme().resolveAttribute(R.attr.text_sub_normal,
				typedValue, true);

		for (int i = 0; i < tvTabs.length; i++) {
			tvTabs[i].setTextColor(typedValue.data);
			ivTabs[i].setColorFilter(getResources().getColor(R.color.trans));
		}

	}
	
	private void changeToolbarMenuIcon( ) {
		// Media types 0 to 2 pick the matching menu icon; any other value leaves the icon
		// unchanged. BrowserActivity.getInstance() must be non-null.
		switch ( MediaTypeManager.getCurrentMediaType() ) {
		case 0:
			BrowserActivity.getInstance().getImgMenu()
					.setImageResource(R.drawable.tool_menu_music);
			break;
		case 1:
			BrowserActivity.getInstance().getImgMenu()
					.setImageResource(R.drawable.tool_menu_photo);
			break;
		case 2:
			BrowserActivity.getInstance().getImgMenu()
					.setImageResource(R.drawable.tool_menu_movie);
			break;

		}
	}
}
