package com.oppo.oppomediacontrol.view.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.widget.CustomViewPager;
import com.oppo.oppomediacontrol.widget.SeparateEditText;
import com.oppo.oppomediacontrol.widget.colorUI.ColorEditText;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONObject;

public class PlayerSetupMenuClass {
	public static final String TAG = "PlayerSetupMenuClass";

	private ProgressBar mLoadingProgress;
	private ImageButton mBtnReload;
	private TextView mFailedDatabase;
	private RelativeLayout mHolder;
	private CustomViewPager mViewPager;

	protected static final int REFRESH_TYPE_NONE = 0;
	protected static final int REFRESH_TYPE_CUR_LAYER = 1;
	protected static final int REFRESH_TYPE_GO_BACK = 2;
	protected static final int REFRESH_TYPE_GO_SUB = 3;
	private int mCurRefreshType;

	private class OnClickListenerGotoUpperMenuLayer implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			gotoUpperMenuLayerPublic();
		}
	}

	/**
	 * Returns false at the root so the caller can handle the back key itself.
	 */
	public boolean onBackClicked() {
		return gotoUpperMenuLayerPublic();
	}

	/**
	 * Scrolls to the first page and goes back one layer shortly after.
	 * 
	 * @return false when already at the root layer
	 */
	public boolean gotoUpperMenuLayerPublic() {
		if (mCurMenuLayerIndex.size() > 1) {
			Log.d(TAG, "gotoUpperMenuLayerPublic size>1");
			mViewPager.setCurrentItem(0, true);

			// The rebuild is deferred 200 ms so the animated scroll to page 0 runs before the page
			// list and adapter are replaced. new Handler() binds to the calling thread's Looper,
			// so this must be called from a thread that has one, such as the UI thread.
			new Handler().postDelayed(new Runnable() {

				public void run() {
					gotoUpperMenuLayer(true);
					dealSpecialParentControlSkipInput(false);
				}
			}, 200);
			return true;
		}
		return false;
	}

	public void gotoTopMenuLayerPublic() {
		while (mCurMenuLayerIndex.size() > 1) {
			gotoUpperMenuLayerPublic();
		}
	}

	private void createUpperUpperLayerViews(ViewGroup onePage) {
		Log.d(TAG, "createUpperUpperLayerViews");
		// With two or fewer entries there is no grandparent layer, and the method does nothing.
		if (mCurMenuLayerIndex.size() > 2) {
			// The two entries are popped so the grandparent layer becomes current for
			// createMenuViewsByJson, then pushed back in reverse pop order to restore the stack
			// exactly. For example, [0,3,5,2] pops 2 then 5, builds from [0,3], then pushes 5 and
			// 2 to give [0,3,5,2] again. Swapping the two add calls would corrupt the path.
			int oldOldPosition = mCurMenuLayerIndex.remove(mCurMenuLayerIndex
					.size() - 1);
			int oldPosition = mCurMenuLayerIndex.remove(mCurMenuLayerIndex
					.size() - 1);
			gotoCurrentMenuLayer();
			createMenuViewsByJson(onePage);
			mCurMenuLayerIndex.add(oldPosition);
			mCurMenuLayerIndex.add(oldOldPosition);
			gotoCurrentMenuLayer();
		}
	}

	private void createUpperLayerViews(ViewGroup onePage) {
		Log.d(TAG, "createUpperLayerViews");
		if (mCurMenuLayerIndex.size() > 1) {
			// The top entry is popped so the parent layer is current while the page is built. It
			// is then pushed back, and gotoCurrentMenuLayer runs again so the current layer
			// follows the restored stack.
			int oldPosition = mCurMenuLayerIndex.remove(mCurMenuLayerIndex
					.size() - 1);
			gotoCurrentMenuLayer();
			createMenuViewsByJson(onePage);
			mCurMenuLayerIndex.add(oldPosition);
			gotoCurrentMenuLayer();
		}
	}

	/**
	 * Goes back one menu layer.
	 * 
	 * @param refresh
	 *            : whether the last page is rebuilt by createMenuViewsByJson
	 */
	private void gotoUpperMenuLayer(boolean refresh) {
		Log.d(TAG, "gotoUpperMenuLayer oldPos:" + (mCurMenuLayerIndex.size() - 1));
		// This is the position of the top entry in the stack, not a menu index.
		int oldPosition = mCurMenuLayerIndex.size() - 1;
		LayoutInflater inflater = null;
		// The refresh type is set even when no layer is removed, which happens when the stack has
		// one entry.
		mCurRefreshType = REFRESH_TYPE_GO_BACK;

		if (mCurMenuLayerIndex.size() > 2) {
			mCurMenuLayerIndex.remove(oldPosition);
			inflater = LayoutInflater.from(mContext);
			View onePage = inflater.inflate(R.layout.page_player_setup, mHolder,
					false);
			// The tag is the depth of the layer the page shows. For example, [0,4,2] becomes [0,4]
			// after the removal, so the new page is tagged "0" because it holds the root.
			// createUpperLayerViews then fills it from the layer above the one now current.
			onePage.setTag(String.valueOf(mCurMenuLayerIndex.size() - 1 - 1));

			// The left title image is re-bound on every step back so it always triggers the same
			// back navigation as the back key.
			SetupActivity.getInstance().getImgLeft().setOnClickListener(new OnClickListenerGotoUpperMenuLayer());

			createUpperLayerViews((ViewGroup) onePage);

			// Before this call the pager was scrolled to page 0, which already shows the layer
			// that is now current. That page is reused and moved to index 1, and the new parent
			// page goes at index 0.
			View lastPage = mPageList.get(0);
			// When refresh is false, the reused page keeps its current views.
			if (refresh) {
				createMenuViewsByJson((ViewGroup) lastPage);
			}

			mPageList.clear();
			mPageList.add(onePage);
			mPageList.add(lastPage);
			// All views are removed and a fresh adapter is set so the pager re-creates its pages
			// from the reordered list instead of keeping stale ones.
			mViewPager.removeAllViews();
			mViewPager.setAdapter(new SetupPagerAdapter());
			// This jumps without animation to the current layer, leaving the parent at index 0 so
			// the next back step can scroll to it.
			mViewPager.setCurrentItem(1);
		} else if (mCurMenuLayerIndex.size() > 1) {
			Log.d(TAG, "goto upper the root");
			mCurMenuLayerIndex.remove(oldPosition);
			View lastPage = mPageList.get(0);

			gotoCurrentMenuLayer();
			createMenuViewsByJson((ViewGroup) lastPage);

			mPageList.clear();
			mPageList.add(lastPage);
			mViewPager.removeAllViews();
			mViewPager.setAdapter(new SetupPagerAdapter());
			mViewPager.setCurrentItem(0);
		}

		// This runs on every call, including when the stack was already at the root and nothing
		// was removed.
		dealSpecialMenuSpeakerConfigTurnOffTestTone();
	}

	private static PlayerSetupMenuClass mPlayerSetupInstance;
	public static final int MSG_REQUEST_SETUP = 0;
	public static final int MSG_GOT_DATABASE = 1;
	public static final int MSG_FAIL_TO_GET_DATABASE = 2;
	public static final int MSG_PARSED_DATABASE = 3;
	public static final int MSG_UPDATE_MENU_ITEM = 4;
	public static final int MSG_UPDATE_MENU_ITEM_ENABLE = 5;
	public static final int MSG_UPDATE_MENU_ITEM_PLAY_ENABLE = 6;
	public static final int MSG_CHANGE_LANGUAGE = 7;
	public static final int MSG_ADD_OTHER_LANG = 8;
	public static final int MSG_UPG_PROGRESS_TIMEOUT = 9;
	public static final int MSG_SLEEP_TIMER = 10;
	public static final int MSG_RESET_FACTORY_DEFAULT = 11;
	public static final int MSG_UHD_SETUP_FAILED = 12;

	public static final int OUTPUT_VOL_MENU_ID = 179;

	public static final int SETTINGLOCK_ID = 215;
	public static final int SETTINGLOCK_IDX = 2;

	public static final int LOCKSETTINGS_ID = 520;
	public static final int UNLOCKSETTINGS_ID = 521;
	public static final int MAX_VOL_CUR_ID = 523;
	public static final int POWER_ON_VOL_CUR_ID = 214;

	public static final int PLAYER_NAME_MENU_ID = 528;

	public static final int SLEEP_TIMER_MENU_ID = 192;
	public static final int SLEEP_TIMER_LEFT_TIME_OSD_ID = 2672;

	public static final int MY_NETWORK_PARENT_ID = 38;
	public static final int MY_NETWORK_MENU_ID = 159;
	public static final int MY_NETWORK_INDEX = 3;

	/* speaker config menu */
	public static final int SS_MENU_ID = 31;
	public static final int SS_MENU_SW_INDEX = 3;
	public static final int SS_MENU_FL_INDEX = 4;
	public static final int SS_MENU_FR_INDEX = 5;
	public static final int SS_MENU_C_INDEX = 2;
	public static final int SS_MENU_SL_INDEX = 6;
	public static final int SS_MENU_SR_INDEX = 7;
	public static final int SS_MENU_SBL_INDEX = 8;
	public static final int SS_MENU_SBR_INDEX = 9;

	public static final int SS_MENU_TEST_TONE_INDEX = 0;
	public static final int SS_MENU_TEST_TONE_ID = 507;

	public static final int INTERNET_CONNECTION_MENU_INDEX = 0;
	public static final int INTERNET_CONNECTION_MENU_ID = 502;

	public static final int SS_MENU_DOWN_MIX_INDEX = 1;
	public static final int SS_MENU_DOWN_MIX_LT_LR_INDEX = 0;
	public static final int SS_MENU_DOWN_MIX_STEREO_INDEX = 1;
	public static final int SS_MENU_DOWN_MIX_51CH_INDEX = 2;
	public static final int SS_MENU_DOWN_MIX_71CH_INDEX = 3;

	public static final int MAX_VOL_INDEX = 0;
	public static final int POWER_ON_VOL_INDEX = 1;

	public static final int ON_OFF_INDEX_ON = 0;
	public static final int ON_OFF_INDEX_OFF = 1;

	public static final int OUTPUT_VOL_FIXED_INDEX = 1;

	public static final int SLEEP_TIMER_OFF_INDEX = 0;

	public static final int SS_MENU_TEST_TONE_ON = 1;
	public static final int SS_MENU_TEST_TONE_OFF = 0;

	public static final int PLAYER_NAME_INDEX = 0;

	public static final int IC_OSDID_WIRELESS = 2141;
	public static final int IC_OSDID_ETHERNET = 2140;
	public static final String IC_VAL_WIRELESS = "Wireless";
	public static final String IC_VAL_ETHERNET = "Ethernet";

	public static final String TIP_SEPARATOR = "#";

	public static final String DB_NAME = "playersetupmenu.db";
	public static final int DB_SETUP_LANG_MENU_ID = 83;
	public static final int DB_SETUP_LANG_DISC_MENU_MENU_ID = 84;
	public static final int DB_SETUP_LANG_AUDIO_MENU_ID = 85;
	public static final int DB_SETUP_LANG_SUBTITLE_MENU_ID = 86;
	public static final int DB_SETUP_LANG_EN_IDX = 0;
	public static final int DB_SETUP_LANG_ZH_IDX = 7;
	public static final int DIALOG_UNSURE_CLD_IDX = -1;

	public static final String KN_cmd_add_other_lang = "other_lang";
	public static final String KN_cmd_enable = "enable";

	public static final int DIALOG_TYPE_CIRCLE = 1;
	public static final int DIALOG_TYPE_PROGRESS = 2;

	public static final String KN_type = "type";
	public static final String KN_value = "value";

	public static final String KN_menu_item = "menu_item";
	public static final String KN_item_info = "item_info";
	public static final String KN_location = "location";
	public static final String KN_parent_id = "parent_id";
	public static final String KN_index = "index";
	public static final String KN_osd_id = "osd_id";
	public static final String KN_name = "name";
	public static final String KN_title = "title";
	public static final String KN_state = "state";
	public static final String KN_cld_dis_idx = "child_display_index";
	public static final String KN_cld_dis_mode = "child_display_mode";
	public static final String KN_cur_id = "cur_id";
	public static final String KN_value_dis_mode = "value_display_mode";
	public static final String KN_sub_menu = "sub_menu";
	public static final String KN_child_id = "child_id";
	public static final String KN_tip = "tip";
	public static final String KN_extra_text = "extra_text";
	public static final String KN_value_default = "value_default";
	public static final String KN_value_step = "value_step";
	public static final String KN_enable = "enable";
	public static final String KN_menu_id = "menu_id";
	public static final String KN_sleep_timer_time_set = "time_set";
	public static final String KN_sleep_timer_time_left = "time_left";
	public static final String KN_value_min = "value_min";
	public static final String KN_value_max = "value_max";
	public static final String KN_value_cur = "value_cur";
	public static final String KN_value_unit = "value_unit";
	public static final String KN_value_prefix = "value_prefix";
	public static final String KN_btn = "button";
	public static final String KN_msg = "message";
	public static final String KN_command = "command";
	public static final String KN_menu_index = "parent_index";
	public static final String KN_play_enable = "play_enable";
	public static final String KN_value_precision = "value_precision";

	public static final String KN_msg_type = "msg_type";
	public static final String KN_upg_info = "upginfo";
	public static final String KN_upg_title = "title";
	public static final String KN_upg_body = "body";
	public static final String KN_upg_ok = "btn_ok";
	public static final String KN_upg_cancel = "btn_cancel";
	public static final String KN_upg_type = "type";
	public static final String KN_type_msg_list = "msg_list";
	public static final String KN_upg_progress = "upgprogress";

	public static final int DATA_PARSE_STATE_NONE = 0;
	public static final int DATA_PARSE_STATE_GOT = 1;
	public static final int DATA_PARSE_STATE_PARSING = 2;
	public static final int DATA_PARSE_STATE_PARSED = 3;
	public static final int DATA_PARSE_STATE_FAILED = 4;
	public static final int DATA_PARSE_STATE_REQUESTING = 5;

	public static final int MENU_LEAF_CHILD_ID = -1;
	public static final int FLOAT_MULTI_FACTOR = 100;
	public static final int INPUT_NUMBER_LENGTH = 4;

	private static boolean isNetworkStandbyOn = false;
	private static String networkStandbyPlayerIp = "";

	private static boolean isMyNetworkOn = false;

	private static String lastBody = "";

	private View mImeOwner;

	SeparateEditText spEdit;
	ColorEditText editItem;

	Button btnNum7;
	Button btnNum1;
	Button btnNum4;
	Button btnClear;

	Button btnNum8;
	Button btnNum2;
	Button btnNum5;
	Button btnNum0;

	Button btnNum9;
	Button btnNum3;
	Button btnNum6;
	Button btnBackspace;

	private Context mContext;
	private int mScreenWidth;
	private int mLineHeight;
	private int mItemPadding;

	public static final String ItemDisplayMode_click_arrow = "click_arrow";
	public static final String ItemDisplayMode_click_string = "click_string";
	public static final String ItemDisplayMode_info_menu = "info_menu";
	public static final String ItemDisplayMode_plain_string = "plain_string";
	public static final String ItemDisplayMode_on_off = "on_off";
	public static final String ItemDisplayMode_seek_bar = "seek_bar";
	public static final String ItemDisplayMode_input_number = "input_number";
	public static final String ItemDisplayMode_player_name = "player_name";
	public static final String ItemDisplayMode_parent_ctrl = "parent_ctrl";
	public static final String ItemDisplayMode_change_pwd = "change_pwd";
	public static final String ItemDisplayMode_radio = "radio";
	public static final String ItemDisplayMode_child_radio = "child_radio";
	public static final String ItemDisplayMode_radio_seek_bar = "radio_seek_bar";
	public static final String ItemDisplayMode_left_right = "left_right";
	public static final String ItemDisplayMode_left_right_loop = "left_right_loop";
	public static final String ItemDisplayMode_left_right_pic_adj = "left_right_pic_adj";
	public static final String ItemDisplayMode_added_lang = "added_lang";
	public static final String ItemDisplayMode_other_lang = "other_lang";
	public static final String ItemDisplayMode_dialog_item = "dialog_item";
	public static final String ItemDisplayMode_dialog_loading = "dialog_loading";
	public static final String ItemDisplayMode_dialog_entity = "dialog_entity";
	public static final String ItemDisplayMode_dialog_entity_upg = "dialog_entity_upg";
	public static final String ItemDisplayMode_dialog_radio_item = "dialog_radio_item";
	public static final String ItemDisplayMode_exit = "exit";
	public static final String ItemDisplayMode_lock_settings = "menu_lock";
	public static final String ItemDisplayMode_illegal = "illegal";
	public static final String ItemDisplayMode_none = "none";

	/* setup item display mode string array */
	public static final String[] SetupItemDisplayMode = { ItemDisplayMode_click_arrow, ItemDisplayMode_click_string,
			ItemDisplayMode_info_menu, ItemDisplayMode_plain_string, ItemDisplayMode_on_off, ItemDisplayMode_seek_bar,
			ItemDisplayMode_input_number, ItemDisplayMode_player_name, ItemDisplayMode_parent_ctrl,
			ItemDisplayMode_change_pwd, ItemDisplayMode_radio, ItemDisplayMode_child_radio,
			ItemDisplayMode_radio_seek_bar, ItemDisplayMode_left_right, ItemDisplayMode_left_right_loop,
			ItemDisplayMode_left_right_pic_adj, ItemDisplayMode_added_lang, ItemDisplayMode_other_lang,
			ItemDisplayMode_dialog_item, ItemDisplayMode_dialog_entity,
			ItemDisplayMode_dialog_loading,
			ItemDisplayMode_dialog_radio_item, ItemDisplayMode_exit,
			ItemDisplayMode_lock_settings, ItemDisplayMode_illegal, ItemDisplayMode_none };

	private ReentrantLock mDatabaseFileLock;
	private String mSetupLanguageName;
	private int mDatabaseParseState;
	private boolean mParentControlRight;
	private String mParentControlPwd;
	private String mLockSettingsPwd;
	private JSONObject mRootMenu;
	private String mSleepTimer;
	private boolean mTestToneOn;
	private boolean mIsNowPlaying;
	private int mMaxVolume;
	private JSONObject mCurTitleMenu;
	private long mSleepTimerStartTimeMillis;

	/**
	 * Holds one page at the root and two pages, [parent, current], at any deeper layer.
	 */
	private ArrayList<View> mPageList;
	private SetupPagerAdapter mPageAdapter;
	private SetupOnPageChangeListener mPageChangeListener;

	/**
	 * This is one entry per open layer. The first entry stands for the root, so size 1 means the
	 * root is shown and size - 1 is the current depth.
	 */
	private ArrayList<Integer> mCurMenuLayerScrollPos;
	private ArrayList<Integer> mCurMenuLayerIndex;

	public Dialog mDialogMenu;
	private int mSetupMenuState;

	protected SQLiteDatabase mMenuDatabase;

	protected Timer mRequestSetupTimer;

	int requestCount = 0;

	protected final String LEFT_RIGHT_LEFT;
	protected final String LEFT_RIGHT_RIGHT;

	protected View.OnTouchListener mItemContainerTouchListener = new View.OnTouchListener() {
		private View mView;
		private int mEvent;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false never consumes the event, so the touched view and its parents still
			// receive it.
			return false;
		}
	};

	/* private ctor, get inst through getInstance */
	/* singleton */
	private PlayerSetupMenuClass(Context context) {
		LEFT_RIGHT_LEFT = "left";
		LEFT_RIGHT_RIGHT = "right";
		mContext = context;
		mDatabaseFileLock = new ReentrantLock();
		mDatabaseParseState = DATA_PARSE_STATE_NONE;
		mParentControlRight = false;
		mParentControlPwd = new String();
		mLockSettingsPwd = new String();
		mSleepTimer = new String();
		mTestToneOn = false;
		mIsNowPlaying = false;
		mSleepTimerStartTimeMillis = System.currentTimeMillis();

		String curLanguage = Locale.getDefault().getLanguage();
		String cur = Locale.getDefault().getCountry();
		Log.d(TAG, "lang=" + curLanguage + ", country=" + cur);

		// Only the language code is compared, so any Chinese locale selects CHINESE whatever its
		// country, and every other language falls back to ENGLISH. The country is only logged.
		if (curLanguage.contentEquals(Locale.CHINESE.getLanguage())) {
			mSetupLanguageName = "CHINESE";
		} else {
			mSetupLanguageName = "ENGLISH";
		}
		mPageList = new ArrayList<View>();
		mPageAdapter = new SetupPagerAdapter();
		mPageChangeListener = new SetupOnPageChangeListener();
		mCurMenuLayerScrollPos = new ArrayList<Integer>();
		mCurMenuLayerIndex = new ArrayList<Integer>();
		// The stack always starts with the root entry, so the first back press at the root returns
		// false.
		mCurMenuLayerIndex.add(0);
		mCurRefreshType = REFRESH_TYPE_NONE;

		mFloatMultiFactor = FLOAT_MULTI_FACTOR;

	}

	/* singleton */
	public static PlayerSetupMenuClass getInstance(Context context) {
		Log.d(TAG, "PlayerSetupMenuClass getInstance called");
		if (mPlayerSetupInstance != null) {
			return mPlayerSetupInstance;
		} else if (context == null) {
			return null;
		}

		mPlayerSetupInstance = new PlayerSetupMenuClass(context);

		return mPlayerSetupInstance;
	}

	public String imHomeActivity(Context context) {
		// A null context leaves the stored context unchanged.
		if (context != null) {
			mContext = context;
			return "Hello HomeActivity";
		} else {
			return "axiba, jing ran pian wo";
		}
	}

	/**
	 * The stored context must be an Activity because of the cast below. The container must be a
	 * RelativeLayout that holds the psm_* views. Each call resets navigation to the root layer,
	 * discarding any previously open sub-layers.
	 */
	public void onCreateView(ViewGroup container) {
		Log.d(TAG, "onCreateView called");
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		mScreenWidth = dm.widthPixels;

		/* item line height, padding */
		mLineHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.double_lines_list_item_height);
		mItemPadding = mContext.getResources().getDimensionPixelSize(
				R.dimen.list_horizontal_margin_left);
		Log.d(TAG, "iH=" + mLineHeight + ", iW=" + mItemPadding);

		Log.d(TAG,
				"onCreateView reset all views whatever they are already initialized");

		View onePage = null;
		mHolder = (RelativeLayout) container;

		mViewPager = (CustomViewPager) container
				.findViewById(R.id.psm_view_pager);

		mLoadingProgress = (ProgressBar) container
				.findViewById(R.id.psm_loading_progress);
		mBtnReload = (ImageButton) container.findViewById(R.id.psm_btn_reload);
		mFailedDatabase = (TextView) container
				.findViewById(R.id.psm_menu_index_tag);
		// The reload button hides itself and the error text and shows progress before the new
		// request's result arrives.
		mBtnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpClientRequest.OHttpClientRequestGetPlayerSetupMenu("", "");
				v.setVisibility(View.GONE);
				mFailedDatabase.setVisibility(View.GONE);
				showLoadingProgress();
			}
		});

		LayoutInflater inflater = LayoutInflater.from(mContext);
		onePage = inflater.inflate(R.layout.page_player_setup, null);

		// bind onListener for btn_left
		SetupActivity.getInstance().getImgLeft()
				.setOnClickListener(new OnClickListenerGotoUpperMenuLayer());

		// Whatever stack existed before is discarded, and a single root entry is seeded so the
		// root page gets tag "0".
		mCurMenuLayerIndex.clear();
		mCurMenuLayerIndex.add(0);
		onePage.setTag(String.valueOf(mCurMenuLayerIndex.size() - 1));

		// Only PARSED builds the menu. FAILED shows the error text with the reload button. NONE
		// starts a request, and REQUESTING only shows progress without sending another. GOT and
		// PARSING leave both indicators unchanged.
		if (mDatabaseParseState == DATA_PARSE_STATE_PARSED) {
			hideLoadingProgress();
			hideFailedDatabase();
			gotoCurrentMenuLayer();
			createMenuViewsByJson((ViewGroup) onePage);
		} else if (mDatabaseParseState == DATA_PARSE_STATE_FAILED) {
			hideLoadingProgress();
			showFailedDatabase();
		} else if (mDatabaseParseState == DATA_PARSE_STATE_NONE) {
			HttpClientRequest.OHttpClientRequestGetPlayerSetupMenu("", "");

			hideFailedDatabase();
			showLoadingProgress();
		} else if (mDatabaseParseState == DATA_PARSE_STATE_REQUESTING) {
			hideFailedDatabase();
			showLoadingProgress();
		}

		mPageList.clear();
		mPageList.add(onePage);

		mViewPager.setNoScroll(true);
		mViewPager.removeAllViews();
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setCurrentItem(0);
		// Keeping one offscreen page alive on each side keeps both pages of the [parent, current]
		// pair instantiated.
		mViewPager.setOffscreenPageLimit(1);

		mViewPager.setOnPageChangeListener(mPageChangeListener);

	}

	private int mFloatMultiFactor;

}
