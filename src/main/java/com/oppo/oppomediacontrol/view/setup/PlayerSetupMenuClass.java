/*
 * Mirrors a player's setup menu as a tree of JSON items and shows it one layer at a time in a view
 * pager. The menu arrives as an SQLite file. A worker thread turns it into mRootMenu, reading
 * names from the language column that querySetupMenuLanguage picks. mCurMenuLayerIndex holds the
 * path of positions from the root, gotoCurrentMenuLayer resolves that path into mCurTitleMenu, and
 * createMenuViewsByJson draws that menu's sub items through createMenuItemJson. A user edit goes
 * through onMenuItemStateChanged: it patches the tree, posts a small JSON message to the player
 * and may refresh. Player events enter through sendMessage, which ignores updates until parsing is
 * done, and reach refreshSetupMenuViews on the UI thread.
 */
package com.oppo.oppomediacontrol.view.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.util.NetHelper;
import com.oppo.oppomediacontrol.view.browser.network.NetworkDeviceBrowserFragment;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.CustomViewPager;
import com.oppo.oppomediacontrol.widget.MCDialogClass;
import com.oppo.oppomediacontrol.widget.SeparateEditText;
import com.oppo.oppomediacontrol.widget.SwitchButton.Configuration;
import com.oppo.oppomediacontrol.widget.SwitchButton.SwitchButton;
import com.oppo.oppomediacontrol.widget.TintImageView;
import com.oppo.oppomediacontrol.widget.colorUI.ColorEditText;
import com.oppo.oppomediacontrol.widget.colorUI.ColorImageView;
import com.oppo.oppomediacontrol.widget.colorUI.ColorRelativeLayout;
import com.oppo.oppomediacontrol.widget.colorUI.ColorSeekBar;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;
import com.oppo.oppomediacontrol.widget.colorUI.ColorView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds setup-menu rows from JSON item descriptions. Each row's views get ids from
 * makeMenuItemId(rowIndex, column), and handlers find them again by those ids. The columns are 0
 * for the row container, 1 for the name, 2 for the current value, 3 for the min button, 4 for the
 * max button, 5 for the seek bar and 6 for the selected marker.
 */
// Builds the settings menu rows for the player: name, plain-text and left/right seek-bar items.
@SuppressWarnings({ "deprecation", "javadoc" })
public class PlayerSetupMenuClass {
	public static final String TAG = "PlayerSetupMenuClass";

	// Found by id in onCreateView from the container passed there, so it is null until that call;
	// every use checks for null before touching it.
	private ProgressBar mLoadingProgress;
	// Shown together with mFailedDatabase by showFailedDatabase and hidden by hideFailedDatabase.
	// Its click listener, set in onCreateView, sends a new menu request and switches the screen to
	// the loading state.
	private ImageButton mBtnReload;
	// Looked up with R.id.psm_menu_index_tag, the same id the row builders also use as a tag key
	// on row views. It is made visible only while a database load has failed.
	private TextView mFailedDatabase;
    // Also serves as the sign that onCreateView has run. Many handlers do nothing while it is
    // null, and mHolder.isShown() decides whether result dialogs appear and whether the seek bar
    // polling thread keeps running.
    private RelativeLayout mHolder; //UI control to load menu page
	// Holds the pages of mPageList, at most two: the parent layer at position 0 and the child
	// layer at position 1 while moving between layers. onCreateView turns swipe paging off, so
	// only code changes the page.
	private CustomViewPager mViewPager;

	// Values kept in mCurRefreshType. Some code writes the plain numbers instead: 2 stands for
	// REFRESH_TYPE_GO_BACK and 3 for REFRESH_TYPE_GO_SUB.
	protected static final int REFRESH_TYPE_NONE = 0;
	protected static final int REFRESH_TYPE_CUR_LAYER = 1;
	protected static final int REFRESH_TYPE_GO_BACK = 2;
	protected static final int REFRESH_TYPE_GO_SUB = 3;
    // gotoSubMenuLayer sets this to GO_SUB, and gotoUpperMenuLayer and a settling back slide set
    // it to GO_BACK. onPageSelected reads it to decide whether the soft keyboard is opened again
    // after a page change.
    private int mCurRefreshType; //which effect will be when menu changed

