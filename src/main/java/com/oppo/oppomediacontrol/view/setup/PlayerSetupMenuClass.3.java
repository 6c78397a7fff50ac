package com.oppo.oppomediacontrol.view.setup;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import com.oppo.oppomediacontrol.data.CallBackInterface;
import com.oppo.oppomediacontrol.data.NowplayingInfo;
import com.oppo.oppomediacontrol.net.HttpClientRequest;
import com.oppo.oppomediacontrol.util.NetHelper;
import com.oppo.oppomediacontrol.view.home.HomeActivity;
import com.oppo.oppomediacontrol.widget.MCDialogClass;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSetupMenuClass {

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
            if (curId == 31) {
                if (isSpeakerConfigSpeaker(childIdx)) {
                    JSONArray SubMenuArray = mCurTitleMenu.getJSONArray("sub_menu");
                    JSONObject firstSubItem = SubMenuArray.getJSONObject(0);
                    int isOn = firstSubItem.getJSONObject("menu_item").getInt("child_display_index");
                    // Display index 0 on the first sub item means the test tone switch is on. The
                    // enter handler forces it to 1 when Speaker Config is opened.
                    if (isOn == 0) {
                        bTurnOnTestTone = true;
                    }
                }
            }
            if (bTurnOnTestTone) {
                final int menuIndex = 1;
                String json = makeupUpdateJsonMenuItemToPlayer(menuItem, mCurMenuLayerIndex, "TestToneOn", menuIndex);
                sendUpdateMenuInfoToPlayer(json);
                // Recording the tone as on lets dealSpecialMenuSpeakerConfigTurnOffTestTone know
                // an off command is owed.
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
            if (childId == 31) {
                Log.d("PlayerSetupMenuClass", "dealSpecialMenuSpeakerConfigEnterSpeakerConfig turn off the test tone");
                // turn off Test tone
                JSONObject sub_menu_item = titleMenu
                        .getJSONArray("sub_menu")
                        .getJSONObject(0)
                        .getJSONObject("menu_item");
                sub_menu_item.remove("child_display_index");
                final int menuIndex = 1;
                // Entering Speaker Config always resets the switch to 1 locally and sends
                // TestToneOff, so the tone starts off whatever was stored before.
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
        // Nothing is sent unless this class itself turned the tone on.
        if (mTestToneOn) {
            try {
                int childId = mCurTitleMenu.getInt("child_id");
                Log.d("PlayerSetupMenuClass", "mCurTitleMenu = " + mCurTitleMenu.getString("name"));
                Log.d("PlayerSetupMenuClass", "mCurTitleMenu childId = " + mCurTitleMenu.getString("child_id"));
                // keep the test tone while the speaker config menu is shown
                if (!(childId == 31 && mHolder.isShown())) {
                    // The flag is cleared only after the off request is issued. If reading
                    // child_id throws, the flag stays true and the next call tries again.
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
        boolean b = true;
        // Indices 0 and 1 are not speakers; every index from 2 up is treated as a speaker.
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
        boolean bIsParentCtrl = false;
        try {
            String childDisplayMode = mCurTitleMenu.getJSONArray("sub_menu")
                    .getJSONObject(0)
                    .getJSONObject("menu_item")
                    .getString("child_display_mode");
            // By default the first sub item's display mode, for the menu being entered, is
            // checked. When going up, the title menu's own mode is checked instead.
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
        boolean bIsParentCtrl = dealSpecialIsParentControlMenu(isGoUpPage);
        if (bIsParentCtrl) {
            if (isGoUpPage) {
                // The first page is used as the container for the rebuilt views in both
                // directions.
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
        try {
            int curId = leftMenuItem.getInt("cur_id");
            int MenuIndex = leftMenuItem.getInt("index");
            int valueCur = leftMenuItem.getInt("value_cur");
            Log.d("PlayerSetupMenuClass", "dealSpecialPowerOnVolumeControl \ufffd\ufffd curId = " + curId + ", index = " + MenuIndex);
            if (curId == 214 && MenuIndex == 1) {
                Log.d("PlayerSetupMenuClass", "mMaxVolume = " + mMaxVolume);
                // set max value
                leftMenuItem.remove("value_max");
                // value_max is stored as a String, while a clamped value_cur is stored as an int.
                // With mMaxVolume 80, a value_cur of 95 becomes 80, and 60 is left as is.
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
        boolean bSuc = false;
        try {
            int curId = leftMenuItem.getInt("cur_id");
            int MenuIndex = leftMenuItem.getInt("index");
            if (curId == 523 && MenuIndex == 0) {
                Log.d("PlayerSetupMenuClass", "dealSpecialMaxVolumeControl set the MaxVol to " + pickerValue);
                // The picker value is truncated: 72.9 becomes 72. The same limit goes to
                // NowplayingInfo and to the 214/1 item that dealSpecialPowerOnVolumeControl
                // clamps.
                mMaxVolume = (int) pickerValue;
                NowplayingInfo.getInstance().setMaxVolume(mMaxVolume);
                Log.d("PlayerSetupMenuClass", "dealSpecialMaxVolumeControl the titleMenu is " + mCurTitleMenu.getString("name"));
                // update the max value of the power-on volume item
                final int POWER_ON_VOL_MENU_ID = 214;
                final int POWER_ON_VOL_MENU_INDEX = 1;
                JSONObject menuItem = new JSONObject();
                menuItem.put("menu_id", -1);
                menuItem.put("parent_id", POWER_ON_VOL_MENU_ID);
                menuItem.put("parent_index", POWER_ON_VOL_MENU_INDEX);
                menuItem.put("value", mMaxVolume);
                menuItem.put("command", "value_max");
                updateMenuItemsJsonFromPlayerPreorderRecursive(mRootMenu, menuItem);
                // After the new limit is stored, the volume is requested from the player again.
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
        try {
            int childId = menuItem.getInt("child_id");
            if (childId == 179) {
                // Only selection index 1 marks the volume as fixed; every other index marks it
                // variable.
                boolean isFixed = (curIndex == 1) ? true : false;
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
        try {
            int childId = leftMenuItem.getInt("child_id");
            int curMenuId = leftMenuItem.getInt("cur_id");
            int MenuIndex = leftMenuItem.getInt("index");
            Log.d("PlayerSetupMenuClass", "dealSpecialInternetConnectionOsd child=" + childId + ", curId=" + curMenuId + ", idx=" + MenuIndex);
            if (curMenuId == 502 && MenuIndex == 0) {
                String tmpstr;
                String subMenuName = rightMenuItem.optString("name");
                // The match is exact and case-sensitive, so anything other than "Ethernet" uses
                // text 2141. An empty OSD text keeps the player's name.
                if (subMenuName.contentEquals("Ethernet")) {
                    tmpstr = queryOsdById(2140);
                } else {
                    tmpstr = queryOsdById(2141);
                }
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
        try {
            int childId = leftMenuItem.getInt("child_id");
            if (childId == 192) {
                // The start time is reset whenever the sleep timer item is changed, so the
                // countdown restarts from the full chosen length.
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
        try {
            JSONObject settingsStr = new JSONObject(szSetupInfo);
            int nTimeSet = settingsStr.getInt("time_set");
            int nTimeLeft = settingsStr.getInt("time_left");
            if (nTimeSet > 0) {
                long nowMillis = System.currentTimeMillis();
                // Elapsed seconds are time_set minus time_left, and the start is back-dated by
                // that many milliseconds. For example, time_set 1800 and time_left 1200 give 600
                // s, so the start becomes now minus 600000 ms. A time_set of 0 or less leaves the
                // start time unchanged.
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
        String sleepTimerSuffix = "";
        String dispResult = "";
        try {
            int childId = leftMenuItem.getInt("child_id");
            int childDisplayIndex = leftMenuItem.getInt("child_display_index");
            if (childId == 192) {
                long now = System.currentTimeMillis();
                // Whole minutes since the start, truncated: 12 min 50 s gives 12. Display index
                // 1..5 maps to 30, 45, 60, 90 or 120 minutes, so index 2 started 12 minutes ago
                // shows "33 Min". Any other index returns the caller's dispStr unchanged.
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
            JSONObject menuItem = new JSONObject();
            menuItem.put("menu_id", 159);
            menuItem.put("parent_id", 38);
            menuItem.put("parent_index", 3);
            menuItem.put("value", childDisplayIndex);
            if (bSet) {
                // set command
                final String command = "";
                String qstr = makeupUpdateJsonMenuItemToPlayer(menuItem, mCurMenuLayerIndex, command, childDisplayIndex);
                sendUpdateMenuInfoToPlayer(qstr);
                // save it in the root menu after sending the set command to the player
                isOn = updateMenuItemsJsonFromPlayerPreorderRecursive(mRootMenu, menuItem);
            } else {
                // get command
                menuItem.put("enable", true);
                // use the updateMenuItemsJsonFromPlayerPreorderRecursive to get the value
                updateMenuItemsJsonFromPlayerPreorderRecursive(mRootMenu, menuItem);
                // This value is only present if the recursive update wrote it into menuItem. If it
                // is absent, getInt throws and the result is false.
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
                // A missing or null field keeps its default: empty text, or one button. If parsing
                // fails partway, the fields read before the failure are still used.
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
        // Only 1 to 3 buttons are supported; any other btn_num shows no dialog. With two buttons,
        // btn2_text goes on the right button.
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
            // An empty title or body hides that area instead of showing a blank one.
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
        JSONObject jsonL0 = mRootMenu;
        String tmpKey = key;
        try {
            JSONArray jsonArray = mRootMenu.getJSONArray("sub_menu");

            // Element 0 of the path stands for the root itself, and each later element indexes a
            // sub_menu array. For example, [0, 2, 1] reaches
            // root.sub_menu[2].menu_item.sub_menu[1].menu_item. A path of size 0 or 1 updates the
            // root.
            int lastLevel = menu_id.size() - 1;
            if (lastLevel > 0) {
                for (int i = 0; i < lastLevel; i++) {
                    int tmp = menu_id.get(i + 1).intValue();
                    jsonL0 = jsonArray.getJSONObject(tmp).getJSONObject("menu_item");
                    jsonArray = jsonL0.optJSONArray("sub_menu");
                }
            }
            jsonL0.remove(tmpKey);
            // The value is always stored as its String form, whatever type obj has. If a step
            // fails, the key is left as it was and the last node reached is returned.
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
        JSONObject qitem;
        String qstr = "";
        try {
            Object o = value;
            o = float2IntForSendToPlayer(o);
            // The player record renames the item's keys: child_id becomes menu_id, index becomes
            // parent_index and cur_id becomes parent_id. If any key is missing, an empty string is
            // returned, and sendUpdateMenuInfoToPlayer rejects it.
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
        try {
            Object o = value;

            // Only a boxed Float is scaled; Integer, Double and String values pass through
            // unchanged.
            if (value.getClass().getName().equals(Float.class.getName()) ) {
                Float k = (Float) value;
                // The scaled value is truncated toward zero. With a factor of 10, 2.57f is sent as
                // 25.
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
        // Anonymous classes can only capture effectively final locals, so the parsed id and value
        // are copied here. If parsing failed, both stay 0.
        final int menuIdFinal = menuId;
        final int valueFinal = tmpValue;
        HttpClientRequest.OHttpClientRequestUpdatePlayerSetupMenu(response, json, new CallBackInterface() {
            @Override
            public void updateData(Object object) {
                String response = (String) object;
                Log.i("PlayerSetupMenuClass", "<sendUpdateMenuInfoToPlayer:updateData> " + response);
                // Only a menu_id 159 update whose response contains "true" changes the cached My
                // Network flag. Value 0 means on, matching dealSpecialMyNetworkGetOrSetValue.
                if ((null != response) && (159 == menuIdFinal) && (response.contains("true"))) {
                    if (0 == valueFinal) {
                        setIsMyNetworkOn(true);
                    } else {
                        setIsMyNetworkOn(false);
                    }
                }
            }
        });
        // The request is asynchronous, so true only means a non-empty request was handed off, not
        // that the player accepted it.
        ret = true;
        return ret;
    }

    /**
     * @brief
     * replace the value of a key in the menu item.
     * @return the previous value of the key
     */
    private Object modifyMenuItemJson(JSONObject menuItem, String keyname, Object value) {
        Object itemChangeBack = null;
        if (null != menuItem) {
            // Returns the previous value, or null if the key was absent or menuItem is null.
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
        JSONObject itemChangeBack = null;
        if (null != jItem) {
            try {
                // Out-of-range cids leave sub_menu untouched and return null.
                JSONArray jArray = jItem.getJSONArray("sub_menu");
                if (cid < jArray.length()) {
                    // The array is rebuilt without the cid entry, keeping the other items in
                    // order.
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

        // The local JSON changes before the request is sent. A refresh therefore shows the new
        // value whatever the player answers.
        modifyMenuItemJson(menuItem, key, obj);
        String qstr = makeupUpdateJsonMenuItemToPlayer(menuItem, menu_id, key, obj);

        sendUpdateMenuInfoToPlayer(qstr);
        // Any refreshType other than 1 or 2 leaves the UI as it is.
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
        // The item is found by walking the index path from the root. This overload therefore
        // always writes the value as a String.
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
        // With a null owner, the keyboard is shown again for the last remembered owner. If there
        // is none, nothing happens.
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
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != owner) {
            // A given owner is hidden by its own token even if it differs from the remembered one.
            // Either way, the remembered owner is cleared.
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

    /**
     * Reads and writes of the state are synchronized on this instance, so callers on other threads
     * see the latest value.
     */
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
        showLoadingProgress();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread. It returns postDelayed's result.
        return new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerSetupMenuClass.this.hideLoadingProgress();
            }
        }, delayMillis);
    }

    private int mDatabaseParseState;
    private int mMaxVolume;
    private int mFloatMultiFactor;
    private long mSleepTimerStartTimeMillis;
    private View mImeOwner;
    private boolean mIsNowPlaying;
    private boolean mTestToneOn;
    private boolean mParentControlRight;
    private JSONObject mRootMenu;
    private int mSetupMenuState;
    private RelativeLayout mHolder;
    private JSONObject mCurTitleMenu;
    private Context mContext;

    private ArrayList<Integer> mCurMenuLayerIndex;
    public Dialog mDialogMenu;
    private ArrayList<View> mPageList;

    /**
     * @brief
     * create the dialog sent by the player and show it if the setup menu is shown.
     * @param obj dialog description (json)
     */
    private void dealResultDialogFromPlayer(JSONObject obj) throws JSONException {
        Log.i("PlayerSetupMenuClass", "<dealResultDialogFromPlayer> start");
        // Nothing happens when the holder has not been created. Otherwise the loading progress is
        // hidden and the dialog is built, but it is shown only while the holder is visible.
        if (null != mHolder) {
            hideLoadingProgress();
            createDialogMenu(obj);
            if (mHolder.isShown()) {
                mDialogMenu.show();
            }
        }
    }
}
