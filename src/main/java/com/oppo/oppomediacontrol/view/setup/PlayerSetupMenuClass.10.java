package com.oppo.oppomediacontrol.view.setup;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.data.DataManager;
import com.oppo.oppomediacontrol.widget.SeparateEditText;
import com.oppo.oppomediacontrol.widget.colorUI.ColorImageView;
import com.oppo.oppomediacontrol.widget.colorUI.ColorTextView;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSetupMenuClass {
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
    private JSONObject mCurTitleMenu;
    private int mLineHeight;

    protected View.OnTouchListener mItemContainerTouchListener = new View.OnTouchListener() {
        private int mEvent;
        private View mView;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed, so the row's pressed state and
            // OnClickListener still work.
            return false;
        }
    };

    private Context mContext;
    private boolean mIsNowPlaying;
    private ArrayList<Integer> mCurMenuLayerIndex;

    /**
     * This is an inner class because its constructor reads mContext from the enclosing instance.
     */
    public class MenuItemNameView extends ColorTextView{
        private boolean mIsAvailable = true;

        public MenuItemNameView(Context context) {
            super(context);
            mContext.getResources();
            setTextColor(getAttrColor(R.attr.text_normal));
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            setMaxLines(1);
            setEllipsize(TextUtils.TruncateAt.END);
        }

        /**
         * Disabled items stay visible at 40% opacity and stop taking input.
         */
        public void setAvailable(boolean available) {
            mIsAvailable = available;
            if (available) {
                setAlpha(1.0f);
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

    protected void createMenuItemDialogJson(final ViewGroup menuBody, JSONObject leftMenu, final int index)
            throws JSONException {

        String leftName = leftMenu.optString("name");
        boolean itemEnable = leftMenu.optBoolean("enable", true);
        boolean itemPlayEnable = leftMenu.optBoolean("play_enable", true);
        // Missing "enable" and "play_enable" keys count as true. An item marked play_enable=false
        // is disabled only while mIsNowPlaying is set.
        if (itemEnable && (itemPlayEnable || !mIsNowPlaying)) {
            itemEnable = true;
        } else {
            itemEnable = false;
        }
        RelativeLayout menuRowContainer = new MenuItemContainer(mContext);
        menuRowContainer.setId(makeMenuItemId(index, 0));
        // The row's JSON is stored on the view so the click listener reads it back with getTag
        // instead of capturing it.
        menuRowContainer.setTag(R.id.psm_menu_index_tag, leftMenu);
        menuRowContainer.setBackground(getListSelectorDrawable());
        menuRowContainer.setClickable(true);
        menuRowContainer.setOnTouchListener(mItemContainerTouchListener);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, mLineHeight);
        // Rows stack vertically, each below the container of the previous index. Slot 0 is the
        // container, 1 the name view and 2 the icon. The first row has no BELOW rule and sits at
        // the top.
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
                    // This reads the JSON stored under R.id.psm_menu_index_tag when the row was
                    // built.
                    JSONObject leftMenu = (JSONObject) v.getTag(R.id.psm_menu_index_tag);
                    try {
                        // A missing "child_display_mode" throws JSONException here, which is
                        // caught below, so the tap does nothing.
                        if (isDisplayModeMatch(leftMenu.getString("child_display_mode"),
                                "dialog_radio_item")) {
                            // optString returns "" for a missing "index". Integer.valueOf then
                            // throws NumberFormatException, which the generic catch swallows.
                            String newIdx = leftMenu.optString("index");
                            String oriIdx = mCurTitleMenu.getString("child_display_index");
                            // A new choice runs the two language hooks before the state change is
                            // reported. Picking the already selected index only refreshes the
                            // menu.
                            if (!oriIdx.contentEquals(newIdx)) {
                                dealSpecialDeleteOtherLanguageItem(mCurTitleMenu);
                                dealSpecialItemChangeSetupLanguage(mCurTitleMenu, Integer.valueOf(newIdx));
                                onMenuItemStateChanged(mCurTitleMenu, mCurMenuLayerIndex, "child_display_index",
                                        Integer.valueOf(newIdx), 1);
                            } else {
                                refreshCurrentShownMenu();
                            }
                        }
                        // Radio items also reach this step after the selection handling above. A
                        // missing "child_display_index" throws and ends the tap silently.
                        int cldDisplayIdx = leftMenu
                                .getInt("child_display_index");
                        Log.d("PlayerSetupMenuClass", "dialog cldDisplayIdx=" + cldDisplayIdx);
                        // -1 means no sub menu is chosen yet, so the result dialog is requested
                        // instead.
                        if (cldDisplayIdx != -1) {
                            JSONArray subMenuArray = leftMenu.optJSONArray("sub_menu");
                            if (subMenuArray != null) {
                                // An index outside sub_menu throws JSONException, which is caught,
                                // and no dialog is shown.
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
        // getString throws out of this method when the key is missing. By then the row and its
        // name view are already attached to menuBody.
        String cldDisplayMode = leftMenu.getString("child_display_mode");
        if (isDisplayModeMatch(cldDisplayMode, "dialog_radio_item")) {
            String menuIndex = leftMenu.optString("index");
            // The "-1" default means that with no stored selection, no item shows the check mark
            // unless its own index is "-1".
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
        // The name view and the icon share mLineHeight, so aligning bottoms keeps the icon level
        // with the text.
        relLayoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM, tvMenuName.getId());
        // The icon view is attached only in radio mode.
        if (isDisplayModeMatch(cldDisplayMode, "dialog_radio_item")) {
            menuRowContainer.addView(ivSelectedItem, relLayoutParams2);
        }

    }


    protected void createDigitInputKeyboard(ViewGroup menuBody, final SeparateEditText spEdit,
                                            final View.OnClickListener onButtonClickListener) {
        // The listener acts only on ACTION_UP, so each tap adds one digit no matter how many move
        // events come before it. It returns false so the button keeps its default touch handling.
        View.OnTouchListener btnOnTouchLster = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The caller's listener runs before the digit is applied to spEdit.
                        if (onButtonClickListener != null) {
                            onButtonClickListener.onClick(v);
                        }

                        // Buttons are told apart by their view ids, which reuse the drawable
                        // resource ids set with setId below. Any new key must use the same id in
                        // both places.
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
                return false;
            }
        };


        // Width is derived from height as if the screen were 9:16, so the keypad keeps its
        // proportions whatever the real width. Sizes are scaled from a 1080x1920 reference. At
        // 1920 px high the box is 700x810, each button 150x150 and the top margin 50. At 1280 px
        // the box is 466x540, buttons 100x100 and the margin 33, since integer division truncates.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int oriHeight = dm.heightPixels;
        int oriWidth = (oriHeight * 9 / 16);
        int mWith = oriWidth * 700 / 1080;
        int mHeight = oriHeight * 810 / 1920;
        Log.d("PlayerSetupMenuClass", "mWith and mHeight:" + mWith + ":" + mHeight);
        RelativeLayout layoutButtonBox = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams relLayoutParams;
        relLayoutParams = new RelativeLayout.LayoutParams(mWith, mHeight);
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The box is pinned to the bottom and also placed below spEdit, so spEdit must be a
        // sibling inside menuBody with a valid id.
        relLayoutParams.addRule(RelativeLayout.BELOW, spEdit.getId());
        menuBody.addView(layoutButtonBox, relLayoutParams);

        // Four rows of a 150 button plus a 50 margin take 800 of the 810 box height. Three 150
        // columns fit in the 700 width.
        int btnWidth = oriWidth * 150 / 1080;
        int btnHeight = oriHeight * 150 / 1920;
        int topMargin = oriHeight * 50 / 1920;
        Log.d("PlayerSetupMenuClass", "btnWidth" + btnWidth);
        Log.d("PlayerSetupMenuClass", "btnHeight" + btnHeight);

        // The fields are reassigned on every call. After a second keypad is built they point to
        // the newest buttons only.
        btnNum1 = new Button(mContext);
        // Drawable resource ids are used as view ids. They are unique in R and valid as setTag
        // keys, which must be application resource ids.
        btnNum1.setId(R.drawable.btn_one);
        // Tag key btn_zero holds this key's normal drawable and key btn_one its pressed drawable.
        // The same two keys are used for every button.
        btnNum1.setTag(R.drawable.btn_zero, R.drawable.btn_one);
        btnNum1.setTag(R.drawable.btn_one, R.drawable.btn_one_prs);
        btnNum1.setOnTouchListener(btnOnTouchLster);
        // The night or day background is picked once, at creation. Buttons built before a mode
        // change keep their old look.
        if(DataManager.isNightMode) {
            btnNum1.setBackgroundResource(R.drawable.btn_one_black);
        } else {
            btnNum1.setBackgroundResource(R.drawable.btn_one);
        }
        RelativeLayout.LayoutParams relLayoutParams1 = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        // Left column, top to bottom: 1, 4, 7, clear. Each button is placed below the previous one
        // by id.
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
        // This refers to btnNum1's id. Changing an id above means updating every BELOW rule that
        // points to it.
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
        // Middle column, top to bottom: 2, 5, 8, 0.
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
        // Right column, top to bottom: 3, 6, 9, backspace.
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
}