	// A new instance is bound to the activity's left title button each time a page is built, so
	// the back arrow always runs the animated one-layer return.
	private class OnClickListenerGotoUpperMenuLayer implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			gotoUpperMenuLayerPublic();
		}
	}

	// Lets the host screen handle the back key: true means a layer above the root was left, and
	// false means the menu is already at the root, so the host can handle back itself.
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
			// Slides the pager to the parent page first. The 200 ms delay lets the slide finish
			// before gotoUpperMenuLayer calls removeAllViews and setAdapter to rebuild the page
			// list.
			mViewPager.setCurrentItem(0, true);

			new Handler().postDelayed(new Runnable() {

				public void run() {
					gotoUpperMenuLayer(true);
					// If the layer reached after popping starts with a parent-control password
					// row, this goes up one more layer so the password page is not left on screen.
					dealSpecialParentControlSkipInput(false);
				}
			}, 200);
			return true;
		}
		return false;
	}

	// Pops layers without animation until only the root entry 0 remains. Each pass rebuilds the
	// pages, so a path of size n costs n − 1 rebuilds.
	public void gotoTopMenuLayerPublic() {
		while (mCurMenuLayerIndex.size() > 1) {
			gotoUpperMenuLayer(true);
		}
	}

	// Draws the grandparent of the current layer into onePage without moving there. It removes the
	// last two path entries, resolves and draws, then puts the two entries back in their old order
	// and resolves again, so mCurTitleMenu afterwards still points at the current layer. With
	// fewer than three path entries nothing happens.
	private void createUpperUpperLayerViews(ViewGroup onePage) {
		Log.d(TAG, "createUpperUpperLayerViews");
		if (mCurMenuLayerIndex.size() > 2) {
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

	// Draws the parent layer into onePage: it drops the last path entry, resolves and draws, then
	// restores the entry and mCurTitleMenu. At the root (a single entry) nothing happens.
	private void createUpperLayerViews(ViewGroup onePage) {
		Log.d(TAG, "createUpperLayerViews");
		if (mCurMenuLayerIndex.size() > 1) {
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
		// Position of the last path entry, the one removed below.
		int oldPosition = mCurMenuLayerIndex.size() - 1;
		LayoutInflater inflater = null;
		mCurRefreshType = REFRESH_TYPE_GO_BACK;

		// At least two layers below the root. After the pop the page list becomes [page for the
		// new parent, page for the layer we return to], with the pager on 1, so a further back
		// slide has a page to uncover.
		if (mCurMenuLayerIndex.size() > 2) {
			mCurMenuLayerIndex.remove(oldPosition);
			inflater = LayoutInflater.from(mContext);
			View onePage = inflater.inflate(R.layout.page_player_setup, mHolder,
					false);
			// The adapter identifies pages by tag, so each page in the list needs a different one.
			// This page shows the parent of the layer we return to, and its tag is that parent's
			// depth. Example: path [0,2,5,1] becomes [0,2,5] and this page gets tag "1".
			onePage.setTag(String.valueOf(mCurMenuLayerIndex.size() - 1 - 1));

			SetupActivity.getInstance().getImgLeft().setOnClickListener(new OnClickListenerGotoUpperMenuLayer());

			createUpperLayerViews((ViewGroup) onePage);

			// The old first page already shows the layer being returned to. It is reused, and
			// createMenuViewsByJson redraws it only when refresh is true.
			View lastPage = mPageList.get(0);
			if (refresh) {
				createMenuViewsByJson((ViewGroup) lastPage);
			}

			mPageList.clear();
			mPageList.add(onePage);
			mPageList.add(lastPage);
			// Emptying the pager and giving it a new adapter makes it instantiate both pages again
			// from the new mPageList.
			mViewPager.removeAllViews();
			mViewPager.setAdapter(new SetupPagerAdapter());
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

		// Runs after every backward layer change, so a test tone started for a speaker row is
		// switched off once the user leaves the speaker config menu.
		dealSpecialMenuSpeakerConfigTurnOffTestTone();
	}

	// Created once by getInstance and kept for the life of the process. It keeps the first Context
	// passed in, which only imHomeActivity replaces later.
	private static PlayerSetupMenuClass mPlayerSetupInstance;
	// Codes accepted by sendMessage. MSG_UHD_SETUP_FAILED is matched there by its number 12 and
	// shows a dialog that the player describes.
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

	// Menu ids below are CUR_MENU_ID or CHILD_MENU_ID values from the setupInfo table. The code
	// identifies an item either by its cur_id plus its index inside that menu, or by its child_id.
	public static final int OUTPUT_VOL_MENU_ID = 179;

	// When the player reports a change to index 2 of menu 215, dealUpdateMenuItemFromPlayer
	// reloads the whole database instead of patching a single item.
	public static final int SETTINGLOCK_ID = 215;
	public static final int SETTINGLOCK_IDX = 2;

	// Menu 521 holds the unlock page. createMenuItemJson and the database reader compare cur_id
	// with the number 521 itself, not with this constant.
	public static final int LOCKSETTINGS_ID = 520;
	public static final int UNLOCKSETTINGS_ID = 521;
	// The max-volume item is index 0 of menu 523 and the power-on volume item is index 1 of menu
	// 214. When the max changes, the power-on item's value_max is rewritten and its value_cur is
	// capped to it.
	public static final int MAX_VOL_CUR_ID = 523;
	public static final int POWER_ON_VOL_CUR_ID = 214;

	// changeAllMenuItemNameRecursive uses this id with PLAYER_NAME_INDEX to keep the user's player
	// name when all texts switch language.
	public static final int PLAYER_NAME_MENU_ID = 528;

	// Child id of the sleep timer. OSD 2672 supplies that item's tip, which is appended as a
	// suffix to the remaining minutes shown in its row.
	public static final int SLEEP_TIMER_MENU_ID = 192;
	public static final int SLEEP_TIMER_LEFT_TIME_OSD_ID = 2672;

	// Address of the My Network item (child 159 at index 3 of menu 38), used by
	// dealSpecialMyNetworkGetOrSetValue to build a synthetic update for it.
	public static final int MY_NETWORK_PARENT_ID = 38;
	public static final int MY_NETWORK_MENU_ID = 159;
	public static final int MY_NETWORK_INDEX = 3;

	/* speaker config menu */
	public static final int SS_MENU_ID = 31;
	// Item positions inside speaker config menu 31: index 0 is the test tone switch, 1 the down
	// mix mode, and 2 and higher are speakers. isSpeakerConfigSpeaker counts any index of 2 or
	// more as a speaker.
	public static final int SS_MENU_SW_INDEX = 3;
	public static final int SS_MENU_FL_INDEX = 4;
	public static final int SS_MENU_FR_INDEX = 5;
	public static final int SS_MENU_C_INDEX = 2;
	public static final int SS_MENU_SL_INDEX = 6;
	public static final int SS_MENU_SR_INDEX = 7;
	public static final int SS_MENU_SBL_INDEX = 8;
	public static final int SS_MENU_SBR_INDEX = 9;

	// The database reader forces child 507's child_display_index to 1, and entering speaker config
	// sends index 1 for the test tone item too.
	public static final int SS_MENU_TEST_TONE_INDEX = 0;
	public static final int SS_MENU_TEST_TONE_ID = 507;

	// Index 0 of menu 502 shows its value through dealSpecialInternetConnectionOsd. That method
	// replaces "Ethernet" with the text of OSD 2140 and any other value with the text of OSD 2141.
	public static final int INTERNET_CONNECTION_MENU_INDEX = 0;
	public static final int INTERNET_CONNECTION_MENU_ID = 502;

	// Down mix values read by dealSpecialMenuSpeakerConfigHideSpeaker: modes 0 and 1 show speaker
	// rows 3 to 5, mode 2 shows rows 2 to 7, and any other mode shows rows 2 to 9.
	public static final int SS_MENU_DOWN_MIX_INDEX = 1;
	public static final int SS_MENU_DOWN_MIX_LT_LR_INDEX = 0;
	public static final int SS_MENU_DOWN_MIX_STEREO_INDEX = 1;
	public static final int SS_MENU_DOWN_MIX_51CH_INDEX = 2;
	public static final int SS_MENU_DOWN_MIX_71CH_INDEX = 3;

	public static final int MAX_VOL_INDEX = 0;
	public static final int POWER_ON_VOL_INDEX = 1;

	// Switch-like settings use index 0 for on and 1 for off, as in createMenuItemOnOffJson and the
	// My Network helpers.
	public static final int ON_OFF_INDEX_ON = 0;
	public static final int ON_OFF_INDEX_OFF = 1;

	// Choosing index 1 in the output volume menu marks the volume as fixed in NowplayingInfo. Any
	// other index marks it as variable.
	public static final int OUTPUT_VOL_FIXED_INDEX = 1;

	public static final int SLEEP_TIMER_OFF_INDEX = 0;

	public static final int SS_MENU_TEST_TONE_ON = 1;
	public static final int SS_MENU_TEST_TONE_OFF = 0;

	public static final int PLAYER_NAME_INDEX = 0;

	public static final int IC_OSDID_WIRELESS = 2141;
	public static final int IC_OSDID_ETHERNET = 2140;
	public static final String IC_VAL_WIRELESS = "Wireless";
	public static final String IC_VAL_ETHERNET = "Ethernet";

	// Separates the parts of an OSD text, such as title, confirm and error prompts in a tip. The
	// code splits on the literal "#" and does not use this constant.
	public static final String TIP_SEPARATOR = "#";

	// openMenuDatabase builds its own path ending in this file name under external storage.
	public static final String DB_NAME = "playersetupmenu.db";
	// Menu 83 is the setup language list. Menus 84 to 86 are lists where one extra language can be
	// added, and the add and delete other-language helpers act on them.
	public static final int DB_SETUP_LANG_MENU_ID = 83;
	public static final int DB_SETUP_LANG_DISC_MENU_MENU_ID = 84;
	public static final int DB_SETUP_LANG_AUDIO_MENU_ID = 85;
	public static final int DB_SETUP_LANG_SUBTITLE_MENU_ID = 86;
	public static final int DB_SETUP_LANG_EN_IDX = 0;
	public static final int DB_SETUP_LANG_ZH_IDX = 7;
	public static final int DIALOG_UNSURE_CLD_IDX = -1;

	// Values written into an update's "command" key by updateJsonMenuItemsFromPlayer for actions 5
	// and 8.
	public static final String KN_cmd_add_other_lang = "other_lang";
	public static final String KN_cmd_enable = "enable";

	// Values of the "type" field of an upgrade dialog: 1 shows a spinner and hides the buttons, 2
	// adds a progress bar that is polled once a second.
	public static final int DIALOG_TYPE_CIRCLE = 1;
	public static final int DIALOG_TYPE_PROGRESS = 2;

	// JSON key names used in the menu tree and in player messages. Most code writes the string
	// literals directly, so changing a constant here does not change the key actually used.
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
	// A message with this array carries several item updates; each entry is applied on its own.
	public static final String KN_type_msg_list = "msg_list";
	public static final String KN_upg_progress = "upgprogress";

	// Values of mDatabaseParseState. Most code writes plain numbers: 2 when the database file
	// arrives, 3 when parsing succeeds, 4 on failure, 5 while a request is pending, and 0 when the
	// pages are reset.
	public static final int DATA_PARSE_STATE_NONE = 0;
	public static final int DATA_PARSE_STATE_GOT = 1;
	public static final int DATA_PARSE_STATE_PARSING = 2;
	public static final int DATA_PARSE_STATE_PARSED = 3;
	public static final int DATA_PARSE_STATE_FAILED = 4;
	public static final int DATA_PARSE_STATE_REQUESTING = 5;

	// -1 marks an item with no sub menu. The database reader also maps child ids 0 and 0xffff to
	// -1.
	public static final int MENU_LEAF_CHILD_ID = -1;
	// Float values are sent as integers multiplied by this factor in float2IntForSendToPlayer.
	// Example: 0.5 is sent as 50.
	public static final int FLOAT_MULTI_FACTOR = 100;
	// Password pages accept entries of exactly this many digits, although their handlers compare
	// the length with the number 4 itself.
	public static final int INPUT_NUMBER_LENGTH = 4;

    // Static, so other screens can read it without the instance. getPlayerStandbyMode refreshes it
    // from the parsed tree.
    private static boolean isNetworkStandbyOn = false;
	private static String networkStandbyPlayerIp = "";

	// Set from the parsed tree, and again when the player answers a My Network change. Setting it
	// also notifies the network device browser.
	private static boolean isMyNetworkOn = false;

	private static String lastBody = "";

	// The view the soft keyboard was last opened for. openInputMethodWindow(null) opens the
	// keyboard for it again, and closeInputMethodWindow clears it.
	private View mImeOwner;

    // The most recent digit entry field created by a password or number page. updateItemTheme
    // recolours only this one.
    SeparateEditText spEdit;
    // 输入法编辑框
    ColorEditText editItem;

	// Keypad buttons from the most recent createDigitInputKeyboard call, kept so updateItemTheme
	// can swap their day and night backgrounds.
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

	// Must be an Activity: onCreateView casts it to read the display size, and it is used for
	// inflating views and for system services.
	private Context mContext;
	// Screen width in pixels. click_string rows size their name column to 55% of it and their
	// value column to one third.
	private int mScreenWidth;
    // Height of one row. A seek bar row is two lines high minus twice the item padding, because
    // its second line is pulled up.
    private int mLineHeight;
	// Side padding of every row. Many widths are multiples of it: left and right arrows are 4
	// units wide, a number field 5, and the player name field 20.
	private int mItemPadding;

	// Names for child_display_mode. The database stores a number that getSetupItemDisplayMode maps
	// through SetupItemDisplayMode, so the array order is the stored encoding: dialog_entity is 19
	// and dialog_loading 20, and dialog_entity_upg does not appear in it at all.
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

	// Taken by openMenuDatabase when it opens the file and kept until closeMenuDatabase. Being
	// reentrant, it lets the same thread open again; each unlock releases one hold.
	private ReentrantLock mDatabaseFileLock;
	// Name of the setupOSD column used for every text lookup. It starts as CHINESE or ENGLISH from
	// the device locale, and querySetupMenuLanguage replaces it with the column of the language
	// selected on the player.
	private String mSetupLanguageName;
	// Read by onCreateView to choose what to show, and by sendMessage to drop updates until the
	// tree exists.
	private int mDatabaseParseState;
	// Set true after the parent-control password matches and false after a wrong entry.
	private boolean mParentControlRight;
    private String mParentControlPwd;	//password of parent settings menu
    private String mLockSettingsPwd;//主菜单密码
    // After parsing, this is the menu_item of the single root row. Each level holds a "sub_menu"
    // array whose entries are wrappers of the form {menu_item: {...}}.
    private JSONObject mRootMenu; //store layer0 menu json, which is as level 0.
	private String mSleepTimer;
	// True after a test-tone-on command was sent. The turn-off helper checks it so the off request
	// is sent only once.
	private boolean mTestToneOn;
    private boolean         mIsNowPlaying;   // 播放器播放状态
	// Loaded from the max-volume item's value_cur while reading the database and updated when that
	// item changes. It caps the power-on volume item.
	private int mMaxVolume;
    // A page's rows are this menu's sub_menu entries. Radio-style rows compare their own index
    // with its child_display_index to find the selected one.
    private JSONObject mCurTitleMenu; //store current menu,which is as level 1~n.
	// The moment the sleep timer is taken to have started. The remaining minutes are the preset
	// length minus the whole minutes elapsed since then.
	private long mSleepTimerStartTimeMillis;

	// Pages given to the pager, in pager order: one page at the root, and [parent, child] below
	// it. Each page's tag is a depth string that the adapter uses as its key.
	private ArrayList<View> mPageList;
    private SetupPagerAdapter mPageAdapter; // for mViewPager
	private SetupOnPageChangeListener mPageChangeListener;

	// Scroll offsets saved per depth, with the same positions as in mCurMenuLayerIndex. Entries
	// are added with add(index, value), which inserts and shifts later entries instead of
	// replacing the entry at that position.
	private ArrayList<Integer> mCurMenuLayerScrollPos;
    // Position 0 is always 0 for the root. Each later entry is the position chosen in the parent's
    // sub_menu array. Example: [0, 4, 6] means root, then its sub_menu[4], then that item's
    // sub_menu[6].
    private ArrayList<Integer> mCurMenuLayerIndex; //record cuurent menu layer

	// The single dialog built by createDialogMenu. Building a new one dismisses the old one, and
	// the upgrade progress thread looks it up again on every poll.
	public Dialog mDialogMenu;
	private int mSetupMenuState;

    // Opened by openMenuDatabase and closed again after each use by closeMenuDatabase. Every query
    // assumes a successful open just before it.
    protected SQLiteDatabase mMenuDatabase = null;

	// Armed by MSG_REQUEST_SETUP. If the database has not arrived within 15 s, it runs the failure
	// path (mode 56). MSG_GOT_DATABASE cancels it.
	protected Timer mRequestSetupTimer;

	// Count of load failures in a row: mode 56 reloads while the count is at most 2 and shows the
	// failure screen on the third. Mode 55 resets it.
	int requestCount = 0;

	protected final String LEFT_RIGHT_LEFT;
	protected final String LEFT_RIGHT_RIGHT;

    // Shared by clickable rows. It returns false, so the touch still reaches the row's click
    // listener.
    protected View.OnTouchListener mItemContainerTouchListener = new View.OnTouchListener() {
        private int mEvent;
        private View mView;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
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
		// Starts at construction time, so a sleep timer row shown before any player report counts
		// from then.
		mSleepTimerStartTimeMillis = System.currentTimeMillis();

		// Only the language code is compared, so any Chinese locale picks the CHINESE column
		// whatever its country. querySetupMenuLanguage replaces this choice once the database is
		// read.
		String curLanguage = Locale.getDefault().getLanguage();
		String cur = Locale.getDefault().getCountry();
		Log.d(TAG, "lang=" + curLanguage + ", country=" + cur);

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
		// The path always holds at least the root entry 0, and many methods test size() > 1 to
		// mean "below the root".
		mCurMenuLayerIndex.add(0);
		mCurRefreshType = REFRESH_TYPE_NONE;

		mFloatMultiFactor = FLOAT_MULTI_FACTOR;

	}

	/* singleton */
	public static PlayerSetupMenuClass getInstance(Context context) {
		Log.d(TAG, "PlayerSetupMenuClass getInstance called");
		// Later calls ignore their argument, even a different Activity. A null context before the
		// first creation returns null instead of building an instance without one.
		if (mPlayerSetupInstance != null) {
			return mPlayerSetupInstance;
		} else if (context == null) {
			return null;
		}

		mPlayerSetupInstance = new PlayerSetupMenuClass(context);

		return mPlayerSetupInstance;
	}

	// Replaces the stored context when one is given. It returns one fixed string for a non-null
	// context and another for null.
	public String imHomeActivity(Context context) {
		if (context != null) {
			mContext = context;
			return "Hello HomeActivity";
		} else {
			return "axiba, jing ran pian wo";
		}
	}

	// Binds the holder views and sets up the first page from the parse state: the root menu if
	// parsed, the reload button if the last load failed, a new request if nothing is loaded, or
	// the loading bar while a request is pending. It always resets the path to the root and leaves
	// the pager with one page.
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
		// Sends the menu request again; the answer arrives later through sendMessage, so this
		// handler only swaps the failure views for the loading bar.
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
		// Inflated without a parent, because the adapter adds the page to the pager in
		// instantiateItem.
		onePage = inflater.inflate(R.layout.page_player_setup, null);

		// bind onListener for btn_left
		SetupActivity.getInstance().getImgLeft()
				.setOnClickListener(new OnClickListenerGotoUpperMenuLayer());

		// The path is reset here so a sub layer visited earlier is not restored when the screen is
		// created again.
		mCurMenuLayerIndex.clear();
		mCurMenuLayerIndex.add(0);
		// Tag "0" is the root page's depth and its key in the adapter.
		onePage.setTag(String.valueOf(mCurMenuLayerIndex.size() - 1));

		// In the GOT and PARSING states no branch runs and the page stays empty until the parse
		// message redraws it through refreshSetupMenuViews (mode 55).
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

		// Swiping is off, so layers change only through code. Page 0 is always the root or the
		// parent layer.
		mViewPager.setNoScroll(true);
		mViewPager.removeAllViews();
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setCurrentItem(0);
		// Keeps the neighbouring page attached, so the parent page is still there when the user
		// slides back.
		mViewPager.setOffscreenPageLimit(1);

		mViewPager.setOnPageChangeListener(mPageChangeListener);

	}

	// Copied from FLOAT_MULTI_FACTOR in the constructor. float2IntForSendToPlayer multiplies by
	// it.
	private int mFloatMultiFactor;
    
    /**
     * create the first level of sub menu page
     * @param index which item was clicked 
     */
    private void gotoSubMenuLayer(int index) {
    	Log.d("PlayerSetupMenuClass","gotoSubMenuLayer oldPos:"+(mCurMenuLayerIndex.size()-1)+", index="+index);
        // The clicked row index becomes the next path entry. It must be a position in
        // mCurTitleMenu's sub_menu array, or gotoCurrentMenuLayer cannot resolve it.
        mCurMenuLayerIndex.add(index);
        
        // 3 is REFRESH_TYPE_GO_SUB.
        mCurRefreshType = 3;
        
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflate R.layout.page_* as View page to associate with this page
        View onePage = inflater.inflate(R.layout.page_player_setup, mHolder, false);
        // The tag is the new depth, which differs from the parent page's tag, so the adapter can
        // tell the two pages apart.
        onePage.setTag(String.valueOf(mCurMenuLayerIndex.size()-1));
        
        SetupActivity.getInstance().getImgLeft().setOnClickListener(new OnClickListenerGotoUpperMenuLayer());
        
        gotoCurrentMenuLayer(); //sync to the currrent menu
        
        createMenuViewsByJson((ViewGroup)(onePage));
        
        // The page being left becomes page 0 and the new page becomes page 1. Older pages are
        // dropped, so only one parent page is kept.
        View lastPage = mPageList.get(mPageList.size()-1);
                
        mPageList.clear();
        mPageList.add(lastPage);
        mPageList.add(onePage);
        mViewPager.removeAllViews();
        mViewPager.setAdapter(new SetupPagerAdapter());
        // Jumps to page 0 without animation, then slides to page 1 after 100 ms, so the new
        // adapter has attached both pages before the animated move.
        mViewPager.setCurrentItem(0, false); 
        mViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				mViewPager.setCurrentItem(1, true);
			}
		}, 100);
        
        // Saves the left page's scroll offset at its depth, and createMenuViewsByJson restores it
        // when that layer is drawn again. Example: going from [0,4] to [0,4,2] stores the offset
        // at position 1.
        ScrollView menuBodyScroll = (ScrollView)lastPage.findViewById(R.id.psm_menu_body_scroll);
        if( menuBodyScroll != null ) {
          	Log.d("PlayerSetupMenuClass","gotoSubMenuLayer posX:"+menuBodyScroll.getScrollX()+", posY="+menuBodyScroll.getScrollY());
        	mCurMenuLayerScrollPos.add(mCurMenuLayerIndex.size()-2, menuBodyScroll.getScrollY()); //record the scroll pos by the layer.
        }
    }
    
    
    /**
     * refresh menu page view by JSON data, to the current layer
     */
    private void refreshCurrentShownMenu() {
    	// Used after a value change, so rows, values and check marks show the updated tree. The
    	// page is found as the pager child at the current item.
    	gotoCurrentMenuLayer(); //sync to the currrent menu
    	createMenuViewsByJson((ViewGroup)mViewPager.getChildAt(mViewPager.getCurrentItem()));
    }
    
    /**
     * sync to the currrent menu
     */
    private void gotoCurrentMenuLayer() {
        try {
            // Walks mRootMenu along the path, skipping entry 0 because that is the root itself.
            // Example: [0,2,1] resolves to root.sub_menu[2].menu_item, then its
            // sub_menu[1].menu_item. A bad position throws JSONException, which is printed, and
            // mCurTitleMenu keeps the last level reached.
            mCurTitleMenu = mRootMenu;
            JSONArray leftMenuArray = mRootMenu.getJSONArray("sub_menu");
            int layerDepth = mCurMenuLayerIndex.size()-1;
            for( int i=0;i<layerDepth;i++){
                int layerIdx = mCurMenuLayerIndex.get(i+1);
                JSONObject nextMenu = leftMenuArray.getJSONObject(layerIdx).getJSONObject("menu_item");
                mCurTitleMenu = nextMenu;
                leftMenuArray = nextMenu.optJSONArray("sub_menu");
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * remove now layer menu pages, then back to root level animation
     */
    private void removeAllSetupMenuView() {
    	// Runs only after onCreateView has set mHolder.
    	if(mHolder != null) {
    		Log.d("PlayerSetupMenuClass","removeAllSetupMenuView");
    		
    		// Resets the scroll history and the path to the root and leaves one empty page in the
    		// pager.
    		mCurMenuLayerScrollPos = new ArrayList<Integer>();
    		View onePage = LayoutInflater.from(mContext).inflate(R.layout.page_player_setup, null);
			mCurMenuLayerIndex = new ArrayList<Integer>();
    		mCurMenuLayerIndex.add(0);
    		// 0 is DATA_PARSE_STATE_NONE, so the next onCreateView sends a new request.
    		mDatabaseParseState = 0;
    		onePage.setTag(String.valueOf(mCurMenuLayerIndex.size()-1));

    		mPageList.clear();
            mPageList.add(onePage);
            mViewPager.removeAllViews();          
            mViewPager.setAdapter(mPageAdapter);
            mViewPager.setCurrentItem(0); //通知Adapter更新View
    	}
    }
    
    /**
     * clear all pages, initial menu database
     */
    private void removeAllSetupMenuViewAndFirstPage() {
    	// Same as removeAllSetupMenuView, except that the saved scroll offsets are kept.
    	if(mHolder != null) {
    		Log.d("PlayerSetupMenuClass","removeAllSetupMenuView");
    		
    		View onePage = LayoutInflater.from(mContext).inflate(R.layout.page_player_setup, null);
			mCurMenuLayerIndex = new ArrayList<Integer>();
    		mCurMenuLayerIndex.add(0);
    		mDatabaseParseState = 0;
    		onePage.setTag(String.valueOf(mCurMenuLayerIndex.size()-1));

    		mPageList.clear();
            mPageList.add(onePage);
            mViewPager.removeAllViews();          
            mViewPager.setAdapter(mPageAdapter);
            mViewPager.setCurrentItem(0); //通知Adapter更新View
    	}
    }
    
    /**
     * show and reset menu loading bar on transparent menu page  
     */
    protected void showLoadingProgress() {
    	// The visible loading indicator belongs to SetupMainFragment. Any exception, such as that
    	// fragment not existing yet, is printed and ignored.
    	try {

    		if( mLoadingProgress != null ) {
				mLoadingProgress.setVisibility(View.GONE);
			}
    		SetupMainFragment.getInstance().setLoadingDone(false);
			SetupMainFragment.getInstance().showLoadingBar();
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /** 
     * hide menu loading bar on transparent menu page  
     */
    protected void hideLoadingProgress() {
    	try {

    		if( mLoadingProgress != null ) {
				mLoadingProgress.setVisibility(View.GONE);
			}    		
			SetupMainFragment.getInstance().setLoadingDone(true);
			SetupMainFragment.getInstance().hideLoadingBar();    		
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	// reloadDatabase hides the first page while loading, and this makes it visible again.
    	try {
			if(mViewPager != null && mViewPager.getChildAt(0) != null) {
				if(mViewPager.getChildAt(0).getVisibility() == View.INVISIBLE) {
					mViewPager.getChildAt(0).setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Pop up retry load failed later 
     */
    private void showFailedDatabase() {
    	if( mFailedDatabase != null ) {
    		mFailedDatabase.setVisibility(View.VISIBLE);
    	}
    	if( mBtnReload != null ) {
    		mBtnReload.setVisibility(View.VISIBLE);
    	}
        // Also drops every page and resets the parse state to none, so the next onCreateView or
        // reload starts a fresh request.
        removeAllSetupMenuView();
    }    
    
    /**
     * Hide retry load failed later  
     */
    private void hideFailedDatabase() {
    	if( mFailedDatabase != null ) {
    		mFailedDatabase.setVisibility(View.GONE); 
    	}
    	if( mBtnReload != null ) {
    		mBtnReload.setVisibility(View.GONE); 
    	}
    }  
    
    /**
     * Reload database when load menu failed 
     */
    private void reloadDatabase() {
    	Log.d("PlayerSetupMenuClass", "reloadDatabase()");
    	try {
    		// Order: reset the pages, show the loading bar, hide the now blank first page, then
    		// request. hideLoadingProgress shows the page again once a response is handled.
    		removeAllSetupMenuViewAndFirstPage();
    		showLoadingProgress();
    		if(mViewPager != null && mViewPager.getChildAt(0) != null) {
				if(mViewPager.getChildAt(0).getVisibility() == View.VISIBLE) {
					mViewPager.getChildAt(0).setVisibility(View.INVISIBLE);
				}
			}
    		HttpClientRequest.OHttpClientRequestGetPlayerSetupMenu("","");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * update JSON menu data from player when setup menu value changed, 
     * such as OSD, video, audio...or language switching 
     * @param str message type followed by JSON
     * @param action cmd
     */
    private void updateJsonMenuItemsFromPlayer(String str,int action) {
    	try {
    		// The message is a type prefix followed by JSON starting at the first "{". A message
    		// without "{" makes substring throw StringIndexOutOfBoundsException; only the catch in
    		// refreshSetupMenuViews handles that.
    		String starter = str.substring(0,str.indexOf("{"));
    		String cmdStr = str.substring(str.indexOf("{"));
    		Log.d("PlayerSetupMenuClass", "updateJsonMenuItemsFromPlayer:"+starter+cmdStr);
    		JSONObject jsonMenu = new JSONObject(cmdStr);   		
    		// Action 5 (enable update) turns the message into an enable change, and action 8
    		// (added language) into an added language entry. Other actions keep the message's own
    		// command, if any.
    		if( action == 5 ) {
    			jsonMenu.put("command", "enable");
    		}else if(action == 8) {
    			jsonMenu.put("command", "other_lang");
    		}
    		// The search starts at the root and stops at the first node that accepts the update.
    		updateMenuItemsJsonFromPlayerPreorderRecursive(mRootMenu, jsonMenu);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Search menuItem from JSON Tree by recursion 
     * @param jsonObj JSON format Tree
     * @param jsonItem item which get from player, and need update from it
     * @return false on failed or true on success
     * @throws JSONException
     */
    private boolean updateMenuItemsJsonFromPlayerPreorderRecursive(JSONObject jsonObj,JSONObject jsonItem) throws JSONException {
    	if( jsonObj != null) {    		
    		// Each node is tried before its children (preorder), so a match higher in the tree
    		// stops the search before any lower node is tried.
    		if( updateMenuItemChangeFromPlayer(jsonObj,jsonItem)) {
    			return true;
    		}  		  		
    		// A leaf has no sub_menu, so the branch ends here.
    		JSONArray mMenuArray = jsonObj.optJSONArray("sub_menu");
    		if( mMenuArray != null ) {
    			for( int i=0;i<mMenuArray.length();i++) {
    				JSONObject oneChild = mMenuArray.getJSONObject(i).getJSONObject("menu_item");
    				if( updateMenuItemsJsonFromPlayerPreorderRecursive(oneChild,jsonItem)){
    	    			return true;
    	    		}     				
    			}
    		}    		
    	}
    	return false;
    }
    
    // A batched message (one with msg_list) goes to per-entry handling, which always returns
    // false. The tree search therefore continues, and every node is offered every entry of the
    // batch.
    private boolean updateMenuItemChangeFromPlayer(JSONObject menuItem,JSONObject updateItem) throws JSONException {
    	// Check if there are multi update in one json
    	JSONArray msgArray = updateItem.optJSONArray("msg_list");    	
    	if( msgArray != null ) {
    		return dealUpdateMenuItemMsgListFromPlayer(menuItem, updateItem);
    	} else {
    		return dealUpdateMenuItemFromPlayer(menuItem,updateItem);
    	}   
    }
    
    // Finds out whether this tree item is the target of the update and applies it. The update must
    // carry parent_id, parent_index and menu_id; without them getInt throws and the search stops
    // with a printed exception.
    private boolean dealUpdateMenuItemFromPlayer(JSONObject menuItem,JSONObject updateItem) throws JSONException {
    	String command = updateItem.optString("command","");
    	int menuId  = updateItem.getInt("parent_id");//menuId equal to parentId
    	int menuIdx = updateItem.getInt("parent_index");    	
    	int childId = updateItem.getInt("menu_id");
    	
       	// -1 means the node has no cur_id and only logs. The reader stores ids as strings, and
       	// optInt and getInt parse them.
       	int destMenuId = menuItem.optInt("cur_id",-1);
       	if( destMenuId != -1) {
       		int destMenuIdx = menuItem.getInt("index");
     		int destMenuCldId = menuItem.getInt("child_id");

     		// A settings-lock change rebuilds everything from a fresh database instead of patching
     		// one item. The check depends only on the update, so the first node with a cur_id
     		// triggers it, before any match test.
     		if( menuId == SETTINGLOCK_ID && menuIdx == SETTINGLOCK_IDX ) {
     			reloadDatabase();
     			return true;
     		}
     		
    		// Example: {parent_id:523, parent_index:0, menu_id:-1} matches the item with cur_id
    		// 523 and index 0. {menu_id:192, ...} matches whichever item has child_id 192,
    		// wherever it sits.
    		if( (menuId == destMenuId && menuIdx == destMenuIdx) || ((childId == destMenuCldId) && (childId != -1)) ) {
    			Log.d("PlayerSetupMenuClass","[menuId="+menuId+",menuIdx="+menuIdx+", === destMenuId="+destMenuId+",destMenuIdx="+destMenuIdx
    					+"] .... [childId="+childId+",destMenuCldId="+destMenuCldId+"]");    			
    			Log.d("PlayerSetupMenuClass","Found it[" +menuItem.getString("name")+ "], cmd=" + command);
    			
	    		// The player sends enable as 1 or 0, and it is stored as a boolean because the row
	    		// builders read it with optBoolean.
	    		if( command.contentEquals("enable") ) {
	        		int isEnable = updateItem.getInt("enable");	    		
	        		menuItem.remove("enable");
	        		menuItem.put("enable", isEnable==1?true:false);
	    		} else if(command.contentEquals("other_lang")) {
	    			dealSpecialAddOtherLanguageItem(menuItem, updateItem);
	    		}else {
	    			
	    			// Value updates go to the display-mode handlers first. Only when none of them
	    			// takes the update is value written into child_display_index, the selected sub
	    			// item.
	    			if( !dealSpecialMenuUpdateFromPlayer(menuItem,updateItem) ) {
	    				Object value = updateItem.get("value");
	    				menuItem.remove("child_display_index");
	    				menuItem.put("child_display_index", value);
	    				Log.d("PlayerSetupMenuClass","change child_display_index to "+value);
	    			}    			
	    		}
	    		// Returning true stops the preorder search at this node.
	    		return true;
    		} 
       	} else {
       		Log.d("PlayerSetupMenuClass","menuId is null, name="+menuItem.getString("name"));
       	}   	
       	return false;
    }
    
    /**
     * multi menu item change in one JSON
     * @param menuItem Tree
     * @param updateItem menu item which get from player
     * @return always false
     * @throws JSONException
     */
    private boolean dealUpdateMenuItemMsgListFromPlayer(JSONObject menuItem,JSONObject updateItem) throws JSONException {
    	JSONArray msgArray = updateItem.optJSONArray("msg_list");
    	
    	for( int i=0;i<msgArray.length();i++) {
    		JSONObject oneItem = msgArray.getJSONObject(i);
			// Entries with a non-empty enable become enable changes, and the others inherit the
			// outer message's command. Example: {menu_id:159, parent_id:38, parent_index:3,
			// enable:0} sets that item's enable to false.
			String enStr = oneItem.optString("enable","");
			if( !enStr.isEmpty() ) {
				oneItem.put("command", "enable");
			} else {				
				oneItem.put("command", updateItem.optString("command",""));
			}
    		// The result is ignored. Each entry is tried against this node only, and the caller's
    		// search brings the batch to every other node.
    		dealUpdateMenuItemFromPlayer(menuItem,oneItem);
    	}
    	return false;
    }
    
    /**
     * 处理各种显示类型的特殊的值更新，比如SEEK BAR,LEFT RIGHT,INPUT NUMBER等等显示类型
     * @param oneItem which item get from player
     * @param destItem which item need update 
     * @throws JSONException
     */
    private boolean dealSpecialMenuUpdateFromPlayer(JSONObject destItem,JSONObject oneItem) throws JSONException {
    	// Returns true when a display-mode handler stored the value. False lets the caller write
    	// value into child_display_index.
    	boolean isHandle = false;
    	String command = oneItem.optString("command","");
    	// optString turns a number into text, so every branch below stores the value as a string.
    	String value = oneItem.optString("value");
    	int curId = oneItem.getInt("parent_id");
    	int curIndex = oneItem.getInt("parent_index");
    	int childId = oneItem.getInt("menu_id");
    	String cldDisplayMode = destItem.getString("child_display_mode");
    	
    	Log.d("PlayerSetupMenuClass",destItem.getString("name") + ", cldDisplayMode="+cldDisplayMode);
    	
    	// change_pwd updates only the password kept in memory, which the parent control page
    	// compares against.
    	if(isDisplayModeMatch(cldDisplayMode, "change_pwd")) {//Update new pwd.
    		mParentControlPwd = value;
    		isHandle = true;
    	}else if(isDisplayModeMatch(cldDisplayMode, "dialog_entity")) {
    		dealResultDialogFromPlayer(destItem);
    		isHandle = true;
    	}else if(isDisplayModeMatch(cldDisplayMode, "player_name")) {
    		destItem.remove("name");
    		destItem.put("name", value);
    		isHandle = true;
    	}else if(isDisplayModeMatch(cldDisplayMode, "seek_bar")
    			|| isDisplayModeMatch(cldDisplayMode, "radio_seek_bar")
    			|| isDisplayModeMatch(cldDisplayMode, "input_number")
    			) {
    		
    		// The power-on volume item gets two kinds of update: "value_max", sent by
    		// dealSpecialMaxVolumeControl, caps it again against mMaxVolume, and any other command
    		// sets its value.
    		if( curId == POWER_ON_VOL_CUR_ID && curIndex == POWER_ON_VOL_INDEX) {
    			if( command.contentEquals("value_max") ) {
    				dealSpecialPowerOnVolumeControl(destItem);
    			}else {
    				destItem.remove("value_cur");
    				destItem.put("value_cur", value);
    			}
    		}else {
    			destItem.remove("value_cur");
    			destItem.put("value_cur", value);
    		}
    		
    		// A new max volume (index 0 of menu 523) is passed to NowplayingInfo and to the
    		// power-on item. A non-numeric value is only printed.
    		if( curId == MAX_VOL_CUR_ID && curIndex == MAX_VOL_INDEX ) { // Volume MAX
    			try {
    				Float valMaxVol = Float.valueOf(value);
    				dealSpecialMaxVolumeControl(destItem,valMaxVol);
        		} catch (NumberFormatException e) {
    				e.printStackTrace();
    			}
    		}   		
    		isHandle = true;
    	}
    	else if(isDisplayModeMatch(cldDisplayMode, "left_right") 
    			|| isDisplayModeMatch(cldDisplayMode, "left_right_loop")
    			|| isDisplayModeMatch(cldDisplayMode, "left_right_pic_adj")
    			) {    		
    		// The key depends on the item's shape. Steppers that carry value_cur take the value
    		// there, and option lists take it as the selected index.
    		if(destItem.opt("value_cur") != null) {//LEFT_RIGHT_PIC_ADJ , VALUE_CUR filed should be replaced
    			destItem.remove("value_cur");
    			destItem.put("value_cur",value);
    		}else {//LEFT_RIGHT or LEFT_RIGHT_LOOP, CHILD_DISPLAY_INDEX filed should be replaced
    			destItem.remove("child_display_index");
    			destItem.put("child_display_index", value);
    		}
    		isHandle = true;
    	}else if(isDisplayModeMatch(cldDisplayMode, "menu_lock")) {//Settings Lock
    		dealSpecialLockSettingsFromPlayer(destItem);
			isHandle = true;
    	}       	
    	
    	//Delete the added language item
    	if(dealSpecialDeleteOtherLanguageItem(destItem)) {
    		isHandle =false;
    	}else {
        	// 83 is DB_SETUP_LANG_MENU_ID. When the player switches its setup language by itself,
        	// the app's text column follows, and isHandle stays false so the selection is stored
        	// as well.
        	if( childId == 83) { //Special deal setup language menu. When language switched from other way rather than our app.
        		int oriLangIndex = destItem.getInt("child_display_index");
        		int newLangIndex = -1;
        		try {
        			// A non-numeric value leaves -1, which differs from any stored index. A
        			// language query with -1 then reads the selected language from the database
        			// itself.
        			newLangIndex = Integer.parseInt(value.toString());
        		} catch (NumberFormatException e) {
        			e.printStackTrace();
        		}

        		Log.d("PlayerSetupMenuClass", "DB_SETUP_LANG_MENU_ID change language cmd from player, oriLangIndex="+oriLangIndex+", newLangIndex="+newLangIndex);
        		if( oriLangIndex != newLangIndex ) {
        			dealSpecialItemChangeSetupLanguage(destItem,newLangIndex);
        		}
        		isHandle = false;
        	} else if( childId == MY_NETWORK_MENU_ID ) {
        		boolean isDmcUse = oneItem.optBoolean("enable",false);
        		if( isDmcUse ) {
        			int isOn = destItem.getInt("child_display_index");
        			oneItem.put("child_display_index", isOn);
        			isHandle = true;
        		} else {
        			isHandle = false;
        		}
        	} else if( childId == SLEEP_TIMER_MENU_ID ) { // Hibernate
        		// Any player update to the sleep timer restarts the local countdown from now.
        		dealSpecialSleepTimerResetStartTime(destItem);
        	} else if(childId == OUTPUT_VOL_MENU_ID) {//Audio Output volume
        		// The value is the selected output volume option. Index 1 means fixed volume, and
        		// the volume is then requested again.
        		try {
        			int selectedIndex = Integer.parseInt(value.toString());
        			dealSpecialOutputVolumeControl(destItem,selectedIndex);
    			}catch (NumberFormatException e) {
    				e.printStackTrace(); 
    			}
        	}
    	}
    	
    	return isHandle;
    }
    
	// Adds a language reported by the player to a language list and selects it. The list's last
	// entry is the input-other-language row, and the entry before it may be an earlier added
	// language. If so, that slot is overwritten and keeps its index. Otherwise the new language
	// takes the input row's index and the input row moves to the end with index + 1. Example:
	// input row index 9 and no earlier addition gives the new language 9 and the input row 10.
	private boolean dealSpecialAddOtherLanguageItem(JSONObject destItem,JSONObject oneItem) throws JSONException {
		JSONArray prime = destItem.getJSONArray("sub_menu");

		JSONObject inputOther = prime.getJSONObject(prime.length()-1); //Input Other Language
		JSONObject inputOtherItem = prime.getJSONObject(prime.length()-1).getJSONObject("menu_item");
		JSONObject oriOther = prime.getJSONObject(prime.length()-2).getJSONObject("menu_item");
		int inputIndex = inputOtherItem.getInt("index");
		int oriIndex = oriOther.getInt("index");
		String cldDisplayMode = oriOther.getString("child_display_mode"); 
		
		JSONObject newLang = new JSONObject();
		// The name comes from the update's field named after the current text column, for example
		// oneItem["ENGLISH"].
		newLang.put("name", oneItem.getString(mSetupLanguageName));
		newLang.put("cur_id", inputOtherItem.getInt("cur_id"));
		newLang.put("child_id", -1);
		newLang.put("enable", true);
		newLang.put("play_enable", true);
		newLang.put("child_display_mode", "added_lang");
		newLang.put("child_display_index", 0);
		newLang.put("osd_id", oneItem.getInt("osd_id"));
		if(isDisplayModeMatch(cldDisplayMode, "added_lang")) {
			newLang.put("index", oriIndex);
			JSONObject newLangItem = new JSONObject();
			newLangItem.put("menu_item", newLang);
			prime.put(prime.length()-2, newLangItem);
		}else {
			newLang.put("index", inputIndex);
			JSONObject newLangItem = new JSONObject();
			newLangItem.put("menu_item", newLang);
			prime.put(prime.length()-1, newLangItem);
			inputOtherItem.put("index", inputIndex+1);
			prime.put(inputOther);
		}
		destItem.remove("child_display_index");
		destItem.put("child_display_index", newLang.getInt("index"));
		
		// The new language's texts are also stored in setupOSD under its osd_id, so later lookups
		// and language switches find them. The row with OSD_ID 0 is read as the list of column
		// names: each of its cells after the first names a language column, and the update's value
		// for that name is bound as an argument.
		if(openMenuDatabase()) {
			StringBuilder sbLang = new StringBuilder();
			ArrayList<String> langArgs = new ArrayList<String>();
			String query="select * from setupOSD where OSD_ID=0;";
			Cursor cursor = mMenuDatabase.rawQuery(query,null);
			if (cursor.moveToFirst()) {
				for(int i=1; i < cursor.getColumnCount(); i++)
				{
					String langName = cursor.getString(i);
					// bound as a parameter instead of being quoted into the SQL text
					sbLang.append(",?");
					langArgs.add(oneItem.optString(langName));
				}
			}
			cursor.close();
			// INSERT OR IGNORE keeps an existing row with the same OSD_ID. rawQuery runs the
			// statement lazily, so the moveToFirst below is what performs the insert.
			query = "INSERT OR IGNORE INTO setupOSD VALUES ("+oneItem.getInt("osd_id")
					+sbLang.toString()+");";
			Log.d("PlayerSetupMenuClass", "query lang:"+query);
			Cursor cursor1 = mMenuDatabase.rawQuery(query,langArgs.toArray(new String[langArgs.size()]));
			if (cursor1.moveToFirst()) {
				Log.d("PlayerSetupMenuClass", "result:"+(cursor1.getType(0)));
			}
			cursor1.close();
			closeMenuDatabase();
		}
		
		return true;
	}
	
	// For language lists 84, 85 and 86, removes the added language (second to last) if there is
	// one and lowers the input row's index by one, which undoes dealSpecialAddOtherLanguageItem.
	// It returns true for those lists even when nothing was removed, and false for any other item.
	private boolean dealSpecialDeleteOtherLanguageItem(JSONObject destItem) throws JSONException {
    	boolean isHandle = false;
    	int destMenuCldId = destItem.optInt("child_id",-1);
	    	
    	if( destMenuCldId == 84 
    			|| destMenuCldId == 85
    			|| destMenuCldId == 86)
    	{
        	Log.d("PlayerSetupMenuClass", "dealSpecialDeleteOtherLanguageItem : "+destItem.getString("name"));
        	
    		JSONArray prime = destItem.getJSONArray("sub_menu");
    		JSONObject oriOther = prime.getJSONObject(prime.length()-2);
    		if(isDisplayModeMatch(oriOther.getJSONObject("menu_item").getString("child_display_mode"), "added_lang")) {
    			// removeMenuItemJson replaces sub_menu with a new array, so the array must be
    			// fetched again before the input row is changed.
    			removeMenuItemJson(destItem, prime.length()-2);
    			prime = destItem.getJSONArray("sub_menu");
    			JSONObject inputOther = prime.getJSONObject(prime.length()-1).getJSONObject("menu_item"); //Input Other Language
    			int oriIndex = inputOther.getInt("index");
    			inputOther.remove("index");
    			inputOther.put("index", oriIndex-1);
            	Log.d("PlayerSetupMenuClass", "Have deleted the added lang:"+oriOther.getJSONObject("menu_item").getString("name"));
    		}
    		isHandle = true;
    	}
    	return isHandle;
	}
	
    /** 
     * judge whether a speaker config item should be hidden for the current down mix mode
     * @param leftMenu the collection of speaker config 
     * @return true if the item should be hidden
     */
    private boolean dealSpecialMenuSpeakerConfigHideSpeaker(JSONObject leftMenu) {
    	boolean isFound = false;
    	try {
			int curId = leftMenu.getInt("cur_id");
			int itemIdx = leftMenu.getInt("index");
			
			if(  curId == SS_MENU_ID ) {//Speaker Config
	    		if( isSpeakerConfigSpeaker(itemIdx)) {
	    			// Reads the down mix mode from entry 1 of mCurTitleMenu, the menu being drawn,
	    			// which is the speaker config menu when this item's cur_id is 31.
	    			int downMixMode = mCurTitleMenu.getJSONArray("sub_menu").getJSONObject(1).getJSONObject("menu_item").getInt("child_display_index");
	    			// Starts as hidden and makes the speakers the mode uses visible. Example: mode
	    			// 2 with index 8 stays hidden, and mode 3 with index 8 is shown.
	    			isFound = true;
	    			Log.d("PlayerSetupMenuClass","DownMix="+downMixMode);
	    			switch( downMixMode ) {
	    			case 0:
	    				if( itemIdx == 3 || itemIdx == 4 || itemIdx == 5) {
	    					isFound = false;
	    				}
	    				break;
	    			case 1:
	    				if( itemIdx == 3 || itemIdx == 4 || itemIdx == 5) {
	    					isFound = false;
	    				}
	    				break;
	    			case 2:
	    				if( itemIdx == 2 || itemIdx == 3 || itemIdx == 4 || itemIdx == 5 || itemIdx == 6 || itemIdx == 7) {
	    					isFound = false;
	    				}
	    				break;
	    			default:
	    				if( itemIdx == 2 || itemIdx == 3 || itemIdx == 4 || itemIdx == 5 || itemIdx == 6 || itemIdx == 7 || itemIdx == 8 || itemIdx == 9 ) {
	    					isFound = false;
	    				}
	    			}
	    			
	    		}    			
    		}    		
		} catch (JSONException e) {
			e.printStackTrace();
			isFound = false;
		}
		
    	return isFound;
    }

    /**
     * @brief
     * special process for the speakers of "Speaker Config":
     * when a speaker item is entered and the test tone item is on, send the test tone on command.
     * @return void
     */
    private void dealSpecialMenuSpeakerConfigTurnOnTestTone(JSONObject menuItem) {
        boolean bTurnOnTestTone = false;
        try {
            int curId = menuItem.getInt("cur_id");
            int childIdx = menuItem.getInt("index");
            if (curId == SS_MENU_ID) {
                if (isSpeakerConfigSpeaker(childIdx)) {
                    JSONArray SubMenuArray = mCurTitleMenu.getJSONArray("sub_menu");
                    JSONObject firstSubItem = SubMenuArray.getJSONObject(0);
                    int isOn = firstSubItem.getJSONObject("menu_item").getInt("child_display_index");
                    // A test tone item value of 0 means on; only then does opening a speaker row
                    // ask the player for the tone.
                    if (isOn == 0) {
                        bTurnOnTestTone = true;
                    }
                }
            }
            if (bTurnOnTestTone) {
                final int menuIndex = 1;
                // The message is addressed by the speaker row itself (its child_id, index and
                // cur_id) with value 1. The "TestToneOn" key name is not part of what is sent.
                String json = makeupUpdateJsonMenuItemToPlayer(menuItem, mCurMenuLayerIndex, "TestToneOn", menuIndex);
                sendUpdateMenuInfoToPlayer(json);
                mTestToneOn = true;
                Log.d("PlayerSetupMenuClass", "dealSpecialMenuSpeakerConfigTurnOnTestTone send TEST_TONE_ON");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief
     * special process for entering "Speaker Config": set the test tone item to off
     * and send the test tone off command to the player.
     * @return void
     */
    private void dealSpecialMenuSpeakerConfigEnterSpeakerConfig(JSONObject titleMenu) {
        try {
            int childId = titleMenu.getInt("child_id");
            // Runs for every click_arrow row, but only the row that opens menu 31 acts.
            if (childId == SS_MENU_ID) {
                Log.d("PlayerSetupMenuClass", "dealSpecialMenuSpeakerConfigEnterSpeakerConfig turn off the test tone");
                // turn off Test tone
                JSONObject sub_menu_item = titleMenu
                        .getJSONArray("sub_menu")
                        .getJSONObject(0)
                        .getJSONObject("menu_item");
                // The test tone item is set to index 1 in the tree before sending, so the page
                // about to be built shows it off.
                sub_menu_item.remove("child_display_index");
                final int menuIndex = 1;
                sub_menu_item.put("child_display_index", menuIndex);
                mTestToneOn = false;
                String json = makeupUpdateJsonMenuItemToPlayer(sub_menu_item, mCurMenuLayerIndex, "TestToneOff", menuIndex);
                sendUpdateMenuInfoToPlayer(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief
     * special process for leaving "Speaker Config":
     * if the test tone is on, turn it off unless the speaker config menu is still shown.
     * @return void
     */
    public void dealSpecialMenuSpeakerConfigTurnOffTestTone() {
        Log.d("PlayerSetupMenuClass", "dealSpecialMenuSpeakerConfigTurnOffTestTone called");
        if (mTestToneOn) {
            try {
                int childId = mCurTitleMenu.getInt("child_id");
                Log.d("PlayerSetupMenuClass", "mCurTitleMenu = " + mCurTitleMenu.getString("name"));
                Log.d("PlayerSetupMenuClass", "mCurTitleMenu childId = " + mCurTitleMenu.getString("child_id"));
                // keep the test tone while the speaker config menu is shown
                if (!(childId == SS_MENU_ID && mHolder.isShown())) {
                    // Uses its own request instead of a menu update, and clears the flag so the
                    // request is sent once.
                    HttpClientRequest.OHttpClientSetTestToneOff();
                    mTestToneOn = false;
                    Log.d("PlayerSetupMenuClass", "dealSpecialMenuSpeakerConfigTurnOffTestTone send TEST_TONE_OFF");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @brief
     * tell the input menu index is one of the speakers of the speaker configuration.
     * @param curIndex   the index of the current menu item.
     * @return TRUE means it is one of the Speaker, FALSE means it is not.
     */
    private boolean isSpeakerConfigSpeaker(int curIndex) {
        // Indexes 0 and 1 are the test tone and down mix items. Every higher index counts as a
        // speaker, with no upper limit.
        boolean b = true;
        if (curIndex < 2) {
            b = false;
        }
        return b;
    }

    /**
     * @brief
     * tell whether this is the Parent Control menu.
     * @param isGoUpPage
     * @return true if the display mode is parent control.
     */
    private boolean dealSpecialIsParentControlMenu(boolean isGoUpPage) {
        // With false, checks whether the current layer's first row is a parent_ctrl item, which
        // makes this layer the password page. With true, checks the current menu's own mode, which
        // is used while a back slide settles. Both ways read the first row first, so a layer with
        // no sub_menu throws, is printed and yields false.
        boolean bIsParentCtrl = false;
        try {
            String childDisplayMode = mCurTitleMenu.getJSONArray("sub_menu")
                    .getJSONObject(0)
                    .getJSONObject("menu_item")
                    .getString("child_display_mode");
            if (isGoUpPage) {
                childDisplayMode = mCurTitleMenu.getString("child_display_mode");
            }
            bIsParentCtrl = isDisplayModeMatch(childDisplayMode, "parent_ctrl");
            if (bIsParentCtrl) {
                Log.d("PlayerSetupMenuClass", "it is ParentControl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bIsParentCtrl;
    }

    /**
     * @brief
     * if the current menu is the parent control menu, skip the input layer.
     * @return void
     */
    private void dealSpecialParentControlSkipInput(boolean isGoUpPage) {
        // With true (during a back slide), only redraws page 0 with the grandparent, so the
        // uncovered page shows the layer above the password page. With false, redraws page 0 with
        // the parent and pops one more layer with a refresh.
        boolean bIsParentCtrl = dealSpecialIsParentControlMenu(isGoUpPage);
        if (bIsParentCtrl) {
            if (isGoUpPage) {
                createUpperUpperLayerViews((ViewGroup) mPageList.get(0));
            } else {
                createUpperLayerViews((ViewGroup) mPageList.get(0));
                final boolean isTitleLayer = true;
                gotoUpperMenuLayer(isTitleLayer);
            }
        }
    }

    /**
     * @brief
     * limit the power-on volume item to the max volume.
     * @return void
     */
    private void dealSpecialPowerOnVolumeControl(JSONObject leftMenuItem) {
        // Caps the power-on volume item: value_max becomes mMaxVolume, and value_cur drops to it
        // when higher. Example: max 60 and stored 75 give value_cur 60. Called for every seek bar
        // row before drawing, but only the power-on item matches. A missing value_cur throws and
        // is printed.
        try {
            int curId = leftMenuItem.getInt("cur_id");
            int MenuIndex = leftMenuItem.getInt("index");
            int valueCur = leftMenuItem.getInt("value_cur");
            Log.d("PlayerSetupMenuClass", "dealSpecialPowerOnVolumeControl \ufffd\ufffd curId = " + curId + ", index = " + MenuIndex);
            if (curId == POWER_ON_VOL_CUR_ID && MenuIndex == POWER_ON_VOL_INDEX) {
                Log.d("PlayerSetupMenuClass", "mMaxVolume = " + mMaxVolume);
                // set max value
                leftMenuItem.remove("value_max");
                leftMenuItem.put("value_max", String.valueOf(mMaxVolume));
                // set cur value
                if (valueCur > mMaxVolume) {
                    leftMenuItem.remove("value_cur");
                    leftMenuItem.put("value_cur", mMaxVolume);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief
     * handle event if current item is MaxVolume
     * @return true if the item is MaxVolume and was handled
     */
    private boolean dealSpecialMaxVolumeControl(JSONObject leftMenuItem, float pickerValue) {
        // When the max-volume item changes, stores the new cap with the fraction dropped, tells
        // NowplayingInfo, pushes a synthetic "value_max" update through the tree search so the
        // power-on item is capped again, and requests the current volume. Returns false for any
        // other item. Every seek bar change calls it.
        boolean bSuc = false;
        try {
            int curId = leftMenuItem.getInt("cur_id");
            int MenuIndex = leftMenuItem.getInt("index");
            if (curId == MAX_VOL_CUR_ID && MenuIndex == MAX_VOL_INDEX) {
                Log.d("PlayerSetupMenuClass", "dealSpecialMaxVolumeControl set the MaxVol to " + pickerValue);
                mMaxVolume = (int) pickerValue;
                NowplayingInfo.getInstance().setMaxVolume(mMaxVolume);
                Log.d("PlayerSetupMenuClass", "dealSpecialMaxVolumeControl the titleMenu is " + mCurTitleMenu.getString("name"));
                // update the max value of the power-on volume item
                final int POWER_ON_VOL_MENU_ID = 214;
                final int POWER_ON_VOL_MENU_INDEX = 1;
                // menu_id -1 makes the synthetic update match only by cur_id 214 and index 1,
                // never by child id.
                JSONObject menuItem = new JSONObject();
                menuItem.put("menu_id", -1);
                menuItem.put("parent_id", POWER_ON_VOL_MENU_ID);
                menuItem.put("parent_index", POWER_ON_VOL_MENU_INDEX);
                menuItem.put("value", mMaxVolume);
                menuItem.put("command", "value_max");
                updateMenuItemsJsonFromPlayerPreorderRecursive(mRootMenu, menuItem);
                HttpClientRequest.OHttpClientRequestGetvolume(null, null);
                bSuc = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bSuc;
    }

    /**
     * @brief
     * handle event if current item is Output Volume
     * @return void
     */
    private void dealSpecialOutputVolumeControl(JSONObject menuItem, int curIndex) {
        // Index 1 of output volume menu 179 means fixed, and any other index means variable. The
        // database reader also calls this, so the flag matches the player right after loading.
        try {
            int childId = menuItem.getInt("child_id");
            if (childId == OUTPUT_VOL_MENU_ID) {
                boolean isFixed = (curIndex == OUTPUT_VOL_FIXED_INDEX) ? true : false;
                NowplayingInfo.getInstance().setVolumeFixed(isFixed);
                Log.d ("PlayerSetupMenuClass", "dealSpecialOutputVolumeControl selectedIndex=" + curIndex);
                HttpClientRequest.OHttpClientRequestGetvolume(null, null);
            }
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief
     * deal with the special Internet Connection item, replace its name with the OSD text
     * @param leftMenuItem
     * @param rightMenuItem
     * @return void
     */
    private void dealSpecialInternetConnectionOsd(JSONObject leftMenuItem, JSONObject rightMenuItem) {
        // Localises the value shown for the internet connection row: a player value of "Ethernet"
        // takes the text of OSD 2140 and any other value the text of OSD 2141. The new text is
        // written into the tree item.
        try {
            int childId = leftMenuItem.getInt("child_id");
            int curMenuId = leftMenuItem.getInt("cur_id");
            int MenuIndex = leftMenuItem.getInt("index");
            Log.d("PlayerSetupMenuClass", "dealSpecialInternetConnectionOsd child=" + childId + ", curId=" + curMenuId + ", idx=" + MenuIndex);
            if (curMenuId == INTERNET_CONNECTION_MENU_ID && MenuIndex == INTERNET_CONNECTION_MENU_INDEX) {
                String tmpstr;
                String subMenuName = rightMenuItem.optString("name");
                if (subMenuName.contentEquals("Ethernet")) {
                    tmpstr = queryOsdById(IC_OSDID_ETHERNET);
                } else {
                    tmpstr = queryOsdById(IC_OSDID_WIRELESS);
                }
                // queryOsdById returns an empty string when the database cannot be opened or no
                // row matches; the original name is kept then.
                if (!tmpstr.isEmpty()) {
                    rightMenuItem.remove("name");
                    rightMenuItem.put("name", tmpstr);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief
     * handle event if current setting is sleep timer:
     * reset the start time of the timer to now
     * @return void
     */
    private void dealSpecialSleepTimerResetStartTime(JSONObject leftMenuItem) {
        // Called when the user or the player picks a sleep timer option, so the countdown shown in
        // the row restarts from now.
        try {
            int childId = leftMenuItem.getInt("child_id");
            if (childId == SLEEP_TIMER_MENU_ID) {
                mSleepTimerStartTimeMillis = System.currentTimeMillis();
                Log.d("PlayerSetupMenuClass", "StartTimeMillis=" + mSleepTimerStartTimeMillis);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief
     * handle event if current setting is sleep timer:
     * derive the start time of the timer from the set time and left time reported by the player
     * @return void
     */
    private void dealSpecialSleepTimerSetStartTimeFromPlayer(String szSetupInfo) {
        // Moves the start time back so the elapsed time matches the player's countdown. Example:
        // time_set 1800 s and time_left 1200 s give start = now − 600 000 ms, and the 30-minute
        // option then shows 30 − 10 = 20. A time_set of 0 changes nothing.
        try {
            JSONObject settingsStr = new JSONObject(szSetupInfo);
            int nTimeSet = settingsStr.getInt("time_set");
            int nTimeLeft = settingsStr.getInt("time_left");
            if (nTimeSet > 0) {
                long nowMillis = System.currentTimeMillis();
                long timeDiff = (nTimeSet - nTimeLeft) * 1000;
                mSleepTimerStartTimeMillis = nowMillis - timeDiff;
                Log.d("PlayerSetupMenuClass", "sleep timer left time set to:" + nTimeLeft / 60);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief
     * handle event if current setting is sleep timer:
     * calculate the remaining minutes since the timer was started
     * @return the remaining time text, or an empty string if the item is not the sleep timer
     */
    private String dealSpecialSleepTimerCalculateRemainderTime(JSONObject leftMenuItem, String dispStr) {
        // For the sleep timer row, replaces the shown option with the minutes left: the preset for
        // the selected index (1→30, 2→45, 3→60, 4→90, 5→120) minus the whole minutes since the
        // start, followed by the tip or "Min". Example: index 2 started 7.5 minutes ago gives "38
        // Min". Index 0 keeps dispStr, and any other item returns an empty string, so the caller
        // keeps its own text.
        String sleepTimerSuffix = "";
        String dispResult = "";
        try {
            int childId = leftMenuItem.getInt("child_id");
            int childDisplayIndex = leftMenuItem.getInt("child_display_index");
            if (childId == SLEEP_TIMER_MENU_ID) {
                long now = System.currentTimeMillis();
                long deltaMinute = (now - mSleepTimerStartTimeMillis) / 1000 / 60;
                sleepTimerSuffix = leftMenuItem.optString("tip", "Min");
                sleepTimerSuffix = " " + sleepTimerSuffix;
                Log.d("PlayerSetupMenuClass", "delta time=" + deltaMinute + sleepTimerSuffix);
                switch (childDisplayIndex) {
                    case 1:
                        dispStr = String.valueOf(30 - deltaMinute) + sleepTimerSuffix;
                        break;
                    case 2:
                        dispStr = String.valueOf(45 - deltaMinute) + sleepTimerSuffix;
                        break;
                    case 3:
                        dispStr = String.valueOf(60 - deltaMinute) + sleepTimerSuffix;
                        break;
                    case 4:
                        dispStr = String.valueOf(90 - deltaMinute) + sleepTimerSuffix;
                        break;
                    case 5:
                        dispStr = String.valueOf(120 - deltaMinute) + sleepTimerSuffix;
                        break;
                    default:
                        break;
                }
                dispResult = dispStr;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dispResult;
    }

    /**
     * @brief
     * get or set the "My Network" setting.
     * when setting, the value is sent to the player and saved in the root menu;
     * when getting, the value is read from the root menu.
     * @return for get: true if the setting is on; for set: the result of updating the root menu
     */
    private boolean dealSpecialMyNetworkGetOrSetValue(boolean bSet, boolean bOn) {
        boolean isOn = false;
        Log.d("PlayerSetupMenuClass", "dealSpecialMyNetworkGetOrSetValue " + "isSet=" + bSet + ", isOn=" + bOn);
        try {
            // index 0 means on, 1 means off
            int childDisplayIndex = bOn ? 0 : 1;
            // Synthetic update addressing child 159 at index 3 of menu 38. In set mode it is both
            // sent to the player and applied to the local tree.
            JSONObject menuItem = new JSONObject();
            menuItem.put("menu_id", MY_NETWORK_MENU_ID);
            menuItem.put("parent_id", MY_NETWORK_PARENT_ID);
            menuItem.put("parent_index", MY_NETWORK_INDEX);
            menuItem.put("value", childDisplayIndex);
            if (bSet) {
                // set command
                final String command = "";
                // The callback in sendUpdateMenuInfoToPlayer sets the static My Network flag from
                // the player's reply.
                String qstr = makeupUpdateJsonMenuItemToPlayer(menuItem, mCurMenuLayerIndex, command, childDisplayIndex);
                sendUpdateMenuInfoToPlayer(qstr);
                // save it in the root menu after sending the set command to the player
                isOn = updateMenuItemsJsonFromPlayerPreorderRecursive(mRootMenu, menuItem);
            } else {
                // get command
                menuItem.put("enable", true);
                // use the updateMenuItemsJsonFromPlayerPreorderRecursive to get the value
                updateMenuItemsJsonFromPlayerPreorderRecursive(mRootMenu, menuItem);
                // The special handler has copied the tree's child_display_index into menuItem. If
                // no item matched, the key is missing, getInt throws, and false is returned.
                int dispIndex = menuItem.getInt("child_display_index");
                isOn = (dispIndex == 0) ? true : false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isOn;
    }

    /**
     * @brief
     * show the setup dialog described by the json message from the player.
     * @return
     */
    private void dealSpecialSetupDialog(Object obj) {
        // Builds a button dialog from a player message with optional title, body, btn1_text to
        // btn3_text and btn_num (default 1). With 2 buttons btn1 and btn2 become left and right,
        // and 3 adds the middle one. Any other count shows nothing. A parse failure keeps the
        // defaults, so a one-button dialog with an empty label still shows.
        final String jsonDataStr = obj.toString();
        JSONObject jsonObject;
        String title = "";
        String content = "";
        String leftBtnStr = "";
        String middleBtnStr = "";
        String rightBtnStr = "";
        int btnNum = 1;
        try {
            jsonObject = new JSONObject(jsonDataStr);
                if (!jsonObject.isNull("title")) {
                    title = jsonObject.getString("title");
                }
                if (!jsonObject.isNull("body")) {
                    content = jsonObject.getString("body");
                }
                if (!jsonObject.isNull("btn1_text")) {
                    leftBtnStr = jsonObject.getString("btn1_text");
                }
                if (!jsonObject.isNull("btn2_text")) {
                    middleBtnStr = jsonObject.getString("btn2_text");
                }
                if (!jsonObject.isNull("btn3_text")) {
                    rightBtnStr = jsonObject.getString("btn3_text");
                }
                if (!jsonObject.isNull("btn_num")) {
                    btnNum = jsonObject.getInt("btn_num");
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MCDialogClass tMcDialog = null;
        switch (btnNum) {
        case 1:
            tMcDialog = new MCDialogClass(HomeActivity.getInstance(), 1);
            tMcDialog.setBtnSingleText(leftBtnStr);
            break;

        case 2:
            tMcDialog = new MCDialogClass(HomeActivity.getInstance(), 2);
            tMcDialog.setBtnLeftText(leftBtnStr);
            tMcDialog.setBtnRightText(middleBtnStr);
            break;

        case 3:
            tMcDialog = new MCDialogClass(HomeActivity.getInstance(), 3);
            tMcDialog.setBtnLeftText(leftBtnStr);
            tMcDialog.setBtnMiddleText(middleBtnStr);
            tMcDialog.setBtnRightText(rightBtnStr);
            break;
        }
        if (tMcDialog != null) {
            // An empty title or body hides that area instead of leaving a blank line.
            if (title.length() > 0) {
                tMcDialog.setTitleVisible(true);
                tMcDialog.setTitle(title);
            } else {
                tMcDialog.setTitleVisible(false);
            }

            if (content.length() > 0) {
                tMcDialog.setMainContentVisible(true);
                tMcDialog.setContent(content);
            } else {
                tMcDialog.setMainContentVisible(false);
            }

            tMcDialog.show();
        }
    }

    /**
     * @brief
     * read the "My Network" setting from the root menu.
     * @return
     */
    private boolean getMyNetworkSetting() {
        return dealSpecialMyNetworkGetOrSetValue(false, false);
    }

    /**
     * @brief setMyNetworkSettings
     * set whether "My Network" is on or off at the player
     * @return
     */
    private boolean setMyNetworkSetting(boolean isMyNetworkOn) {
        return dealSpecialMyNetworkGetOrSetValue(true, isMyNetworkOn);
    }

    /**
     * @brief
     * walk the root menu along the index path and set the key of the reached menu item.
     * @return the reached menu item
     */
    private JSONObject doUpdateJsonMenuItem(ArrayList<Integer> menu_id, String key, Object obj) {
        // The walk visits every path entry after the root, so it changes the item at the end of
        // the path, not its parent.
        JSONObject jsonL0 = mRootMenu;
        String tmpKey = key;
        try {
            JSONArray jsonArray = mRootMenu.getJSONArray("sub_menu");

            // Example: path [0,3] ends at root.sub_menu[3].menu_item. With just [0] the loop does
            // not run and the root itself is changed.
            int lastLevel = menu_id.size() - 1;
            if (lastLevel > 0) {
                for (int i = 0; i < lastLevel; i++) {
                    int tmp = menu_id.get(i + 1).intValue();
                    jsonL0 = jsonArray.getJSONObject(tmp).getJSONObject("menu_item");
                    jsonArray = jsonL0.optJSONArray("sub_menu");
                }
            }
            jsonL0.remove(tmpKey);
            // The value is stored in string form; for example 1234 becomes "1234".
            jsonL0.put(tmpKey, String.valueOf(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonL0;
    }

    /**
     * @brief
     * generate the json string that is suitable for send to player
     * @param menulist : ArrayList<Integer> index path of the menu item
     */
    private String makeupUpdateJsonMenuItemToPlayer(JSONObject jMItem, ArrayList<Integer> menulist, String keyname, Object value) {
        // update
        int menuId, parentId, parentIndex;
        // The message addresses an item by its own child_id, index and cur_id, sent as menu_id,
        // parent_index and parent_id, the same names the player uses in its updates. menulist and
        // keyname are not used. Example: {child_id:-1, index:2, cur_id:523} with 0.5f gives
        // {menu_id:-1, parent_index:2, parent_id:523, value:50}.
        JSONObject qitem;
        String qstr = "";
        try {
            Object o = value;
            o = float2IntForSendToPlayer(o);
            menuId = jMItem.getInt("child_id");
            parentIndex = jMItem.getInt("index");
            parentId = jMItem.getInt("cur_id");
            qitem = new JSONObject();
            qitem.put("menu_id", menuId);
            qitem.put("parent_index", parentIndex);
            qitem.put("parent_id", parentId);
            qitem.put("value", o);
            qstr = qitem.toString();
        } catch (JSONException e) {
            // A missing key leaves qstr empty, and sendUpdateMenuInfoToPlayer then refuses to send
            // it.
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Log.d("PlayerSetupMenuClass", "updateJsonMenuItemToPlayer :" + qstr);
        return qstr;
    }

    /**
     * @brief
     * float type should times mFloatMultiFactor when send to player
     */
    private Object float2IntForSendToPlayer(Object value) {
        // Only Float values are scaled and truncated; Integer, String and other types pass through
        // unchanged. Example: 1.25f becomes 125, -0.5f becomes -50, and 7 stays 7.
        try {
            Object o = value;

            if (value.getClass().getName().equals(Float.class.getName()) ) {
                Float k = (Float) value;
                int tmp = (int) (k * mFloatMultiFactor);
                o = tmp;
            }

            value = o;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Log.d("PlayerSetupMenuClass", "Float.class.getName() :" + Float.class.getName() + ", and the value is " + value);
        return value;
    }

    /**
     * @brief
     * send the json string to the player asynchronously.
     * @return false if the json string is empty
     */
    private boolean sendUpdateMenuInfoToPlayer(String json) {
        // Adds connectId (the local IP with a fixed port) so the player knows the sender, then
        // posts the message without waiting. menu_id and value are copied for the callback, which
        // runs later. If value is not an integer, for example a name, getInt throws, menuId and
        // value stay 0, and the JSON with connectId is still sent.
        boolean ret;

        if (json.isEmpty()) {
            Log.d("PlayerSetupMenuClass", "update info is empty");
            return false;
        }
        String response = new String();
        JSONObject jsonObj;
        int menuId = 0, newValue = 0, tmpValue = 0;
        try {
            jsonObj = new JSONObject(json);
            // tell the player who sent this item
            String connectID = NetHelper.getLocalIP() + ":4360";
            jsonObj.put("connectId", connectID);
            json = jsonObj.toString();
            menuId = jsonObj.getInt("menu_id");
            newValue = jsonObj.getInt("value");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //using int temp variables to send to callback
        tmpValue = newValue;
        final int menuIdFinal = menuId;
        final int valueFinal = tmpValue;
        HttpClientRequest.OHttpClientRequestUpdatePlayerSetupMenu(response, json, new CallBackInterface() {
            @Override
            public void updateData(Object object) {
                String response = (String) object;
                Log.i("PlayerSetupMenuClass", "<sendUpdateMenuInfoToPlayer:updateData> " + response);
                // Only My Network changes feed back here: a reply containing "true" sets the
                // static flag, with value 0 meaning on.
                if ((null != response) && (MY_NETWORK_MENU_ID == menuIdFinal) && (response.contains("true"))) {
                    if (0 == valueFinal) {
                        setIsMyNetworkOn(true);
                    } else {
                        setIsMyNetworkOn(false);
                    }
                }
            }
        });
        // Returns true once the message is posted; the reply does not change the result.
        ret = true;
        return ret;
    }

    /**
     * @brief
     * replace the value of a key in the menu item.
     * @return the previous value of the key
     */
    private Object modifyMenuItemJson(JSONObject menuItem, String keyname, Object value) {
        // Returns what was removed, or null when the key was missing or the item is null.
        Object itemChangeBack = null;
        if (null != menuItem) {
            itemChangeBack = menuItem.remove(keyname);
            try {
                menuItem.put(keyname, value);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return itemChangeBack;
    }

    /**
     * @brief
     * Remove item from its sub menu array
     * @return the removed item
     */
    private JSONObject removeMenuItemJson(JSONObject jItem, int cid) {
        // Copies every other entry into a new sub_menu array. A cid at or beyond the length
        // changes nothing and returns null, and a negative cid matches nothing, so the array is
        // only copied and null is returned.
        JSONObject itemChangeBack = null;
        if (null != jItem) {
            try {
                JSONArray jArray = jItem.getJSONArray("sub_menu");
                if (cid < jArray.length()) {
                    JSONArray jArrayNew = new JSONArray();
                    int i = 0;
                    for (i = 0; i < jArray.length(); i++) {
                        if (i != cid) {
                            jArrayNew.put(jArray.get(i));
                        } else {
                            itemChangeBack = (JSONObject) jArray.get(i);
                        }
                    }
                    jItem.remove("sub_menu");
                    jItem.put("sub_menu", jArrayNew);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return itemChangeBack;
    }

    /**
     * @brief
     * Update the menu item's json content, send the change to the player and refresh the UI.
     * @param menuItem  the menu item to be changed
     * @param menu_id   index path of the menu item
     * @param key       which key is gonna to be changed
     * @param obj       new value of the key
     * @param refreshType   Refresh Ui Type (0: no refresh, 1: refresh current menu, 2: refresh prev menu)
     */
    protected void onMenuItemStateChanged(JSONObject menuItem, ArrayList<Integer> menu_id, String key, Object obj, int refreshType) {

        // The local tree is changed before sending, so a refresh right after shows the new value
        // before the player answers. Type 2 pops one layer with a redraw; this is how password and
        // name pages close after saving.
        modifyMenuItemJson(menuItem, key, obj);
        String qstr = makeupUpdateJsonMenuItemToPlayer(menuItem, menu_id, key, obj);

        sendUpdateMenuInfoToPlayer(qstr);
        if (1 == refreshType) {
            refreshCurrentShownMenu();
        } else if (2 == refreshType) {        // refresh prev menu list view
            final boolean isTitleLayer = true;
            gotoUpperMenuLayer(isTitleLayer);
        }
    }

    /**
     * @brief
     * Update the menu item found by the index path, send the change to the player and refresh the UI.
     * @param menu_id   index path of the menu item
     * @param key       which key is gonna to be changed
     * @param obj       new value of the key
     * @param refreshType   Refresh Ui Type (0: no refresh, 1: refresh current menu, 2: refresh prev menu)
     */
    protected void onMenuItemStateChanged(ArrayList<Integer> menu_id, String key, Object obj, int refreshType) {
        // Here the item is found by walking the path, and the value is stored in string form.
        JSONObject jMenu = doUpdateJsonMenuItem(menu_id, key, obj);
        String qstr = makeupUpdateJsonMenuItemToPlayer(jMenu, menu_id, key, obj);
        sendUpdateMenuInfoToPlayer(qstr);
        // according to refreshType, call refresh method
        if (1 == refreshType) {
            refreshCurrentShownMenu();
        } else if (2 == refreshType) {        // refresh prev menu list view
            final boolean isTitleLayer = true;
            gotoUpperMenuLayer(isTitleLayer);
        }
    }

    /**
     * @brief
     * show the soft keyboard for the owner view, or for the last owner if none is given.
     * @param owner: view to associate with the keyboard
     * @return
     */
    private void openInputMethodWindow(View owner) {
        // Remembers the owner so onPageSelected can reopen the keyboard with null after a page
        // change.
        if (null != owner) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(owner, 0);
            mImeOwner = owner;
        } else if (null != mImeOwner) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mImeOwner, 0);
        }
    }

    private void closeInputMethodWindow(View owner) {
        // Hides the keyboard by window token. With no owner and none remembered it only logs.
        // createMenuViewsByJson calls it with null before every redraw.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != owner) {
            imm.hideSoftInputFromWindow(owner.getApplicationWindowToken(), 0);
            mImeOwner = null;
        } else if (null != mImeOwner) {
            imm.hideSoftInputFromWindow(mImeOwner.getApplicationWindowToken(), 0);
            mImeOwner = null;
        } else {
            Log.d("PlayerSetupMenuClass", "closeInputMethodWindow can NOT close the InputMethodWindow");
        }
    }

    private void setParentControlRight(boolean right) {
        mParentControlRight = right;
    }

    public synchronized int getSetupMenuState() {
        return mSetupMenuState;
    }

    public synchronized void setSetupMenuState(int setupMenuState) {
        mSetupMenuState = setupMenuState;
    }

    public int getDatabaseParseState() {
        return mDatabaseParseState;
    }

    public void setDatabaseParseState(int state) {
        mDatabaseParseState = state;
    }

    public boolean getIsNowPlaying() {
        return mIsNowPlaying;
    }

    public void setIsNowPlaying(boolean isNowPlaying) {
        mIsNowPlaying = isNowPlaying;
    }

    /**
     * @brief
     * show the loading progress and hide it after the given delay.
     * @return true if the hide action was posted
     */
    private boolean showAutoHideLoadingProgress(long delayMillis) {
        // For actions whose result arrives later: the spinner hides after the delay even if
        // nothing arrives. new Handler() binds to the calling thread's looper, so callers run on a
        // thread that has one, here the UI thread.
        showLoadingProgress();
        return new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerSetupMenuClass.this.hideLoadingProgress();
            }
        }, delayMillis);
    }

    /**
     * @brief
     * create the dialog sent by the player and show it if the setup menu is shown.
     * @param obj dialog description (json)
     */
    private void dealResultDialogFromPlayer(JSONObject obj) throws JSONException {
        // The dialog is built even when the menu is hidden, but shown only while mHolder is on
        // screen.
        Log.i("PlayerSetupMenuClass", "<dealResultDialogFromPlayer> start");
        if (null != mHolder) {
            hideLoadingProgress();
            createDialogMenu(obj);
            if (mHolder.isShown()) {
                mDialogMenu.show();
            }
        }
    }

    // Single-line text for row names and values, cut with an ellipsis at the end. setAvailable
    // dims it to 40% and disables it, and setTheme applies the theme text colour again after a
    // theme switch.
    public class MenuItemNameView extends ColorTextView {

        private boolean mIsAvailable = true;

        public MenuItemNameView(Context context) {
            super(context);
            Resources resources = mContext.getResources();
            setTextColor(getAttrColor(R.attr.text_normal));
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setMaxLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
        }

        public void setAvailable(boolean available) {
            mIsAvailable = available;
            if (available) {
                setAlpha(1);
                setEnabled(true);
            } else {
                setAlpha(0.4f);
                setEnabled(false);
            }
        }


        @Override
        public void setTheme(Resources.Theme themeId) {
            setTextColor(getAttrColor(R.attr.text_normal));
        }
    }

    // Only logs the item, and only after onCreateView has set mHolder.
    private void dealSpecialLockSettingsFromPlayer(JSONObject dialogItem) throws JSONException {
        if(mHolder != null){
            Log.d("PlayerSetupMenuClass", "xxxx:" + dialogItem.toString());
        }
    }

    // The message's "upginfo" field is itself a JSON string and is parsed a second time into the
    // dialog description.
    private void dealUpgInfoDialog(String oriStr) throws JSONException {
        Log.d("PlayerSetupMenuClass", "dealUpgInfoDialog:" + oriStr);
        JSONObject playerSetupMenuJson = new JSONObject(oriStr);
        String upgInfoStr = playerSetupMenuJson.getString("upginfo");
        JSONObject dialogItem = new JSONObject(upgInfoStr);

        // The dialog_entity_upg mode makes createDialogMenu use title, body, btn_ok, btn_cancel
        // and type instead of the menu-item layout.
        dialogItem.put("child_display_mode", "dialog_entity_upg");

        try {
            String bodyUp = dialogItem.getString("body");
            // lastBody is static, so it is shared by every instance. When the body repeats and the
            // current dialog still shows with a right button, only that button's label is
            // refreshed and no new dialog is built. With no dialog showing, a repeated body still
            // falls through and builds one.
            if(bodyUp.equals(lastBody)){
                Button btn = null;
                if(mDialogMenu != null && mDialogMenu.isShowing()){
                    btn = (Button) mDialogMenu.findViewById(R.id.dialog_right_btn);
                    if(btn != null){
                        btn.setText(dialogItem.getString("btn_ok"));
                        return;
                    }
                }
            } else {
                lastBody = bodyUp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(mHolder != null){
            hideLoadingProgress();
            // createDialogMenu also stores the dialog in mDialogMenu, so both show calls target
            // the same dialog, and the first one shows it whether or not the menu is visible.
            Dialog newDialog = createDialogMenu(dialogItem);
            newDialog.show();
            if(mHolder.isShown()){
                mDialogMenu.show();
            }
        }
    }

    // Sets the upgrade bar from "upgprogress" and dismisses the dialog at 100 or more. Nothing
    // happens when no dialog with a progress bar exists. The polling thread in createDialogMenu
    // reads the same bar.
    private void updateProgressDialog(String oriStr) throws JSONException {
        Log.d("PlayerSetupMenuClass", "updateProgressDialog:" + oriStr);
        ProgressBar psp = null;
        if(mDialogMenu != null){
            psp = (ProgressBar) mDialogMenu.findViewById(R.id.psm_progress_bar);
            if(psp != null){
                JSONObject playerSetupMenuJson = new JSONObject(oriStr);
                int progress = playerSetupMenuJson.getInt("upgprogress");
                psp.setProgress(progress);

                if(progress >= 100){
                    mDialogMenu.dismiss();
                }
            }
        }
    }

    // Changing the bar's tag from "progressing" makes the polling thread stop after its next
    // check.
    private void updateProgressDialogTimeOut() {
        Log.d("PlayerSetupMenuClass", "updateProgressDialogTimeOut");
        ProgressBar psp = null;
        if(mDialogMenu != null){
            psp = (ProgressBar) mDialogMenu.findViewById(R.id.psm_progress_bar);
            if(psp != null){
                psp.setTag("timeout");
            }
        }
    }
    
    // Sends value 1 for the dialog item. A dialog_entity update from the player later opens a
    // dialog through dealResultDialogFromPlayer, and the spinner hides after 2 s in any case.
    private void waitForResultDialog(final JSONObject dialogItem){
        String jsonStr;
        jsonStr = makeupUpdateJsonMenuItemToPlayer(dialogItem, mCurMenuLayerIndex, "", 1);
        sendUpdateMenuInfoToPlayer(jsonStr);
        showAutoHideLoadingProgress(2000L);
    }

    // Builds and stores a dialog without showing it. For dialog_entity, the name is split on "#"
    // into title and message; one sub item gives a close button, or a spinner when it is
    // dialog_loading, and two sub items give a confirm button that sends the first and a cancel
    // button. For dialog_entity_upg it uses the upgrade fields, ok and cancel requests, and a type
    // 1 spinner or a type 2 polled progress bar.
    public Dialog createDialogMenu(final JSONObject dialogItem){
        Log.d("PlayerSetupMenuClass", "createDialog " + dialogItem.toString());
        // Only one dialog exists at a time. The old one is dismissed and replaced, so the
        // listeners below, which use mDialogMenu, always reach the newest one.
        if(mDialogMenu != null){
            Log.d("PlayerSetupMenuClass", "createDialog dialog has being shown");
            mDialogMenu.dismiss();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        LinearLayout dialogLayout = (LinearLayout) layoutInflater.inflate(R.layout.mc_dialog_layout, null);
        ColorTextView tvTitle = (ColorTextView) dialogLayout.findViewById(R.id.dialog_title);
        ColorTextView tvMessage = (ColorTextView) dialogLayout.findViewById(R.id.dialog_text_content);
        Button btnPositive = (Button) dialogLayout.findViewById(R.id.dialog_right_btn);
        Button btnNegative = (Button) dialogLayout.findViewById(R.id.dialog_left_btn);
        Button btnNeutral = (Button) dialogLayout.findViewById(R.id.dialog_middle_btn);
        Button btnSingle = (Button) dialogLayout.findViewById(R.id.dialog_single_btn);
        LinearLayout layoutBtn = (LinearLayout) dialogLayout.findViewById(R.id.dialog_button);
        View inputText = dialogLayout.findViewById(R.id.dialog_input_content);
        View loadingBar = dialogLayout.findViewById(R.id.process_progress);
        View dividerAndBtnLayout = dialogLayout.findViewById(R.id.divider_and_btn_layout);
        tvTitle.setText("");
        tvMessage.setText("");
        // The pair buttons start INVISIBLE and keep their space, while the single and middle
        // buttons start GONE; each branch shows what it needs.
        btnPositive.setVisibility(View.INVISIBLE);
        btnNegative.setVisibility(View.INVISIBLE);
        btnSingle.setVisibility(View.GONE);
        btnNeutral.setVisibility(View.GONE);
        inputText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        btnPositive.setText("OK");
        btnNegative.setText("Cancel");
        mDialogMenu = new Dialog(mContext);
        mDialogMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMenu.setContentView(dialogLayout);
        mDialogMenu.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        try {
            String cldDisMode = dialogItem.getString("child_display_mode");
            if(isDisplayModeMatch(cldDisMode, "dialog_entity")) {
                String names = dialogItem.getString("name");
                String[] tips = names.split("#");
                // Example: "Reset#Are you sure?" gives title "Reset" and message "Are you sure?".
                // With no "#" the whole name becomes the title.
                if(tips.length >= 2){
                    tvTitle.setText(tips[0]);
                    tvMessage.setText(tips[1]);
                } else {
                    tvTitle.setText(tips[0]);
                }
                JSONArray subDialogItems = dialogItem.getJSONArray("sub_menu");
                // With zero, or three or more, sub items no button is shown, and the dialog closes
                // only through back or an outside touch.
                if(subDialogItems.length() == 1){
                    JSONObject subDialogItem = subDialogItems.getJSONObject(0);
                    JSONObject btnMenu = subDialogItem.getJSONObject("menu_item");
                    String subCldDisMode = btnMenu.getString("child_display_mode");
                    if(isDisplayModeMatch(subCldDisMode, "dialog_loading")){
                        loadingBar.setVisibility(View.VISIBLE);
                        layoutBtn.setVisibility(View.GONE);
                    } else {
                        btnSingle.setText(btnMenu.getString("name"));
                        btnSingle.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams relLayoutParams =
                                new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                        relLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                        btnSingle.setLayoutParams(relLayoutParams);
                        btnSingle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialogMenu.dismiss();
                            }
                        });
                        // The single button moves into the emptied button row so it spans the full
                        // width.
                        layoutBtn.removeAllViews();
                        layoutBtn.setOrientation(LinearLayout.VERTICAL);
                        layoutBtn.addView(btnSingle);
                    }
                } else if(subDialogItems.length() == 2){
                    JSONObject subDialogItem = subDialogItems.getJSONObject(0);
                    final JSONObject dialogItemA = subDialogItem.getJSONObject("menu_item");
                    btnPositive.setText(dialogItemA.getString("name"));
                    btnPositive.setVisibility(View.VISIBLE);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogMenu.dismiss();
                            // Dismisses first, then sends; the player's answer may open a result
                            // dialog in its place.
                            waitForResultDialog(dialogItemA);
                        }
                    });

                    subDialogItem = subDialogItems.getJSONObject(1);
                    final JSONObject dialogItemC = subDialogItem.getJSONObject("menu_item");
                    btnNegative.setText(dialogItemC.getString("name"));
                    btnNegative.setVisibility(View.VISIBLE);
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogMenu.dismiss();
                        }
                    });
                }
            } else if(isDisplayModeMatch(cldDisMode, "dialog_entity_upg")) {
                // Upgrade dialogs ignore back and outside touches, so only their buttons close
                // them.
                mDialogMenu.setCancelable(false);

                String title = dialogItem.getString("title");
                String msg = dialogItem.getString("body");
                int type = dialogItem.optInt("type");

                tvTitle.setText(title);
                tvMessage.setText(msg);

                final String btnOk = dialogItem.optString("btn_ok");
                final String btnCancel = dialogItem.optString("btn_cancel");
                // Two labels give two buttons, one label gives a single full-width button for it,
                // and no label gives no button.
                if(!btnOk.isEmpty() && !btnCancel.isEmpty()){
                    btnPositive.setVisibility(View.VISIBLE);
                    btnNegative.setVisibility(View.VISIBLE);

                    btnPositive.setText(btnOk);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogMenu.dismiss();
                            HttpClientRequest.OHttpClientUpgDialogOk();
                        }
                    });

                    btnNegative.setText(btnCancel);
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogMenu.dismiss();
                            HttpClientRequest.OHttpClientUpgDialogCancel();
                        }
                    });
                } else if(!btnOk.isEmpty()){
                    btnSingle.setVisibility(View.VISIBLE);
                    btnSingle.setText(btnOk);
                    btnSingle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogMenu.dismiss();
                            HttpClientRequest.OHttpClientUpgDialogOk();
                        }
                    });
                    LinearLayout.LayoutParams relLayoutParams =
                            new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    relLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutBtn.removeAllViews();
                    layoutBtn.setOrientation(LinearLayout.VERTICAL);
                    layoutBtn.addView(btnSingle, relLayoutParams);
                } else if(!btnCancel.isEmpty()){
                    btnSingle.setVisibility(View.VISIBLE);
                    btnSingle.setText(btnCancel);
                    btnSingle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogMenu.dismiss();
                            HttpClientRequest.OHttpClientUpgDialogCancel();
                        }
                    });
                    LinearLayout.LayoutParams relLayoutParams =
                            new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    relLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutBtn.removeAllViews();
                    layoutBtn.setOrientation(LinearLayout.VERTICAL);
                    layoutBtn.addView(btnSingle, relLayoutParams);
                }

                // type 1: circular loading indicator, type 2: progress bar polled from the player
                if(type == 1){
                    Log.d("PlayerSetupMenuClass", "createDialog dialog DIALOG_TYPE_CIRCLE");
                    loadingBar.setVisibility(View.VISIBLE);
                    layoutBtn.setVisibility(View.GONE);
                }else if(type == 2){
                    // Type 2: the button block is removed and added back after the bar, so any
                    // buttons sit below it.
                    View layoutSb = layoutInflater.inflate(R.layout.player_setup_menu_progress_bar, null);
                    ProgressBar sbSubMenu = (ProgressBar) layoutSb.findViewById(R.id.psm_progress_bar);
                    if(sbSubMenu == null){
                        Log.e("PlayerSetupMenuClass", "inflate progress bar failed! return");
                        return mDialogMenu;
                    }
                    sbSubMenu.setMax(100);
                    sbSubMenu.setProgress(0);
                    LinearLayout.LayoutParams relLayoutParams =
                            new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    relLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    relLayoutParams.setMargins(0, 0, 0, mItemPadding);
                    dialogLayout.removeView(dividerAndBtnLayout);
                    dialogLayout.addView(layoutSb, relLayoutParams);
                    if(!btnOk.isEmpty() || !btnCancel.isEmpty()) {
                        LinearLayout.LayoutParams relLayoutParams1 =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                        relLayoutParams1.setMargins(0, mItemPadding, 0, 0);
                        dialogLayout.addView(dividerAndBtnLayout, relLayoutParams1);
                    }
                    // Polls once a second: each pass asks the player for progress, whose answer
                    // sets the bar through updateProgressDialog. The thread stops at 100% after
                    // dismissing, when the bar is gone, or when the timeout handler has changed
                    // the bar's tag.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressBar sbSubMenu = null;
                            sbSubMenu = (ProgressBar) mDialogMenu.findViewById(R.id.psm_progress_bar);
                            if (sbSubMenu == null) {
                                return;
                            }
                            // "progressing" marks the poll as running; updateProgressDialogTimeOut
                            // replaces it with "timeout".
                            sbSubMenu.setTag("progressing");
                            int progress = sbSubMenu.getProgress();
                            while(progress < 100) {
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                HttpClientRequest.OHttpClientUpgDialogProgress();
                                sbSubMenu = (ProgressBar) mDialogMenu.findViewById(R.id.psm_progress_bar);
                                if(sbSubMenu == null){
                                    return;
                                }
                                progress = sbSubMenu.getProgress();
                                if(progress >= 100) {
                                    mDialogMenu.dismiss();
                                    return;
                                }
                                if (sbSubMenu.getTag().toString().contentEquals("progressing")){
                                    continue;
                                } else {
                                    return;
                                }
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDialogMenu;
    }

    // Resolves a theme attribute to a colour; an attribute that does not resolve gives 0, which is
    // fully transparent.
    private int getAttrColor(int attr) {
        TypedValue typedvalueattr = new TypedValue();
        boolean result = mContext.getTheme().resolveAttribute(attr, typedvalueattr, true);
        return result ? typedvalueattr.data : 0;
    }

    // Pressed state uses the night or day press colour, and every other state is transparent.
    // States are matched in order and the empty set matches anything, so the pressed entry must
    // come first.
    protected Drawable getListSelectorDrawable(){
        StateListDrawable drawable = new StateListDrawable();
        if (MediaTypeManager.isNightTheme()) {
            drawable.addState(new int[] {android.R.attr.state_pressed}, mContext.getResources().getDrawable(R.color.list_press_color_black));
        } else {
            drawable.addState(new int[] {android.R.attr.state_pressed}, mContext.getResources().getDrawable(R.color.list_press_color));
        }
        drawable.addState(new int[] {}, mContext.getResources().getDrawable(R.color.trans));
        return drawable;
    }

    // One option row of a radio list. Clicking an option other than the selected one runs the
    // language, sleep timer and output volume hooks, saves the scroll offset, and sends the new
    // child_display_index with a page refresh. The selected option gets a check mark.
    protected void createMenuItemRadioJson(final ViewGroup onePage,
                                              final ViewGroup menuBody,
                                              final JSONObject titleMenu,
                                              final JSONObject leftMenu,
                                              final int index) throws JSONException {
        String name = leftMenu.optString("name");
        final String menuIndex = leftMenu.optString("index");
        boolean enable = leftMenu.optBoolean("enable", true);
        boolean playEnable = leftMenu.optBoolean("play_enable", true);

        // Example: enable true and play_enable false while playing gives a disabled row; the same
        // item when not playing is enabled.
        if(enable &&
                (playEnable || !mIsNowPlaying)){
            enable = true;
        } else {
            enable = false;
        }

        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(index,0));
        // The row keeps its option index as a tag, and the click handler reads it back from the
        // view.
        menuRowContainer.setTag(R.id.psm_menu_index_tag, menuIndex);
        menuRowContainer.setBackground(getListSelectorDrawable());
        RelativeLayout.LayoutParams relLayoutParams =
                new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
                        mLineHeight);
        // Rows stack with a BELOW rule on the previous row's container id, makeMenuItemId(row − 1,
        // 0); row 0 sits at the top.
        if(index != 0){
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index-1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(name);
        tvMenuName.setAvailable(enable);
        tvMenuName.setId(makeMenuItemId(index, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams0 =
                new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                        mLineHeight);
        relLayoutParams0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, relLayoutParams0);

        if(enable) {
            menuRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newIdx = String.valueOf(v.getTag(R.id.psm_menu_index_tag));
                    try {
                        // child_display_index on the title menu is the selected option. The reader
                        // stores it as a string, so it is compared as text.
                        String oriIdx = mCurTitleMenu.getString("child_display_index");
                        if(!oriIdx.contentEquals(newIdx)) {
                            // These hooks run on every change, but each acts only on its own menu:
                            // 84 to 86 language lists, 83 setup language, 192 sleep timer, 179
                            // output volume.
                            dealSpecialDeleteOtherLanguageItem(mCurTitleMenu);
                            dealSpecialItemChangeSetupLanguage(mCurTitleMenu, Integer.valueOf(newIdx));
                            dealSpecialSleepTimerResetStartTime(mCurTitleMenu);
                            dealSpecialOutputVolumeControl(mCurTitleMenu, Integer.valueOf(newIdx));

                            ScrollView sv = (ScrollView) onePage.findViewById(R.id.psm_menu_body_scroll);
                            if (sv != null) {
                                Log.d("PlayerSetupMenuClass", "radio select posY=" + sv.getScrollY());
                                // Stores the scroll offset for this depth so the refresh keeps the
                                // list where it was.
                                mCurMenuLayerScrollPos.add(mCurMenuLayerIndex.size() - 1,
                                        sv.getScrollY());
                            }

                            onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex, "child_display_index",
                                    Integer.valueOf(newIdx), 1);
                        } else{
                            // Choosing the option that is already selected only redraws the page.
                            refreshCurrentShownMenu();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        // -1 when the title menu has no selection, so no row gets the check mark.
        String selected_idx_str = mCurTitleMenu.optString("child_display_index",
                "-1");
        if(selected_idx_str.equals(menuIndex)) {
            ColorImageView ivSelectedItem = new ColorImageView(mContext);
            ivSelectedItem.setId(makeMenuItemId(index, 2));
            ivSelectedItem.setImageResource(R.drawable.list_item_select);
            ivSelectedItem.setColorFilterAttr(R.attr.highlight);
            ivSelectedItem.setScaleType(ImageView.ScaleType.CENTER);
            RelativeLayout.LayoutParams relLayoutParams2 =
                    new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
                            mLineHeight);
            relLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relLayoutParams2.addRule(RelativeLayout.ALIGN_TOP, tvMenuName.getId());
            menuRowContainer.addView(ivSelectedItem, relLayoutParams2);
        }
    }

    // Smaller text in the sub colour, used for the min and max labels of a seek bar row; tapping a
    // label moves the bar by one step.
    public class MenuItemNameButton extends ColorTextView {
        private View.OnTouchListener mOnTouchListener;
        private boolean mIsAvailable = true;

        public MenuItemNameButton(Context context) {
            super(context);

            mContext.getResources();
            setTextColor(getAttrColor(R.attr.text_sub_normal));
            setBackgroundResource(0);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setMaxLines(1);

            setEllipsize(TextUtils.TruncateAt.END);
        }

        public void setAvailable(boolean enable) {
            mIsAvailable = enable;
            if (mIsAvailable) {
                setAlpha(1f);
                setEnabled(true);
            } else {
                setAlpha(0.4f);
                setEnabled(false);
            }
        }

        @Override
        public void setTheme(Resources.Theme themeId) {
            setTextColor(getAttrColor(R.attr.text_sub_normal));
        }
    }

    // A radio option that turns into a full seek bar with a check mark when it is the selected
    // one; the other options are plain rows. Clicking an unselected row adds a seek bar row at the
    // same row index and sends the selection with a refresh, which then redraws the whole page.
    protected void createMenuItemRadioSeekBarJson(ViewGroup menuBody, JSONObject seekBarItem, int index) throws JSONException {
        final ViewGroup finalMenuBody = menuBody;
        final JSONObject finalSeekBarItem = seekBarItem;
        final int rowIndex = index;

        String menuName = seekBarItem.optString("name");
        final String menuIndex = seekBarItem.optString("index");

        String selected_idx = mCurTitleMenu.optString("child_display_index","-1");

        // Selected option: drawn as a seek bar row, with the check mark as its extra view.
        if (selected_idx.equals(menuIndex)) {
            ColorImageView ivSelectedItem = new ColorImageView(mContext);
            ivSelectedItem.setImageResource(R.drawable.list_item_select);

            ivSelectedItem.setColorFilterAttr(R.attr.highlight);
            ivSelectedItem.setScaleType(ImageView.ScaleType.CENTER);

            createMenuItemSeekBarJson(menuBody,seekBarItem,rowIndex,ivSelectedItem);
        } else {
            RelativeLayout menuRowContainer = new MenuItemContainer(mContext);

            menuRowContainer.setId(makeMenuItemId(rowIndex,0));
            menuRowContainer.setTag(R.id.psm_menu_index_tag, menuIndex);
            menuRowContainer.setBackground(getListSelectorDrawable());
            menuRowContainer.setClickable(true);

            menuRowContainer.setOnTouchListener(mItemContainerTouchListener);
            RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight);
            if (rowIndex != 0) {
                relLayoutParams.addRule(RelativeLayout.BELOW,makeMenuItemId(rowIndex - 1,0));
            }
            menuBody.addView(menuRowContainer, relLayoutParams);

            MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
            tvMenuName.setText(menuName);
            tvMenuName.setId(makeMenuItemId(rowIndex, 1));
            tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams relLayoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight);
            relLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            menuRowContainer.addView(tvMenuName, relLayoutParams1);

            menuRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String idx = String.valueOf(v.getTag(R.id.psm_menu_index_tag));
                    try {
                        String selected_idx = mCurTitleMenu.getString("child_display_index");

                        if (!selected_idx.equals(idx)) {
                            ColorImageView ivSelectedItem = new ColorImageView(mContext);
                            ivSelectedItem.setImageResource(R.drawable.list_item_select);

                            ivSelectedItem.setColorFilterAttr(R.attr.highlight);
                            ivSelectedItem.setScaleType(ImageView.ScaleType.CENTER);

                            createMenuItemSeekBarJson(finalMenuBody,finalSeekBarItem,rowIndex,ivSelectedItem);
                            onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex,"child_display_index", Integer.valueOf(idx),1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    // Two-line row: name and current value on top; min label, bar and max label below. Progress p
    // maps to p × step + min, and the bar's max is (max − min) / step. Example: min −10, max 10
    // and step 0.5 give 40 steps, and progress 25 is 2.5. Changes are sent on release, on each
    // label tap, and every 500 ms while dragging.
    protected void createMenuItemSeekBarJson(ViewGroup menuBody, JSONObject seekBarItem, int index, View selected) throws JSONException {
        final ViewGroup finalMenuBody = menuBody;
        final JSONObject finalSeekBarItem = seekBarItem;
        final int rowIndex = index;
        final String valuePrefix;

        boolean itemEnable = seekBarItem.optBoolean("enable",true);
        final String subMenuName = seekBarItem.optString("name","");

        // When this is the power-on volume item, this may lower value_max and value_cur before
        // they are read below.
        dealSpecialPowerOnVolumeControl(seekBarItem);

        final String subMenuValUnit = seekBarItem.optString("value_unit");
        seekBarItem.optString("value_display_mode");
        final String subMenuValCur = seekBarItem.optString("value_cur", "0");
        final String subMenuValMax = seekBarItem.optString("value_max", "0");
        final String subMenuValMin = seekBarItem.optString("value_min", "0");
        seekBarItem.optString("value_default", "0");
        final String subMenuValStp = seekBarItem.optString("value_step", "0");
        final String subMenuValPfx;
        // A non-zero value_prefix puts a "+" before positive values; zero and negative values get
        // no sign.
        if (seekBarItem.optInt("value_prefix", 0) == 0) {
            subMenuValPfx ="";
        } else {
            subMenuValPfx ="+";
        }
        // value_precision is the number of decimals shown, and it also decides the type sent:
        // below 0.9 the value goes as an Integer, otherwise as a Float that is multiplied by 100
        // when sent.
        final float subMenuValPrc = (float)seekBarItem.optDouble("value_precision", 0);

        // The negative top margin pulls the second line up by twice the padding, and the row
        // height below is reduced by the same amount.
        int marginTop = mItemPadding * -2;
        final int marginLR = 0;
        valuePrefix = subMenuValPfx;

        // Tapping the min label moves the bar down one step and tapping the other label moves it
        // up one. At either end the tap does nothing.
        View.OnClickListener onLeftRightClickLster = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItemNameView tvValCur = (MenuItemNameView) (finalMenuBody.findViewById(makeMenuItemId(rowIndex, 2)));
                MenuItemNameButton tvValMin = (MenuItemNameButton) (finalMenuBody.findViewById(makeMenuItemId(rowIndex, 3)));
                SeekBar seekBar = (SeekBar) (finalMenuBody.findViewById(makeMenuItemId(rowIndex, 5)));

                float curValueF;
                String curValueStr;

                int curValue = seekBar.getProgress();
                if (v.getId() == tvValMin.getId()) {
                    if (curValue <= 0) {
                        return;
                    } else {
                        seekBar.setProgress(--curValue);
                    }
                } else {
                    if (curValue >= seekBar.getMax()) {
                        return;
                    } else {
                        seekBar.setProgress(++curValue);
                    }
                }

                // Example: step 1, min 0 and progress 35 give 35.0, shown as " : +35dB" when
                // prefix and unit are "+" and "dB".
                curValueF = seekBar.getProgress() * Float.valueOf(subMenuValStp) + Float.valueOf(subMenuValMin);
                curValueStr =  float2String(Float.valueOf(curValueF),subMenuValPrc) + subMenuValUnit;
                if ( curValueF > 0 ) {
                    curValueStr = valuePrefix + curValueStr;
                }
                curValueStr = " : " + curValueStr;
                tvValCur.setText(curValueStr);
                // The path sent ends with this row's index, but makeupUpdateJsonMenuItemToPlayer
                // does not use the path, so the item's own ids decide the address.
                final ArrayList<Integer> idxArray = new ArrayList<>(mCurMenuLayerIndex);
                idxArray.add(rowIndex);

                if (subMenuValPrc < 0.9) {
                    onMenuItemStateChanged(finalSeekBarItem, idxArray,"value_cur", Integer.valueOf((int)curValueF),0);
                } else {
                    onMenuItemStateChanged(finalSeekBarItem, idxArray,"value_cur", Float.valueOf(curValueF),0);
                }

                // Acts only when this bar is the max-volume item.
                dealSpecialMaxVolumeControl(finalSeekBarItem, curValueF);
            }
        };

        final RelativeLayout sbContainer =  new MenuItemContainer(mContext);
        sbContainer.setId(makeMenuItemId(rowIndex, 0));
        sbContainer.setBackgroundColor(getAttrColor(R.attr.page_background));

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(subMenuName);
        tvMenuName.setId(makeMenuItemId(rowIndex, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        sbContainer.addView(tvMenuName, relLayoutParams);

        String curValueStr = float2String(Float.valueOf(subMenuValCur),subMenuValPrc) + subMenuValUnit;
        MenuItemNameView tvValCur = new MenuItemNameView(mContext);
        tvValCur.setId(makeMenuItemId(rowIndex, 2));
        if ( Float.valueOf(subMenuValCur) > 0 ) {
            curValueStr = subMenuValPfx + curValueStr;
        }
        curValueStr = " : " + curValueStr;
        tvValCur.setText(curValueStr);
        tvValCur.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams1 =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams1.addRule(RelativeLayout.RIGHT_OF, tvMenuName.getId());
        sbContainer.addView(tvValCur, relLayoutParams1);

        final MenuItemNameButton tvValMin = new MenuItemNameButton(mContext);
        tvValMin.setId(makeMenuItemId(rowIndex, 3));
        tvValMin.setText(float2String(Float.valueOf(subMenuValMin),subMenuValPrc));
        tvValMin.setGravity(Gravity.CENTER);
        tvValMin.setPadding(0,0,0,0);
        RelativeLayout.LayoutParams relLayoutParams2 = new RelativeLayout.LayoutParams(mItemPadding * 7, mLineHeight);
        relLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relLayoutParams2.addRule(RelativeLayout.BELOW, tvMenuName.getId());
        relLayoutParams2.setMargins(0, marginTop, 0, 0);
        relLayoutParams2.width = dip2px(mContext,40);
        sbContainer.addView(tvValMin, relLayoutParams2);
        tvValMin.setOnClickListener(onLeftRightClickLster);

        MenuItemNameButton tvValMax = new MenuItemNameButton(mContext);
        tvValMax.setId(makeMenuItemId(rowIndex, 4));
        tvValMax.setText(subMenuValPfx + float2String(Float.valueOf(subMenuValMax),subMenuValPrc));
        tvValMax.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams relLayoutParams3 = new RelativeLayout.LayoutParams(mItemPadding * 7, mLineHeight);
        relLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relLayoutParams3.addRule(RelativeLayout.BELOW, tvMenuName.getId());
        relLayoutParams3.setMargins(0, marginTop, 0, 0);
        relLayoutParams3.width = dip2px(mContext,40);
        sbContainer.addView(tvValMax, relLayoutParams3);
        tvValMax.setOnClickListener(onLeftRightClickLster);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.player_setup_menu_seek_bar, null);
        // Without the bar the method returns before sbContainer is attached, so the views already
        // added to it are not shown.
        ColorSeekBar sbSubMenu = (ColorSeekBar) layout.findViewById(R.id.psm_seek_bar);
        if (sbSubMenu == null) {
            Log.e("PlayerSetupMenuClass","inflate seek bar failed! return");
            return;
        }
        if (!itemEnable) {
            Drawable thumbNa = mContext.getResources().getDrawable(R.drawable.actionbar_back);
            Drawable progressNa = mContext.getResources().getDrawable(R.drawable.actionbar_back);
            sbSubMenu.setThumb(thumbNa);
            sbSubMenu.setThumbOffset(dip2px(mContext, 11));
            sbSubMenu.setProgressDrawable(progressNa);
        }
        sbSubMenu.setId(makeMenuItemId(rowIndex, 5));

        // Example: min 0, max 100 and step 5 give max progress 20, and a current value of 35 gives
        // progress 7. A step of 0 makes the max Infinity, which the int cast turns into
        // Integer.MAX_VALUE.
        sbSubMenu.setMax((int) ((Float.valueOf(subMenuValMax) - Float.valueOf(subMenuValMin)) / Float.valueOf(subMenuValStp)));
        sbSubMenu.setProgress((int)((Float.valueOf(subMenuValCur).floatValue() - Float.valueOf(subMenuValMin).floatValue()) / Float.valueOf(subMenuValStp).floatValue()));
        RelativeLayout.LayoutParams relLayoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight);
        relLayoutParams4.addRule(RelativeLayout.RIGHT_OF, tvValMin.getId());
        relLayoutParams4.addRule(RelativeLayout.LEFT_OF, tvValMax.getId());
        relLayoutParams4.addRule(RelativeLayout.BELOW, tvMenuName.getId());
        relLayoutParams4.setMargins(marginLR, marginTop, marginLR, 0);
        sbContainer.addView(layout, relLayoutParams4);

        // The check mark passed in by the radio version sits at the right end of the first line.
        if (selected != null) {
            selected.setId(makeMenuItemId(rowIndex, 6));
            RelativeLayout.LayoutParams relLayoutParams5 =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
            relLayoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relLayoutParams5.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());
            sbContainer.addView(selected, relLayoutParams5);
        }

        // The row is two lines high minus the overlap that marginTop pulls up.
        RelativeLayout.LayoutParams relLayoutParams5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight * 2 + marginTop);
        relLayoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (rowIndex != 0) {
            relLayoutParams5.addRule(RelativeLayout.BELOW, makeMenuItemId(rowIndex - 1, 0));
        }
        menuBody.addView(sbContainer, relLayoutParams5);

        if (!itemEnable) {
            tvMenuName.setAvailable(false);
            tvValCur.setAvailable(false);

            tvValMin.setAvailable(false);
            tvValMin.setOnClickListener(null);
            tvValMax.setAvailable(false);
            tvValMax.setOnClickListener(null);

            sbSubMenu.setEnabled(false);
        } else {
            sbSubMenu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Log.d("PlayerSetupMenuClass","onStopTrackingTouch");
                    float curValue = seekBar.getProgress() * Float.valueOf(subMenuValStp) + Float.valueOf(subMenuValMin);
                    final ArrayList<Integer> idxArray = new ArrayList<>(mCurMenuLayerIndex);
                    idxArray.add(rowIndex);
                    // The "stop" tag tells the polling thread started on touch to end.
                    seekBar.setTag(R.id.psm_menu_index_tag,"stop");

                    if (subMenuValPrc < 0.9) {
                        onMenuItemStateChanged(finalSeekBarItem, idxArray,"value_cur", Integer.valueOf((int)curValue),0);
                    } else {
                        onMenuItemStateChanged(finalSeekBarItem, idxArray,"value_cur", Float.valueOf(curValue), 0);
                    }
                    dealSpecialMaxVolumeControl(finalSeekBarItem, curValue);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // While dragging, report the value every 500 ms until tracking stops or the layer changes
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Records the last path entry at the start of the drag. If it changes
                            // because the user moved to another layer, the thread ends.
                            int startTrackLayer = mCurMenuLayerIndex.get(mCurMenuLayerIndex.size() - 1);
                            SeekBar seekBar = (SeekBar) (finalMenuBody.findViewById(makeMenuItemId(rowIndex, 5)));
                            int lastValue;
                            int curValue;
                            int curLayer;

                            if (seekBar == null) {
                                return;
                            }

                            seekBar.setTag(R.id.psm_menu_index_tag,"start");

                            Log.d("PlayerSetupMenuClass","onStartTrackingTouch start");

                            // Also ends when the menu is hidden. Progress is sampled 500 ms apart
                            // and sent only when it moved, so a thumb held still sends nothing.
                            while (mHolder.isShown()) {
                                curLayer = mCurMenuLayerIndex.get(mCurMenuLayerIndex.size() - 1);
                                if (curLayer != startTrackLayer) {
                                    Log.d("PlayerSetupMenuClass","onStartTrackingTouch leave seekbar layer, return");
                                    return;
                                }

                                Object stop = seekBar.getTag(R.id.psm_menu_index_tag);
                                if (stop != null && stop.toString().contentEquals("stop")) {
                                    Log.d("PlayerSetupMenuClass","onStartTrackingTouch stop");
                                    return;
                                }
                                Log.d("PlayerSetupMenuClass","onStartTrackingTouch ing...");
                                try {
                                    lastValue = seekBar.getProgress();
                                    Thread.sleep(500);
                                    curValue = seekBar.getProgress();

                                    if (lastValue != curValue) {
                                        final ArrayList<Integer> idxArray = new ArrayList<>(mCurMenuLayerIndex);
                                        idxArray.add(rowIndex);
                                        float curValueF = seekBar.getProgress() * Float.valueOf(subMenuValStp) + Float.valueOf(subMenuValMin);
                                        if (subMenuValPrc < 0.9) {
                                            onMenuItemStateChanged(finalSeekBarItem, idxArray,"value_cur", Integer.valueOf((int)curValueF),0);
                                        } else {
                                            onMenuItemStateChanged(finalSeekBarItem, idxArray,"value_cur", Float.valueOf(curValueF),0);
                                        }

                                        dealSpecialMaxVolumeControl(finalSeekBarItem,curValueF);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.d("PlayerSetupMenuClass","onStartTrackingTouch leave setup menu, return");
                        }
                    }).start();
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only updates the value text while dragging; the 500 ms poll and
                    // onStopTrackingTouch do the sending.
                    float curValue = progress * Float.valueOf(subMenuValStp) + Float.valueOf(subMenuValMin);
                    String curValueStr = float2String(Float.valueOf(curValue),subMenuValPrc) + subMenuValUnit;
                    if ( curValue > 0 ) {
                        curValueStr = valuePrefix + curValueStr;
                    }
                    curValueStr = " : " + curValueStr;
                    // Finds the value view by id each time. Redraws clear and refill the same
                    // menuBody with the same ids, so a redrawn row is found too.
                    RelativeLayout sbContainer = (RelativeLayout) finalMenuBody.findViewById(makeMenuItemId(rowIndex, 0));
                    if (sbContainer != null) {
                        MenuItemNameView tvValCur = (MenuItemNameView) sbContainer.findViewById(makeMenuItemId(rowIndex, 2));
                        if (tvValCur != null) {
                            tvValCur.setText(curValueStr);
                        }
                    }
                }
            });
        }
    }
    
    // Switch row: on when cldDisplayIdx is 0. Toggling sends child_display_index 0 for on or 1 for
    // off and does not refresh the page.
    protected void createMenuItemOnOffJson(ViewGroup menuBody, JSONObject leftMenu, JSONObject menuItem, int index, int cldDisplayIdx) throws JSONException {
        final int itemIndex = index;
        
        String leftName = leftMenu.getString("name");
        boolean itemEnable = leftMenu.optBoolean("enable", true);
        boolean itemPlayEnable = leftMenu.optBoolean("play_enable", true);
        
        itemEnable = (itemEnable && (itemPlayEnable || !mIsNowPlaying)) ? true: false;
        
        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(itemIndex, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());
        
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setId(makeMenuItemId(itemIndex, 1));
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        nameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, nameLp);
        
        boolean isOn = false;
        isOn = cldDisplayIdx == 0 ? true : false;
        
        SwitchButton swSubMenu = new SwitchButton(mContext, null);
        // The switch state is set before the listener is attached, so building the row sends
        // nothing.
        swSubMenu.setChecked(isOn);
        swSubMenu.setId(makeMenuItemId(itemIndex, 2));
        swSubMenu.setEnabled(itemEnable);
        
        Configuration config = Configuration.getDefault(mContext.getResources().getDisplayMetrics().density);
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.highlight, typedValue, true);
        // The on colour follows the theme's highlight and the off colour is a fixed light grey.
        config.setOnColor(typedValue.data);
        config.setOffColor(Color.parseColor("#FFD5D5D5"));
        swSubMenu.setConfiguration(config);
        
        swSubMenu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("PlayerSetupMenuClass", "onSwitchChanged isChecked=" + isChecked);
                // child index 0 means "on", 1 means "off"
                int toggleSts = isChecked ? 0 : 1;
                try {
                    // The item is looked up again in mCurTitleMenu by row index when toggled, so
                    // it must still be the layer this row was drawn from.
                    JSONArray leftMenuArray = mCurTitleMenu.getJSONArray("sub_menu");
                    JSONObject leftMenuItem = leftMenuArray.getJSONObject(itemIndex).getJSONObject("menu_item");
                    ArrayList<Integer> idxArray = new ArrayList<Integer>(mCurMenuLayerIndex);
                    idxArray.add(Integer.valueOf(itemIndex));
                    
                    onMenuItemStateChanged(leftMenuItem, idxArray, "child_display_index", Integer.valueOf(toggleSts), 0);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        
        LayoutParams switchLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchLp.addRule(RelativeLayout.CENTER_VERTICAL);
        switchLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuRowContainer.addView(swSubMenu, switchLp);
        
        LayoutParams layoutMenu = new LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight);
        if (itemIndex != 0) {
            layoutMenu.addRule(RelativeLayout.BELOW, makeMenuItemId(itemIndex - 1, 0));
        }
        menuBody.addView(menuRowContainer, layoutMenu);
    }
    
    // Row that opens a sub menu when clicked; disabled items ignore clicks. Before entering, the
    // speaker config hooks run: a speaker row may start the test tone, and the row for menu 31
    // turns it off. Speakers not used by the down mix mode are added but hidden.
    protected void createMenuItemClickArrowJson(ViewGroup menuBody, JSONObject leftMenu, int index) throws JSONException {
        final JSONObject menuItem = leftMenu;
        final int itemIndex = index;
        
        String leftName = leftMenu.getString("name");
        String displayMode = leftMenu.getString("child_display_mode");
        boolean itemEnable = leftMenu.optBoolean("enable", true);
        boolean itemPlayEnable = leftMenu.optBoolean("play_enable", true);
        
        itemEnable = (itemEnable && (itemPlayEnable || !mIsNowPlaying)) ? true: false;
        
        OnClickListener gotoSubMenuClickLsner = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dealSpecialMenuSpeakerConfigTurnOnTestTone(menuItem);
                dealSpecialMenuSpeakerConfigEnterSpeakerConfig(menuItem);
                gotoSubMenuLayer(itemIndex);
            }
        };
        
        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(itemIndex, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());    
        menuRowContainer.setClickable(true);
        menuRowContainer.setOnTouchListener(mItemContainerTouchListener);
        
        LayoutParams layoutContent = new LayoutParams(LayoutParams.MATCH_PARENT, mLineHeight);
        if (itemIndex != 0) {
            layoutContent.addRule(RelativeLayout.BELOW, makeMenuItemId(itemIndex - 1, 0));
        }
        menuBody.addView(menuRowContainer, layoutContent);
        
        if (itemEnable) {
        	menuRowContainer.setOnClickListener(gotoSubMenuClickLsner);
        }
        
        // A hidden row is still added to the layout, so the next row's BELOW rule can find its id.
        // GONE makes it take no space.
        if (dealSpecialMenuSpeakerConfigHideSpeaker(leftMenu)) {
            menuRowContainer.setVisibility(View.GONE);
        } else {        
	        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
	        tvMenuName.setText(leftName);
	        tvMenuName.setId(makeMenuItemId(itemIndex, 1));
	        tvMenuName.setAvailable(itemEnable);
	        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
	        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
	        nameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        menuRowContainer.addView(tvMenuName, nameLp);
	        
	        ImageView ivSelectedItem = new ImageView(mContext);
	        ivSelectedItem.setId(makeMenuItemId(itemIndex, 2));
	        ivSelectedItem.setImageResource(R.drawable.list_enter);
	        ivSelectedItem.setScaleType(ScaleType.CENTER);
	        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        	
	        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
	        iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        iconLp.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());
	        
	        // radio-style items show no arrow
	        if (!isDisplayModeMatch(displayMode, "child_radio")) {
	            menuRowContainer.addView(ivSelectedItem, iconLp);
	        }
        }
    }
    
    
    // Row with the name on the left, the current choice on the right and an arrow; a click opens
    // the options. For seek bar children the right text is the formatted value, and for the sleep
    // timer it is the minutes left.
    protected void createMenuItemClickStringJson(ViewGroup menuBody, JSONObject leftMenu, JSONObject rightMenuItem, int index) throws JSONException {
        final int itemIndex = index;
        
        String leftName = leftMenu.getString("name");
        boolean itemEnable = leftMenu.optBoolean("enable", true);
        boolean itemPlayEnable = leftMenu.optBoolean("play_enable", true);
        
        itemEnable = (itemEnable && (itemPlayEnable || !mIsNowPlaying)) ? true: false;
        
        OnClickListener gotoSubMenuClickLsner = new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSubMenuLayer(itemIndex);
            }
        };
        
        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(itemIndex, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());
        menuRowContainer.setClickable(true);
        menuRowContainer.setOnTouchListener(mItemContainerTouchListener);
        
        RelativeLayout.LayoutParams layoutMenu = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mLineHeight);
        if (itemIndex != 0) {
            layoutMenu.addRule(RelativeLayout.BELOW, makeMenuItemId(itemIndex - 1, 0));
        }
        menuBody.addView(menuRowContainer, layoutMenu);
        
        if (itemEnable) {
            menuRowContainer.setOnClickListener(gotoSubMenuClickLsner);
        }
        
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setId(makeMenuItemId(itemIndex, 1));
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        nameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        nameLp.rightMargin = mItemPadding/2;
        // The name takes 55% of the screen width and the value one third, so long texts are cut
        // with an ellipsis.
        nameLp.width = (int)(mScreenWidth*0.55);
        menuRowContainer.addView(tvMenuName, nameLp);
        
        ImageView ivSelectedItem = new ImageView(mContext);
        ivSelectedItem.setId(makeMenuItemId(itemIndex, 2));
        ivSelectedItem.setImageResource(R.drawable.list_enter);
        ivSelectedItem.setScaleType(ScaleType.CENTER);
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconLp.addRule(RelativeLayout.ALIGN_RIGHT, makeMenuItemId(itemIndex, 1));
        iconLp.leftMargin = mItemPadding / 2;
        menuRowContainer.addView(ivSelectedItem, iconLp);
        
        String subMenuName = rightMenuItem.optString("name");
        String subMenuDisMode = rightMenuItem.getString("child_display_mode");
        if (isDisplayModeMatch(subMenuDisMode, "seek_bar") || isDisplayModeMatch(subMenuDisMode, "radio_seek_bar")) {
            String subMenuValCur = rightMenuItem.optString("value_cur", "0");
            float subMenuValPrc = (float) rightMenuItem.optDouble("value_precision", 0.0);
            subMenuName = float2String(Float.valueOf(subMenuValCur), subMenuValPrc);
        }
        // Returns an empty string unless this is the sleep timer row.
        String time = dealSpecialSleepTimerCalculateRemainderTime(leftMenu, subMenuName);
        if (!time.isEmpty()) {
        	subMenuName = time;
        }
        
        MenuItemNameView tvSubMenuName = new MenuItemNameView(mContext);
        tvSubMenuName.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        
        tvSubMenuName.setText(subMenuName);
        tvSubMenuName.setAvailable(itemEnable);
        tvSubMenuName.setId(makeMenuItemId(itemIndex, 3));
        LayoutParams subNameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        subNameLp.addRule(RelativeLayout.LEFT_OF, ivSelectedItem.getId());
        subNameLp.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());
        subNameLp.leftMargin = mItemPadding / 2;
        subNameLp.width = mScreenWidth/3;
        menuRowContainer.addView(tvSubMenuName, subNameLp);
        
    }
    
    // Row with a number field of at most 3 digits. Touching the row focuses the field, selects all
    // and opens the keyboard, and touching the scroll area closes it. On done the number is
    // clamped to [value_min, value_max] with a toast, written back, and sent without a refresh.
    // Example: min 20, max 200 and input 250 give 200 and a toast.
    protected void createMenuItemInputNumberJson(ViewGroup onePage, ViewGroup menuBody, JSONObject leftItem, int index) throws JSONException {
        final int itemIndex = index;
        
        String leftName = leftItem.optString("name", "");
        String subMenuValCur = leftItem.optString("value_cur", "0");
        boolean itemEnable = leftItem.optBoolean("enable", true);
        
        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(itemIndex, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());
        menuRowContainer.setFocusable(true);
        menuRowContainer.setFocusableInTouchMode(true);
        RelativeLayout.LayoutParams layoutMenu = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mLineHeight);
        if (itemIndex != 0) {
            layoutMenu.addRule(RelativeLayout.BELOW, makeMenuItemId(itemIndex - 1, 0));
        }
        menuBody.addView(menuRowContainer, layoutMenu);
        
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setId(makeMenuItemId(itemIndex, 1));
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        nameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, nameLp);
        
        // Shown as a whole number because precision 0 drops the decimals: "46.0" shows as "46".
        String subMenuName = float2String(Float.valueOf(subMenuValCur), 0);
        
        final EditText editItem = new EditText(mContext);
        editItem.setId(makeMenuItemId(itemIndex, 3));
        editItem.setText(subMenuName);
        editItem.setBackgroundResource(R.drawable.edit_bg_blank);
        editItem.setGravity(Gravity.CENTER_VERTICAL);     
        editItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        editItem.setSingleLine();
        
        // At most 3 digits; INPUT_NUMBER_LENGTH is not used here.
        editItem.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});  
        editItem.setImeActionLabel("imeOptions", EditorInfo.IME_ACTION_DONE);
        RelativeLayout.LayoutParams editLp = new RelativeLayout.LayoutParams(mItemPadding*5, mLineHeight*3/4);
        editLp.addRule(RelativeLayout.CENTER_VERTICAL);
        editLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuRowContainer.addView(editItem, editLp);
        
      if (itemEnable) {
          menuRowContainer.setOnTouchListener(new OnTouchListener() {
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                  Log.d("PlayerSetupMenuClass", "menuRowContainer onTouch, event="+event.getAction());
                  if (event.getAction() == MotionEvent.ACTION_DOWN) {
                      EditText editItem = (EditText)menuBody.findViewById(makeMenuItemId(itemIndex, 3));
                      if (editItem != null) {
                          editItem.setVisibility(View.VISIBLE);
                          editItem.requestFocus();
                          editItem.selectAll();
                          openInputMethodWindow(editItem);
                          return true;
                      }
                  }
                  return false;
              }
          });
          
          final ScrollView menuBodyScroll = (ScrollView)onePage.findViewById(R.id.psm_menu_body_scroll);
          if (menuBodyScroll != null) {
              menuBodyScroll.setOnTouchListener(new OnTouchListener() {
    
                  @Override
                  public boolean onTouch(View v, MotionEvent event) {
                      Log.d("PlayerSetupMenuClass", "psm_menu_body_scroll onTouch, event="+event.getAction());
                      if (event.getAction() == MotionEvent.ACTION_DOWN) {
                          closeInputMethodWindow(null);
                      }
                      return false;
                  }
              });
          }
          editItem.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    openInputMethodWindow(v);
                }
                return false;
            }
          });
          
          editItem.setOnEditorActionListener(new OnEditorActionListener() {
              @Override
              public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                  Log.d("PlayerSetupMenuClass", "actionId="+actionId);
                  // 4, 6 and 0 are EditorInfo's IME_ACTION_SEND, IME_ACTION_DONE and
                  // IME_ACTION_UNSPECIFIED, the last of which comes from an enter key.
                  if (actionId == 4 || actionId == 6 || actionId == 0) {
                      int inputValueInt = 0;
                      try {
                          // An empty or non-numeric entry shows the range toast, keeps the
                          // keyboard open and sends nothing.
                          inputValueInt = Integer.valueOf(v.getText().toString());
                      } catch (NumberFormatException e) {
                          Log.d("PlayerSetupMenuClass", "only access numeric");
                          String errTip = mContext.getResources().getString(R.string.psm_err_tip_3d_tv_size_num_range);
                          Toast.makeText(mContext, errTip, Toast.LENGTH_SHORT).show();
                          return true;
                      }
                      // clamp the input into the allowed range
                      int subMenuValMax = leftItem.optInt("value_max");
                      int subMenuValMin = leftItem.optInt("value_min");
                      if (inputValueInt > subMenuValMax) {
                          inputValueInt = subMenuValMax;
                          String errTip = mContext.getResources().getString(R.string.psm_err_tip_3d_tv_size_num_range);
                          Toast.makeText(mContext, errTip, Toast.LENGTH_SHORT).show();
                      } else if (inputValueInt < subMenuValMin) {
                          inputValueInt = subMenuValMin;
                          String errTip = mContext.getResources().getString(R.string.psm_err_tip_3d_tv_size_num_range);
                          Toast.makeText(mContext, errTip, Toast.LENGTH_SHORT).show();
                      }
                      v.setText(String.valueOf(inputValueInt));
                      closeInputMethodWindow(v);
                      // Focus moves back to the row so the field loses it.
                      RelativeLayout menuRow = (RelativeLayout) menuBody.findViewById(makeMenuItemId(itemIndex, 0));
                      if (menuRow != null) {
                          menuRow.requestFocus();
                      }
                      
                      ArrayList<Integer> idxArray = new ArrayList<Integer>(mCurMenuLayerIndex);
                      idxArray.add(Integer.valueOf(itemIndex));
                      onMenuItemStateChanged(leftItem, idxArray, "value_cur", Integer.valueOf(inputValueInt), 0);
                      return true;
                  }
                  return false;
              }
          });
        }
    }
    
    // Page for entering a language by number: the first tip part as title, then a digit field and
    // the on-screen keypad. When entry completes, the number is sent as the title menu's
    // child_display_index, the page closes, and a 1 s spinner covers the wait for the
    // added-language update.
    protected void createMenuItemOtherLangInputJson(ViewGroup menuBody, JSONObject leftItem, int index) throws JSONException {
        final int itemIndex = index;
        
        String tipTitle = "";
        String[] tips = leftItem.optString("tip").split("#");
		if (tips.length > 1) {
			tipTitle = tips[0];
			Log.d("PlayerSetupMenuClass", "tipTitle="+tipTitle);
		} else if (tips.length > 0) {
			tipTitle = tips[0];
		}
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(tipTitle);
        // The title uses column 0 of this row's ids and the field column 4; the keypad is placed
        // below the field.
        tvMenuName.setId(makeMenuItemId(itemIndex, 0));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        nameLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (itemIndex != 0) {
            nameLp.addRule(RelativeLayout.BELOW, makeMenuItemId(itemIndex - 1, 0));
        }
        menuBody.addView(tvMenuName, nameLp);
        spEdit = new SeparateEditText(mContext);
        spEdit.setId(makeMenuItemId(itemIndex, 4));
        RelativeLayout.LayoutParams spEditLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight * 2);
        spEditLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        spEditLp.addRule(RelativeLayout.BELOW, tvMenuName.getId());
        menuBody.addView(spEdit, spEditLp);
        createDigitInputKeyboard(menuBody, spEdit, null);
        spEdit.setOnFinishInputListener(new SeparateEditText.OnFinishInputListener() {
            @Override
            public void onFinishInput(SeparateEditText v) {
                String inputValue = v.getText().toString();
                
                int inputNum = Integer.valueOf(inputValue);
				onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex, "child_display_index", Integer.valueOf(inputNum), 0);
				gotoUpperMenuLayer(true);
				showAutoHideLoadingProgress(1000);
            }
        });
    }


    // Password gate page. The first tip part is the prompt, and the second is kept as the error
    // text in the prompt's tag. A 4-digit entry matching mParentControlPwd enters the protected
    // sub menu at entry 0. A wrong one swaps prompt and error text for 1.2 s and marks the field.
    // Shorter entries are ignored.
    protected void createMenuItemParentCtrlJson(final ViewGroup menuBody, JSONObject menuItem,
                                                JSONObject leftMenuItem, final int index) throws JSONException {
        Log.d("PlayerSetupMenuClass", "createMenuItemParentCtrlJson right=" + mParentControlRight + ", mCurRefreshType=" +
                mCurRefreshType);
        if (mParentControlRight && mCurRefreshType != 3 && mCurRefreshType == 2) {
        }
        final String[] tips = menuItem.optString("tip").split("#");
        String extraTxt = menuItem.optString("extra_text");
        if (!mParentControlPwd.isEmpty()) {
            extraTxt = mParentControlPwd;
        }
        String tipTitle = "";
        String tipError = "";
        if (tips.length > 1) {
            tipTitle = tips[0];
            tipError = tips[1];
        } else if (tips.length > 0) {
            tipTitle = tips[0];
        }

        final RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(index, 0));
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);


        // the error tip is kept in the tag and swapped with the text on a wrong password
        final MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(tipTitle);
        tvMenuName.setTag(tipError);
        tvMenuName.setId(makeMenuItemId(index, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        menuRowContainer.addView(tvMenuName, relLayoutParams);

        spEdit = new SeparateEditText(mContext);
        // The field has the same id as the prompt (column 1). The handlers' lookups by that id
        // find the prompt, which comes first in the view tree inside the row container, and cast
        // it to MenuItemNameView.
        spEdit.setId(makeMenuItemId(index, 1));
        spEdit.setIsPassword(true);
        relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight * 2);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams.addRule(RelativeLayout.BELOW, menuRowContainer.getId());
        menuBody.addView(spEdit, relLayoutParams);
        createDigitInputKeyboard(menuBody, spEdit, null);

        spEdit.setOnFinishInputListener(new SeparateEditText.OnFinishInputListener() {

            @Override
            public void onFinishInput(SeparateEditText editView) {
                String inputValue = editView.getText().toString();
                Log.d("PlayerSetupMenuClass", "inputLength=" + inputValue.length());
                if (inputValue.length() == 4) {
                    if (inputValue.contentEquals(mParentControlPwd)) {
                        setParentControlRight(true);
                        gotoSubMenuLayer(0);
                    } else {
                        setParentControlRight(false);
                        MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId
                                (index, 1));
                        if (tvInputTip != null) {
                            String errorTip = tvInputTip.getTag().toString();
                            final String normalTip = tvInputTip.getText().toString();
                            // Text and tag are swapped so the delayed runnable can swap them back
                            // without keeping the strings.
                            tvInputTip.setTag(normalTip);
                            tvInputTip.setText(errorTip);
                        }
                        editView.passwordMismatched();
                        // restore the normal tip after a short delay
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId
                                        (index, 1));
                                if (tvInputTip != null) {
                                    String normalTip = tvInputTip.getTag().toString();
                                    String errorTip = tvInputTip.getText().toString();
                                    tvInputTip.setTag(errorTip);
                                    tvInputTip.setText(normalTip);
                                }
                            }
                        }, 1200);

                    }
                }
            }
        });
    }

    // Two-step password change. The tip must hold "title#confirm#error". The first entry is kept
    // in the field's tag and the prompt switches to the confirm text. A matching second entry
    // saves the password, writes it as extra_text one layer up, sends it, and pops the page. A
    // mismatch clears the field and shows the error for 1.2 s before returning to the confirm
    // prompt.
    protected void createMenuItemChangePwdJson(final ViewGroup menuBody, JSONObject menuItem,
                                               final int index) throws JSONException {
        final String[] tips = menuItem.optString("tip").split("#");
        String tipTitle = "";
        String tipConfirm = "";
        String tipError = "";
        if (tips.length >= 3) {
            tipTitle = tips[0];
            tipConfirm = tips[1];
            tipError = tips[2];
        }

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(tipTitle);
        tvMenuName.setId(makeMenuItemId(index, 0));
        // The three prompt texts are kept on the view under drawable resource ids used as tag
        // keys; the keypad buttons use the same drawable ids as their view ids.
        tvMenuName.setTag(R.drawable.btn_zero, tipTitle);
        tvMenuName.setTag(R.drawable.btn_one, tipConfirm);
        tvMenuName.setTag(R.drawable.btn_two, tipError);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }
        menuBody.addView(tvMenuName, relLayoutParams);

        spEdit = new SeparateEditText(mContext);
        spEdit.setId(makeMenuItemId(index, 1));
        spEdit.setIsPassword(true);
        relLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, mLineHeight * 2);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams.addRule(RelativeLayout.BELOW, tvMenuName.getId());
        menuBody.addView(spEdit, relLayoutParams);
        createDigitInputKeyboard(menuBody, spEdit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.drawable.btn_seven_prs) {
                    MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId
                            (index, 0));
                    String titleTip = tvInputTip.getTag(R.drawable.btn_zero).toString();
                    tvInputTip.setText(titleTip);
                }
            }
        });

        // first input asks for confirmation, second input must match the first
        spEdit.setOnFinishInputListener(new SeparateEditText.OnFinishInputListener() {

            @Override
            public void onFinishInput(SeparateEditText editView) {
                String inputValue = editView.getText().toString();
                Log.d("PlayerSetupMenuClass", "inputLength=" + inputValue.length());
                MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId(index, 0));
                String titleTip = tvInputTip.getTag(R.drawable.btn_zero).toString();
                String confirmTip = tvInputTip.getTag(R.drawable.btn_one).toString();
                String errorTip = tvInputTip.getTag(R.drawable.btn_two).toString();
                String curTip = tvInputTip.getText().toString();
                // The prompt being shown is the state: the title prompt means a first entry, and
                // the confirm or error prompt means a confirmation.
                if (curTip.contentEquals(titleTip)) {
                    editView.setTag(inputValue);
                    editView.clearText();
                    tvInputTip.setText(confirmTip);
                } else if (curTip.contentEquals(confirmTip) || curTip.contentEquals(errorTip)) {
                    final String firstPwd = editView.getTag().toString();
                    if (firstPwd.contentEquals(inputValue)) {
                        mParentControlPwd = inputValue;

                        ArrayList<Integer> parentLayerIndex = new ArrayList<Integer>(mCurMenuLayerIndex);
                        // Dropping the last entry gives the path of the layer one above, whose
                        // item also gets the new password as extra_text.
                        parentLayerIndex.remove(mCurMenuLayerIndex.size() - 1);
                        doUpdateJsonMenuItem(parentLayerIndex, "extra_text", inputValue);
                        // Integer.valueOf drops leading zeros in what is sent ("0123" goes out as
                        // 123), while the stored text keeps them. Type 2 then pops the page.
                        onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex, "extra_text", Integer
                                .valueOf(inputValue), 2);
                    } else {
                        editView.clearText();
                        editView.passwordMismatched();
                        tvInputTip.setText(errorTip);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MenuItemNameView tvInputTip = (MenuItemNameView)
                                        menuBody.findViewById(makeMenuItemId(index, 0));
                                if (tvInputTip != null) {
                                    String confirmTip = tvInputTip.getTag(R.drawable.btn_one).toString();
                                    tvInputTip.setText(confirmTip);
                                }
                            }
                        }, 1200);

                    }
                }
            }
        });
    }

    // Same two-step flow as createMenuItemChangePwdJson, but the result goes to mLockSettingsPwd,
    // and the page stays open after saving (refresh type 0).
    protected void createMenuItemLockSettingsJson(final ViewGroup menuBody, JSONObject menuItem,
                                                  final int index) throws JSONException {
        final String[] tips = menuItem.optString("tip").split("#");
        String tipTitle = "";
        String tipConfirm = "";
        String tipError = "";
        if (tips.length >= 3) {
            tipTitle = tips[0];
            tipConfirm = tips[1];
            tipError = tips[2];
        }

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(tipTitle);
        tvMenuName.setId(makeMenuItemId(index, 0));
        tvMenuName.setTag(R.drawable.btn_zero, tipTitle);
        tvMenuName.setTag(R.drawable.btn_one, tipConfirm);
        tvMenuName.setTag(R.drawable.btn_two, tipError);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }
        menuBody.addView(tvMenuName, relLayoutParams);

        spEdit = new SeparateEditText(mContext);
        spEdit.setId(makeMenuItemId(index, 1));
        spEdit.setIsPassword(true);
        relLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, mLineHeight * 2);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams.addRule(RelativeLayout.BELOW, tvMenuName.getId());
        menuBody.addView(spEdit, relLayoutParams);
        createDigitInputKeyboard(menuBody, spEdit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.drawable.btn_seven_prs) {
                    MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId
                            (index, 0));
                    String titleTip = tvInputTip.getTag(R.drawable.btn_zero).toString();
                    tvInputTip.setText(titleTip);
                }
            }
        });

        spEdit.setOnFinishInputListener(new SeparateEditText.OnFinishInputListener() {

            @Override
            public void onFinishInput(SeparateEditText editView) {
                String inputValue = editView.getText().toString();
                Log.d("PlayerSetupMenuClass", "inputLength=" + inputValue.length());
                MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId(index, 0));
                String titleTip = tvInputTip.getTag(R.drawable.btn_zero).toString();
                String confirmTip = tvInputTip.getTag(R.drawable.btn_one).toString();
                String errorTip = tvInputTip.getTag(R.drawable.btn_two).toString();
                String curTip = tvInputTip.getText().toString();
                if (curTip.contentEquals(titleTip)) {
                    editView.setTag(inputValue);
                    editView.clearText();
                    tvInputTip.setText(confirmTip);
                } else if (curTip.contentEquals(confirmTip) || curTip.contentEquals(errorTip)) {
                    final String firstPwd = editView.getTag().toString();
                    if (firstPwd.contentEquals(inputValue)) {
                        mLockSettingsPwd = inputValue;

                        ArrayList<Integer> parentLayerIndex = new ArrayList<Integer>(mCurMenuLayerIndex);
                        parentLayerIndex.remove(mCurMenuLayerIndex.size() - 1);
                        doUpdateJsonMenuItem(parentLayerIndex, "extra_text", inputValue);
                        onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex, "extra_text",
                                Integer.valueOf(inputValue), 0);
                    } else {
                        editView.clearText();
                        editView.passwordMismatched();
                        tvInputTip.setText(errorTip);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MenuItemNameView tvInputTip = (MenuItemNameView)
                                        menuBody.findViewById(makeMenuItemId(index, 0));
                                if (tvInputTip != null) {
                                    String confirmTip = tvInputTip.getTag(R.drawable.btn_one).toString();
                                    tvInputTip.setText(confirmTip);
                                }
                            }
                        }, 1200);

                    }
                }
            }
        });
    }

    // Unlock page for menu 521. A 4-digit entry matching mLockSettingsPwd sends
    // child_display_index -1 for the title menu; a wrong one shows the error text for 1.2 s as on
    // the parent control page. The row has a fixed pressed-colour background.
    protected void createMenuItemUnLockSettingsJson(final ViewGroup menuBody, JSONObject leftMenuItem,
                                                    JSONObject rightMenuItem, final int index) throws JSONException {
        Log.d("PlayerSetupMenuClass", "createMenuItemParentCtrlJson right=" + mParentControlRight + ", mCurRefreshType=" +
                mCurRefreshType);
        if (mParentControlRight && mCurRefreshType != 3 && mCurRefreshType == 2) {
        }
        final String[] tips = leftMenuItem.optString("tip").split("#");
        String extraTxt = leftMenuItem.optString("extra_text");
        if (!mLockSettingsPwd.isEmpty()) {
            extraTxt = mLockSettingsPwd;
        }
        String tipTitle = "";
        String tipError = "";
        if (tips.length > 1) {
            tipTitle = tips[0];
            tipError = tips[1];
        } else if (tips.length > 0) {
            tipTitle = tips[0];
        }

        final RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(index, 0));
        menuRowContainer.setBackgroundColor(mContext.getResources()
                .getColor(R.color.list_press_color));
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);


        final MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(tipTitle);
        tvMenuName.setTag(tipError);
        tvMenuName.setId(makeMenuItemId(index, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        menuRowContainer.addView(tvMenuName, relLayoutParams);

        spEdit = new SeparateEditText(mContext);
        spEdit.setId(makeMenuItemId(index, 1));
        spEdit.setIsPassword(true);
        relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mLineHeight * 2);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams.addRule(RelativeLayout.BELOW, menuRowContainer.getId());
        menuBody.addView(spEdit, relLayoutParams);
        createDigitInputKeyboard(menuBody, spEdit, null);

        spEdit.setOnFinishInputListener(new SeparateEditText.OnFinishInputListener() {

            @Override
            public void onFinishInput(SeparateEditText editView) {
                String inputValue = editView.getText().toString();
                Log.d("PlayerSetupMenuClass", "inputLength=" + inputValue.length());
                // Entries shorter or longer than 4 digits are ignored.
                if (inputValue.length() == 4) {
                    if (inputValue.contentEquals(mLockSettingsPwd)) {
                        ArrayList<Integer> parentLayerIndex = new ArrayList<Integer>(mCurMenuLayerIndex);
                        parentLayerIndex.remove(mCurMenuLayerIndex.size() - 1);
                        onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex,
                                "child_display_index", Integer.valueOf(-1), 0);
                    } else {
                        MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId
                                (index, 1));
                        if (tvInputTip != null) {
                            String errorTip = tvInputTip.getTag().toString();
                            final String normalTip = tvInputTip.getText().toString();
                            tvInputTip.setTag(normalTip);
                            tvInputTip.setText(errorTip);
                        }
                        editView.passwordMismatched();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MenuItemNameView tvInputTip = (MenuItemNameView) menuBody.findViewById(makeMenuItemId
                                        (index, 1));
                                if (tvInputTip != null) {
                                    String normalTip = tvInputTip.getTag().toString();
                                    String errorTip = tvInputTip.getText().toString();
                                    tvInputTip.setTag(errorTip);
                                    tvInputTip.setText(normalTip);
                                }
                            }
                        }, 1200);

                    }
                }
            }
        });
    }

    // Page for renaming the player. The prompt is the first tip part, used only when the tip has
    // two parts. The field starts with the current name selected and the keyboard opens at once.
    // On done, an unchanged name just closes the page; a new one (at most 12 characters) is sent
    // as "name" and the page is popped.
    protected void createMenuItemPlayerNameJson(final ViewGroup menuBody, final JSONObject leftMenu, final int i) throws JSONException {
        String leftName = leftMenu.getString("name");
        String[] tips = leftMenu.optString("tip").split("#");
        String tipTitle = "";
        if (tips.length >= 2)
            tipTitle = tips[0];
        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(i, 0));
        menuRowContainer.setBackgroundDrawable(getListSelectorDrawable());

        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (i != 0) { // 第一项不需要为上一项的下面
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(i - 1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(tipTitle);
        tvMenuName.setId(makeMenuItemId(i, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);

        // 注意父容器比较宽
        RelativeLayout.LayoutParams relLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        menuRowContainer.addView(tvMenuName, relLayoutParams1);

        editItem = new ColorEditText(mContext);
        editItem.setId(makeMenuItemId(i, 2));
        editItem.setText(leftName);
        // The original name is kept on the field to detect an unchanged entry.
        editItem.setTag(R.id.psm_menu_index_tag, leftName);
        editItem.setBackgroundColor(getAttrColor(R.attr.edit_text_bg));
        editItem.setTextColor(getAttrColor(R.attr.text_normal));
        editItem.setPadding(20, 0, 20, 0);
        editItem.setGravity(Gravity.CENTER_VERTICAL);
        editItem.setInputType(InputType.TYPE_CLASS_TEXT);

        editItem.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
        editItem.setSingleLine();

        // 设置键盘完成键
        editItem.setImeActionLabel("imeOptions", EditorInfo.IME_ACTION_DONE);
        // 设置edt获取焦点，并选中
        editItem.requestFocus();
        editItem.selectAll();

        // 注意父容器比较宽
        RelativeLayout.LayoutParams relLayoutParams2 = new RelativeLayout.LayoutParams(mItemPadding * 20, mLineHeight);
        relLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams2.addRule(RelativeLayout.BELOW, tvMenuName.getId());

        menuRowContainer.addView(editItem, relLayoutParams2);
        openInputMethodWindow(editItem);

        // 错误提示
        MenuItemNameView tvErrorInfo = new MenuItemNameView(mContext);
        tvErrorInfo.setText("");
        tvErrorInfo.setVisibility(View.INVISIBLE);
        tvErrorInfo.setId(makeMenuItemId(i, 3));
        tvErrorInfo.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams3.addRule(RelativeLayout.ALIGN_LEFT, editItem.getId());
        relLayoutParams3.addRule(RelativeLayout.BELOW, editItem.getId());

        menuRowContainer.addView(tvErrorInfo, relLayoutParams3);

        // 监听确认键
        editItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("PlayerSetupMenuClass", "actionId=" + actionId);
                String name = (String) v.getTag(R.id.psm_menu_index_tag);
                if (actionId == EditorInfo.IME_ACTION_SEND
                        //完成键
                        || actionId == EditorInfo.IME_ACTION_DONE
                        // 默认键盘的回车键
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    String inputValue = v.getText().toString();

                    if (name.equals(inputValue)) {
                        closeInputMethodWindow(v);
                        gotoUpperMenuLayer(true);
                    }
                    else {
                        ArrayList<Integer> layerIndex = new ArrayList<>(mCurMenuLayerIndex);
                        // The path gets a 0 added, but the message is addressed by the item
                        // itself.
                        layerIndex.add(0);
                        // The name is changed in the tree first, then sent, and type 2 pops the
                        // page.
                        onMenuItemStateChanged(leftMenu, layerIndex, "name", inputValue, 2);
                        closeInputMethodWindow(v);
                    }
                    return true;
                }

                return false;
            }
        });
    }


    // Read-only row: the name on the left, and on the right the name of the matched sub item,
    // which the reader fills from extraInfo's EDITTEXT_CUR. No click handling.
    protected void createMenuItemPlainStringJson(final ViewGroup menuBody, final JSONObject leftMenu, final JSONObject rightMenuItem, final int i, String cldDisplayMode) throws JSONException {
        String leftName = leftMenu.getString("name");
        boolean itemEnable = leftMenu.optBoolean("enable", true);

        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(i, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());

        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mLineHeight);
        if (i != 0) { // 第一项不需要为上一项的下面
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(i - 1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);

        // 1. 创建左侧 view 显示 左侧 tip了name
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setId(makeMenuItemId(i, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams relLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, relLayoutParams1);

        // Must run before the right text is read, since it may rewrite rightMenuItem's name.
        dealSpecialInternetConnectionOsd(leftMenu, rightMenuItem);

        // 2. 创建右侧 view 显示 右侧 字符串
        String subMenuName = rightMenuItem.optString("name");
        MenuItemNameView tvSubMenuName = new MenuItemNameView(mContext);
        tvSubMenuName.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tvSubMenuName.setText(subMenuName);
        tvSubMenuName.setAvailable(itemEnable);
        tvSubMenuName.setId(makeMenuItemId(i, 2));

        RelativeLayout.LayoutParams relLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relLayoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());

        menuRowContainer.addView(tvSubMenuName, relLayoutParams2);
    }



    // Stepper row without sub items: the value sits between left and right arrows and moves by
    // value_step within [value_min, value_max]. A tap steps once on release, and holding steps
    // about every 400 ms after 1 s. Each step is sent as a Float, so it is multiplied by 100.
    // Example: 2.0 with step 0.5 and max 3 becomes 2.5 on a right tap, sent as 250.
    protected void createMenuItemLeftRightSeekBarJson(final ViewGroup menuBody, final JSONObject leftMenu, final int i) throws JSONException {
        boolean itemEnable = leftMenu.optBoolean("enable", true);

        String subMenuValCur = leftMenu.optString("value_cur", "0");
        float subMenuValPrc = (float) leftMenu.optDouble("value_precision", 0);

        String subMenuName = float2String(Float.valueOf(subMenuValCur), subMenuValPrc) + leftMenu.getString("value_unit");

        final View.OnTouchListener LeftRightTouchLinstener = new View.OnTouchListener() {
            private View mClickedView;
            public boolean mIsUp = true;
            private final int ONE_CLICK = 1;
            private final int TOUCH_DOWN = 2;
            private final int TOUCH_LEAVE = 3;
            Handler mTouchHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.d("PlayerSetupMenuClass", "LR-SB mTouchHandler what=" + msg.what);
                    MenuItemNameView tvSubMenuName = (MenuItemNameView)menuBody.findViewById(makeMenuItemId(i, 3));
                    TintImageView ivLeft = (TintImageView)menuBody.findViewById(makeMenuItemId(i, 4));
                    TintImageView ivRight = (TintImageView)menuBody.findViewById(makeMenuItemId(i, 2));
                    String subMenuValUnt = leftMenu.optString("value_unit", "");
                    String subMenuValMax = leftMenu.optString("value_max", "0");
                    String subMenuValMin = leftMenu.optString("value_min", "0");
                    String subMenuValStp = leftMenu.optString("value_step", "0");
                    float subMenuValPrc = (float)leftMenu.optDouble("value_precision", 0);
                    // The tag starts as the stored value_cur string, for example "2.0"; text that
                    // does not parse leaves 0.
                    Object curValue = tvSubMenuName.getTag(R.id.psm_menu_index_tag);
                    float curValueF = 0;
                    try {
                        curValueF = Float.valueOf(curValue.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("PlayerSetupMenuClass", "curVlaue=" + curValueF);
                    switch(msg.what) {
                        case ONE_CLICK:
                            if(mClickedView.getId() == ivLeft.getId()) {
                                // Left arrow: nothing happens at the minimum. Otherwise the right
                                // arrow gets its normal look, the value drops one step, and
                                // reaching the minimum greys out the left arrow.
                                if(curValueF <= Float.valueOf(subMenuValMin)) {
                                    Log.d("PlayerSetupMenuClass", "curVlaue is overflow, return");
                                    break;
                                }

                                if(!ivRight.isClickable()) {
                                }
                                ivRight.setImageResource(R.drawable.player_setup_right);
                                ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
                                curValueF -= Float.valueOf(subMenuValStp);
                                if(curValueF <= Float.valueOf(subMenuValMin)) {
                                    Log.d("PlayerSetupMenuClass", "disable left");
                                    ivLeft.setImageResource(R.drawable.player_setup_left_na);
                                    ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_disable));
                                }
                            }
                            else {
                                // Mirror of the left case, bounded by the maximum.
                                if (curValueF >= Float.valueOf(subMenuValMax)) {
                                    Log.d("PlayerSetupMenuClass", "curVlaue is overflow, return");
                                    break;
                                }

                                if(!ivLeft.isClickable()) {
                                }
                                ivLeft.setImageResource(R.drawable.player_setup_left);
                                ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
                                curValueF += Float.valueOf(subMenuValStp);
                                if(curValueF >= Float.valueOf(subMenuValMax)) {
                                    Log.d("PlayerSetupMenuClass", "disable right");
                                    ivRight.setImageResource(R.drawable.player_setup_right_na);
                                    ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_disable));
                                }
                            }
                            Log.d("PlayerSetupMenuClass", "curValue changed =" + curValueF);
                            tvSubMenuName.setTag(R.id.psm_menu_index_tag, String.valueOf(curValueF));
                            tvSubMenuName.setText(float2String(Float.valueOf(curValueF), subMenuValPrc) + subMenuValUnt);
                            ArrayList<Integer> layerIndex = new ArrayList<>(mCurMenuLayerIndex);
                            layerIndex.add(i);
                            onMenuItemStateChanged(leftMenu, layerIndex, "value_cur", curValueF, 0);
                            break;
                        // Press feedback only: while held, the arrow takes the disabled tint
                        // unless it is at its limit.
                        case TOUCH_DOWN:
                            if(mClickedView.getId() == ivLeft.getId()) {
                                if (curValueF > Float.valueOf(subMenuValMin)) {
                                    ivLeft.setImageResource(R.drawable.player_setup_left);
                                    ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_disable));
                                }
                            } else {
                                if (curValueF < Float.valueOf(subMenuValMax)) {
                                    ivRight.setImageResource(R.drawable.player_setup_right);
                                    ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_disable));
                                }
                            }
                            break;
                        // Release or cancel restores the normal tint unless the arrow is at its
                        // limit.
                        case TOUCH_LEAVE:
                            if(mClickedView.getId() == ivLeft.getId()) {
                                if (curValueF > Float.valueOf(subMenuValMin)) {
                                    ivLeft.setImageResource(R.drawable.player_setup_left);
                                    ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
                                }
                            } else {
                                if (curValueF < Float.valueOf(subMenuValMax)) {
                                    ivRight.setImageResource(R.drawable.player_setup_right);
                                    ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("PlayerSetupMenuClass", "LR-SB onTouch event=" + event.getAction());
                mClickedView = v;
                // Returns true for every event, so no click listener runs. The Handler belongs to
                // the thread that built the row and does the work there.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("PlayerSetupMenuClass", "LR-SB onTouch DOWN");
                        mIsUp = false;
                        mTouchHandler.sendEmptyMessage(TOUCH_DOWN);
                        // Each press starts a thread that repeats steps until release.
                        new LeftRightLongClickThread().start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("PlayerSetupMenuClass", "LR-SB onTouch MOVE");
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("PlayerSetupMenuClass", "LR-SB onTouch UP");
                        mIsUp = true;
                        mTouchHandler.sendEmptyMessage(TOUCH_LEAVE);
                        // Release queues the tint reset first, then one step.
                        mTouchHandler.sendEmptyMessage(ONE_CLICK);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d("PlayerSetupMenuClass", "LR-SB onTouch CANCEL");
                        mIsUp = true;
                        mTouchHandler.sendEmptyMessage(TOUCH_LEAVE);
                        break;
                    default:
                        mIsUp = true;
                        break;
                }
                return true;
            }

            // 长按时每隔约 400ms 触发一次点击
            class LeftRightLongClickThread extends Thread {
                @Override
                public void run() {
                    try {
                        // Waits 1 s, then sends a step and waits up to 40 × 10 ms, checking mIsUp
                        // every 10 ms so release stops it quickly. A press shorter than 1 s gives
                        // only the step from release.
                        Thread.sleep(1000);
                        while(!mIsUp) {
                            Log.d("PlayerSetupMenuClass", "LR-SB onLongClick ing...");
                            mTouchHandler.sendEmptyMessage(ONE_CLICK);
                            int count = 40;
                            while(!mIsUp) {
                                if(count <= 0) {
                                    break;
                                }
                                count--;
                                Thread.sleep(10);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(i, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());

        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mLineHeight);
        if (i != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(i - 1, 0));
        }

        menuBody.addView(menuRowContainer, relLayoutParams);

        // 1. 创建左侧 view 区
        String leftName = leftMenu.optString("name");

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setId(makeMenuItemId(i, 1));
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams relLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, relLayoutParams1);

        // 2. 创建右侧 view 区
        TintImageView ivRight = new TintImageView(mContext);
        ivRight.setId(makeMenuItemId(i, 2));
        ivRight.setTag(R.id.psm_menu_index_tag, "right");
        ivRight.setImageResource(R.drawable.player_setup_right);
        ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
        ivRight.setBackgroundResource(0);
        ivRight.setScaleType(ImageView.ScaleType.CENTER);

        RelativeLayout.LayoutParams relLayoutParams2 = new RelativeLayout.LayoutParams(mItemPadding * 4, mLineHeight);
        relLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuRowContainer.addView(ivRight, relLayoutParams2);
        if(itemEnable) {
            ivRight.setClickable(true);
            ivRight.setOnTouchListener(LeftRightTouchLinstener);
        }

        MenuItemNameView tvSubMenuName = new MenuItemNameView(mContext);
        tvSubMenuName.setGravity(Gravity.CENTER);
        tvSubMenuName.setText(subMenuName);
        tvSubMenuName.setAvailable(itemEnable);
        tvSubMenuName.setId(makeMenuItemId(i, 3));

        RelativeLayout.LayoutParams relLayoutParams3 = new RelativeLayout.LayoutParams(mItemPadding * 10, mLineHeight);
        relLayoutParams3.addRule(RelativeLayout.LEFT_OF, ivRight.getId());
        relLayoutParams3.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());

        menuRowContainer.addView(tvSubMenuName, relLayoutParams3);
        tvSubMenuName.setTag(R.id.psm_menu_index_tag, leftMenu.getString("value_cur"));

        TintImageView ivLeft = new TintImageView(mContext);
        ivLeft.setId(makeMenuItemId(i, 4));
        ivLeft.setTag(R.id.psm_menu_index_tag, "left");
        ivLeft.setImageResource(R.drawable.player_setup_left);
        ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
        ivLeft.setBackgroundResource(0);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER);

        RelativeLayout.LayoutParams relLayoutParams4 = new RelativeLayout.LayoutParams(mItemPadding * 4, mLineHeight);
        relLayoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams4.addRule(RelativeLayout.LEFT_OF, tvSubMenuName.getId());
        menuRowContainer.addView(ivLeft, relLayoutParams4);
        if(itemEnable) {
            ivLeft.setClickable(true);
            ivLeft.setOnTouchListener(LeftRightTouchLinstener);
        }
    }

    // Row that moves through option sub items with arrows. menuIndexArray lists each option's
    // "index" in array order, and the value view's tag holds the selected index. left_right stops
    // at the ends and hides the arrow there; left_right_loop wraps around. Each change is sent as
    // child_display_index without a refresh. With a single option no listener is made.
    protected void createMenuItemLeftRightRadioJson(final ViewGroup menuBody, final JSONObject leftMenu,
            final JSONArray rightMenuArray, final int menuItemIndex, final int index) throws JSONException
    {
        View.OnClickListener leftRightClickLsner = null;

        boolean itemEnable = leftMenu.optBoolean("enable", true);

        String cldDisplayMode = leftMenu.optString("child_display_mode", "left_right");
        final ArrayList<Integer> menuIndexArray = new ArrayList<>();
        for(int i = 0;i < rightMenuArray.length();i++)
        {
            JSONObject menuItem = rightMenuArray.getJSONObject(i).getJSONObject("menu_item");
            // Example: indexes [0, 2, 5] with 2 selected: left gives 0 and right gives 5. In loop
            // mode, right from 5 gives 0.
            int menuIndex = Integer.valueOf(menuItem.optString("index", "0"));
            menuIndexArray.add(menuIndex);
        }
        JSONObject rightMenuItem = rightMenuArray.getJSONObject(menuItemIndex).getJSONObject("menu_item");
        String subMenuName = rightMenuItem.getString("name");

        // Steps through the right menu items; "left_right" stops at the ends, "left_right_loop" wraps around
        if (rightMenuArray.length() > 1) {
            leftRightClickLsner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuItemNameView tvSubMenuName = (MenuItemNameView) menuBody
                            .findViewById(makeMenuItemId(index, 3));
                    ImageView ivLeft = (ImageView) menuBody.findViewById
                            (makeMenuItemId(index, 4));
                    ImageView ivRight = (ImageView) menuBody.findViewById
                            (makeMenuItemId(index, 2));
                    // The tag is an Integer here, because a string tag is only set when there is
                    // one option, and then this listener does not exist.
                    int itemIndex = (int)tvSubMenuName.getTag(R.id.psm_menu_index_tag);
                    Log.d("PlayerSetupMenuClass","itemIndex="+itemIndex);
                    if(v.getId() == ivLeft.getId()){
                        if(isDisplayModeMatch(cldDisplayMode, "left_right")){
                            if(!ivRight.isClickable()){
                                ivRight.setClickable(true);
                                ivRight.setVisibility(View.VISIBLE);
                            }
                            // lastIndexOf finds the current position, and the previous entry's
                            // index becomes the selection. Reaching position 0 hides the left
                            // arrow.
                            itemIndex = menuIndexArray.get(menuIndexArray.lastIndexOf(itemIndex)-1);
                            if(menuIndexArray.indexOf(itemIndex) <=0 ){
                                v.setVisibility(View.INVISIBLE);
                                v.setClickable(false);
                            }
                        }
                        else if(isDisplayModeMatch(cldDisplayMode, "left_right_loop")) {
                            if (menuIndexArray.indexOf(itemIndex) <= 0) {
                                itemIndex = menuIndexArray.get(menuIndexArray.size() - 1);
                            } else {
                                itemIndex = menuIndexArray.get(menuIndexArray.lastIndexOf(itemIndex)-1);
                            }
                        }
                    }else{
                        if(isDisplayModeMatch(cldDisplayMode, "left_right")){
                            if(!ivLeft.isClickable()){
                                ivLeft.setClickable(true);
                                ivLeft.setVisibility(View.VISIBLE);
                            }
                            itemIndex = menuIndexArray.get(menuIndexArray.lastIndexOf(itemIndex) + 1);
                            if(menuIndexArray.indexOf(itemIndex)>=menuIndexArray.size()-1){
                                v.setVisibility(View.INVISIBLE);
                                v.setClickable(false);
                            }
                        }
                        else if(isDisplayModeMatch(cldDisplayMode, "left_right_loop")) {
                            if (menuIndexArray.indexOf(itemIndex) >= menuIndexArray.size() - 1) {
                                itemIndex = menuIndexArray.get(0);
                            } else {
                                itemIndex = menuIndexArray.get(menuIndexArray.lastIndexOf(itemIndex) + 1);
                            }
                        }
                    }

                    Log.d("PlayerSetupMenuClass","itemIndex changed="+itemIndex);
                    tvSubMenuName.setTag(R.id.psm_menu_index_tag, itemIndex);
                    JSONObject menuItem = null;
                    try {
                        // The option is found at the position of its index in menuIndexArray.
                        menuItem = rightMenuArray.getJSONObject(menuIndexArray.indexOf(itemIndex)).getJSONObject("menu_item");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String menuName = menuItem.optString("name", "");
                    if (tvSubMenuName != null){
                        tvSubMenuName.setText(menuName);
                    }

                    // The path passed is mCurMenuLayerIndex, but the address sent comes from
                    // leftMenu itself.
                    onMenuItemStateChanged(leftMenu, mCurMenuLayerIndex,
                            "child_display_index", itemIndex, 0);
                }
            };
        }

        RelativeLayout menuRowContainer= new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(index, 0));

        menuRowContainer.setBackground(getListSelectorDrawable());

        RelativeLayout.LayoutParams relLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLineHeight);
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);

        // Menu item title
        String leftName = leftMenu.optString("name");
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setId(makeMenuItemId(index, 1));
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);

        relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        menuRowContainer.addView(tvMenuName, relLayoutParams);

        // Menu item right button

        TintImageView ivRight = new TintImageView(mContext);
        ivRight.setId(makeMenuItemId(index, 2));
        ivRight.setTag(R.id.psm_menu_index_tag, "right");
        ivRight.setImageResource(R.drawable.player_setup_right);
        ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_disable));
        ivRight.setBackgroundResource(0);
        ivRight.setScaleType(ImageView.ScaleType.CENTER);

        relLayoutParams = new RelativeLayout.LayoutParams(mItemPadding * 4, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuRowContainer.addView(ivRight, relLayoutParams);

        if (itemEnable) {
            ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
            ivRight.setOnClickListener(leftRightClickLsner);
        }
        // These initial checks compare menuItemIndex, an array position, with the first and last
        // option index values, so they expect option indexes equal to their array positions.
        if(isDisplayModeMatch(cldDisplayMode, "left_right") && menuItemIndex >= menuIndexArray.get(menuIndexArray.size() - 1) ) {
            ivRight.setClickable(false);
            ivRight.setVisibility(View.INVISIBLE);
        }

        MenuItemNameView tvSubMenuName = new MenuItemNameView(mContext);
        tvSubMenuName.setGravity(Gravity.CENTER);
        tvSubMenuName.setText(subMenuName);
        tvSubMenuName.setAvailable(itemEnable);
        tvSubMenuName.setId(makeMenuItemId(index, 3));
        relLayoutParams = new RelativeLayout.LayoutParams(mItemPadding * 10, mLineHeight);

        relLayoutParams.addRule(RelativeLayout.LEFT_OF, ivRight.getId());
        relLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());

        menuRowContainer.addView(tvSubMenuName, relLayoutParams);
        if (rightMenuArray.length() > 1) {
            tvSubMenuName.setTag(R.id.psm_menu_index_tag, menuItemIndex);
        } else {
            tvSubMenuName.setTag(R.id.psm_menu_index_tag, rightMenuItem.getString("value_cur"));
        }


        // Menu item left button
        TintImageView ivLeft = new TintImageView(mContext);
        ivLeft.setId(makeMenuItemId(index, 4));
        ivLeft.setTag(R.id.psm_menu_index_tag, "left");
        ivLeft.setImageResource(R.drawable.player_setup_left);
        ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_disable));
        ivLeft.setBackgroundResource(0);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER);
        relLayoutParams = new RelativeLayout.LayoutParams(mItemPadding * 4, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams.addRule(RelativeLayout.LEFT_OF, tvSubMenuName.getId());

        menuRowContainer.addView(ivLeft, relLayoutParams);

        if (itemEnable) {
            ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
            ivLeft.setOnClickListener(leftRightClickLsner);
        }
        if(isDisplayModeMatch(cldDisplayMode, "left_right") && !( menuItemIndex > menuIndexArray.get(0) )) {
            ivLeft.setClickable(false);
            ivLeft.setVisibility(View.INVISIBLE);
        }
    }


    // Like a left_right_loop row, always wrapping and always enabled, but the chosen option's own
    // sub items are drawn as more rows after it, and a change refreshes the page so those rows
    // follow the new option.
    protected void createMenuItemLeftRightPicAdjustJson(ViewGroup onePage, final ViewGroup menuBody, final JSONObject leftMenu,
            final JSONArray rightMenuArray, final int menuItemIndex, final int index) throws JSONException
    {
        Log.d("PlayerSetupMenuClass","createMenuItemLeftRightPicAdjustJson");
        View.OnClickListener leftRightClickLsner = null;
        final ArrayList<Integer> menuIndexArray = new ArrayList<>();
        for(int i = 0 ;i < rightMenuArray.length();i++)
        {
            JSONObject menuItem = rightMenuArray.getJSONObject(i).getJSONObject("menu_item");
            int menuIndex = Integer.valueOf(menuItem.optString("index", "0"));
            menuIndexArray.add(menuIndex);
        }
        JSONObject rightMenuItem = rightMenuArray.getJSONObject(menuItemIndex).getJSONObject("menu_item");
        String subMenuName = rightMenuItem.getString("name");

        // Steps through the right menu items, wrapping around at both ends
        leftRightClickLsner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItemNameView tvSubMenuName = (MenuItemNameView) menuBody
                        .findViewById(makeMenuItemId(index, 3));
                ImageView ivLeft = (ImageView)menuBody.findViewById
                        (makeMenuItemId(index, 4));
                int itemIndex = (int)tvSubMenuName.getTag(R.id.psm_menu_index_tag);
                Log.d("PlayerSetupMenuClass","L&R v_id="+v.getId()+", left="+makeMenuItemId(index, 4));
                Log.d("PlayerSetupMenuClass","itemIndex="+itemIndex);
                if(v.getId() == ivLeft.getId()){
                    if(menuIndexArray.indexOf(itemIndex) <=0 ){
                        itemIndex = menuIndexArray.get(menuIndexArray.size() - 1);
                    }else{
                        itemIndex = menuIndexArray.get(menuIndexArray.lastIndexOf(itemIndex)-1);
                    }
                }else{
                    if(menuIndexArray.indexOf(itemIndex)>=menuIndexArray.size()-1){
                        itemIndex = menuIndexArray.get(0);
                    }else{
                        itemIndex = menuIndexArray.get(menuIndexArray.lastIndexOf(itemIndex) + 1);
                    }
                }
                Log.d("PlayerSetupMenuClass","itemIndex changed ="+itemIndex);
                tvSubMenuName.setTag(R.id.psm_menu_index_tag, itemIndex);
                JSONObject menuItem = null;
                try {
                    menuItem = rightMenuArray.getJSONObject(menuIndexArray.indexOf(itemIndex)).getJSONObject("menu_item");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String menuName = menuItem.optString("name", "");
                tvSubMenuName.setText(menuName);

                onMenuItemStateChanged(leftMenu, mCurMenuLayerIndex,
                        "child_display_index", itemIndex, 1);
            }
        };
        RelativeLayout menuRowContainer= new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(index, 0));
        menuRowContainer.setBackground(getListSelectorDrawable());
        RelativeLayout.LayoutParams relLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLineHeight);
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }

        menuBody.addView(menuRowContainer, relLayoutParams);

        String leftName = leftMenu.optString("name");
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setId(makeMenuItemId(index, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, relLayoutParams);

        // Menu item right button

        TintImageView ivRight = new TintImageView(mContext);
        ivRight.setId(makeMenuItemId(index, 2));
        ivRight.setTag(R.id.psm_menu_index_tag, "right");
        ivRight.setImageResource(R.drawable.player_setup_right);
        ivRight.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
        ivRight.setBackgroundResource(0);
        ivRight.setOnClickListener(leftRightClickLsner);
        ivRight.setScaleType(ImageView.ScaleType.CENTER);

        relLayoutParams = new RelativeLayout.LayoutParams(mItemPadding * 3, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());
        menuRowContainer.addView(ivRight, relLayoutParams);

        MenuItemNameView tvSubMenuName = new MenuItemNameView(mContext);
        tvSubMenuName.setGravity(Gravity.CENTER);
        tvSubMenuName.setText(subMenuName);
        tvSubMenuName.setId(makeMenuItemId(index, 3));
        relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mLineHeight);

        relLayoutParams.addRule(RelativeLayout.LEFT_OF, ivRight.getId());
        relLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());

        menuRowContainer.addView(tvSubMenuName, relLayoutParams);
        tvSubMenuName.setTag(R.id.psm_menu_index_tag, menuItemIndex);


        // Menu item left button
        TintImageView ivLeft = new TintImageView(mContext);
        ivLeft.setId(makeMenuItemId(index, 4));
        ivLeft.setTag(R.id.psm_menu_index_tag, "left");
        ivLeft.setImageResource(R.drawable.player_setup_left);
        ivLeft.setColorFilter(mContext.getResources().getColorStateList(R.drawable.btn_psm_leftright_tint_selector));
        ivLeft.setBackgroundResource(0);
        ivLeft.setOnClickListener(leftRightClickLsner);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER);

        relLayoutParams = new RelativeLayout.LayoutParams(mItemPadding * 3, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams.addRule(RelativeLayout.LEFT_OF, tvSubMenuName.getId());
        relLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());

        menuRowContainer.addView(ivLeft, relLayoutParams);

        JSONArray subMenuArray = rightMenuItem.optJSONArray("sub_menu");
        if (subMenuArray == null) {
            Log.d("PlayerSetupMenuClass", "left&right pic adj, subMenuArray got null");
        } else {
            for(int i = 0 ;i < subMenuArray.length();i++)
            {
                JSONObject menuItem = subMenuArray.getJSONObject(i).getJSONObject("menu_item");
                // These rows take row indexes 1, 2, … whatever this row's own index is, with the
                // chosen option as their title menu.
                createMenuItemJson(onePage, menuBody, rightMenuItem, menuItem, i+1);
            }
        }
    }

    // Row that opens a dialog; the item is stored on the row as a tag. A dialog_radio_item first
    // applies the selection like a radio row. Then a child_display_index other than -1 with sub
    // items shows that sub item as a dialog at once; otherwise the player is asked and a spinner
    // shows for 2 s. Only dialog_radio_item rows show an icon, the check mark when selected.
    protected void createMenuItemDialogJson(final ViewGroup menuBody, JSONObject leftMenu, final int index)
            throws JSONException {

        String leftName = leftMenu.optString("name");
        boolean itemEnable = leftMenu.optBoolean("enable", true);
        boolean itemPlayEnable = leftMenu.optBoolean("play_enable", true);
        if (itemEnable && (itemPlayEnable || !mIsNowPlaying)) {
            itemEnable = true;
        } else {
            itemEnable = false;
        }
        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(index, 0));
        menuRowContainer.setTag(R.id.psm_menu_index_tag, leftMenu);
        menuRowContainer.setBackground(getListSelectorDrawable());
        menuRowContainer.setClickable(true);
        menuRowContainer.setOnTouchListener(mItemContainerTouchListener);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, mLineHeight);
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }
        menuBody.addView(menuRowContainer, relLayoutParams);

        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(leftName);
        tvMenuName.setAvailable(itemEnable);
        tvMenuName.setId(makeMenuItemId(index, 1));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams relLayoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        menuRowContainer.addView(tvMenuName, relLayoutParams1);

        if (itemEnable) {
            menuRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject leftMenu = (JSONObject) v.getTag(R.id.psm_menu_index_tag);
                    try {
                        if (isDisplayModeMatch(leftMenu.getString("child_display_mode"),
                                "dialog_radio_item")) {
                            String newIdx = leftMenu.optString("index");
                            String oriIdx = mCurTitleMenu.getString("child_display_index");
                            if (!oriIdx.contentEquals(newIdx)) {
                                dealSpecialDeleteOtherLanguageItem(mCurTitleMenu);
                                dealSpecialItemChangeSetupLanguage(mCurTitleMenu, Integer.valueOf(newIdx));
                                onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex, "child_display_index",
                                        Integer.valueOf(newIdx), 1);
                            } else {
                                refreshCurrentShownMenu();
                            }
                        }
                        int cldDisplayIdx = leftMenu
                                .getInt("child_display_index");
                        Log.d("PlayerSetupMenuClass", "dialog cldDisplayIdx=" + cldDisplayIdx);
                        if (cldDisplayIdx != -1) {
                            JSONArray subMenuArray = leftMenu.optJSONArray("sub_menu");
                            if (subMenuArray != null) {
                                // child_display_index is used here as a position in the sub_menu
                                // array.
                                JSONObject subMenu = subMenuArray.getJSONObject(cldDisplayIdx).getJSONObject(
                                        "menu_item");
                                createDialogMenu(subMenu).show();
                            } else {
                                waitForResultDialog(leftMenu);
                            }
                        } else {
                            Log.d("PlayerSetupMenuClass", "ask for dialog menu id");
                            waitForResultDialog(leftMenu);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        ColorImageView ivSelectedItem = new ColorImageView(mContext);
        ivSelectedItem.setId(makeMenuItemId(index, 2));
        String cldDisplayMode = leftMenu.getString("child_display_mode");
        if (isDisplayModeMatch(cldDisplayMode, "dialog_radio_item")) {
            String menuIndex = leftMenu.optString("index");
            String selected_idx_str = mCurTitleMenu.optString("child_display_index", "-1");
            if (selected_idx_str.contentEquals(menuIndex)) {
                ivSelectedItem.setImageResource(R.drawable.list_item_select);
                ivSelectedItem.setColorFilterAttr(R.attr.highlight);
            }
        } else {
            ivSelectedItem.setImageResource(R.drawable.list_enter);
        }

        ivSelectedItem.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams relLayoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        relLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relLayoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());
        if (isDisplayModeMatch(cldDisplayMode, "dialog_radio_item")) {
            menuRowContainer.addView(ivSelectedItem, relLayoutParams2);
        }

    }


    // Adds a 3 × 4 keypad below spEdit, with columns 1-4-7-clear, 2-5-8-0 and 3-6-9-backspace.
    // Buttons use drawable resource ids as view ids. Each press acts at ACTION_UP, after the
    // optional extra listener. The button fields are overwritten on every call.
    protected void createDigitInputKeyboard(ViewGroup menuBody, final SeparateEditText spEdit,
                                            final View.OnClickListener onButtonClickListener) {
        View.OnTouchListener btnOnTouchLster = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (onButtonClickListener != null) {
                            onButtonClickListener.onClick(v);
                        }

                        if (v.getId() == R.drawable.btn_zero) {
                            spEdit.putDigit(0);
                        } else if (v.getId() == R.drawable.btn_one) {
                            spEdit.putDigit(1);
                        } else if (v.getId() == R.drawable.btn_two) {
                            spEdit.putDigit(2);
                        } else if (v.getId() == R.drawable.btn_three) {
                            spEdit.putDigit(3);
                        } else if (v.getId() == R.drawable.btn_four) {
                            spEdit.putDigit(4);
                        } else if (v.getId() == R.drawable.btn_five) {
                            spEdit.putDigit(5);
                        } else if (v.getId() == R.drawable.btn_six) {
                            spEdit.putDigit(6);
                        } else if (v.getId() == R.drawable.btn_seven) {
                            spEdit.putDigit(7);
                        } else if (v.getId() == R.drawable.btn_eight) {
                            spEdit.putDigit(8);
                        } else if (v.getId() == R.drawable.btn_nine) {
                            spEdit.putDigit(9);
                        } else if (v.getId() == R.drawable.btn_return) {
                            spEdit.popDigit();
                        } else if (v.getId() == R.drawable.btn_clear) {
                            spEdit.clearText();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the event to the button, so its press state and
                // background still work.
                return false;
            }
        };


        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int oriHeight = dm.heightPixels;
        // Sizes assume a 9:16 screen derived from the height. Example: height 1920 gives width
        // 1080, a 700 × 810 box, and 150 × 150 keys with 50 px gaps.
        int oriWidth = (oriHeight * 9 / 16);
        int mWith = oriWidth * 700 / 1080;
        int mHeight = oriHeight * 810 / 1920;
        Log.d("PlayerSetupMenuClass", "mWith and mHeight:" + mWith + ":" + mHeight);
        RelativeLayout layoutButtonBox = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams relLayoutParams;
        relLayoutParams = new RelativeLayout.LayoutParams(mWith, mHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relLayoutParams.addRule(RelativeLayout.BELOW, spEdit.getId());
        menuBody.addView(layoutButtonBox, relLayoutParams);

        int btnWidth = oriWidth * 150 / 1080;
        int btnHeight = oriHeight * 150 / 1920;
        int topMargin = oriHeight * 50 / 1920;
        Log.d("PlayerSetupMenuClass", "btnWidth" + btnWidth);
        Log.d("PlayerSetupMenuClass", "btnHeight" + btnHeight);

        btnNum1 = new Button(mContext);
        btnNum1.setId(R.drawable.btn_one);
        // Tags under the btn_zero and btn_one keys hold each key's normal and pressed drawables.
        btnNum1.setTag(R.drawable.btn_zero, R.drawable.btn_one);
        btnNum1.setTag(R.drawable.btn_one, R.drawable.btn_one_prs);
        btnNum1.setOnTouchListener(btnOnTouchLster);
        if(DataManager.isNightMode) {
            btnNum1.setBackgroundResource(R.drawable.btn_one_black);
        } else {
            btnNum1.setBackgroundResource(R.drawable.btn_one);
        }
        RelativeLayout.LayoutParams relLayoutParams1 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        relLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relLayoutParams1.setMargins(0,topMargin,0,0);
        layoutButtonBox.addView(btnNum1, relLayoutParams1);

        btnNum4 = new Button(mContext);
        btnNum4.setId(R.drawable.btn_four);
        btnNum4.setTag(R.drawable.btn_zero, R.drawable.btn_four);
        btnNum4.setTag(R.drawable.btn_one, R.drawable.btn_four_prs);
        btnNum4.setOnTouchListener(btnOnTouchLster);
        if(DataManager.isNightMode) {
            btnNum4.setBackgroundResource(R.drawable.btn_four_black);
        } else {
            btnNum4.setBackgroundResource(R.drawable.btn_four);
        }
        RelativeLayout.LayoutParams relLayoutParams2 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        relLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // BELOW rules point to the key above in the same column by its drawable id.
        relLayoutParams2.addRule(RelativeLayout.BELOW, R.drawable.btn_one);
        relLayoutParams2.setMargins(0,topMargin,0,0);
        layoutButtonBox.addView(btnNum4, relLayoutParams2);

        btnNum7 = new Button(mContext);
        btnNum7.setId(R.drawable.btn_seven);
        btnNum7.setTag(R.drawable.btn_zero, R.drawable.btn_seven);
        btnNum7.setTag(R.drawable.btn_one, R.drawable.btn_seven_prs);
        btnNum7.setOnTouchListener(btnOnTouchLster);
        if(DataManager.isNightMode) {
            btnNum7.setBackgroundResource(R.drawable.btn_seven_black);
        } else {
            btnNum7.setBackgroundResource(R.drawable.btn_seven);
        }
        RelativeLayout.LayoutParams relLayoutParams3 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        relLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relLayoutParams3.addRule(RelativeLayout.BELOW, R.drawable.btn_four);
        relLayoutParams3.setMargins(0,topMargin,0,0);
        layoutButtonBox.addView(btnNum7, relLayoutParams3);

        btnClear = new Button(mContext);
        btnClear.setId(R.drawable.btn_clear);
        btnClear.setTag(R.drawable.btn_zero, R.drawable.btn_clear);
        btnClear.setTag(R.drawable.btn_one, R.drawable.btn_clear_prs);
        btnClear.setOnTouchListener(btnOnTouchLster);
        if(DataManager.isNightMode) {
            btnClear.setBackgroundResource(R.drawable.btn_clear_black);
        } else {
            btnClear.setBackgroundResource(R.drawable.btn_clear);
        }
        RelativeLayout.LayoutParams relLayoutParams4 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        relLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relLayoutParams4.addRule(RelativeLayout.BELOW,R.drawable.btn_seven);
        relLayoutParams4.setMargins(0,topMargin,0,0);
        layoutButtonBox.addView(btnClear, relLayoutParams4);

        btnNum2 = new Button(mContext);
        btnNum2.setId(R.drawable.btn_two);
        btnNum2.setTag(R.drawable.btn_zero, R.drawable.btn_two);
        btnNum2.setTag(R.drawable.btn_one, R.drawable.btn_two_prs);
        btnNum2.setOnTouchListener(btnOnTouchLster);
        if(DataManager.isNightMode) {
            btnNum2.setBackgroundResource(R.drawable.btn_two_black);
        } else {
            btnNum2.setBackgroundResource(R.drawable.btn_two);
        }
        RelativeLayout.LayoutParams relLayoutParams5 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        relLayoutParams5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams5.setMargins(0,topMargin,0,0);
        layoutButtonBox.addView(btnNum2, relLayoutParams5);

        btnNum5 = new Button(mContext);
        btnNum5.setId(R.drawable.btn_five);
        btnNum5.setTag(R.drawable.btn_zero, R.drawable.btn_five);
        btnNum5.setTag(R.drawable.btn_one, R.drawable.btn_five_prs);
        btnNum5.setOnTouchListener(btnOnTouchLster);
        if(DataManager.isNightMode) {
            btnNum5.setBackgroundResource(R.drawable.btn_five_black);
        } else {
            btnNum5.setBackgroundResource(R.drawable.btn_five);
        }
        RelativeLayout.LayoutParams relLayoutParams6 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        relLayoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams6.addRule(RelativeLayout.BELOW, R.drawable.btn_two);
        relLayoutParams6.setMargins(0,topMargin,0,0);
        layoutButtonBox.addView(btnNum5, relLayoutParams6);

        btnNum8 = new Button(mContext);
        btnNum8.setId(R.drawable.btn_eight);
        btnNum8.setTag(R.drawable.btn_zero, R.drawable.btn_eight);
        btnNum8.setTag(R.drawable.btn_one, R.drawable.btn_eight_prs);
        btnNum8.setOnTouchListener(btnOnTouchLster);
        if(DataManager.isNightMode) {
            btnNum8.setBackgroundResource(R.drawable.btn_eight_black);
        } else {
            btnNum8.setBackgroundResource(R.drawable.btn_eight);
        }
        RelativeLayout.LayoutParams relLayoutParams7 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        relLayoutParams7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams7.addRule(RelativeLayout.BELOW, R.drawable.btn_five);
        relLayoutParams7.setMargins(0,topMargin,0,0);
        layoutButtonBox.addView(btnNum8, relLayoutParams7);

        btnNum0 = new Button(mContext);
        btnNum0.setId(R.drawable.btn_zero);
        btnNum0.setTag(R.drawable.btn_zero, R.drawable.btn_zero);
        btnNum0.setTag(R.drawable.btn_one,  R.drawable.btn_zero_prs);
        btnNum0.setOnTouchListener(btnOnTouchLster);
        if(DataManager.isNightMode) {
            btnNum0.setBackgroundResource(R.drawable.btn_zero_black);
        } else {
            btnNum0.setBackgroundResource(R.drawable.btn_zero);
        }
        RelativeLayout.LayoutParams relLayoutParams8 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        relLayoutParams8.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams8.addRule(RelativeLayout.BELOW, R.drawable.btn_eight);
        relLayoutParams8.setMargins(0,topMargin,0,0);
        layoutButtonBox.addView(btnNum0, relLayoutParams8);

        btnNum3 = new Button(mContext);
        btnNum3.setId(R.drawable.btn_three);
        btnNum3.setTag(R.drawable.btn_zero, R.drawable.btn_three);
        btnNum3.setTag(R.drawable.btn_one, R.drawable.btn_three_prs);
        btnNum3.setOnTouchListener(btnOnTouchLster);
        if(DataManager.isNightMode ) {
            btnNum3.setBackgroundResource(R.drawable.btn_three_black);
        } else {
            btnNum3.setBackgroundResource(R.drawable.btn_three);
        }
        RelativeLayout.LayoutParams relLayoutParams9 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        relLayoutParams9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relLayoutParams9.setMargins(0,topMargin,0,0);
        layoutButtonBox.addView(btnNum3, relLayoutParams9);

        btnNum6 = new Button(mContext);
        btnNum6.setId(R.drawable.btn_six);
        btnNum6.setTag(R.drawable.btn_zero, R.drawable.btn_six);
        btnNum6.setTag(R.drawable.btn_one, R.drawable.btn_six_prs);
        btnNum6.setOnTouchListener(btnOnTouchLster);
        if(DataManager.isNightMode) {
            btnNum6.setBackgroundResource(R.drawable.btn_six_black);
        } else {
            btnNum6.setBackgroundResource(R.drawable.btn_six);
        }
        RelativeLayout.LayoutParams relLayoutParams10 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        relLayoutParams10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relLayoutParams10.addRule(RelativeLayout.BELOW, R.drawable.btn_three);
        relLayoutParams10.setMargins(0,topMargin,0,0);
        layoutButtonBox.addView(btnNum6, relLayoutParams10);

        btnNum9 = new Button(mContext);
        btnNum9.setId(R.drawable.btn_nine);
        btnNum9.setTag(R.drawable.btn_zero, R.drawable.btn_nine);
        btnNum9.setTag(R.drawable.btn_one,  R.drawable.btn_nine_prs);
        btnNum9.setOnTouchListener(btnOnTouchLster);
        if(DataManager.isNightMode) {
            btnNum9.setBackgroundResource(R.drawable.btn_nine_black);
        } else {
            btnNum9.setBackgroundResource(R.drawable.btn_nine);
        }
        RelativeLayout.LayoutParams relLayoutParams11 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        relLayoutParams11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relLayoutParams11.addRule(RelativeLayout.BELOW, R.drawable.btn_six);
        relLayoutParams11.setMargins(0,topMargin,0,0);
        layoutButtonBox.addView(btnNum9, relLayoutParams11);

        btnBackspace = new Button(mContext);
        btnBackspace.setId(R.drawable.btn_return);
        btnBackspace.setTag(R.drawable.btn_zero, R.drawable.btn_return);
        btnBackspace.setTag(R.drawable.btn_one, R.drawable.btn_return_prs);
        btnBackspace.setOnTouchListener(btnOnTouchLster);
        if(DataManager.isNightMode) {
            btnBackspace.setBackgroundResource(R.drawable.btn_return_black);
        } else {
            btnBackspace.setBackgroundResource(R.drawable.btn_return);
        }
        RelativeLayout.LayoutParams relLayoutParams12 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        relLayoutParams12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relLayoutParams12.addRule(RelativeLayout.BELOW, R.drawable.btn_nine);
        relLayoutParams12.setMargins(0,topMargin,0,0);
        layoutButtonBox.addView(btnBackspace, relLayoutParams12);

    }

    // Chooses a row builder by child_display_mode. Items with sub items are option lists, and the
    // sub item whose index equals child_display_index is found first, falling back to the first
    // one. Items without sub items are leaves such as options, inputs and bars. "none" rows and
    // unknown leaf modes show only the name; unknown modes with sub items add nothing.
    protected void createMenuItemJson(final ViewGroup onePage, ViewGroup menuBody, JSONObject titleMenu,
                    JSONObject leftMenu, int index) throws JSONException {
        String menuName = leftMenu.optString("name");
        MenuItemNameView tvMenuName = new MenuItemNameView(mContext);
        tvMenuName.setText(menuName);
        tvMenuName.setId(makeMenuItemId(index, 0));
        tvMenuName.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, mLineHeight);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (index != 0) {
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }


        String cldDisplayMode = leftMenu.optString("child_display_mode", "none");
        // Parsed from its string form, 0 when missing.
        int cldDisplayIdx = Integer.valueOf(leftMenu.optString("child_display_index", "0"));

        JSONArray subMenuArray = leftMenu.optJSONArray("sub_menu");

        String cur_id = leftMenu.optString("cur_id", "1111");

        if (subMenuArray != null) {
            // 有右面板
            JSONObject rightMenuItem;
            int theMenuIdx;
            for (theMenuIdx = 0; theMenuIdx < subMenuArray.length(); theMenuIdx++) {
                rightMenuItem = subMenuArray.getJSONObject(theMenuIdx).getJSONObject("menu_item");
                int menuIndex = Integer.valueOf(rightMenuItem.optString("index", "0"));
                if (menuIndex == cldDisplayIdx) {
                    break;
                }
            }

            // Example: options with indexes [1, 2] and selection 0 find no match, so the first
            // option (index 1) is used.
            if (theMenuIdx >= subMenuArray.length()) {
                theMenuIdx = 0;
            }

            // 未匹配时取第一个
            rightMenuItem = subMenuArray.getJSONObject(theMenuIdx).getJSONObject("menu_item");
            if (isDisplayModeMatch(cldDisplayMode, "plain_string")) { // 纯文本显示模式
                createMenuItemPlainStringJson(menuBody, leftMenu, rightMenuItem, index, cldDisplayMode);
            } else if (isDisplayModeMatch(cldDisplayMode, "click_string")) {
                createMenuItemClickStringJson(menuBody, leftMenu, rightMenuItem, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "on_off")) {
                createMenuItemOnOffJson(menuBody, leftMenu, rightMenuItem, index, cldDisplayIdx);
            } else if (isDisplayModeMatch(cldDisplayMode, "parent_ctrl")) {
                createMenuItemParentCtrlJson(menuBody, leftMenu, rightMenuItem, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "menu_lock")) {
                // do nothing
            } else if (isDisplayModeMatch(cldDisplayMode, "click_arrow")
                    || isDisplayModeMatch(cldDisplayMode, "info_menu")
                    || isDisplayModeMatch(cldDisplayMode, "child_radio")) {
                createMenuItemClickArrowJson(menuBody, leftMenu, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "left_right")
                    || isDisplayModeMatch(cldDisplayMode, "left_right_loop")) {
                createMenuItemLeftRightRadioJson(menuBody, leftMenu, subMenuArray, theMenuIdx, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "left_right_pic_adj")) {
                createMenuItemLeftRightPicAdjustJson(onePage, menuBody, leftMenu, subMenuArray, theMenuIdx, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "dialog_item")
                        || isDisplayModeMatch(cldDisplayMode, "dialog_radio_item")) {
                createMenuItemDialogJson(menuBody, leftMenu, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "none")) {
                relLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                menuBody.addView(tvMenuName, relLayoutParams);
            } else {
                Log.d("PlayerSetupMenuClass", "createMenuItemJson mode not match any, cldDisplayMode=" + cldDisplayMode);
            }
        } else {// 无右面板
            Log.d("PlayerSetupMenuClass", "createMenuItemJson[" + index + "] subMenuArray got null");
            if (isDisplayModeMatch(cldDisplayMode, "radio")
                    || isDisplayModeMatch(cldDisplayMode, "added_lang")) {
                createMenuItemRadioJson(onePage, menuBody, titleMenu, leftMenu, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "player_name")) {
                createMenuItemPlayerNameJson(menuBody, leftMenu, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "change_pwd")) {
                createMenuItemChangePwdJson(menuBody, leftMenu, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "seek_bar")) {
                createMenuItemSeekBarJson(menuBody, leftMenu, index, null);
            } else if (isDisplayModeMatch(cldDisplayMode, "radio_seek_bar")) {
                createMenuItemRadioSeekBarJson(menuBody, leftMenu, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "input_number")) {
                createMenuItemInputNumberJson(onePage, menuBody, leftMenu, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "other_lang")) {
                createMenuItemOtherLangInputJson(menuBody, leftMenu, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "left_right")
                    || isDisplayModeMatch(cldDisplayMode, "left_right_loop")) {
                createMenuItemLeftRightSeekBarJson(menuBody, leftMenu, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "dialog_item")) {
                createMenuItemDialogJson(menuBody, leftMenu, index);
            } else if (isDisplayModeMatch(cldDisplayMode, "menu_lock")) {
                // menu 521 holds the unlock item, other menus the lock item
                if (cur_id.equals("521")) {
                    createMenuItemUnLockSettingsJson(menuBody, leftMenu, null, index);
                } else {
                    createMenuItemLockSettingsJson(menuBody, leftMenu, index);
                }
            } else if (isDisplayModeMatch(cldDisplayMode, "exit")) {
                // do nothing
                Log.d("PlayerSetupMenuClass", "createMenuItemJson ItemDisplayMode_exit not show it");
            } else {
                Log.d("PlayerSetupMenuClass", "createMenuItemJson no sub, but cldDisplayMode=" + cldDisplayMode);
                menuBody.addView(tvMenuName, relLayoutParams);
            }

        }
    }

    // Redraws one page from mCurTitleMenu: title text, back arrow visibility, the saved scroll
    // offset for this depth, then one row per sub_menu entry in order. Call gotoCurrentMenuLayer
    // first, because mCurTitleMenu decides the content whatever page is passed.
    private void createMenuViewsByJson(final ViewGroup onePage) {
        // 1. remove old views and 2. add new views
        closeInputMethodWindow(null);

        try {
            if (mCurMenuLayerIndex.size() > 1) {
                SetupActivity.getInstance().getImgLeft().setVisibility(View.VISIBLE);
            } else {
                SetupActivity.getInstance().getImgLeft().setVisibility(View.GONE);
            }

            JSONObject titleMenu = mCurTitleMenu;
            JSONArray leftMenuArray = titleMenu.getJSONArray("sub_menu");
            String titleName = titleMenu.getString("name");
            SetupActivity.getInstance().getTxtTitle().setText(titleName);

            ScrollView menuBodyScroll = (ScrollView) onePage.findViewById(R.id.psm_menu_body_scroll);
            if (menuBodyScroll != null) {
                Log.d("PlayerSetupMenuClass", "createMenuViewsByJson mCurMenuLayerIndex.size()=" + mCurMenuLayerIndex.size()
                                + ", mCurMenuLayerScrollPos.size()=" + mCurMenuLayerScrollPos.size());
                // A saved offset exists only for depths already left. Example: path size 2 and two
                // saved offsets restore entry 1. The scroll is applied before the rows are
                // rebuilt.
                if (mCurMenuLayerIndex.size() - 1 < mCurMenuLayerScrollPos.size()) {
                    final int posY = mCurMenuLayerScrollPos.get(mCurMenuLayerIndex.size() - 1);
                    Log.d("PlayerSetupMenuClass", "createMenuViewsByJson, onePageTag=" + onePage.getTag().toString() + ", posY=" + posY);
                    menuBodyScroll.scrollTo(0, posY);
                }
            }

            RelativeLayout menuBody = (RelativeLayout) onePage.findViewById(R.id.psm_menu_body);
            // Old rows are removed. Row ids start again from makeMenuItemId(0, …), so every page
            // uses the same ids.
            menuBody.removeAllViews();

            for (int i = 0; i < leftMenuArray.length(); i++) {
                JSONObject menuItem = leftMenuArray.getJSONObject(i).optJSONObject("menu_item");

                // Entries without menu_item are skipped but keep their position, so row i always
                // matches sub_menu[i].
                if (menuItem == null) {
                    Log.d("PlayerSetupMenuClass", "create views: menuItem got null! continue!");
                    continue;
                }

                createMenuItemJson(onePage, menuBody, titleMenu, menuItem, i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Builds the tree from setupInfo, depth first. For one menu id it reads all rows ordered by
    // ITEM_IDX and turns each into a menu_item, with text from setupOSD in the current language
    // column and extra values from extraInfo. It recurses into each child menu and attaches the
    // list as sub_menu of item.menu_item. For id 0 the first row itself becomes item.menu_item.
    // For -1, put with null removes sub_menu, leaving a leaf.
    private void readFromDbToJsonPreorderRecursiveByChildIdLupeng(JSONObject item, int curId) throws JSONException,
                    Exception {
        if (curId == -1) {
            item.put("sub_menu", null);
        } else {
            String query = "select * from setupInfo where CUR_MENU_ID=" + curId + " order by " + "ITEM_IDX" + " ASC"
                            + ";";
            Log.d("PlayerSetupMenuClass", "query:" + query);
            Cursor cursor = mMenuDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                JSONArray subMenuArray = new JSONArray();
                do {
                    JSONObject menuItem = new JSONObject();

                    String osdName = "";
                    int osdId = 0;
                    int childId;
                    int childIdType = cursor.getType(cursor.getColumnIndex("CHILD_MENU_ID"));
                    if (childIdType != Cursor.FIELD_TYPE_NULL) {
                        childId = cursor.getInt(cursor.getColumnIndex("CHILD_MENU_ID"));//-1表示没有child
                    } else {
                        childId = -1;
                    }
                    // 0 and 0xffff in CHILD_MENU_ID also mean no child, the same as NULL.
                    if ((childId == 0) || (childId == 0xffff)) {
                        childId = -1;
                    }

                    int itemOsdIdType = cursor.getType(cursor.getColumnIndex("ITEM_OSD_ID"));
                    if (itemOsdIdType != Cursor.FIELD_TYPE_NULL) {
                        osdId = cursor.getInt(cursor.getColumnIndex("ITEM_OSD_ID"));
                        // The text comes from the column named by mSetupLanguageName; a missing
                        // row leaves the name empty.
                        String queryOsd = "select "
                                        + mSetupLanguageName
                                        + " from "
                                        + "setupOSD"
                                        + " where "
                                        + "OSD_ID" + "=" + osdId + ";";
                        Log.d("PlayerSetupMenuClass", "queryOsd:" + queryOsd);
                        Cursor cursorOsd = mMenuDatabase.rawQuery(queryOsd, null);
                        if (cursorOsd.moveToFirst()) {
                            osdName = cursorOsd.getString(0);
                        }
                        cursorOsd.close();
                        Log.d("PlayerSetupMenuClass", "osdName:" + osdName);
                    }

                    int child_display_mode = cursor
                                    .getInt(cursor.getColumnIndex("CHILD_DISPLAY_MODE"));
                    int child_display_index = cursor
                                    .getInt(cursor.getColumnIndex("CHILD_ITEM_IDX"));
                    int itemIndex = cursor
                                    .getInt(cursor.getColumnIndex("ITEM_IDX"));
                    int itemEnable = cursor
                            .getInt(cursor.getColumnIndex("ITEM_ENABLE"));
                    int  itemPlayEnable= cursor.getInt(cursor.getColumnIndex("ITEM_PLAY_ENABLE"));

                    menuItem.put("name", osdName);
                    menuItem.put("osd_id", osdId);
                    // Numbers are stored as strings (index, child_display_index, cur_id,
                    // child_id), so the rest of the class compares them as text or converts them
                    // with getInt or optInt.
                    menuItem.put("index", String.valueOf(itemIndex));
                    menuItem.put("child_display_index", String.valueOf(child_display_index));
                    // The mode number is mapped through SetupItemDisplayMode, and unknown numbers
                    // become "none".
                    menuItem.put("child_display_mode", getSetupItemDisplayMode(child_display_mode));
                    menuItem.put("cur_id", String.valueOf(curId));
                    menuItem.put("child_id", String.valueOf(childId));
                    menuItem.put("enable",itemEnable != 0);
                    menuItem.put("play_enable", itemPlayEnable !=0);
                    Log.d("PlayerSetupMenuClass", "lup:curId=" + curId + ", childId=" + childId + ", osdName=" + osdName + ", itemIndex="
                            + itemIndex + ", child_display_mode=" + child_display_mode);

                    // Steppers and bars get their range from extraInfo. Each float is stored as
                    // text such as "0.5" or "10.0".
                    if (isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode), "left_right")
                            || isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                    "left_right_loop")
                            || isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                    "seek_bar")
                            || isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                    "radio_seek_bar")) {
                        String querySeekBar = "select * from extraInfo where CUR_MENU_ID=" + curId + " and "
                                        + "ITEM_IDX" + "=" + itemIndex + ";";
                        Log.d("PlayerSetupMenuClass", "querySeekBar:" + querySeekBar);

                        Cursor cursorExt = mMenuDatabase.rawQuery(querySeekBar, null);
                        if (cursorExt.moveToFirst()) {
                            menuItem.put("value_cur",
                                            String.valueOf(cursorExt.getFloat(cursorExt
                                                            .getColumnIndex("PROGRESS_CUR"))));
                            menuItem.put("value_min",
                                            String.valueOf(cursorExt.getFloat(cursorExt
                                                            .getColumnIndex("PROGRESS_MIN"))));
                            menuItem.put("value_max",
                                            String.valueOf(cursorExt.getFloat(cursorExt
                                                            .getColumnIndex("PROGRESS_MAX"))));
                            menuItem.put("value_step",
                                            String.valueOf(cursorExt.getFloat(cursorExt
                                                            .getColumnIndex("PROGRESS_STEP"))));
                            menuItem.put("value_precision",
                                            String.valueOf(cursorExt.getFloat(cursorExt
                                                            .getColumnIndex("PROGRESS_ACCURACY"))));
                            menuItem.put("value_unit",
                                            String.valueOf(cursorExt.getString(cursorExt
                                                            .getColumnIndex("PROGRESS_UNIT"))));
                            menuItem.put("value_prefix",
                                            String.valueOf(cursorExt.getString(cursorExt
                                                            .getColumnIndex("PROGRESS_PREFIX"))));

                        }
                        cursorExt.close();
                    }

                    if (isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                            "parent_ctrl")
                            || isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                    "change_pwd")
                            || isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                    "other_lang")
                            || isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                    "player_name")
                            || isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                    "menu_lock")) {
                        // the OSD text holds "name#tip"
                        final String osdNameOld=osdName;
                        final  String []tips=osdNameOld.split("#");
                        if (tips.length > 1) {
                            menuItem.remove("name");
                            menuItem.put("name", tips[0]);
                            Log.d("PlayerSetupMenuClass","osdName="+osdNameOld+", tips0="+tips[0]);
                        }
                            // tip is everything after the first "#"; with no "#", indexOf gives -1
                            // and tip becomes the whole text. Example: "Password#Enter 4
                            // digits#Wrong" gives name "Password" and tip "Enter 4 digits#Wrong".
                            menuItem.put("tip",osdNameOld.substring(osdNameOld.indexOf("#")+1));

                        String queryExtInfo = "select " + "EDITTEXT_CUR" + " from extraInfo where CUR_MENU_ID="
                                        + curId + " and " + "ITEM_IDX" + "=" + itemIndex + ";";
                        Log.d("PlayerSetupMenuClass", "queryExtInfo:" + queryExtInfo);
                        Cursor cursorExt = mMenuDatabase.rawQuery(
                                        queryExtInfo, null);
                        if (cursorExt.moveToFirst()) {
                            // EDITTEXT_CUR holds the current text: the parent control password,
                            // the lock password (menu 521 only), or the player name, which
                            // replaces the OSD name.
                            menuItem.put("extra_text", String.valueOf(cursorExt.getString(cursorExt
                                            .getColumnIndex("EDITTEXT_CUR"))));
                            if (isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                    "parent_ctrl")) {
                                mParentControlPwd = menuItem.getString("extra_text");
                            } else if (521 == curId
                                    && (isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                            "menu_lock"))) {
                                mLockSettingsPwd = menuItem.getString("extra_text");
                                Log.d("PlayerSetupMenuClass", "the mLockSettingsPwd is loaded");
                            } else if (isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                    "player_name")) {
                                menuItem.remove("name");
                                menuItem.put("name", menuItem.getString("extra_text"));
                            }
                        }
                        cursorExt.close();
                    }

                    if (isDisplayModeMatch(
                            getSetupItemDisplayMode(child_display_mode), "plain_string")) {
                        // 取右面板
                        String queryExtInfo = "select " + "EDITTEXT_CUR" + " from extraInfo where CUR_MENU_ID="
                                        + curId + " and " + "ITEM_IDX" + "=" + itemIndex + ";";
                        Log.d("PlayerSetupMenuClass", "queryExtInfo:" + queryExtInfo);
                        Cursor cursorExt = mMenuDatabase.rawQuery(
                                        queryExtInfo, null);
                        if (cursorExt.moveToFirst()) {
                            // Plain string rows get a one-entry sub_menu with index 0 holding the
                            // text, which createMenuItemJson finds as the selected option or falls
                            // back to.
                            JSONObject pcItem = new JSONObject();
                            pcItem.put("index", "0");
                            pcItem.put("name", cursorExt.getString(cursorExt
                                            .getColumnIndex("EDITTEXT_CUR")));
                            pcItem.put(
                                            "child_display_mode", "none");
                            JSONObject menuItemItem = new JSONObject();
                            menuItemItem.put("menu_item", pcItem);
                            JSONArray subMenuArraySb = new JSONArray();
                            subMenuArraySb.put(menuItemItem);
                            menuItem.put("sub_menu", subMenuArraySb);
                        }
                        cursorExt.close();
                    }

                    // Number inputs read the same range columns, but not step, prefix or unit.
                    if (isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                            "input_number")) {
                        String queryExtInfo = "select * "
                                + " from extraInfo where CUR_MENU_ID=" + curId + " and "
                                + "ITEM_IDX" + "=" + itemIndex + ";";
                        Log.d("PlayerSetupMenuClass", "queryExtInfo:" + queryExtInfo);
                        Cursor cursorExt = mMenuDatabase.rawQuery(queryExtInfo, null);
                        if (cursorExt.moveToFirst()) {
                            menuItem.put("value_cur",
                                    String.valueOf(cursorExt.getFloat(cursorExt
                                                    .getColumnIndex("PROGRESS_CUR"))));
                            menuItem.put("value_min",
                                    String.valueOf(cursorExt.getFloat(cursorExt
                                                    .getColumnIndex("PROGRESS_MIN"))));
                            menuItem.put("value_max",
                                    String.valueOf(cursorExt.getFloat(cursorExt
                                                    .getColumnIndex("PROGRESS_MAX"))));
                            menuItem.put("value_precision",
                                    String.valueOf(cursorExt.getFloat(cursorExt.getColumnIndex("PROGRESS_ACCURACY"))));
                        }
                        cursorExt.close();
                    }

                    if (childId == SLEEP_TIMER_MENU_ID) {
                        // child menu 192: attach the time display hint text (OSD 2672)
                        String queryOsd = "select "
                                + mSetupLanguageName
                                + " from "
                                + "setupOSD"
                                + " where "
                                + "OSD_ID" + "=" +  "2672"+ ";";

                        Cursor cursorOsd = mMenuDatabase.rawQuery(queryOsd, null);
                        String leftTimeOsd;
                        if (cursorOsd.moveToFirst()) {
                            leftTimeOsd = cursorOsd.getString(0);
                            menuItem.put("tip", leftTimeOsd);
                            Log.d("PlayerSetupMenuClass", "leftTimeOsd:" + leftTimeOsd);
                        }

                        cursorOsd.close();

                    }

                    // 家长锁
                    if (childId == 507) {
                        // Stored as a number here while other rows hold strings; the readers use
                        // getInt and optString, which accept both.
                        menuItem.remove("child_display_index");
                        menuItem.put("child_display_index", 1);
                    }

                    // The max volume is read from the value_cur filled in just above, so this step
                    // must come after the extraInfo read.
                    if (curId == MAX_VOL_CUR_ID  && itemIndex == MAX_VOL_INDEX){
                        mMaxVolume = menuItem.optInt("value_cur");
                        Log.d("PlayerSetupMenuClass","mMaxVolume = "+ mMaxVolume);
                    }
                    // output 下的volume control
                    if (childId == OUTPUT_VOL_MENU_ID){
                        // child_display_index is an int here; index 1 marks the volume as fixed.
                        dealSpecialOutputVolumeControl(menuItem,child_display_index);
                    }

                    JSONObject menuItemItem = new JSONObject();
                    menuItemItem.put("menu_item", menuItem);

                    Log.d("PlayerSetupMenuClass", "menu item:" + menuItemItem.toString());
                    // Recursing with the wrapper lets the callee attach the child list to
                    // wrapper.menu_item.
                    if (childId != -1) {
                        readFromDbToJsonPreorderRecursiveByChildIdLupeng(menuItemItem, childId);
                    }
                    subMenuArray.put(menuItemItem);

                } while (cursor.moveToNext());

                Log.d("PlayerSetupMenuClass", "item:" + item.toString(2));
                // Menu 0 has one root row, whose menu_item, with its children already attached,
                // becomes item's menu_item.
                if (curId == 0) {
                    item.put("menu_item", subMenuArray.getJSONObject(0).getJSONObject(
                                    "menu_item"));
                } else {
                    JSONObject menuItemItem = item.getJSONObject("menu_item");
                    menuItemItem.put("sub_menu", subMenuArray);
                }

                cursor.close();
            } else {
                item.put("sub_menu", null);
                cursor.close();
            }
        }
    }

    // parses the menu database on a worker thread and reports the result by message
    private void readAndParseDatabase() {
        // On a worker thread: picks the language column, builds the tree, reads the standby and My
        // Network flags, then reports MSG_PARSED_DATABASE or MSG_FAIL_TO_GET_DATABASE. If the file
        // cannot be opened nothing is reported, and the state stays at parsing.
        Thread parseDbThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 reads the language selected in menu 83 from the database itself.
                querySetupMenuLanguage(-1);

                if (!openMenuDatabase()) {
                    Log.d("PlayerSetupMenuClass", "Can not read database, not open!");
                } else {
                    try {
                        mRootMenu = new JSONObject();

                        // Starts from id 0; the wrapper's menu_item is then taken as the root.
                        readFromDbToJsonPreorderRecursiveByChildIdLupeng(mRootMenu, 0);

                        Log.d("PlayerSetupMenuClass", "root menu:" + mRootMenu.toString(0));
                        mRootMenu = mRootMenu.getJSONObject("menu_item");

                        // analyse specific menu
                        getPlayerStandbyMode();
                        getMyNetworkState();

                        Log.d("PlayerSetupMenuClass", "Parse setup menu database succeed!");
                        // sendEmptyMessage runs on this worker thread, and refreshSetupMenuViews
                        // moves the UI work to the activity's UI thread.
                        sendEmptyMessage(MSG_PARSED_DATABASE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendEmptyMessage(MSG_FAIL_TO_GET_DATABASE);
                    } finally {
                        closeMenuDatabase();
                    }
                }
            }
        });
        parseDbThread.start();
    }

    // Relabels every node after a language change. With a map, password, change-password and
    // other-language nodes split "name#tip" as the reader does, the player-name item keeps its
    // name, and other nodes take the new text; the sleep timer also gets its new tip. Without a
    // map, each node is looked up in the database one by one. Nodes with osd_id 0 are left as they
    // are.
    private void changeAllMenuItemNameRecursive(JSONObject rootItem, HashMap<Integer, String> newOsdMap) throws JSONException {
        if(rootItem != null) {
            int osdId = rootItem.optInt("osd_id");
            if(osdId != 0) {
                if(newOsdMap != null) {
                    String osdName = newOsdMap.get(osdId);
                    if(osdName != null) {
                        String child_display_mode = rootItem.getString("child_display_mode");
                        if( isDisplayModeMatch( child_display_mode, "parent_ctrl" )
                            ||  isDisplayModeMatch( child_display_mode, "change_pwd" )
                            ||  isDisplayModeMatch( child_display_mode, "other_lang")){
                            String[] tips = osdName.split("#");
                            // Splits only when there is a "#"; plain text leaves name and tip
                            // unchanged.
                            if (tips.length > 1) {
                                rootItem.remove("name");
                                rootItem.put("name", tips[0]);
                                rootItem.remove("tip");
                                rootItem.put("tip", osdName.substring(osdName.indexOf("#") + 1));
                                Log.d("PlayerSetupMenuClass", "osdName=" + osdName + ", tips0=" + tips[0]);
                            }
                        }
                        else if( isDisplayModeMatch( child_display_mode, "player_name") ||
                            ( (rootItem.optInt("cur_id",-1) == PLAYER_NAME_MENU_ID) && (rootItem.optInt("index",-1) == PLAYER_NAME_INDEX) )){
                            Log.d("PlayerSetupMenuClass", "Player Name, osdName=" + osdName + ", child_display_mode=" + child_display_mode + ", menuId=" + rootItem.optInt("cur_id",-1));
                        }
                        else {
                            rootItem.remove("name");
                            rootItem.put("name", osdName);
                        }

                        if (rootItem.optInt("child_id", -1) == SLEEP_TIMER_MENU_ID) {// remaining time tip
                            String leftTimeOsd = newOsdMap.get(SLEEP_TIMER_LEFT_TIME_OSD_ID);
                            if(leftTimeOsd != null) {
                                rootItem.remove("tip");
                                rootItem.put("tip", leftTimeOsd);
                            }
                        }
                    }
                } else {
                    String queryOsd = "select " + mSetupLanguageName + " from setupOSD where OSD_ID=" + osdId + ";";
                    Log.d("PlayerSetupMenuClass", "queryOsd:" + queryOsd);
                    Cursor cursor = null;
                    try {
                        cursor = mMenuDatabase.rawQuery(queryOsd, null);
                        if (cursor.moveToFirst() ) {
                            String osdName = cursor.getString(0);
                            rootItem.remove("name");
                            rootItem.put("name", osdName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }

            // go into sub menu
            JSONArray subMenuArray = rootItem.optJSONArray("sub_menu");
            if(subMenuArray != null) {
                for (int i = 0; i < subMenuArray.length(); i++) {
                    JSONObject subMenu = subMenuArray.getJSONObject(i).getJSONObject("menu_item");
                    changeAllMenuItemNameRecursive(subMenu, newOsdMap);
                }
            }
        }
    }

    // Loads every OSD_ID and text pair of the current column into a map, then walks the whole tree
    // once. Runs on MSG_CHANGE_LANGUAGE, after querySetupMenuLanguage has set the column.
    private void changeSetupLanguage() {
        if (!openMenuDatabase()) {
            Log.d("PlayerSetupMenuClass", "Can not read database, not open!");
        } else {
            HashMap<Integer, String> newOsdMap = new HashMap<Integer, String>();

            String queryOsd = "select OSD_ID, " + mSetupLanguageName + " from setupOSD;";
            Log.d("PlayerSetupMenuClass", "queryOsd:" + queryOsd);
            Cursor cursor = null;
            try {
                cursor = mMenuDatabase.rawQuery(queryOsd, null);
                if (cursor.moveToFirst() ) {
                    do {
                        int osdId = cursor.getInt(0);
                        String osdName = cursor.getString(1);
                        newOsdMap.put(osdId, osdName);
                        Log.d("PlayerSetupMenuClass", "osd id:" + osdId + ", new name:" + osdName);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            Log.d("PlayerSetupMenuClass","changeAllMenuItemNameRecursive start ============ mSetupLanguageName=" + mSetupLanguageName);
            try {
                changeAllMenuItemNameRecursive(mRootMenu, newOsdMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("PlayerSetupMenuClass","changeAllMenuItemNameRecursive end ==========");

            closeMenuDatabase();
        }
    }

    // 0x53 is 83, the setup language menu. Picks the column for langIndex and posts
    // MSG_CHANGE_LANGUAGE to relabel the tree; returns true only when the database could be
    // opened.
    private boolean dealSpecialItemChangeSetupLanguage(JSONObject menuItem, int langIndex) throws JSONException {
        boolean isChangeLanguage = false;
        if( menuItem.getInt("child_id") == 0x53 ) {
            Log.d("PlayerSetupMenuClass", "dealSpecialItemChangeSetupLanguage that is it");
            // do change language from database
            if(querySetupMenuLanguage(langIndex)){
                sendEmptyMessage(MSG_CHANGE_LANGUAGE);
                isChangeLanguage = true;
            }
        }
        return isChangeLanguage;
    }

    // The row with OSD_ID 0 lists language column names in order after OSD_ID, so language index n
    // names the column at position n + 1 of that row. Example: index 0 reads cell 1. A negative
    // index first reads the selected language from menu 83's CHILD_ITEM_IDX. Returns false only
    // when the database cannot be opened.
    private boolean querySetupMenuLanguage(int langIndex){
        String query = new String();
        boolean isOk = true;

        if ( !openMenuDatabase() ) {
            Log.d("PlayerSetupMenuClass", "Can not read database, not open!");
            isOk = false;
        } else {
            Cursor cursor = null;
            try {
                Log.d("PlayerSetupMenuClass", "querySetupMenuLanguage start langIndex:" + langIndex + ", mSetupLanguageName:" + mSetupLanguageName);
                if( langIndex < 0 ) {
                    query = "select CHILD_ITEM_IDX from setupInfo where CHILD_MENU_ID=83;";
                    Log.d("PlayerSetupMenuClass", "query lang:" + query);
                    cursor = mMenuDatabase.rawQuery(query, null);
                    if (cursor.moveToFirst()) {
                        langIndex = cursor.getInt(0);
                    }
                    cursor.close();
                }

                query = "select * from setupOSD where OSD_ID=0;";
                Log.d("PlayerSetupMenuClass", "query lang:" + query);
                cursor = mMenuDatabase.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    // An index past the row's columns throws, is printed, and keeps the previous
                    // column.
                    mSetupLanguageName = cursor.getString(langIndex + 1);
                }
                Log.d("PlayerSetupMenuClass", "querySetupMenuLanguage end langIndex:" + langIndex + ", mSetupLanguageName:" + mSetupLanguageName);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeMenuDatabase();
            }
        }

        return isOk;
    }

    /**
     * get OSD by its ID in database
     * @param osdId id in database
     * @return osd value for this id
     */
    private String queryOsdById(int osdId) {

        // Opens and closes the database around one lookup. Returns an empty string when it cannot
        // open or no row matches.
        String resultOsd = new String();

        if ( !openMenuDatabase() ) {
            Log.d("PlayerSetupMenuClass", "Can not read database, not open!");
        } else {
            String queryOsd = "select " + mSetupLanguageName + " from setupOSD where OSD_ID=" + osdId + ";";
            Cursor cursor = null;
            try {
                cursor = mMenuDatabase.rawQuery(queryOsd, null);
                if (cursor.moveToFirst() ) {
                    resultOsd = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            closeMenuDatabase();
        }

        return resultOsd;
    }

    // Called before a refresh so the redrawn page scrolls back to where it was; the offset is
    // inserted at the current depth's position.
    private void storeCurrentPageScrollPosition() {
        Log.d("PlayerSetupMenuClass", "storeCurrentPageScrollPosition");

        // get current page and its scroll body
        ViewGroup curPage = (ViewGroup) mViewPager.getChildAt(mViewPager.getCurrentItem());
        if( curPage == null ) {
            Log.d("PlayerSetupMenuClass", "storeCurrentPageScrollPosition get current page failed!");
        } else {
            ScrollView menuBodyScroll = (ScrollView) curPage.findViewById(R.id.psm_menu_body_scroll);
            if (menuBodyScroll != null) {
                Log.d("PlayerSetupMenuClass", "gotoSubMenuLayer posY=" + menuBodyScroll.getScrollY());
                mCurMenuLayerScrollPos.add(mCurMenuLayerIndex.size()-1,menuBodyScroll.getScrollY());
            }
        }
    }

    // If the player answers the menu request with msg "unknown request.", HomeActivity's handler
    // gets message 56. A reply without "msg" throws JSONException, which is printed.
    private void gotResponseOfGetSetupMenu(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.getString("msg").contentEquals("unknown request.")) {
                Log.d("PlayerSetupMenuClass", "/GetSetupMenu response unknown request, show failed to load button");
                if( HomeActivity.mMsghandler != null ) {
                    HomeActivity.mMsghandler.sendEmptyMessage(56);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // UI-thread entry for player events, chosen by mode: 55 parsed, 56 load failed, 50 value
    // update, 51 enable update, 54 added language, 52 and 53 redraw only, 57 upgrade dialog, 58
    // dismiss dialog, 59 upgrade progress. Other modes such as 100 run only the common steps.
    // Nothing happens before onCreateView sets mHolder, and exceptions inside are printed.
    public void refreshSetupMenuViews(final int mode, final Object obj) {
        Log.d("PlayerSetupMenuClass", "refreshSetupMenuViews called and try to refresh setup menu views, mode=" + mode );
        if(mHolder != null) {
            SetupActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Common steps: hide the failure views and, while shown, the spinner, and save
                    // the scroll offset for the redraw.
                    hideFailedDatabase();
                    if(mHolder.isShown()) {
                        hideLoadingProgress();
                        storeCurrentPageScrollPosition();
                    }

                    // receive player status or values
                    try {
                        switch (mode) {
                            case 55:
                                requestCount = 0;
                                if(mHolder != null && mHolder.isShown()) {
                                    refreshCurrentShownMenu();
                                }
                                break;

                            case 56:
                                requestCount++;
                                Log.d("PlayerSetupMenuClass", "Player setup request failure count: " + requestCount);
                                // Example: the first and second failures reload, and the third
                                // shows the reload button. A later success resets the count.
                                if(requestCount <= 2) {
                                    reloadDatabase();
                                } else {
                                    if(mHolder != null) {
                                        hideLoadingProgress();
                                        showFailedDatabase();
                                    }
                                }
                                break;

                            case 50:
                                // Action 4 keeps the player's own command. The standby and My
                                // Network flags are read again afterwards, since the update may
                                // have changed them.
                                updateJsonMenuItemsFromPlayer(obj.toString(), 4);
                                if(mHolder != null && mHolder.isShown()) {
                                    refreshCurrentShownMenu();
                                }
                                // analyse specific menu
                                getPlayerStandbyMode();
                                getMyNetworkState();
                                break;
                            case 51:
                                updateJsonMenuItemsFromPlayer(obj.toString(), 5);
                                if(mHolder != null && mHolder.isShown()) {
                                    refreshCurrentShownMenu();
                                }
                                break;
                            case 54:
                                updateJsonMenuItemsFromPlayer(obj.toString(), 8);
                                if(mHolder != null && mHolder.isShown()) {
                                    refreshCurrentShownMenu();
                                }
                                break;

                            case 53:
                                if(mHolder != null && mHolder.isShown()) {
                                    refreshCurrentShownMenu();
                                }
                                break;
                            case 52:
                                if(mHolder != null && mHolder.isShown()) {
                                    refreshCurrentShownMenu();
                                }
                                break;
                            case 57:
                                dealUpgInfoDialog(obj.toString());
                                break;
                            case 58:
                                if (mDialogMenu != null) {
                                    mDialogMenu.dismiss();
                                }
                                break;
                            case 59:
                                updateProgressDialog(obj.toString());
                                break;
                            case 83:
                                Log.d("PlayerSetupMenuClass", "refreshSetupMenuViews: you are using a msg that not use now");
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void sendEmptyMessage(int what) {
        sendMessage(what, "");
    }

    // Entry point for messages from any thread. State fields change here directly and UI work goes
    // to refreshSetupMenuViews. Updates (enable, value, play enable, language, added language) are
    // dropped until the parse state is 3.
    public void sendMessage(int what, final Object obj) {
        Log.d("PlayerSetupMenuClass", "PlayerSetupMsg sendMessage: " + what);

        switch(what) {
            case MSG_GOT_DATABASE:
                // 2 is PARSING. The 15 s failure timer is cancelled because the file has arrived.
                mDatabaseParseState = 2;
                if(mRequestSetupTimer != null) {
                    mRequestSetupTimer.cancel();
                    Log.d("PlayerSetupMenuClass", "PlayerSetupMsgHandler: schedule request setup timer Candceled");
                }

                readAndParseDatabase();
                break;

            case MSG_PARSED_DATABASE:
                mDatabaseParseState = 3;
                refreshSetupMenuViews(55, null);
                // Once parsed, the sleep timer state is requested; its answer (MSG_SLEEP_TIMER)
                // moves the countdown start back to match.
                HttpClientRequest.OHttpClientRequestSleepTimer();
                break;

            case MSG_FAIL_TO_GET_DATABASE:
                mDatabaseParseState = 4;
                refreshSetupMenuViews(56, obj);
                break;

            case MSG_UPDATE_MENU_ITEM_ENABLE:
                if(mDatabaseParseState != 3) {
                    Log.d("PlayerSetupMenuClass", "Have not got player setup menu database yet, updatae has been ignored.");
                } else {
                    refreshSetupMenuViews(51, obj);
                }
                break;

            case MSG_UPDATE_MENU_ITEM:
                if(mDatabaseParseState != 3) {
                    Log.d("PlayerSetupMenuClass", "Have not got player setup menu database yet, updatae has been ignored.");
                } else {
                    refreshSetupMenuViews(50, obj);
                }
                break;

            case MSG_UPDATE_MENU_ITEM_PLAY_ENABLE:
                if(mDatabaseParseState != 3) {
                    Log.d("PlayerSetupMenuClass", "Have not got player setup menu database yet, updatae has been ignored.");
                } else {
                    // obj is "true" or "false". Items with play_enable false are disabled while
                    // playing.
                    mIsNowPlaying = Boolean.parseBoolean(obj.toString());
                    refreshSetupMenuViews(52, obj);
                }
                break;

            case MSG_CHANGE_LANGUAGE:
                if(mDatabaseParseState != 3) {
                    Log.d("PlayerSetupMenuClass", "Have not got player setup menu database yet, updatae has been ignored.");
                } else {
                    changeSetupLanguage();
                    refreshSetupMenuViews(53, obj);
                }
                break;

            case MSG_ADD_OTHER_LANG:
                if(mDatabaseParseState != 3) {
                    Log.d("PlayerSetupMenuClass", "Have not got player setup menu database yet, updatae has been ignored.");
                } else {
                    refreshSetupMenuViews(54, obj);
                }
                break;

            case MSG_UPG_PROGRESS_TIMEOUT:
                updateProgressDialogTimeOut();
                break;

            case MSG_SLEEP_TIMER:
                dealSpecialSleepTimerSetStartTimeFromPlayer(obj.toString());
                break;
            case MSG_RESET_FACTORY_DEFAULT:
                Log.d("PlayerSetupMenuClass", "Have got MSG_RESET_FACTORY_DEFAULT from player, will lost connect in 10s...");
                // Ten seconds later, mode 100 runs only the common refresh steps.
                Timer shutdownTimer = new Timer();
                shutdownTimer.schedule(new TimerTask(){
                    @Override
                    public void run() {
                        refreshSetupMenuViews(100, obj);
                    }
                }, 10000);
                break;
            // 12 is MSG_UHD_SETUP_FAILED; the dialog is built on HomeActivity's UI thread.
            case 12:
                HomeActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealSpecialSetupDialog(obj);
                    }
                });
                break;

            case MSG_REQUEST_SETUP:
                // 5 is REQUESTING. Any earlier timer is replaced, and after 15 s without the
                // database the failure path (mode 56) runs.
                mDatabaseParseState = 5;
                if( obj != null ) {
                    gotResponseOfGetSetupMenu(obj.toString());
                }
                if(mRequestSetupTimer != null){
                    mRequestSetupTimer.cancel();
                }
                mRequestSetupTimer = new Timer();
                Log.d("PlayerSetupMenuClass", "PlayerSetupMsgHandler: schedule request setup timer, will show fail and reload after 20s");
                mRequestSetupTimer.schedule(new TimerTask(){
                    @Override
                    public void run() {
                        refreshSetupMenuViews(56, obj);
                    }
                }, 15000);
                break;
        }
    }

    // Opens the player's menu file from external storage unless it is already open. The lock is
    // taken before opening and kept on success, and a failed open releases it. A missing file
    // returns false without locking. Returns true when the file is already open.
    private boolean openMenuDatabase() {
        boolean isOk = true;
        if( (mMenuDatabase == null) || !mMenuDatabase.isOpen() ) {
            String dbName = Environment.getExternalStorageDirectory().getPath();
            dbName += "/oppomediacontrol/playersetupmenu.db";
            Log.d("PlayerSetupMenuClass", "openMenuDatabase:" + dbName);

            File playerDatabaseFile = new File(dbName);
            if (playerDatabaseFile.exists() ) {
                try {
                    lockDatabaseFile();
                    try {
                        // Flag 0 is OPEN_READWRITE, which the added-language insert needs.
                        mMenuDatabase = SQLiteDatabase.openDatabase(dbName, null, 0);
                        Log.d("PlayerSetupMenuClass", "openMenuDatabase succeed!");
                    } catch (Exception e) {
                        e.printStackTrace();
                        unlockDatabaseFile();
                        isOk = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isOk = false;
                }
            }
            else {
                Log.d("PlayerSetupMenuClass", "openMenuDatabase failed");
                mMenuDatabase = null;
                isOk = false;
            }
        }
        return isOk;
    }

    // Releases a lock hold first, then closes the database if it is open.
    private void closeMenuDatabase() {
        unlockDatabaseFile();
        if ((mMenuDatabase != null) && mMenuDatabase.isOpen() ) {
            mMenuDatabase.close();
            Log.d("PlayerSetupMenuClass", "closeMenuDatabase succeed!");
        }
    }

    public void lockDatabaseFile() {
        mDatabaseFileLock.lock();
    }

    // isLocked is true when any thread holds the lock. Unlocking from a thread that does not hold
    // it throws IllegalMonitorStateException, which is caught and printed.
    public void unlockDatabaseFile() {
        if(mDatabaseFileLock.isLocked()) {
            try {
                mDatabaseFileLock.unlock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Packs row and column into a view id: (row + 1) × 256 + column. Example: row 0, column 2
    // gives 258, and row 3, column 5 gives 1029. Columns must stay below 256 so they do not reach
    // the next row's ids.
    protected int makeMenuItemId(int rowIndex, int index)
    {
        return ((rowIndex+1)<<8) + index;
    }

    // Formats by truncation, not rounding: the integer part, then `precision` digits, each the
    // i-th decimal digit. Example: (3.14159, 2) gives "3.14", (2.999, 1) "2.9", and (-0.5, 1)
    // "-0.5". Precision 0 or less gives the integer part only. Float error can drop a digit: 2.3f
    // is stored as 2.2999…, so at precision 1 it prints "2.2".
    protected String float2String(float f, float precision)
    {
        String s = String.valueOf(Math.abs((int)f));
        if(f<0) {
            s = "-" + s;
        }
        if (precision<=0 ) {
            return s;
        }
        s += ".";
        for(int i=1; i<=precision;i++)
        {
            int n = Math.abs(((int)(f*Math.pow(10,i))%10));
            s += n;
        }
        Log.d("PlayerSetupMenuClass","float2String P[" + precision + "], [" + f + "]->[" + s + "]");

        return s;
    }

    // Exact, case-sensitive comparison; a null curMode throws NullPointerException.
    public static boolean isDisplayModeMatch(String curMode, String destMode) {
        return curMode.equals(destMode);
    }

    // Example: 5 gives "seek_bar", 19 gives "dialog_entity", and 99 or -1 give "none".
    public static String getSetupItemDisplayMode(int n){
        return((n >= 0 && n < SetupItemDisplayMode.length)? SetupItemDisplayMode[n] : "none");
    }

    // Rounds to the nearest pixel: 40 dp at density 2.75 gives 110. If the density cannot be read,
    // the scale of 0 gives 0 px.
    public int dip2px(Context context, float dipValue){
        float scale = 0.0f;
        try{
            scale = context.getResources().getDisplayMetrics().density;
        }catch (Exception e){
            e.printStackTrace();
        }
        return (int)(dipValue * scale + 0.5f);
    }

    // Inverse of dip2px. With a scale of 0, a positive value divides to Infinity, which the int
    // cast turns into Integer.MAX_VALUE.
    public int px2dip(Context context, float pxValue){
        float scale = 0.0f;
        try{
            scale = context.getResources().getDisplayMetrics().density;
        }catch (Exception e){
            e.printStackTrace();
        }
        return (int)(pxValue / scale + 0.5f);
    }

    // Applies day or night colours again to the remembered name field, digit field and keypad
    // after a theme switch; only the most recent views are tracked.
    public void updateItemTheme() {
        if (editItem != null) {
            editItem.setBackgroundColor(getAttrColor(R.attr.edit_text_bg));
            editItem.setTextColor(getAttrColor(R.attr.text_normal));
        }
        if (spEdit != null) {
            spEdit.setTextThemeColor();
        }
        if (btnNum0 != null) {
            if (DataManager.isNightMode) {
                btnNum0.setBackgroundResource(R.drawable.btn_zero_black);
            } else {
                btnNum0.setBackgroundResource(R.drawable.btn_zero);
            }
        }
        if (btnNum1 != null) {
            if (DataManager.isNightMode) {
                btnNum1.setBackgroundResource(R.drawable.btn_one_black);
            } else {
                btnNum1.setBackgroundResource(R.drawable.btn_one);
            }
        }
        if (btnNum2 != null) {
            if (DataManager.isNightMode) {
                btnNum2.setBackgroundResource(R.drawable.btn_two_black);
            } else {
                btnNum2.setBackgroundResource(R.drawable.btn_two);
            }
        }
        if (btnNum3 != null) {
            if (DataManager.isNightMode) {
                btnNum3.setBackgroundResource(R.drawable.btn_three_black);
            } else {
                btnNum3.setBackgroundResource(R.drawable.btn_three);
            }
        }
        if (btnNum4 != null) {
            if (DataManager.isNightMode) {
                btnNum4.setBackgroundResource(R.drawable.btn_four_black);
            } else {
                btnNum4.setBackgroundResource(R.drawable.btn_four);
            }
        }
        if (btnNum5 != null) {
            if (DataManager.isNightMode) {
                btnNum5.setBackgroundResource(R.drawable.btn_five_black);
            } else {
                btnNum5.setBackgroundResource(R.drawable.btn_five);
            }
        }
        if (btnNum6 != null) {
            if (DataManager.isNightMode) {
                btnNum6.setBackgroundResource(R.drawable.btn_six_black);
            } else {
                btnNum6.setBackgroundResource(R.drawable.btn_six);
            }
        }
        if (btnNum7 != null) {
            if (DataManager.isNightMode) {
                btnNum7.setBackgroundResource(R.drawable.btn_seven_black);
            } else {
                btnNum7.setBackgroundResource(R.drawable.btn_seven);
            }
        }
        if (btnNum8 != null) {
            if (DataManager.isNightMode) {
                btnNum8.setBackgroundResource(R.drawable.btn_eight_black);
            } else {
                btnNum8.setBackgroundResource(R.drawable.btn_eight);
            }
        }
        if (btnNum9 != null) {
            if (DataManager.isNightMode) {
                btnNum9.setBackgroundResource(R.drawable.btn_nine_black);
            } else {
                btnNum9.setBackgroundResource(R.drawable.btn_nine);
            }
        }
        if (btnClear != null) {
            if (DataManager.isNightMode) {
                btnClear.setBackgroundResource(R.drawable.btn_clear_black);
            } else {
                btnClear.setBackgroundResource(R.drawable.btn_clear);
            }
        }
        if (btnBackspace != null) {
            if (DataManager.isNightMode) {
                btnBackspace.setBackgroundResource(R.drawable.btn_return_black);
            } else {
                btnBackspace.setBackgroundResource(R.drawable.btn_return);
            }
        }
    }


	// Row container with side padding of mItemPadding and a 1 px bottom divider. The divider's
	// negative margins cancel the padding so it spans the full width. setTheme refreshes the
	// divider colour and the press selector.
	protected class MenuItemContainer extends ColorRelativeLayout {

        ColorView divider;

        public MenuItemContainer(Context context){
            super(context);


            RelativeLayout.LayoutParams relLayoutParams = null;

            setPadding(mItemPadding, 0, mItemPadding, 0);

            divider = new ColorView(PlayerSetupMenuClass.this.mContext);
            divider.setBackgroundColor(getAttrColor(R.attr.color_divider));
            relLayoutParams = new RelativeLayout.LayoutParams(-1, 1);
            relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relLayoutParams.setMargins(-mItemPadding, 0, -mItemPadding, 0);
            addView(divider, relLayoutParams);
        }
        @Override
        public void setTheme(Resources.Theme themeId) {
            divider.setBackgroundColor(getAttrColor(R.attr.color_divider));
            setBackground(getListSelectorDrawable());
        }
    }

    // Pages are keyed by their tag (a depth string), not by the view: instantiateItem returns the
    // tag and isViewFromObject compares tags, so the pages in mPageList need different tags.
    private class SetupPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is POSITION_NONE and -1 is POSITION_UNCHANGED: a key still in mPageList stays,
            // and any other page is removed when the data set changes.
            int mindex = -2;
            for (int i = 0; i < mPageList.size(); i++) {
                Object objecttag = mPageList.get(i).getTag();
                if (object.equals(objecttag)) {
                    mindex = -1;
                    break;
                }
            }
            return mindex;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < mPageList.size()) {
                // Finds the page inside the pager by its tag.
                View v = container.findViewWithTag(object);
                container.removeView(v);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            Object objtag = view.getTag();
            // Each page gets a tag when it is inflated, and this comparison depends on it.
            return objtag.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mPageList.get(position);
            container.addView(v);
            return v.getTag();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    // Turns pager movements into layer changes and handles the keyboard after a page change.
    private class SetupOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == 0) {//滑动结束
                // A slide that settles on a page before the last one, which with two pages means
                // page 0, is a move back: pop one layer without redrawing the uncovered page, then
                // pass over a password page if that is where it landed.
                if (mViewPager.getCurrentItem() < (mPageList.size() - 1)) {
                    gotoUpperMenuLayer(false);
                    dealSpecialParentControlSkipInput(false);
                }
            } else if (state == 2){
                if (mViewPager.getCurrentItem() < (mPageList.size() - 1)){
                    if (mCurMenuLayerIndex.size() > 2) {
                        mCurRefreshType = 2;
                        if (dealSpecialIsParentControlMenu(true)){
                            dealSpecialParentControlSkipInput(true);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // Brings the page to the right of the given position to the front while scrolling.
            if (position != 0) {
                View pageLeft = mPageList.get(position);
                View pageRight = null;
                if (position < mPageList.size() - 1) {
                    pageRight = mPageList.get(position + 1);
                }
                if (pageRight != null){
                    pageRight.bringToFront();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            boolean isParentControlMenu = false;

            // Opens the keyboard again for the last owner after each page change, except when a
            // GO_BACK move lands while the layer's first row is a parent control item.
            if (dealSpecialIsParentControlMenu(false)) {
                if (mCurRefreshType == 2) {
                    isParentControlMenu = true;
                } else {
                    isParentControlMenu = false;
                }
            } else {
                isParentControlMenu = false;
            }

            if (!isParentControlMenu) {
                openInputMethodWindow(null);
            }
        }

    }


    // Column names of the setupInfo table; the database reader writes the same names as literals.
    public class TableSetupInfo {
        public static final String TABLE_NAME = "setupInfo";

        public static final String ITEM_INDEX = "ITEM_IDX";
        public static final String ITEM_LAYER = "ITEM_LAYER";
        public static final String ITEM_TYPE = "ITEM_TYPE";
        public static final String ITEM_CUR_ID = "CUR_MENU_ID";
        public static final String ITEM_CHILD_ID = "CHILD_MENU_ID";
        public static final String ITEM_NAME = "ITEM_NAME";
        public static final String ITEM_OSD_ID = "ITEM_OSD_ID";
        public static final String ITEM_ENABLE = "ITEM_ENABLE";
        public static final String ITEM_PLAY_ENABLE = "ITEM_PLAY_ENABLE";

        public static final String CHILD_DISPLAY_MODE = "CHILD_DISPLAY_MODE";
        public static final String CHILD_DISPLAY_IDX= "CHILD_ITEM_IDX";
    }

    // Columns of extraInfo: range and formatting for bars and steppers (PROGRESS_*) and the
    // current text (EDITTEXT_CUR). Rows are keyed by CUR_MENU_ID and ITEM_IDX.
    public class TableExtraInfo {
        public static final String TABLE_NAME = "extraInfo";

        public static final String EXT_CUR_MENU_ID = "CUR_MENU_ID";
        public static final String EXT_ITEM_IDX = "ITEM_IDX";
        public static final String EXT_EDITTEXT_CUR = "EDITTEXT_CUR";

        public static final String EXT_PROGRESS_MIN = "PROGRESS_MIN";
        public static final String EXT_PROGRESS_MAX = "PROGRESS_MAX";
        public static final String EXT_PROGRESS_CUR = "PROGRESS_CUR";
        public static final String EXT_PROGRESS_UNIT = "PROGRESS_UNIT";
        public static final String EXT_PROGRESS_ACCURACY = "PROGRESS_ACCURACY";
        public static final String EXT_PROGRESS_STEP = "PROGRESS_STEP";
        public static final String EXT_PROGRESS_PREFIX = "PROGRESS_PREFIX";

    }

    // Text table: OSD_ID plus one column per language. The row with OSD_ID 0 is read as the list
    // of language column names.
    public class TableSetupOSD {
        public static final String TABLE_NAME = "setupOSD";

        public static final String OSD_ID = "OSD_ID";
        public static final String OSD_ENGLISH = "ENGLISH";
        public static final String OSD_GERMAN = "GERMAN";
        public static final String OSD_DUTCH = "DUTCH";
        public static final String OSD_FRENCH = "FRENCH";
        public static final String OSD_ITALIAN = "ITALIAN";
        public static final String OSD_SWEDISH = "SWEDISH";
        public static final String OSD_RUSSIAN = "RUSSIAN";
        public static final String OSD_SPANISH = "SPANISH";
        public static final String OSD_JAPANESE = "JAPANESE";
        public static final String OSD_CHINESE = "CHINESE";
        public static final String OSD_TRA_CHINESE = "TRA_CHINESE";

        public static final int OSD_COL_NAME_ROW_ID = 0;
    }


    public static boolean isNetworkStandbyOn() {
        return isNetworkStandbyOn;
    }

    public static void setIsNetworkStandbyOn(boolean isNetworkStandbyOn) {
        Log.i("PlayerSetupMenuClass", "<setIsNetworkStandbyOn> isNetworkStandbyOn = " + isNetworkStandbyOn);
        PlayerSetupMenuClass.isNetworkStandbyOn = isNetworkStandbyOn;
    }

    public static boolean isMyNetworkOn() {
        return isMyNetworkOn;
    }

    // Also tells the network device browser through message 5 when that screen and its handler
    // exist.
    public static void setIsMyNetworkOn(boolean isMyNetworkOn) {
        Log.i("PlayerSetupMenuClass", "<setIsMyNetworkOn> isMyNetworkOn = " + isMyNetworkOn);
        PlayerSetupMenuClass.isMyNetworkOn = isMyNetworkOn;
        if (NetworkDeviceBrowserFragment.getInstance() != null) {
            if (NetworkDeviceBrowserFragment.getInstance().getHandler() != null) {
                NetworkDeviceBrowserFragment.getInstance().getHandler().sendEmptyMessage(5);
            }
        }
    }

    public static String getNetworkStandbyPlayerIp() {
        return networkStandbyPlayerIp;
    }

    public static void setNetworkStandbyPlayerIp(String ip) {
        PlayerSetupMenuClass.networkStandbyPlayerIp = ip;
    }

    // Reads both flags again from the current tree; each reader returns early while the tree is
    // null.
    public void updateSetupInfo() {
        Log.i("PlayerSetupMenuClass", "<updateSetupInfo> start");
        getPlayerStandbyMode();
        getMyNetworkState();
    }

    // Reads a fixed position: root sub_menu[4], then its sub_menu[6]. child_display_index 1 sets
    // network standby on. If the tree is smaller, the JSONException is printed and the flag keeps
    // its old value.
    private void getPlayerStandbyMode() {
        Log.i("PlayerSetupMenuClass", "<getPlayerStandbyMode> start");
        if (mRootMenu == null) {
            Log.w("PlayerSetupMenuClass", "<getPlayerStandbyMode> mRootMenu is null");
            return;
        }
        try {
            int tempMenuIdx = 0;
            String tempDisplayIndex = null;
            JSONObject tempMenu = mRootMenu.getJSONArray("sub_menu").getJSONObject(4);
            tempMenuIdx = 6;
            tempMenu = tempMenu.getJSONObject("menu_item");
            tempMenu = tempMenu.getJSONArray("sub_menu").getJSONObject(tempMenuIdx);
            tempMenu = tempMenu.getJSONObject("menu_item");
            tempDisplayIndex = tempMenu.getString("child_display_index");

            if (Integer.parseInt(tempDisplayIndex) == 1) {
                setIsNetworkStandbyOn(true);
            } else {
                setIsNetworkStandbyOn(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Reads root sub_menu[5], then its sub_menu[3]. A tree that is too small is printed and leaves
    // the flag unchanged.
    private void getMyNetworkState() {
        Log.i("PlayerSetupMenuClass", "<getMyNetworkState> start");
        if (mRootMenu == null) {
            Log.w("PlayerSetupMenuClass", "<getMyNetworkState> mRootMenu is null");
            return;
        }
        try {
            int tempMenuIdx = 0;
            String tempDisplayIndex = null;
            JSONObject tempMenu = mRootMenu.getJSONArray("sub_menu").getJSONObject(5);
            tempMenuIdx = 3;
            tempMenu = tempMenu.getJSONObject("menu_item");
            tempMenu = tempMenu.getJSONArray("sub_menu").getJSONObject(tempMenuIdx);
            tempMenu = tempMenu.getJSONObject("menu_item");
            tempDisplayIndex = tempMenu.getString("child_display_index");

            // my network is on when the first option is selected
            if (Integer.parseInt(tempDisplayIndex) == 0) {
                setIsMyNetworkOn(true);
            } else {
                setIsMyNetworkOn(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
