package com.oppo.oppomediacontrol.view.setup;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.view.browser.network.NetworkDeviceBrowserFragment;
import com.oppo.oppomediacontrol.widget.CustomViewPager;
import com.oppo.oppomediacontrol.widget.SeparateEditText;
import com.oppo.oppomediacontrol.widget.colorUI.ColorEditText;
import com.oppo.oppomediacontrol.widget.colorUI.ColorRelativeLayout;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;
import com.oppo.oppomediacontrol.widget.colorUI.ColorView;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSetupMenuClass {
    /**
     * These flags are static, so every instance and screen shares the last value read from the
     * player.
     */
    private static boolean isNetworkStandbyOn = false;
    private static String networkStandbyPlayerIp = "";
    private static boolean isMyNetworkOn = false;

    Button btnBackspace;
    Button btnClear;
    Button btnNum0;
    Button btnNum1;
    Button btnNum2;
    Button btnNum3;
    Button btnNum4;
    Button btnNum5;
    Button btnNum6;
    Button btnNum7;
    Button btnNum8;
    Button btnNum9;
    ColorEditText editItem;
    SeparateEditText spEdit;

    private Context mContext;

    private int mItemPadding;

    private CustomViewPager mViewPager;
    private ArrayList<View> mPageList;

    private ArrayList<Integer> mCurMenuLayerIndex;
    private int mCurRefreshType;
    private JSONObject mRootMenu;

    /**
     * Any index outside the SetupItemDisplayMode array, including a negative one, yields "none".
     */
    public static String getSetupItemDisplayMode(int n){
        return((n >= 0 && n < SetupItemDisplayMode.length)? SetupItemDisplayMode[n] : "none");
    }

    /**
     * Rounds to the nearest pixel. At density 1.5, 10.3dip gives 15.45 + 0.5 = 15.95, which
     * becomes 15px. If the density cannot be read, scale stays 0 and the result is 0.
     */
    public int dip2px(Context context, float dipValue){
        float scale = 0.0f;
        try{
            scale = context.getResources().getDisplayMetrics().density;
        }catch (Exception e){
            e.printStackTrace();
        }
        return (int)(dipValue * scale + 0.5f);
    }

    /**
     * Rounds to the nearest dip. At density 1.5, 25px gives 16.67 + 0.5 = 17.17, which becomes
     * 17dip.
     */
    public int px2dip(Context context, float pxValue){
        float scale = 0.0f;
        try{
            scale = context.getResources().getDisplayMetrics().density;
        }catch (Exception e){
            e.printStackTrace();
        }
        return (int)(pxValue / scale + 0.5f);
    }

    /**
     * Each view is null-checked, so this can run before the keypad exists. Each button gets its
     * "_black" drawable in night mode and the plain one otherwise.
     */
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


	/**
	 * A menu row with a 1px divider along its bottom edge.
	 */
	protected class MenuItemContainer extends ColorRelativeLayout {

        ColorView divider;

        public MenuItemContainer(Context context){
            super(context);


            RelativeLayout.LayoutParams relLayoutParams = null;

            setPadding(mItemPadding, 0, mItemPadding, 0);

            divider = new ColorView(PlayerSetupMenuClass.this.mContext);
            divider.setBackgroundColor(getAttrColor(R.attr.color_divider));
            // -1 is MATCH_PARENT. The divider is 1px tall.
            relLayoutParams = new RelativeLayout.LayoutParams(-1, 1);
            relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The negative margins cancel the row's side padding, so the divider spans the full
            // width.
            relLayoutParams.setMargins(-mItemPadding, 0, -mItemPadding, 0);
            addView(divider, relLayoutParams);
        }
        /**
         * Colors are resolved from theme attributes once, so each theme change must apply them
         * again.
         */
        @Override
        public void setTheme(Resources.Theme themeId) {
            divider.setBackgroundColor(getAttrColor(R.attr.color_divider));
            setBackground(getListSelectorDrawable());
        }
    }


    public class MenuItemNameView extends ColorTextView{
        private boolean mIsAvailable = true;
        public MenuItemNameView(Context context) {
            super(context);
            PlayerSetupMenuClass.this.mContext.getResources();
            setTextColor(getAttrColor(R.attr.text_normal));
            // DIP units ignore the user's font scale, unlike the 14sp used by MenuItemNameButton.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setMaxLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
        }

        /**
         * An unavailable item is dimmed to 40% opacity and stops taking input.
         */
        public void setAvailable(boolean isAvailable) {
            mIsAvailable = isAvailable;
            if (isAvailable) {
                setAlpha(1f);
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

    public class MenuItemNameButton extends ColorTextView{
        private boolean mIsAvailable = true;
        public MenuItemNameButton(Context context) {
            super(context);
            PlayerSetupMenuClass.this.mContext.getResources();
            setTextColor(getAttrColor(R.attr.text_sub_normal));
            setBackgroundResource(0);
            // SP units follow the user's font scale setting.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setMaxLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
        }

        /**
         * Dims to 40% and disables when unavailable, the same as MenuItemNameView.
         */
        public void setAvailable(boolean isAvailable) {
            mIsAvailable = isAvailable;
            if (isAvailable) {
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

        private View.OnTouchListener mOnTouchListener;
    }

    private class SetupPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageList.size();
        }

        /**
         * Pages are keyed by their view tag, not the view. A page whose tag is still in mPageList
         * keeps its slot (-1, POSITION_UNCHANGED). Any other page returns -2 (POSITION_NONE), so
         * notifyDataSetChanged removes it.
         */
        @Override
        public int getItemPosition(Object object) {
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
            // Positions past the end of the current list are skipped, so nothing is removed for
            // them here.
            if (position < mPageList.size()) {
                View v = container.findViewWithTag(object);
                container.removeView(v);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Every page view needs a non-null tag, because the tag is the key returned by
            // instantiateItem.
            Object objtag = view.getTag();
            return objtag.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned tag is the page key, and destroyItem finds the view again with
            // findViewWithTag. Tags must therefore be unique among pages in the container.
            View v = (View) mPageList.get(position);
            container.addView(v);
            return v.getTag();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    private class SetupOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is SCROLL_STATE_IDLE. Settling on any page but the last means the user
            // swiped back, so the menu drops one layer.
            if (state == 0) {//滑动结束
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
            // During a swipe the page to the right is raised so it draws above the page on the
            // left. Page 0 has no left neighbour and is skipped.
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

            // The input window opens on every selection except the parent control menu reached
            // through a back swipe (refresh type 2).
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


    /**
     * Column names of the setup item table. CHILD_DISPLAY_IDX maps to the column "CHILD_ITEM_IDX".
     */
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

    /**
     * ITEM_IDX and CUR_MENU_ID are the same column names as in TableSetupInfo, so the two tables
     * can be matched on them.
     */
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

    /**
     * One column per OSD language, keyed by OSD_ID.
     */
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

        /**
         * Column 0 of an OSD row holds the row id.
         */
        public static final int OSD_COL_NAME_ROW_ID = 0;
    }


    private class OnClickListenerGotoUpperMenuLayer implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            gotoUpperMenuLayerPublic();
        }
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

    public static void setIsMyNetworkOn(boolean isMyNetworkOn) {
        Log.i("PlayerSetupMenuClass", "<setIsMyNetworkOn> isMyNetworkOn = " + isMyNetworkOn);
        PlayerSetupMenuClass.isMyNetworkOn = isMyNetworkOn;
        // The browser fragment gets message 5 so it can react to the change. Nothing is sent when
        // the fragment or its handler does not exist.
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

    /**
     * Both reads use mRootMenu and return early while it is null.
     */
    public void updateSetupInfo() {
        Log.i("PlayerSetupMenuClass", "<updateSetupInfo> start");
        getPlayerStandbyMode();
        getMyNetworkState();
    }

    private void getPlayerStandbyMode() {
        Log.i("PlayerSetupMenuClass", "<getPlayerStandbyMode> start");
        if (mRootMenu == null) {
            Log.w("PlayerSetupMenuClass", "<getPlayerStandbyMode> mRootMenu is null");
            return;
        }
        try {
            int tempMenuIdx = 0;
            String tempDisplayIndex = null;
            // Fixed path: root sub_menu[4], then its sub_menu[6]. Reordering the player menu makes
            // this read a different item. A missing key or index throws JSONException, which
            // leaves the flag unchanged.
            JSONObject tempMenu = mRootMenu.getJSONArray("sub_menu").getJSONObject(4);
            tempMenuIdx = 6;
            tempMenu = tempMenu.getJSONObject("menu_item");
            tempMenu = tempMenu.getJSONArray("sub_menu").getJSONObject(tempMenuIdx);
            tempMenu = tempMenu.getJSONObject("menu_item");
            tempDisplayIndex = tempMenu.getString("child_display_index");

            // child_display_index is a string; "1" selects standby on.
            if (Integer.parseInt(tempDisplayIndex) == 1) {
                setIsNetworkStandbyOn(true);
            } else {
                setIsNetworkStandbyOn(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getMyNetworkState() {
        Log.i("PlayerSetupMenuClass", "<getMyNetworkState> start");
        if (mRootMenu == null) {
            Log.w("PlayerSetupMenuClass", "<getMyNetworkState> mRootMenu is null");
            return;
        }
        try {
            int tempMenuIdx = 0;
            String tempDisplayIndex = null;
            // Fixed path: root sub_menu[5], then its sub_menu[3]. On JSONException the flag keeps
            // its previous value.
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
