package com.oppo.oppomediacontrol.view.setup;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.widget.CustomViewPager;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSetupMenuClass {
    
    private Context mContext;
    
    private JSONObject mRootMenu; //store layer0 menu json, which is as level 0.
    private JSONObject mCurTitleMenu; //store current menu,which is as level 1~n.
    
    protected SQLiteDatabase mMenuDatabase = null;
    
    private RelativeLayout mHolder; //UI control to load menu page
    private CustomViewPager mViewPager;
    /**
     * Element 0 is always the root placeholder 0, so the depth is size()-1.
     */
    private ArrayList<Integer> mCurMenuLayerIndex; //record cuurent menu layer
    
    private SetupPagerAdapter mPageAdapter; // for mViewPager
    private ArrayList<View> mPageList; // for mViewPager, store the menu page.
    
    private TextView mFailedDatabase;
    private ProgressBar mLoadingProgress;
    private ImageButton mBtnReload;
    
    private int mCurRefreshType; //which effect will be when menu changed
    private int mDatabaseParseState;
    
    private String mParentControlPwd;	//password of parent settings menu
    private String mSetupLanguageName;
    private ArrayList<Integer> mCurMenuLayerScrollPos; //remember the scroll's Y pos of each menu 
    
    private class OnClickListenerGotoUpperMenuLayer implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			gotoUpperMenuLayerPublic();
		}
	}
    
    /**
     * create the first level of sub menu page
     * @param index which item was clicked 
     */
    private void gotoSubMenuLayer(int index) {
    	Log.d("PlayerSetupMenuClass","gotoSubMenuLayer oldPos:"+(mCurMenuLayerIndex.size()-1)+", index="+index);
        // Pushed before tagging and before gotoCurrentMenuLayer, so the tag is the new depth and
        // mCurTitleMenu already points at the chosen submenu when views are built.
        mCurMenuLayerIndex.add(index);
        
        mCurRefreshType = 3;
        
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflate R.layout.page_* as View page to associate with this page
        View onePage = inflater.inflate(R.layout.page_player_setup, mHolder, false);
        onePage.setTag(String.valueOf(mCurMenuLayerIndex.size()-1));
        
        SetupActivity.getInstance().getImgLeft().setOnClickListener(new OnClickListenerGotoUpperMenuLayer());
        
        gotoCurrentMenuLayer(); //sync to the currrent menu
        
        createMenuViewsByJson((ViewGroup)(onePage));
        
        View lastPage = mPageList.get(mPageList.size()-1);
                
        // Only two pages are kept, the previous one and the new one. The pager shows page 0
        // without animation, then slides to page 1 after 100 ms.
        mPageList.clear();
        mPageList.add(lastPage);
        mPageList.add(onePage);
        mViewPager.removeAllViews();
        mViewPager.setAdapter(new SetupPagerAdapter());
        mViewPager.setCurrentItem(0, false); 
        mViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				mViewPager.setCurrentItem(1, true);
			}
		}, 100);
        
        ScrollView menuBodyScroll = (ScrollView)lastPage.findViewById(R.id.psm_menu_body_scroll);
        if( menuBodyScroll != null ) {
          	Log.d("PlayerSetupMenuClass","gotoSubMenuLayer posX:"+menuBodyScroll.getScrollX()+", posY="+menuBodyScroll.getScrollY());
        	// The parent page's scroll is stored at depth-1. Leaving the root gives [0,i], so the
        	// value lands at position 0.
        	mCurMenuLayerScrollPos.add(mCurMenuLayerIndex.size()-2, menuBodyScroll.getScrollY()); //record the scroll pos by the layer.
        }
    }
    
    
    /**
     * refresh menu page view by JSON data, to the current layer
     */
    private void refreshCurrentShownMenu() {
    	gotoCurrentMenuLayer(); //sync to the currrent menu
    	createMenuViewsByJson((ViewGroup)mViewPager.getChildAt(mViewPager.getCurrentItem()));
    }
    
    /**
     * sync to the currrent menu
     */
    private void gotoCurrentMenuLayer() {
        try {
            mCurTitleMenu = mRootMenu;
            JSONArray leftMenuArray = mRootMenu.getJSONArray("sub_menu");
            int layerDepth = mCurMenuLayerIndex.size()-1;
            for( int i=0;i<layerDepth;i++){
                // Element 0 of mCurMenuLayerIndex is the root placeholder, so the walk starts at
                // element 1. For [0,2,1] it goes root.sub_menu[2].menu_item, then that item's
                // sub_menu[1].menu_item.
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
    	if(mHolder != null) {
    		Log.d("PlayerSetupMenuClass","removeAllSetupMenuView");
    		
    		// Unlike removeAllSetupMenuViewAndFirstPage, this also drops the remembered scroll
    		// positions.
    		mCurMenuLayerScrollPos = new ArrayList<Integer>();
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
     * clear all pages, initial menu database
     */
    private void removeAllSetupMenuViewAndFirstPage() {
    	if(mHolder != null) {
    		Log.d("PlayerSetupMenuClass","removeAllSetupMenuView");
    		
    		// Scroll positions are kept here, while the layer path is reset to the root
    		// placeholder alone.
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
    	try {

    		// The local bar stays hidden and the fragment's bar is shown instead. Failures, such
    		// as no fragment instance, are only logged.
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
    	
    	// Restores the first page that reloadDatabase hid during loading.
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
    		// Order matters: pages are reset first, the fragment's loading bar is shown, then the
    		// first page is hidden. hideLoadingProgress makes it visible again once loading ends.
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
    		// str must contain "{". Without it indexOf gives -1 and substring throws
    		// StringIndexOutOfBoundsException, which this catch does not cover.
    		String starter = str.substring(0,str.indexOf("{"));
    		String cmdStr = str.substring(str.indexOf("{"));
    		Log.d("PlayerSetupMenuClass", "updateJsonMenuItemsFromPlayer:"+starter+cmdStr);
    		JSONObject jsonMenu = new JSONObject(cmdStr);   		
    		// Actions 5 and 8 override the command. Any other action keeps the command sent in the
    		// JSON.
    		if( action == 5 ) {
    			jsonMenu.put("command", "enable");
    		}else if(action == 8) {
    			jsonMenu.put("command", "other_lang");
    		}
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
    		// Preorder search: the current node is tried before its children, and the first true
    		// result stops the whole walk.
    		if( updateMenuItemChangeFromPlayer(jsonObj,jsonItem)) {
    			return true;
    		}  		  		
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
    
    private boolean updateMenuItemChangeFromPlayer(JSONObject menuItem,JSONObject updateItem) throws JSONException {
    	// Check if there are multi update in one json
    	JSONArray msgArray = updateItem.optJSONArray("msg_list");    	
    	if( msgArray != null ) {
    		return dealUpdateMenuItemMsgListFromPlayer(menuItem, updateItem);
    	} else {
    		return dealUpdateMenuItemFromPlayer(menuItem,updateItem);
    	}   
    }
    
    private boolean dealUpdateMenuItemFromPlayer(JSONObject menuItem,JSONObject updateItem) throws JSONException {
    	String command = updateItem.optString("command","");
    	int menuId  = updateItem.getInt("parent_id");//menuId equal to parentId
    	int menuIdx = updateItem.getInt("parent_index");    	
    	int childId = updateItem.getInt("menu_id");
    	
       	int destMenuId = menuItem.optInt("cur_id",-1);
       	// Nodes without cur_id, such as the root, are never updated, but their children are still
       	// searched.
       	if( destMenuId != -1) {
       		int destMenuIdx = menuItem.getInt("index");
     		int destMenuCldId = menuItem.getInt("child_id");

     		// Checked before the id match, so the first visited node carrying cur_id triggers a
     		// full reload. Returning true ends the tree walk.
     		if( menuId == 215 && menuIdx == 2 ) {
     			reloadDatabase();
     			return true;
     		}
     		
    		// A node matches on parent id plus index, or on child id. A child id of -1 never
    		// matches, so nodes without a real child id are reached only through the parent pair.
    		if( (menuId == destMenuId && menuIdx == destMenuIdx) || ((childId == destMenuCldId) && (childId != -1)) ) {
    			Log.d("PlayerSetupMenuClass","[menuId="+menuId+",menuIdx="+menuIdx+", === destMenuId="+destMenuId+",destMenuIdx="+destMenuIdx
    					+"] .... [childId="+childId+",destMenuCldId="+destMenuCldId+"]");    			
    			Log.d("PlayerSetupMenuClass","Found it[" +menuItem.getString("name")+ "], cmd=" + command);
    			
	    		if( command.contentEquals("enable") ) {
	        		int isEnable = updateItem.getInt("enable");	    		
	        		menuItem.remove("enable");
	        		menuItem.put("enable", isEnable==1?true:false);
	    		} else if(command.contentEquals("other_lang")) {
	    			dealSpecialAddOtherLanguageItem(menuItem, updateItem);
	    		}else {
	    			
	    			// A false result means no display-mode handler took the value, so it goes into
	    			// child_display_index.
	    			if( !dealSpecialMenuUpdateFromPlayer(menuItem,updateItem) ) {
	    				Object value = updateItem.get("value");
	    				menuItem.remove("child_display_index");
	    				menuItem.put("child_display_index", value);
	    				Log.d("PlayerSetupMenuClass","change child_display_index to "+value);
	    			}    			
	    		}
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
			String enStr = oneItem.optString("enable","");
			// Entries that carry an enable field are forced to the enable command. All others
			// inherit the outer command. The message objects themselves are modified.
			if( !enStr.isEmpty() ) {
				oneItem.put("command", "enable");
			} else {				
				oneItem.put("command", updateItem.optString("command",""));
			}
    		dealUpdateMenuItemFromPlayer(menuItem,oneItem);
    	}
    	// Always false, so the preorder walk never stops early and visits every node in the tree.
    	// Each message can then match its own node, and a message may be applied at more than one
    	// node.
    	return false;
    }
    
    /**
     * 处理各种显示类型的特殊的值更新，比如SEEK BAR,LEFT RIGHT,INPUT NUMBER等等显示类型
     * @param oneItem which item get from player
     * @param destItem which item need update 
     * @throws JSONException
     */
    private boolean dealSpecialMenuUpdateFromPlayer(JSONObject destItem,JSONObject oneItem) throws JSONException {
    	boolean isHandle = false;
    	String command = oneItem.optString("command","");
    	String value = oneItem.optString("value");
    	int curId = oneItem.getInt("parent_id");
    	int curIndex = oneItem.getInt("parent_index");
    	int childId = oneItem.getInt("menu_id");
    	// The return value tells the caller whether value was consumed here. If false, the caller
    	// stores value in child_display_index.
    	String cldDisplayMode = destItem.getString("child_display_mode");
    	
    	Log.d("PlayerSetupMenuClass",destItem.getString("name") + ", cldDisplayMode="+cldDisplayMode);
    	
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
    		
    		if( curId == 214 && curIndex == 1) {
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
    		
    		if( curId == 523 && curIndex == 0 ) { // Volume MAX
    			try {
    				// If value does not parse as a float, value_cur has already been set and only
    				// the extra volume handling is skipped.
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
    		// The presence of value_cur decides which field receives the value.
    		if((Object)destItem.opt("value_cur") != null) {//LEFT_RIGHT_PIC_ADJ , VALUE_CUR filed should be replaced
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
        	if( childId == 83) { //Special deal setup language menu. When language switched from other way rather than our app.
        		int oriLangIndex = destItem.getInt("child_display_index");
        		int newLangIndex = -1;
        		try {
        			newLangIndex = Integer.parseInt(value.toString());
        		} catch (NumberFormatException e) {
        			e.printStackTrace();
        		}

        		Log.d("PlayerSetupMenuClass", "DB_SETUP_LANG_MENU_ID change language cmd from player, oriLangIndex="+oriLangIndex+", newLangIndex="+newLangIndex);
        		if( oriLangIndex != newLangIndex ) {
        			dealSpecialItemChangeSetupLanguage(destItem,newLangIndex);
        		}
        		// Kept false so the caller also stores the new index in child_display_index.
        		isHandle = false;
        	} else if( childId == 159 ) {
        		boolean isDmcUse = oneItem.optBoolean("enable",false);
        		if( isDmcUse ) {
        			int isOn = destItem.getInt("child_display_index");
        			// The current state is copied into the incoming message, not into destItem.
        			oneItem.put("child_display_index", isOn);
        			isHandle = true;
        		} else {
        			isHandle = false;
        		}
        	} else if( childId == 192 ) { // Hibernate
        		dealSpecialSleepTimerResetStartTime(destItem);
        	} else if(childId == 179) {//Audio Output volume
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
    
	private boolean dealSpecialAddOtherLanguageItem(JSONObject destItem,JSONObject oneItem) throws JSONException {
		JSONArray prime = destItem.getJSONArray("sub_menu");

		// The last sub_menu entry is the input-other-language item, and the one before it may be a
		// language added earlier. At most one added language is kept: a second one replaces the
		// first.
		JSONObject inputOther = prime.getJSONObject(prime.length()-1); //Input Other Language
		JSONObject inputOtherItem = prime.getJSONObject(prime.length()-1).getJSONObject("menu_item");
		JSONObject oriOther = prime.getJSONObject(prime.length()-2).getJSONObject("menu_item");
		int inputIndex = inputOtherItem.getInt("index");
		int oriIndex = oriOther.getInt("index");
		String cldDisplayMode = oriOther.getString("child_display_mode"); 
		
		JSONObject newLang = new JSONObject();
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
			// Worked example with 5 entries where the input item sits at position 4 with index 4.
			// The new language goes to position 4 with index 4, and the input item is appended at
			// position 5 with index 5.
			newLang.put("index", inputIndex);
			JSONObject newLangItem = new JSONObject();
			newLangItem.put("menu_item", newLang);
			prime.put(prime.length()-1, newLangItem);
			inputOtherItem.put("index", inputIndex+1);
			prime.put(inputOther);
		}
		destItem.remove("child_display_index");
		destItem.put("child_display_index", newLang.getInt("index"));
		
		if(openMenuDatabase()) {
			StringBuilder sbLang = new StringBuilder();
			ArrayList<String> langArgs = new ArrayList<String>();
			String query="select * from setupOSD where OSD_ID=0;";
			Cursor cursor = mMenuDatabase.rawQuery(query,null);
			if (cursor.moveToFirst()) {
				// Column 0 is skipped. Each remaining column of the OSD_ID=0 row names a language
				// key, and the new row takes oneItem's text under that key, or "" when absent. If
				// that row is missing, the INSERT carries only osd_id.
				for(int i=1; i < cursor.getColumnCount(); i++)
				{
					String langName = cursor.getString(i);
					// bound as a parameter instead of being quoted into the SQL text
					sbLang.append(",?");
					langArgs.add(oneItem.optString(langName));
				}
			}
			query = "INSERT OR IGNORE INTO setupOSD VALUES ("+oneItem.getInt("osd_id")
					+sbLang.toString()+");";
			Log.d("PlayerSetupMenuClass", "query lang:"+query);
			// rawQuery only runs the INSERT once the cursor is stepped, so moveToFirst is what
			// executes the statement. One "?" per language column is bound from langArgs, and OR
			// IGNORE skips the row instead of failing on a constraint conflict.
			Cursor cursor1 = mMenuDatabase.rawQuery(query,langArgs.toArray(new String[langArgs.size()]));
			if (cursor1.moveToFirst()) {
				Log.d("PlayerSetupMenuClass", "result:"+(cursor1.getType(0)));
			}
			cursor1.close();
			closeMenuDatabase();
		}
		
		return true;
	}
	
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
    			// Undoes dealSpecialAddOtherLanguageItem: the added entry is dropped and the input
    			// item's index steps back by one. sub_menu is read again so the lookup sees what
    			// the array now holds.
    			removeMenuItemJson(destItem, prime.length()-2);
    			prime = destItem.getJSONArray("sub_menu");
    			JSONObject inputOther = prime.getJSONObject(prime.length()-1).getJSONObject("menu_item"); //Input Other Language
    			int oriIndex = inputOther.getInt("index");
    			inputOther.remove("index");
    			inputOther.put("index", oriIndex-1);
            	Log.d("PlayerSetupMenuClass", "Have deleted the added lang:"+oriOther.getJSONObject("menu_item").getString("name"));
    		}
    		// True for these three child ids even when no added language existed. The caller then
    		// writes the value into child_display_index.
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
			
			if(  curId == 31 ) {//Speaker Config
	    		if( isSpeakerConfigSpeaker(itemIdx)) {
	    			// The down-mix mode is read from the second entry of the current title menu.
	    			int downMixMode = mCurTitleMenu.getJSONArray("sub_menu").getJSONObject(1).getJSONObject("menu_item").getInt("child_display_index");
	    			isFound = true;
	    			Log.d("PlayerSetupMenuClass","DownMix="+downMixMode);
	    			// Speaker items start as true and are cleared for these indexes. Modes 0 and 1
	    			// clear 3–5, mode 2 clears 2–7, and other modes clear 2–9. Items outside
	    			// cur_id 31 and JSON errors give false.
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
	
}
