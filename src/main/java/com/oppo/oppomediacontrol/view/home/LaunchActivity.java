/*
 * Shows a startup screen that, on the very first start, pages through guide pictures, and
 * otherwise shows a progress bar while it looks for players on the network before opening
 * PlayerActivity. onCreate picks the page from a launch counter kept in SharedPreferences. It also
 * starts the device search through ControlProxy and, once storage read permission is held, the
 * media scan. The player search starts only through RESCAN_MSG on LaunchMsgHandler, which is
 * posted from onResume on the launch page, from the permission result, and when the pager settles
 * on the last guide page. The handler runs scanPlayer, which repeats a UDP broadcast each second
 * on a Timer until DataManager.mPlayerList has an entry, and checkScanResult, which moves on to
 * PlayerActivity after five seconds. onStop cancels a pending check so the search flags in
 * DataManager do not stay set.
 */
package com.oppo.oppomediacontrol.view.home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.ApplicationManager;
import com.oppo.oppomediacontrol.control.PlayerManager;
import com.oppo.oppomediacontrol.control.sync.PlayAndSyncMusic;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.data.dlna.DmsMediaScanner;
import com.oppo.oppomediacontrol.model.DialogClass;
import com.oppo.oppomediacontrol.net.LoginService;
import com.oppo.oppomediacontrol.net.UdpBroadcast;
import com.oppo.oppomediacontrol.net.upnp.proxy.ControlProxy;
import com.oppo.oppomediacontrol.util.EmailFeedback;
import com.oppo.oppomediacontrol.util.WifiStateReceiverService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivity extends AppCompatActivity {
	private static final String TAG="LaunchActivity";

	/**
	 * Number of page indicator dots; the guide has six pages, so the last page has no dot of its
	 * own.
	 */
	static final int PAGE_NUM = 5;
	private ImageView[] dots;
	private ProgressBar progressBarLaunch;
	private WifiManager mWifiManager = null;
	SharedPreferences mPreferences;
	/**
	 * Static, so it outlives this instance; true once the launch page is shown, and read by
	 * onResume to choose between posting RESCAN_MSG and building the guide page.
	 */
	public static boolean isLaunchPage;
	private ArrayList<View> views = null;
	private ViewPager viewPager = null;
	/**
	 * Timer whose task repeats the UDP broadcast; set to null whenever it is cancelled, because a
	 * cancelled Timer cannot schedule again, so the next scan makes a new one.
	 */
	Timer updatetimer = null;
	/**
	 * Created with this activity on the main thread, so its delayed runnables run on the UI
	 * thread; onStop removes all of them.
	 */
	private final Handler mScanHandler = new Handler();
	/**
	 * True from checkScanResult until its delayed runnable runs or onStop cancels it; it keeps a
	 * second check from being posted and keeps scanPlayer from clearing the players found so far.
	 */
	private boolean mScanPending = false;
	private LayoutInflater inflater;
	private RelativeLayout rl;
	public static final int RESCAN_MSG = 0;
	public static final int START_FEEDBACK_ACTIVITY_MSG = 1;
	  /**
	   * Set after a feedback mail is sent for START_FEEDBACK_ACTIVITY_MSG.
	   */
	  public static boolean fg_issendmail = false;
	/**
	 * Public and static so other classes can post RESCAN_MSG or START_FEEDBACK_ACTIVITY_MSG;
	 * replaced by each onCreate that gets past the task-root check.
	 */
	public static LaunchMsgHandler mLaunchMsgHandler;
	private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "----------------------------->onCreate!");
		
		// When the app already has a task and this screen was started again from the launcher,
		// finishing here returns the user to that task instead of opening a second launch screen;
		// nothing below runs, so no handler or preferences are set up.
		if (!isTaskRoot())
		   {
			   Intent mainIntent = getIntent();
		       String action = mainIntent.getAction();
		       if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
		    		   action.equals(Intent.ACTION_MAIN)){
		           finish();
                   Log.i(TAG,"return");
		           return;
		       }
		   }
		ApplicationManager.getInstance().initOrientation(this);
        ApplicationManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_launch);
		inflater = LayoutInflater.from(this);
		rl = (RelativeLayout) findViewById(R.id.Launch_bg);
		mLaunchMsgHandler = new LaunchMsgHandler();
		mPreferences = getSharedPreferences("mediacontrol", Context.MODE_PRIVATE);
		// The launch counter is 0 only on the very first start, and it is stored as 1 at once.
		// Example: the first start reads 0, stores 1 and shows the guide; the second start reads 1
		// and shows the launch page.
		int count = mPreferences.getInt("count", 0);
		if (count == 0) {
			Log.i(TAG, "first enter,show guide page.");
			
			Editor editor = mPreferences.edit();
			count++;
			editor.putInt("count", count);
			// commit writes synchronously, so the counter is saved even if the process ends during
			// the guide.
			editor.commit();
			isLaunchPage = false;
			showGuidePage();
		} else {
			isLaunchPage = true;
			showLaunchPage();
		}
		Log.i(TAG, "needCheckVersion:" + mPreferences.getBoolean("needCheckVersion", true));
		// Defaults to true when the key has never been written.
		DataManager.needCheckVersion = mPreferences.getBoolean("needCheckVersion", true);
		DataManager.isDisconnect = false;
		PlayAndSyncMusic.init();
		// The media server scan starts here on every create, once storage permission is held.
		startDlnaService();
	}
    
	/**
	 * On Android 6.0 and later READ_EXTERNAL_STORAGE is a runtime permission, so the media scan
	 * starts here only if it is already granted; otherwise it waits for
	 * onRequestPermissionsResult. Below 6.0 the permission is granted at install, so the scan
	 * starts at once.
	 */
	private void checkPermission(){
		Log.i(TAG, "<checkPermission>");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				Log.i(TAG, "<checkPermission> need to check permission");
				// True after the user has denied once without choosing not to be asked again; the
				// request is then made only when the explanation dialog is confirmed, and the
				// dialog has no negative button.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					AlertDialog dialog = new AlertDialog.Builder(this)
							.setMessage("本机音乐需要赋予访问存储的权限，不开启将无法正常工作！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ActivityCompat.requestPermissions(LaunchActivity.this,
											new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
											MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
								}
							})
							.create();
					dialog.show();
					// With this false, onResume does not post RESCAN_MSG, so the player search
					// waits for onRequestPermissionsResult.
					isLaunchPage = false;
				} else {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
							MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
				}
			} else {
				Log.i(TAG,"<checkPermission> permission has been granded");
				startDMSService();
			}
		} else {
			startDMSService();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
				// An empty result array means the request was interrupted; it is treated like a
				// denial, so no media scan starts.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startDMSService();
				}
				// RESCAN_MSG is posted whether or not permission was granted, so the player search
				// runs either way and the launch page replaces whatever page is shown. The new
				// Message only supplies a null obj.
				Message msg = new Message();
				mLaunchMsgHandler.sendMessage(mLaunchMsgHandler.obtainMessage(RESCAN_MSG, msg.obj));
				break;
			default:
				break;
		}
	}

	/**
	 * The device search starts at once; only the media scan depends on the permission check.
	 */
	private void startDlnaService() {
		startDMCService();
		checkPermission();
	}

	private void startDMCService() {
		Log.i(TAG, "SWP DMC Service is starting...");
		ControlProxy.getInstance(this).startSearch();
	}

	private void startDMSService() {
		Log.i(TAG, "SWP DMS Service is starting...");
		// The result is only logged; a failed start is not retried here.
		boolean success = DmsMediaScanner.newInstance(this).startScanThread();
		Log.d(TAG, "startScanThread: " + success);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "----------------------------->onResume!");
		DataManager.callerActivityTag =TAG;
		// The pager exists only after the guide was built; the default
		// PagerAdapter.getItemPosition keeps every page in place, so this call does not rebuild
		// the pages.
		if (viewPager != null) {
			Log.i(TAG, "onResume notifyDataSetChanged!");
			viewPager.getAdapter().notifyDataSetChanged();
		} else {
            Log.i(TAG, "onResume viewPager is null, isLaunchPage="+isLaunchPage);
            // With no pager and isLaunchPage false, the guide is built here, for example when
            // onCreate showed the launch page but checkPermission then cleared the flag.
            if(!isLaunchPage){
            	Log.i(TAG, "onResume showGuidePage!");
                showGuidePage();
            }
		}
		// Each return to the launch page starts a fresh search.
		if (isLaunchPage) {
			Message msg = new Message();
			mLaunchMsgHandler.sendMessage(mLaunchMsgHandler.obtainMessage(LaunchActivity.RESCAN_MSG, msg.obj));
		}
		// Clearing both means no player counts as connected or connecting while this screen is
		// shown.
		PlayerManager.setmConnecttedPlayer(null);
		PlayerManager.setmConnectingPlayer(null);
	}

	private void showGuidePage() {
		Log.i(TAG, "showGuidePage");
		findViewById(R.id.PageGuide).setVisibility(View.VISIBLE);
		findViewById(R.id.PageLaunch).setVisibility(View.GONE);
		initPage();
		initDots();
	}

	private void showLaunchPage() {
		Log.i(TAG, "showLaunchPage");
		findViewById(R.id.PageGuide).setVisibility(View.GONE);
		findViewById(R.id.PageLaunch).setVisibility(View.VISIBLE);
		progressBarLaunch = (ProgressBar) findViewById(R.id.ProgressBarLaunch);
	}
	 
	/**
	 * Called only from LaunchMsgHandler, after showLaunchPage has set progressBarLaunch, which the
	 * no-Wi-Fi branch needs.
	 */
	private void scanPlayer() {
		Log.i(TAG, "<scanPlayer> start");
			mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
	        // Wi-Fi disabled, disabling or in an unknown state: the search is skipped and
	        // WifiDisableActivity opens. isSearchingPlayer is left as it was, so no result check
	        // is posted unless a search was already running.
	        if ((mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
					&& (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING)) {
				Log.i(TAG, "no wifi connection");
				progressBarLaunch.setVisibility(View.GONE);
				stopService(new Intent(ApplicationManager.getInstance(), WifiStateReceiverService.class));
				startActivity(new Intent(LaunchActivity.this, WifiDisableActivity.class));
			} else if ((mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED) && (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLING)) {                          
				// Drops players from any earlier search, unless this screen's own search is still
				// pending, and resets the index to match the empty list.
				if (!mScanPending && !DataManager.mPlayerList.isEmpty()) {
					DataManager.mPlayerList.clear();
					DataManager.playerIndex = 0;
				}
				// A search already in progress is left running, and no second timer is made.
				if (DataManager.isSearchingPlayer) {
					Log.i(TAG,"isSearchingPlayer");
				} else {
					DataManager.isSearchingPlayer = true;
					Log.i(TAG, "SearchingPlayer start");
					if (updatetimer == null) {
						updatetimer = new Timer();
					} 
					// Runs on the Timer's own thread every 1000 ms, starting now. While no player
					// has answered, it closes the previous socket and sends another broadcast;
					// once the list has an entry, the timer cancels itself. Example: a player
					// answers after the third broadcast, so the fourth run finds the list
					// non-empty and stops.
					TimerTask task = new TimerTask() {
						@Override
	                    public void run() {
							if (DataManager.mPlayerList.isEmpty()) {
								if(UdpBroadcast.s != null){
                                    UdpBroadcast.s.close();
								}	
                                PlayerManager.sendUdpBroadcast();
							}else {
								// The field is copied and cleared first, so the null check and the
								// cancel act on one Timer and the next scan makes a new one.
								Timer timer = updatetimer;
								updatetimer = null;
								if(timer!=null){
									timer.cancel();
								}
							}
						}              
	                };
					if(updatetimer != null)
					{
						updatetimer.schedule(task,0,1000);
					}
				}
		}
	}
	
	/**
	 * Gives the search five seconds, then opens PlayerActivity with whatever was found, leaving
	 * the player list in DataManager for it. The runnable stops the broadcast timer and closes the
	 * socket first, so nothing keeps sending after this screen finishes.
	 */
	private void checkScanResult() {
		Handler scanPlayerHandler = mScanHandler;
		mScanPending = true;
		scanPlayerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				    DataManager.isSearchingPlayer=false;
				    mScanPending = false;
				    Timer timer = updatetimer;
				    updatetimer = null;
				    if(timer!=null){
						timer.cancel();
				    }
	                if(UdpBroadcast.s != null){
	                	UdpBroadcast.s.close();
	                }
			        stopService(new Intent(LaunchActivity.this, LoginService.class));
					startActivity(new Intent(LaunchActivity.this, PlayerActivity.class));
					finish();
			}
		}, 5000);
	}
	
	/**
	 * Created in onCreate on the main thread, so its messages run on the UI thread and may touch
	 * views.
	 */
	public class LaunchMsgHandler extends Handler {
	    public LaunchMsgHandler() {
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RESCAN_MSG:
				Log.i(TAG, "LaunchMsgHandler receive RESCAN_MSG");
				// RESCAN_MSG can also come from the last guide page and from the permission
				// result, so it switches to the launch page before scanning.
				showLaunchPage();
				isLaunchPage = true;
				progressBarLaunch.setVisibility(View.VISIBLE);
				// In auto-test mode no network search runs and PlayerActivity opens after two
				// seconds; this is posted on mScanHandler, so onStop cancels it too.
				if(DataManager.autoTest){
					Handler scanPlayerHandler = mScanHandler;
					scanPlayerHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							DataManager.isSearchingPlayer = false;
							stopService(new Intent(LaunchActivity.this, LoginService.class));
							startActivity(new Intent(LaunchActivity.this, PlayerActivity.class));
							finish();
						}
					}, 2000);
				} else {
					scanPlayer();
					// True only if scanPlayer found Wi-Fi on, or a search was already running. Not
					// posted again while this screen's own check is pending.
					if (!mScanPending && DataManager.isSearchingPlayer) {
						checkScanResult();
					}
				}
				break;
			case START_FEEDBACK_ACTIVITY_MSG:
				// Sends a feedback mail through EmailFeedback and records that in fg_issendmail.
				EmailFeedback.send(LaunchActivity.this);
				fg_issendmail = true;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		// Back does not leave the screen directly; DialogClass shows a dialog instead.
		DialogClass.creatDialog(this, 2);
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "<onStop> start");
		// Drops the pending five-second check and any auto-test jump, so a stopped screen never
		// opens PlayerActivity or finishes later.
		mScanHandler.removeCallbacksAndMessages(null);
		// Only a search this screen owns is reset. Clearing isSearchingPlayer lets the next
		// RESCAN_MSG, for example from onResume, start a new search.
		if (mScanPending) {
			mScanPending = false;
			DataManager.isSearchingPlayer = false;
			Timer timer = updatetimer;
			updatetimer = null;
			if (timer != null) {
				timer.cancel();
			}
		}
		super.onStop();
	}

	private void initDots() {
		// Dots map to pages 0 to 4. Dot 0 starts disabled to mark the first page as current, and
		// onPageSelected moves the disabled dot as the page changes.
		dots = new ImageView[PAGE_NUM];
		dots[0] = (ImageView) findViewById(R.id.dot0);
		dots[1] = (ImageView) findViewById(R.id.dot1);
		dots[2] = (ImageView) findViewById(R.id.dot2);
		dots[3] = (ImageView) findViewById(R.id.dot3);
		dots[4] = (ImageView) findViewById(R.id.dot4);
		dots[0].setEnabled(false);
	}
	
	private void initPage() {
		views = new ArrayList<View>();
	    View mPageView1=null;
	    View mPageView2=null;
	    View mPageView3=null;
	    View mPageView4=null;
	    View mPageView5=null;
	    View mPageView6=null;
	    // The language picks one of three picture sets: zh, ru, or the default set for any other
	    // language.
	    String mLanguage = Locale.getDefault().getLanguage();
        Log.i(TAG, "initPage mLanguage:"+mLanguage);
        if(mLanguage.equals("zh")){
        	mPageView1=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView1 = (ImageView) mPageView1.findViewById(R.id.GuidePicture);
    		mGuidePictureView1.setImageResource(R.drawable.launch_guide_pic1_zh);
    		views.add(mPageView1);	
    		
    		mPageView2=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView2 = (ImageView) mPageView2.findViewById(R.id.GuidePicture);
    		mGuidePictureView2.setImageResource(R.drawable.launch_guide_pic2_zh);
    		views.add(mPageView2);
    				
    		mPageView3=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView3 = (ImageView) mPageView3.findViewById(R.id.GuidePicture);
    		mGuidePictureView3.setImageResource(R.drawable.launch_guide_pic3_zh);
    		views.add(mPageView3);
    		
    		mPageView4=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView4 = (ImageView) mPageView4.findViewById(R.id.GuidePicture);
    		mGuidePictureView4.setImageResource(R.drawable.launch_guide_pic4_zh);
    		views.add(mPageView4);
    		
    		mPageView5=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView5 = (ImageView) mPageView5.findViewById(R.id.GuidePicture);
    		mGuidePictureView5.setImageResource(R.drawable.launch_guide_pic5_zh);
    		views.add(mPageView5);
    							
    		// The sixth page has no picture and a transparent background, so the layout behind it
    		// shows through; settling on it starts the search through MyOnPageChangeListener.
    		mPageView6=inflater.inflate(R.layout.page_guide_view, null);
    		mPageView6.setBackgroundColor(getResources().getColor(R.color.trans)); //设置背景透明
    		ImageView mGuidePictureView6 = (ImageView) mPageView6.findViewById(R.id.GuidePicture);
    		mGuidePictureView6.setBackgroundDrawable(null);
    		views.add(mPageView6);
        }else if(mLanguage.equals("ru")){
        	mPageView1=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView1 = (ImageView) mPageView1.findViewById(R.id.GuidePicture);
    		mGuidePictureView1.setImageResource(R.drawable.launch_guide_pic1_ru);
    		views.add(mPageView1);	
    		
    		mPageView2=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView2 = (ImageView) mPageView2.findViewById(R.id.GuidePicture);
    		mGuidePictureView2.setImageResource(R.drawable.launch_guide_pic2_ru);
    		views.add(mPageView2);
    				
    		mPageView3=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView3 = (ImageView) mPageView3.findViewById(R.id.GuidePicture);
    		mGuidePictureView3.setImageResource(R.drawable.launch_guide_pic3_ru);
    		views.add(mPageView3);
    		
    		mPageView4=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView4 = (ImageView) mPageView4.findViewById(R.id.GuidePicture);
    		mGuidePictureView4.setImageResource(R.drawable.launch_guide_pic4_ru);
    		views.add(mPageView4);
    		
    		mPageView5=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView5 = (ImageView) mPageView5.findViewById(R.id.GuidePicture);
    		mGuidePictureView5.setImageResource(R.drawable.launch_guide_pic5_ru);
    		views.add(mPageView5);
    							
    		mPageView6=inflater.inflate(R.layout.page_guide_view, null);
    		mPageView6.setBackgroundColor(getResources().getColor(R.color.trans)); //设置背景透明
    		ImageView mGuidePictureView6 = (ImageView) mPageView6.findViewById(R.id.GuidePicture);
    		mGuidePictureView6.setBackgroundDrawable(null);
    		views.add(mPageView6);
        }else{
        	mPageView1=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView1 = (ImageView) mPageView1.findViewById(R.id.GuidePicture);
    		mGuidePictureView1.setImageResource(R.drawable.launch_guide_pic1);
    		views.add(mPageView1);	
    		
    		mPageView2=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView2 = (ImageView) mPageView2.findViewById(R.id.GuidePicture);
    		mGuidePictureView2.setImageResource(R.drawable.launch_guide_pic2);
    		views.add(mPageView2);
    				
    		mPageView3=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView3 = (ImageView) mPageView3.findViewById(R.id.GuidePicture);
    		mGuidePictureView3.setImageResource(R.drawable.launch_guide_pic3);
    		views.add(mPageView3);
    		
    		mPageView4=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView4 = (ImageView) mPageView4.findViewById(R.id.GuidePicture);
    		mGuidePictureView4.setImageResource(R.drawable.launch_guide_pic4);
    		views.add(mPageView4);
    		
    		mPageView5=inflater.inflate(R.layout.page_guide_view, null);
    		ImageView mGuidePictureView5 = (ImageView) mPageView5.findViewById(R.id.GuidePicture);
    		mGuidePictureView5.setImageResource(R.drawable.launch_guide_pic5);
    		views.add(mPageView5);
    							
    		mPageView6=inflater.inflate(R.layout.page_guide_view, null);
    		mPageView6.setBackgroundColor(getResources().getColor(R.color.trans)); //设置背景透明
    		ImageView mGuidePictureView6 = (ImageView) mPageView6.findViewById(R.id.GuidePicture);
    		mGuidePictureView6.setBackgroundDrawable(null);
    		views.add(mPageView6);
    	 }
		// The adapter keeps this same list, so the pages are inflated once here and reused.
		MyPagerAdapter pageAdapter = new MyPagerAdapter(views);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Serves the pre-inflated views. Each page's key object is its own View, and isViewFromObject
	 * compares them by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public MyPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		/**
		 * The same View is added to the pager and returned as the page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view only while the pager has children, so a call on an empty container
			// does nothing.
			if (container.getChildCount() > 0)
				((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void notifyDataSetChanged() {
			Log.i(TAG, "MyPagerAdapter notifyDataSetChanged");
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Tracks the page through scrolling and updates the dots; settling on the last page posts
	 * RESCAN_MSG.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		int currPosition = 0;

		// 切换状态改变的时候回调  
		@Override
		public void onPageSelected(int position) {               
			Log.i("onPageSelected ", position+"");              
			// Page 5, the sixth page with no picture, has no dot, so the dots keep showing page 4.
			if (position < PAGE_NUM) {
				dots[position].setEnabled(false);
				for (int i = 0; i < PAGE_NUM; i++) {
					if (i != position) {
						dots[i].setEnabled(true);
					}
				}
			}            
		}

		//滑动的时候回调,position表示第几页  
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			Log.i("onPageScrolled", "position:"+position+" positionOffset:"+positionOffset+" positionOffsetPixels"+positionOffsetPixels);
			// During a scroll, position is the page on the left; once the pager settles, it is the
			// page shown.
			currPosition = position;
		}

		// 滑动状态改变时的时候回调 state:0表示静止初始状态，1表示正在被拖动,
		 //2表示拖动完毕,处于滑动后的静止状态 
		@Override
		public void onPageScrollStateChanged(int state) {
			Log.i(TAG, "onPageScrollStateChanged state:"+state);
			// Example: with six pages, settling on index 5 posts RESCAN_MSG, while settling on
			// index 4 does nothing. Each settle on the last page posts again, and the handler
			// skips a second result check while one is pending.
			if (state == 0 && currPosition == views.size() - 1) {
				Message msg = new Message();
				mLaunchMsgHandler.sendMessage(mLaunchMsgHandler.obtainMessage(RESCAN_MSG, msg.obj));
			}
		}
	}

	/*  
	 * 每次获取资源时将配置重置为默认值，使系统字体等设置不影响界面显示
	 */
	@Override
	public Resources getResources() {
	    // Runs for every resource lookup through this activity, such as getColor in initPage. If
	    // the update fails, the stack trace is printed and the resources are returned unchanged.
	    Resources res = super.getResources();
	    try {
	        Configuration configuration = new Configuration();
	        configuration.setToDefaults();
	        res.updateConfiguration(configuration, res.getDisplayMetrics());
	    } catch (Exception pE) {
	        pE.printStackTrace();
	    }
	    return res;
	}
	
}
