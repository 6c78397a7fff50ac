package com.oppo.oppomediacontrol.view.setup;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.CustomViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSetupMenuClass {

    public Dialog mDialogMenu;
    protected Timer mRequestSetupTimer;
    int requestCount = 0;
    private boolean mIsNowPlaying;
    private int mDatabaseParseState;
    protected SQLiteDatabase mMenuDatabase;
    private String mSetupLanguageName;
    private ReentrantLock mDatabaseFileLock;

    private RelativeLayout mHolder;
    private JSONObject mRootMenu;
    private ArrayList<Integer> mCurMenuLayerScrollPos;
    private ArrayList<Integer> mCurMenuLayerIndex;
    private CustomViewPager mViewPager;

    // parses the menu database on a worker thread and reports the result by message
    private void readAndParseDatabase() {
        Thread parseDbThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The language column must be known before the tree is built, because item names
                // are read from that column. This call closes the database, so it is reopened just
                // below.
                querySetupMenuLanguage(-1);

                if (!openMenuDatabase()) {
                    Log.d("PlayerSetupMenuClass", "Can not read database, not open!");
                } else {
                    try {
                        mRootMenu = new JSONObject();

                        readFromDbToJsonPreorderRecursiveByChildIdLupeng(mRootMenu, 0);

                        Log.d("PlayerSetupMenuClass", "root menu:" + mRootMenu.toString(0));
                        // The tree is built inside a wrapper object. Unwrapping it here throws if
                        // nothing was read, which reports failure through message 2.
                        mRootMenu = mRootMenu.getJSONObject("menu_item");

                        // analyse specific menu
                        getPlayerStandbyMode();
                        getMyNetworkState();

                        Log.d("PlayerSetupMenuClass", "Parse setup menu database succeed!");
                        sendEmptyMessage(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendEmptyMessage(2);
                    } finally {
                        closeMenuDatabase();
                    }
                }
            }
        });
        parseDbThread.start();
    }

    /**
     * With a map, names come from memory. With a null map, each item queries the database, which
     * must already be open. An item with no osd_id reads as 0 and is left alone, but its sub-menus
     * are still visited.
     */
    private void changeAllMenuItemNameRecursive(JSONObject rootItem, HashMap<Integer, String> newOsdMap) throws JSONException {
        if(rootItem != null) {
            int osdId = rootItem.optInt("osd_id");
            if(osdId != 0) {
                if(newOsdMap != null) {
                    String osdName = newOsdMap.get(osdId);
                    if(osdName != null) {
                        // A missing child_display_mode throws here and aborts the rest of the
                        // walk, unlike the per-item query branch, whose errors are caught item by
                        // item.
                        String child_display_mode = rootItem.getString("child_display_mode");
                        if( isDisplayModeMatch( child_display_mode, "parent_ctrl" )
                            ||  isDisplayModeMatch( child_display_mode, "change_pwd" )
                            ||  isDisplayModeMatch( child_display_mode, "other_lang")){
                            // Text before the first "#" becomes the name, and everything after it
                            // becomes the tip. For example, "A#B#C" gives name "A" and tip "B#C".
                            // "A#" splits to a single element, so nothing changes.
                            String[] tips = osdName.split("#");
                            if (tips.length > 1) {
                                rootItem.remove("name");
                                rootItem.put("name", tips[0]);
                                rootItem.remove("tip");
                                rootItem.put("tip", osdName.substring(osdName.indexOf("#") + 1));
                                Log.d("PlayerSetupMenuClass", "osdName=" + osdName + ", tips0=" + tips[0]);
                            }
                        }
                        else if( isDisplayModeMatch( child_display_mode, "player_name") ||
                            ( (rootItem.optInt("cur_id",-1) == 528) && (rootItem.optInt("index",-1) == 0) )){
                            Log.d("PlayerSetupMenuClass", "Player Name, osdName=" + osdName + ", child_display_mode=" + child_display_mode + ", menuId=" + rootItem.optInt("cur_id",-1));
                        }
                        else {
                            rootItem.remove("name");
                            rootItem.put("name", osdName);
                        }

                        // Items with child_id 192 also take their tip from OSD 2672 when that
                        // entry exists.
                        if (rootItem.optInt("child_id", -1) == 192) {// remaining time tip
                            String leftTimeOsd = newOsdMap.get(2672);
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
                    // Every sub_menu element must wrap its item under "menu_item", or
                    // getJSONObject throws.
                    JSONObject subMenu = subMenuArray.getJSONObject(i).getJSONObject("menu_item");
                    changeAllMenuItemNameRecursive(subMenu, newOsdMap);
                }
            }
        }
    }

    private void changeSetupLanguage() {
        if (!openMenuDatabase()) {
            Log.d("PlayerSetupMenuClass", "Can not read database, not open!");
        } else {
            // If the query fails, the map stays empty but non-null. The walk then renames nothing
            // instead of falling back to per-item queries.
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

    private boolean dealSpecialItemChangeSetupLanguage(JSONObject menuItem, int langIndex) throws JSONException {
        boolean isChangeLanguage = false;
        // Only the language item (0x53) switches language. On success, message 7 rebuilds the
        // names, and it only takes effect once parsing has finished.
        if( menuItem.getInt("child_id") == 0x53 ) {
            Log.d("PlayerSetupMenuClass", "dealSpecialItemChangeSetupLanguage that is it");
            // do change language from database
            if(querySetupMenuLanguage(langIndex)){
                sendEmptyMessage(7);
                isChangeLanguage = true;
            }
        }
        return isChangeLanguage;
    }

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
                    // A negative langIndex means "use the player's current choice", stored under
                    // menu id 83 (the same id as 0x53 in dealSpecialItemChangeSetupLanguage).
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
                    // The row with OSD_ID=0 holds the language column names, and the value read
                    // here is used as a column name in later queries. Column langIndex + 1 is
                    // read, so index 0 maps to the second column; if no setupInfo row was found,
                    // langIndex stays -1 and column 0 is read instead.
                    mSetupLanguageName = cursor.getString(langIndex + 1);
                }
                Log.d("PlayerSetupMenuClass", "querySetupMenuLanguage end langIndex:" + langIndex + ", mSetupLanguageName:" + mSetupLanguageName);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Closes on every path, so a caller that needs the database afterwards, as
                // readAndParseDatabase does, must open it again.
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

        // Returns an empty string when the database cannot be opened or no row matches.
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
                // ArrayList.add(int, E) inserts and shifts later entries rather than replacing
                // one. The index must lie between 0 and the scroll list's size, so an empty layer
                // list (index -1) throws.
                mCurMenuLayerScrollPos.add(mCurMenuLayerIndex.size()-1,menuBodyScroll.getScrollY());
            }
        }
    }

    private void gotResponseOfGetSetupMenu(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            // Only the "unknown request." reply is acted on. A reply without "msg" throws and is
            // only logged.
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

    public void refreshSetupMenuViews(final int mode, final Object obj) {
        Log.d("PlayerSetupMenuClass", "refreshSetupMenuViews called and try to refresh setup menu views, mode=" + mode );
        if(mHolder != null) {
            // The work runs on the setup screen's UI thread and is skipped entirely while mHolder
            // is null.
            SetupActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideFailedDatabase();
                    if(mHolder.isShown()) {
                        hideLoadingProgress();
                        // This runs before any refresh, so the position of the page being replaced
                        // is kept.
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
                                // The count is reset by a successful parse (mode 55). The first
                                // two failures reload; the third stops retrying and shows the
                                // failure view.
                                requestCount++;
                                Log.d("PlayerSetupMenuClass", "Player setup request failure count: " + requestCount);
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

    public void sendMessage(int what, final Object obj) {
        Log.d("PlayerSetupMenuClass", "PlayerSetupMsg sendMessage: " + what);

        // mDatabaseParseState: 2 parsing, 3 parsed, 4 parse failed, 5 waiting for the player's
        // setup response. Messages 4 to 8 are ignored unless the state is 3.
        switch(what) {
            case 1:
                mDatabaseParseState = 2;
                if(mRequestSetupTimer != null) {
                    mRequestSetupTimer.cancel();
                    Log.d("PlayerSetupMenuClass", "PlayerSetupMsgHandler: schedule request setup timer Candceled");
                }

                readAndParseDatabase();
                break;

            case 3:
                mDatabaseParseState = 3;
                refreshSetupMenuViews(55, null);
                HttpClientRequest.OHttpClientRequestSleepTimer();
                break;

            case 2:
                mDatabaseParseState = 4;
                refreshSetupMenuViews(56, obj);
                break;

            case 5:
                if(mDatabaseParseState != 3) {
                    Log.d("PlayerSetupMenuClass", "Have not got player setup menu database yet, updatae has been ignored.");
                } else {
                    refreshSetupMenuViews(51, obj);
                }
                break;

            case 4:
                if(mDatabaseParseState != 3) {
                    Log.d("PlayerSetupMenuClass", "Have not got player setup menu database yet, updatae has been ignored.");
                } else {
                    refreshSetupMenuViews(50, obj);
                }
                break;

            case 6:
                if(mDatabaseParseState != 3) {
                    Log.d("PlayerSetupMenuClass", "Have not got player setup menu database yet, updatae has been ignored.");
                } else {
                    // Only a case-insensitive "true" sets playing; any other text sets it false.
                    mIsNowPlaying = Boolean.parseBoolean(obj.toString());
                    refreshSetupMenuViews(52, obj);
                }
                break;

            case 7:
                if(mDatabaseParseState != 3) {
                    Log.d("PlayerSetupMenuClass", "Have not got player setup menu database yet, updatae has been ignored.");
                } else {
                    changeSetupLanguage();
                    refreshSetupMenuViews(53, obj);
                }
                break;

            case 8:
                if(mDatabaseParseState != 3) {
                    Log.d("PlayerSetupMenuClass", "Have not got player setup menu database yet, updatae has been ignored.");
                } else {
                    refreshSetupMenuViews(54, obj);
                }
                break;

            case 9:
                updateProgressDialogTimeOut();
                break;

            case 10:
                dealSpecialSleepTimerSetStartTimeFromPlayer(obj.toString());
                break;
            case 11:
                Log.d("PlayerSetupMenuClass", "Have got MSG_RESET_FACTORY_DEFAULT from player, will lost connect in 10s...");
                // The view refresh is delayed 10000 ms on a separate timer thread.
                Timer shutdownTimer = new Timer();
                shutdownTimer.schedule(new TimerTask(){
                    @Override
                    public void run() {
                        refreshSetupMenuViews(100, obj);
                    }
                }, 10000);
                break;
            case 12:
                // Runs on the home screen's UI thread, not the setup screen's.
                HomeActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealSpecialSetupDialog(obj);
                    }
                });
                break;

            case 0:
                mDatabaseParseState = 5;
                if( obj != null ) {
                    gotResponseOfGetSetupMenu(obj.toString());
                }
                if(mRequestSetupTimer != null){
                    mRequestSetupTimer.cancel();
                }
                // A cancelled Timer cannot be reused, so a new one is created, and only one
                // fallback is ever pending. It reports failure (mode 56) after 15000 ms unless
                // message 1 cancels it first.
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

    private boolean openMenuDatabase() {
        boolean isOk = true;
        // The lock is taken only when the database is actually opened. A call while it is already
        // open takes no lock and returns true, so nested open/close pairs share a single lock
        // hold.
        if( (mMenuDatabase == null) || !mMenuDatabase.isOpen() ) {
            String dbName = Environment.getExternalStorageDirectory().getPath();
            dbName += "/oppomediacontrol/playersetupmenu.db";
            Log.d("PlayerSetupMenuClass", "openMenuDatabase:" + dbName);

            File playerDatabaseFile = new File(dbName);
            if (playerDatabaseFile.exists() ) {
                try {
                    lockDatabaseFile();
                    try {
                        mMenuDatabase = SQLiteDatabase.openDatabase(dbName, null, 0);
                        Log.d("PlayerSetupMenuClass", "openMenuDatabase succeed!");
                    } catch (Exception e) {
                        e.printStackTrace();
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

    private void closeMenuDatabase() {
        // Unlock is tried whenever any thread holds the lock. ReentrantLock throws if the caller
        // is not the owner, and that exception is caught in unlockDatabaseFile.
        unlockDatabaseFile();
        if ((mMenuDatabase != null) && mMenuDatabase.isOpen() ) {
            mMenuDatabase.close();
            Log.d("PlayerSetupMenuClass", "closeMenuDatabase succeed!");
        }
    }

    public void lockDatabaseFile() {
        mDatabaseFileLock.lock();
    }

    public void unlockDatabaseFile() {
        if(mDatabaseFileLock.isLocked()) {
            try {
                mDatabaseFileLock.unlock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected int makeMenuItemId(int rowIndex, int index)
    {
        // The row occupies the bits from 8 up, offset by one so no row yields an id below 256. For
        // example, rowIndex 0 and index 3 give 259 (0x103). An index of 256 or more overlaps the
        // next row.
        return ((rowIndex+1)<<8) + index;
    }

    protected String float2String(float f, float precision)
    {
        // Digits are truncated, not rounded. For example, -1.25 with precision 2 gives "-1" then
        // "25", so "-1.25". -0.5 gives "-0" because (int) drops the fraction before the sign
        // check.
        String s = String.valueOf(Math.abs((int)f));
        if(f<0) {
            s = "-" + s;
        }
        if (precision<=0 ) {
            return s;
        }
        s += ".";
        // precision is a float, so 1.5 produces a single digit.
        for(int i=1; i<=precision;i++)
        {
            int n = Math.abs(((int)(f*Math.pow(10,i))%10));
            s += n;
        }
        Log.d("PlayerSetupMenuClass","float2String P[" + precision + "], [" + f + "]->[" + s + "]");

        return s;
    }

    public static boolean isDisplayModeMatch(String curMode, String destMode) {
        // curMode must not be null, or this throws.
        return curMode.equals(destMode);
    }

}
