package com.oppo.oppomediacontrol.view.setup;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSetupMenuClass {

    private String mParentControlPwd;//父母密码
    private String mLockSettingsPwd;//主菜单密码

    private int mMaxVolume;

    private ArrayList<Integer> mCurMenuLayerIndex;
    private ArrayList<Integer> mCurMenuLayerScrollPos;
    private JSONObject mCurTitleMenu;

    protected SQLiteDatabase mMenuDatabase;

    private String mSetupLanguageName;

    private int mLineHeight;

    private Context mContext;

    /**
     * Builds the views for one row of the current menu. index is the row's position in the
     * parent's sub_menu, and it also fixes the row's view id. Whether sub_menu exists picks
     * between two sets of modes. The same mode name, such as left_right, builds a selector over
     * the sub_menu entries when they exist and a seek bar when they don't.
     */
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
            // Each row is placed below the view with id makeMenuItemId(index - 1, 0), and row 0
            // stays at the top.
            relLayoutParams.addRule(RelativeLayout.BELOW, makeMenuItemId(index - 1, 0));
        }


        String cldDisplayMode = leftMenu.optString("child_display_mode", "none");
        // Integer.valueOf throws NumberFormatException on non-numeric text. That is not a
        // JSONException, so the catch in createMenuViewsByJson does not stop it.
        int cldDisplayIdx = Integer.valueOf(leftMenu.optString("child_display_index", "0"));

        JSONArray subMenuArray = leftMenu.optJSONArray("sub_menu");

        // The default only matters for the comparison with "521" below.
        String cur_id = leftMenu.optString("cur_id", "1111");

        if (subMenuArray != null) {
            // 有右面板
            JSONObject rightMenuItem;
            int theMenuIdx;
            // Finds the array position of the entry whose "index" equals child_display_index. With
            // indices 0, 1, 2 and a display index of 2, the position is 2. The position, not the
            // index value, is passed on.
            for (theMenuIdx = 0; theMenuIdx < subMenuArray.length(); theMenuIdx++) {
                // Every sub_menu entry must hold a "menu_item" object, or getJSONObject throws.
                rightMenuItem = subMenuArray.getJSONObject(theMenuIdx).getJSONObject("menu_item");
                int menuIndex = Integer.valueOf(rightMenuItem.optString("index", "0"));
                if (menuIndex == cldDisplayIdx) {
                    break;
                }
            }

            // No match falls back to the first entry. An empty sub_menu array still fails, because
            // getJSONObject(0) throws.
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
                // Only this mode and the final fallback add the name label itself. Here it spans
                // the full width.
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

    /**
     * Single-line label, cut with an ellipsis, in the theme's text_normal colour at 16dip.
     */
    public class MenuItemNameView extends ColorTextView {
        private boolean mIsAvailable = true;
        public MenuItemNameView(Context context) {
            super(context);
            mContext.getResources();
            setTextColor(getAttrColor(R.attr.text_normal));
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            setMaxLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
        }

        public void setAvailable(boolean isAvailable) {
            mIsAvailable = isAvailable;
            if (isAvailable) {
                setAlpha(1.0f);
                setEnabled(true);
            } else {
                // Unavailable rows are dimmed to 40% opacity and disabled.
                setAlpha(0.4f);
                setEnabled(false);
            }
        }

        /**
         * Reapplies the text_normal colour when the theme changes.
         */
        @Override
        public void setTheme(Resources.Theme theme) {
            setTextColor(getAttrColor(R.attr.text_normal));
        }
    }

    /**
     * Rebuilds the page for mCurTitleMenu. The back arrow shows only below the top level, that is
     * when more than one layer index is stored.
     */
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
                // Restores the saved scroll position for the current depth, only if one was saved.
                // At depth 3 it reads position 2 and needs at least three entries.
                if (mCurMenuLayerIndex.size() - 1 < mCurMenuLayerScrollPos.size()) {
                    final int posY = mCurMenuLayerScrollPos.get(mCurMenuLayerIndex.size() - 1);
                    // onePage must carry a tag, or toString throws here.
                    Log.d("PlayerSetupMenuClass", "createMenuViewsByJson, onePageTag=" + onePage.getTag().toString() + ", posY=" + posY);
                    menuBodyScroll.scrollTo(0, posY);
                }
            }

            RelativeLayout menuBody = (RelativeLayout) onePage.findViewById(R.id.psm_menu_body);
            menuBody.removeAllViews();

            for (int i = 0; i < leftMenuArray.length(); i++) {
                JSONObject menuItem = leftMenuArray.getJSONObject(i).optJSONObject("menu_item");

                // Skipped rows still advance i, so view ids stay tied to array positions.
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

    /**
     * Builds the menu tree depth-first from setupInfo. Each row becomes {"menu_item": {...}}, and
     * its child menu is read into it before the next row. Unless curId is 0, item must already
     * hold "menu_item" or getJSONObject throws. Every CHILD_MENU_ID chain must end at NULL, 0,
     * 0xffff or a menu with no rows; a row pointing back to an ancestor recurses until the stack
     * overflows. Each level keeps its cursor open until its own rows are done.
     */
    private void readFromDbToJsonPreorderRecursiveByChildIdLupeng(JSONObject item, int curId) throws JSONException,
                    Exception {
        if (curId == -1) {
            // In org.json, putting null removes the key. The item ends up with no sub_menu, and
            // createMenuItemJson treats it as having no right panel.
            item.put("sub_menu", null);
        } else {
            // ITEM_IDX order sets the array order. createMenuItemJson uses array positions, not
            // ITEM_IDX, for view ids and row stacking.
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
                    // 0 and 0xffff (65535) mean no child, the same as NULL.
                    if ((childId == 0) || (childId == 0xffff)) {
                        childId = -1;
                    }

                    int itemOsdIdType = cursor.getType(cursor.getColumnIndex("ITEM_OSD_ID"));
                    if (itemOsdIdType != Cursor.FIELD_TYPE_NULL) {
                        osdId = cursor.getInt(cursor.getColumnIndex("ITEM_OSD_ID"));
                        // mSetupLanguageName is used as a column name, so it must name a column of
                        // setupOSD or rawQuery throws. With no matching row the name stays empty.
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
                    menuItem.put("index", String.valueOf(itemIndex));
                    menuItem.put("child_display_index", String.valueOf(child_display_index));
                    menuItem.put("child_display_mode", getSetupItemDisplayMode(child_display_mode));
                    menuItem.put("cur_id", String.valueOf(curId));
                    menuItem.put("child_id", String.valueOf(childId));
                    menuItem.put("enable",itemEnable != 0);
                    menuItem.put("play_enable", itemPlayEnable !=0);
                    Log.d("PlayerSetupMenuClass", "lup:curId=" + curId + ", childId=" + childId + ", osdName=" + osdName + ", itemIndex="
                            + itemIndex + ", child_display_mode=" + child_display_mode);

                    // Slider-type modes read their range from extraInfo, matched on menu id and
                    // ITEM_IDX. Only the first matching row is used, and with none the value keys
                    // are absent.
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
                            // Numbers are stored as float text, so a PROGRESS_CUR of 5 becomes
                            // "5.0". Readers must parse them as decimals.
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
                            // Name and tip both come from the OSD text. "Volume#Set level" gives
                            // name "Volume" and tip "Set level", and "A#B#C" gives name "A" and
                            // tip "B#C". Without '#', indexOf is -1, so the tip is the whole text.
                            // "Name#" splits to one part, so the name keeps "Name#" and the tip is
                            // empty.
                            menuItem.put("tip",osdNameOld.substring(osdNameOld.indexOf("#")+1));

                        String queryExtInfo = "select " + "EDITTEXT_CUR" + " from extraInfo where CUR_MENU_ID="
                                        + curId + " and " + "ITEM_IDX" + "=" + itemIndex + ";";
                        Log.d("PlayerSetupMenuClass", "queryExtInfo:" + queryExtInfo);
                        Cursor cursorExt = mMenuDatabase.rawQuery(
                                        queryExtInfo, null);
                        if (cursorExt.moveToFirst()) {
                            // getString returns null for a NULL column, and String.valueOf turns
                            // that into the text "null", so the stored value is never Java null.
                            // The unit and prefix values above behave the same way.
                            menuItem.put("extra_text", String.valueOf(cursorExt.getString(cursorExt
                                            .getColumnIndex("EDITTEXT_CUR"))));
                            if (isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                    "parent_ctrl")) {
                                // Each parent_ctrl row read overwrites the password, so the last
                                // one wins. The lock password is taken only from menu 521.
                                mParentControlPwd = menuItem.getString("extra_text");
                            } else if (521 == curId
                                    && (isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                            "menu_lock"))) {
                                mLockSettingsPwd = menuItem.getString("extra_text");
                                Log.d("PlayerSetupMenuClass", "the mLockSettingsPwd is loaded");
                            } else if (isDisplayModeMatch(getSetupItemDisplayMode(child_display_mode),
                                    "player_name")) {
                                // For player_name, the stored text replaces the OSD label.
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
                            JSONObject pcItem = new JSONObject();
                            // This builds a one-entry right panel with index "0" and mode none, so
                            // the lookup in createMenuItemJson always finds an entry.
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

                    if (childId == 0xc0) {
                        // child menu 192: attach the time display hint text (OSD 2672)
                        String queryOsd = "select "
                                + mSetupLanguageName
                                + " from "
                                + "setupOSD"
                                + " where "
                                + "OSD_ID" + "=" +  "2672"+ ";";

                        Cursor cursorOsd = mMenuDatabase.rawQuery(queryOsd, null);
                        String leftTimeOsd;
                        // The tip is only set when the OSD row exists, and it overwrites a tip
                        // taken from a "name#tip" text.
                        if (cursorOsd.moveToFirst()) {
                            leftTimeOsd = cursorOsd.getString(0);
                            menuItem.put("tip", leftTimeOsd);
                            Log.d("PlayerSetupMenuClass", "leftTimeOsd:" + leftTimeOsd);
                        }

                        cursorOsd.close();

                    }

                    // 家长锁
                    if (childId == 507) {
                        menuItem.remove("child_display_index");
                        // The int 1 replaces the string. createMenuItemJson reads it with
                        // optString, which gives "1" again.
                        menuItem.put("child_display_index", 1);
                    }

                    if (curId == 523  && itemIndex == 0){
                        // value_cur is float text such as "80.0". optInt parses it to 80, and
                        // gives 0 when no extraInfo row was found.
                        mMaxVolume = menuItem.optInt("value_cur");
                        Log.d("PlayerSetupMenuClass","mMaxVolume = "+ mMaxVolume);
                    }
                    // output 下的volume control
                    if (childId == 179){
                        dealSpecialOutputVolumeControl(menuItem,child_display_index);
                    }

                    JSONObject menuItemItem = new JSONObject();
                    menuItemItem.put("menu_item", menuItem);

                    Log.d("PlayerSetupMenuClass", "menu item:" + menuItemItem.toString());
                    // Children are read before this item is added, so the array keeps setupInfo
                    // order with each subtree complete.
                    if (childId != -1) {
                        readFromDbToJsonPreorderRecursiveByChildIdLupeng(menuItemItem, childId);
                    }
                    subMenuArray.put(menuItemItem);

                } while (cursor.moveToNext());

                Log.d("PlayerSetupMenuClass", "item:" + item.toString(2));
                // Menu 0 is the root, and only its first row becomes the item. The other rows of
                // menu 0 are still read and recursed into, then dropped.
                if (curId == 0) {
                    item.put("menu_item", subMenuArray.getJSONObject(0).getJSONObject(
                                    "menu_item"));
                } else {
                    JSONObject menuItemItem = item.getJSONObject("menu_item");
                    // This replaces any sub_menu set on the item earlier, so a plain_string panel
                    // is lost when the child menu has rows.
                    menuItemItem.put("sub_menu", subMenuArray);
                }

                cursor.close();
            } else {
                // This menu id has no rows. The null put removes sub_menu from the wrapper only.
                // The inner menu_item keeps whatever sub_menu it already had, such as the
                // plain_string panel.
                item.put("sub_menu", null);
                cursor.close();
            }
        }
    }

}
